/*
 * Wraps a list of PushMessage entries, held in message, on top of the GeneralResponse fields;
 * toString appends the list after the parent's text.
 */
package com.jallevan.aqu.Utils.PushMessaging;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class PushMessagesListResponse extends GeneralResponse {
    ArrayList<PushMessage> message;

    @Override
    public String toString() {
        return super.toString()+"\nPushMessagesListResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<PushMessage> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<PushMessage> message) {
        this.message = message;
    }
}
