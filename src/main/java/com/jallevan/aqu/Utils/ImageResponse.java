package com.jallevan.aqu.Utils;

/**
 * Reply of std_pic: the student's photo as base64 text. The replies whose message is one text to
 * show (close_ticket, cancel_form_request, save_evaluation) have the same shape and extend it.
 */
public class ImageResponse extends GeneralResponse {

    String message;

    public String getMessage() {
        return message;
    }
}
