/*
 * Result of the remove-request call: a GeneralResponse whose message is a RemoveRequstMessage.
 * RequestsAdapter shows that message's MSG after a successful removal.
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

import com.jallevan.aqu.Utils.GeneralResponse;

public class RemoveRequestResponse extends GeneralResponse {

    RemoveRequstMessage message;

    @Override
    public String toString() {
        return super.toString() + "\nRemoveRequestResponse{" +
                "message=" + message +
                '}';
    }

    public RemoveRequstMessage getMessage() {
        return message;
    }

    public void setMessage(RemoveRequstMessage message) {
        this.message = message;
    }

}
