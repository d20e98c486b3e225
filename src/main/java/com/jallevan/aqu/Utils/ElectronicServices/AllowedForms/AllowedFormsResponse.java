/*
 * Extends GeneralResponse with a message list of FormInfo entries; toString appends this list on a
 * new line after the superclass text, and the list stays null until setMessage is called.
 */
package com.jallevan.aqu.Utils.ElectronicServices.AllowedForms;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class AllowedFormsResponse extends GeneralResponse {

    ArrayList<FormInfo> message;

    @Override
    public String toString() {
        return
                super.toString() +
                "\nAllowedFormsResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<FormInfo> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<FormInfo> message) {
        this.message = message;
    }
}
