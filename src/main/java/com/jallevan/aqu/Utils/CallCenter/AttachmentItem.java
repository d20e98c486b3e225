/*
 * Holds one attachment row's state: the display name, the content Uri the upload reads the file
 * from, and the upload status with the server's message about it. The adapter compares
 * upload_status with the three STATUS codes and sets uploading around each upload task, so a
 * rebind does not start a second one.
 */
package com.jallevan.aqu.Utils.CallCenter;

import android.net.Uri;

public class AttachmentItem {

    public static final String STATUS_FAILED = "0";
    public static final String STATUS_DONE = "1";
    public static final String STATUS_PENDING = "2";

    String src;
    String name;
    String upload_status_msg;
    /**
     * Starts empty rather than null, so equals calls on a new item don't throw; an empty value
     * matches no STATUS code.
     */
    String upload_status = "";
    Uri uri;
    boolean uploading = false;

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    @Override
    public String toString() {
        return "AttachmentItem{" +
                "name='" + name + '\'' +
                ", src='" + src + '\'' +
                ", uri=" + uri +
                ", uploadStatus='" + upload_status + '\'' +
                ", uploadStatusMsg='" + upload_status_msg + '\'' +
                '}';
    }

    public String getUpload_status_msg() {
        return upload_status_msg;
    }

    public void setUpload_status_msg(String upload_status_msg) {
        this.upload_status_msg = upload_status_msg;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
