/*
 * Holds the delete outcome from the server's JSON reply, filled by Gson through the field names;
 * the adapter removes the row only when delete_status is "1" and does not read delete_status_msg.
 */
package com.jallevan.aqu.Utils.CallCenter;

public class DeleteFileMessage {

    String delete_status;
    String delete_status_msg;

    @Override
    public String toString() {
        return "DeleteFileMessage{" +
                "delete_status='" + delete_status + '\'' +
                ", delete_status_msg='" + delete_status_msg + '\'' +
                '}';
    }

    public String getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(String delete_status) {
        this.delete_status = delete_status;
    }

    public String getDelete_status_msg() {
        return delete_status_msg;
    }

    public void setDelete_status_msg(String delete_status_msg) {
        this.delete_status_msg = delete_status_msg;
    }
}
