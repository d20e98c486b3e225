/*
 * Holds a list of Request rows as the message of a GeneralResponse. toString appends each
 * Request's full field dump, so a long list produces long output.
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class RequestsListResponse extends GeneralResponse {

    ArrayList<Request> message;

    @Override
    public String toString() {
        return super.toString() + "\nRequestsListResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<Request> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<Request> message) {
        this.message = message;
    }

}
