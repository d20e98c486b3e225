/*
 * Wraps one SpecializationDetails as the message payload alongside the GeneralResponse state, and
 * toString appends the payload's rendering on a new line after the parent's.
 */
package com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate;

import com.jallevan.aqu.Utils.GeneralResponse;

public class SpecializationDetailsResponse extends GeneralResponse {

    /**
     * When this is null, toString prints message=null.
     */
    SpecializationDetails message;

    @Override
    public String toString() {
        return super.toString() +
                "\nSpecializationDetailsResponse{" +
                "message=" + message +
                '}';
    }

    public SpecializationDetails getMessage() {
        return message;
    }

    public void setMessage(SpecializationDetails message) {
        this.message = message;
    }
}
