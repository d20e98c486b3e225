/*
 * Carries a list of Document entries as the message of a GeneralResponse. toString appends the
 * list after the parent's text, and each entry prints as its form name, such as "[Name A, Name
 * B]".
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class DocumentsListResponse extends GeneralResponse {

    ArrayList<Document> message;

    @Override
    public String toString() {
        return super.toString() + "\nDocumentsListResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<Document> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<Document> message) {
        this.message = message;
    }

}
