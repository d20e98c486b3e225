/*
 * Extends GeneralResponse with a message list of Question objects; toString appends that list on a
 * new line after the superclass text, and it is null until setMessage runs.
 */
package com.jallevan.aqu.Utils.ElectronicServices.Forms;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

public class LoadFormResponse extends GeneralResponse {

    ArrayList<Question> message;

    @Override
    public String toString() {
        return  super.toString()+
                "\nLoadFormResponse{" +
                "message=" + message +
                '}';
    }

    public ArrayList<Question> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<Question> message) {
        this.message = message;
    }
}
