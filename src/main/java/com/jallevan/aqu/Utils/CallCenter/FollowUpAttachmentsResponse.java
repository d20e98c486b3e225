/*
 * Holds the reply of the attachments-list request: the inherited response fields plus the
 * attachment items, which Gson fills from the field named message.
 */
package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class FollowUpAttachmentsResponse extends GeneralResponse {
    /**
     * When present, this list is handed directly to FollowUpAttachmentsAdapter as its backing
     * data.
     */
    ArrayList<FollowUpAttachmentItem> message;

    @Override
    public String toString() {
        return super.toString() + "\n" + "FollowUpAttachmentsResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<FollowUpAttachmentItem> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<FollowUpAttachmentItem> message) {
        this.message = message;
    }
}
