/*
 * Response type that adds a message list of ScientificDegree to GeneralResponse; toString prints
 * the parent's text, then a newline and this list.
 */
package com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class ScientificDegreesResponse extends GeneralResponse {
    /**
     * Stays null until it is set, and getMessage returns it as is, so callers should check it
     * before iterating.
     */
    ArrayList<ScientificDegree> message;

    @Override
    public String toString() {
        return super.toString() +
                "\nScientificDegreesResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<ScientificDegree> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<ScientificDegree> message) {
        this.message = message;
    }
}
