/*
 * Carries the per-file upload outcome from the server's JSON reply, filled by Gson through the
 * field names; the adapter copies both values onto the AttachmentItem, where upload_status is
 * compared with the STATUS codes.
 */
package com.jallevan.aqu.Utils.CallCenter;

public class AttachmentUploadMessage {

    String upload_status;
    String upload_status_msg;

    @Override
    public String toString() {
        return "AttachmentMessage{" +
                "status='" + upload_status + '\'' +
                ", msg='" + upload_status_msg + '\'' +
                '}';
    }

    public String getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }

    public String getUpload_status_msg() {
        return upload_status_msg;
    }

    public void setUpload_status_msg(String upload_status_msg) {
        this.upload_status_msg = upload_status_msg;
    }

}
