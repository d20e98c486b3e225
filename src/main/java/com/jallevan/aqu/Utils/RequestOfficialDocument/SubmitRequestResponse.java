/*
 * Wraps a SubmitRequestMessage as the message of a GeneralResponse. toString adds the message's
 * CODE and MSG on a new line after the parent's text.
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

import com.jallevan.aqu.Utils.GeneralResponse;

public class SubmitRequestResponse extends GeneralResponse {

    SubmitRequestMessage message;

    @Override
    public String toString() {
        return super.toString() + "\nSubmitRequestResponse{" +
                "message=" + message +
                '}';
    }

    public SubmitRequestMessage getMessage() {
        return message;
    }

    public void setMessage(SubmitRequestMessage message) {
        this.message = message;
    }

}
