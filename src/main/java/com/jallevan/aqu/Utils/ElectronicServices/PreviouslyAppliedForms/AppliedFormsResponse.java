/*
 * Wraps a server reply whose message field carries the list of previously applied forms, alongside
 * whatever GeneralResponse holds.
 */
package com.jallevan.aqu.Utils.ElectronicServices.PreviouslyAppliedForms;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class AppliedFormsResponse extends GeneralResponse {
    ArrayList<AppliedForm> message;

    @Override
    public String toString() {
        // Prints the list on a new line after the inherited text, each form through
        // AppliedForm.toString; an absent list prints as message=null.
        return super.toString()+"\nAppliedFormsResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<AppliedForm> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<AppliedForm> message) {
        this.message = message;
    }
}
