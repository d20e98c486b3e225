/*
 * Gson target for the delete reply: the general response fields, checked first for failure, plus
 * the delete message read on success.
 */
package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

public class DeleteFileResponse extends GeneralResponse {

    DeleteFileMessage message;

    @Override
    public String toString() {
        return super.toString() + "\nDeleteFileResponse{" +
                "message=" + message +
                '}';
    }

    public DeleteFileMessage getMessage() {
        return message;
    }

    public void setMessage(DeleteFileMessage message) {
        this.message = message;
    }

}
