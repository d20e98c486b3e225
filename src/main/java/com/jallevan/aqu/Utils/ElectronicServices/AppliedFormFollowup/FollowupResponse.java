/*
 * Extends GeneralResponse with a message list of FollowupItem rows; toString appends the list on a
 * new line after the superclass text, and the list is null until setMessage runs.
 */
package com.jallevan.aqu.Utils.ElectronicServices.AppliedFormFollowup;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class FollowupResponse extends GeneralResponse {

    ArrayList<FollowupItem> message;

    @Override
    public String toString() {
        return super.toString() +
                "\nFollowupResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<FollowupItem> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<FollowupItem> message) {
        this.message = message;
    }
}
