/*
 * Carries a ProblemTypesMessage as the message of a GeneralResponse. Its toString appends that
 * message's nested text after the inherited text and a newline.
 */
package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

public class ProblemTypesResponse extends  GeneralResponse {
    ProblemTypesMessage message;

    @Override
    public String toString() {
        return super.toString() + "\nProblemTypesResponse{" +
                "message=" + message +
                '}';
    }

    public ProblemTypesMessage getMessage() {
        return message;
    }

    public void setMessage(ProblemTypesMessage message) {
        this.message = message;
    }
}
