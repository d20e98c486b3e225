/*
 * Gson target for the upload reply: the general response fields plus a message with the file's
 * status. The upload task sets item to the AttachmentItem it sent, and toString leaves item out.
 */
package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

public class AttachmentUploadResponse extends GeneralResponse {

    AttachmentUploadMessage message;
    AttachmentItem item;

    public AttachmentItem getItem() {
        return item;
    }

    public void setItem(AttachmentItem item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return super.toString() + "\nAttachmentUploadResponse{" +
                "message=" + message +
                '}';
    }

    public AttachmentUploadMessage getMessage() {
        return message;
    }

    public void setMessage(AttachmentUploadMessage message) {
        this.message = message;
    }

}
