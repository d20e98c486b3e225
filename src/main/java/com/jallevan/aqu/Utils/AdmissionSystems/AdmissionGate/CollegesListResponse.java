/*
 * Response type whose message field carries the colleges list on top of GeneralResponse; toString
 * prints the parent's text, then a newline and this list.
 */
package com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class CollegesListResponse extends GeneralResponse {
    ArrayList<College> message;

    @Override
    public String toString() {
        return super.toString() +
                "\nCollegesListResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<College> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<College> message) {
        this.message = message;
    }
}
