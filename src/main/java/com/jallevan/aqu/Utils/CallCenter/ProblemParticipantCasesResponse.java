/*
 * Wraps a list of participant cases as the message of a GeneralResponse and adds the list to the
 * inherited text in toString.
 */
package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class ProblemParticipantCasesResponse extends GeneralResponse {
    ArrayList<ProblemParticipantCase> message;

    /**
     * Puts the inherited text first, then a newline, then the list printed through each case's
     * description.
     */
    @Override
    public String toString() {
        return super.toString() + "\nProblemParticipantCasesResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<ProblemParticipantCase> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<ProblemParticipantCase> message) {
        this.message = message;
    }
}
