/*
 * Holds the reply to a new-ticket request: the inherited response fields plus a NewTicketMessage
 * in the field message. toString prefixes the parent's text.
 */
package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

public class NewTicketResponse extends GeneralResponse {
    NewTicketMessage message;

    @Override
    public String toString() {
        return super.toString() + "\n" + "NewTicketResponse{" +
                "message=" + message +
                '}';
    }

    public NewTicketMessage getMessage() {
        return message;
    }

    public void setMessage(NewTicketMessage message) {
        this.message = message;
    }
}
