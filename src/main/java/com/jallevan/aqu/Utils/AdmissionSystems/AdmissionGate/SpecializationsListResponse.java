/*
 * Carries a list of Specialization entries as its message, alongside the GeneralResponse state.
 * toString appends the list's rendering, which ArrayList builds from each element's toString.
 */
package com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class SpecializationsListResponse extends GeneralResponse {

    ArrayList<Specialization> message;

    @Override
    public String toString() {
        return super.toString() +
                "\nSpecializationsListResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<Specialization> getMessage() {
        return message;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getMessage.
     */
    public void setMessage(ArrayList<Specialization> message) {
        this.message = message;
    }
}
