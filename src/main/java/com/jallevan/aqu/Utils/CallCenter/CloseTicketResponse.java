package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

/**
 * Reply of call_center/close_ticket: the text shown to the student under "message".
 */
public class CloseTicketResponse extends GeneralResponse {

    String message;

    public String getMessage() {
        return message;
    }
}
