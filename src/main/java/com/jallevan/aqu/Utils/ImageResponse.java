package com.jallevan.aqu.Utils;

/**
 * Reply of std_pic: the student's photo as base64 text.
 */
public class ImageResponse extends GeneralResponse {

    String message;

    public String getMessage() {
        return message;
    }
}
