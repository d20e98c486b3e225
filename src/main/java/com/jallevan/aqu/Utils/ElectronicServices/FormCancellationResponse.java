package com.jallevan.aqu.Utils.ElectronicServices;

import com.jallevan.aqu.Utils.ImageResponse;

/**
 * Reply of e_requests/cancel_form_request: the text shown to the student under "message".
 */
public class FormCancellationResponse extends ImageResponse {
}
