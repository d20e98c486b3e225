package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.ImageResponse;

/**
 * Reply of call_center/close_ticket: the text shown to the student under "message".
 */
public class CloseTicketResponse extends ImageResponse {
}
