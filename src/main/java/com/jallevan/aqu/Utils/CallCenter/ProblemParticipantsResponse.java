/*
 * Carries a list of participant types as the message of a GeneralResponse. The message field has
 * no access modifier, so classes in this package can read it without the getter.
 */
package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class ProblemParticipantsResponse extends GeneralResponse {
    ArrayList<ProblemParticipant> message;

    @Override
    public String toString() {
        return super.toString() + "\nProblemParticipantsResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<ProblemParticipant> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<ProblemParticipant> message) {
        this.message = message;
    }
}
