/*
 * Holds one assistance entry, a description and an amount, both kept as strings. It is
 * Serializable, so instances can be written with Java serialization.
 */
package com.jallevan.aqu.Utils;

import java.io.Serializable;

public class AssistDetails implements Serializable {

    String assist_description;
    String assist_amount;

    public AssistDetails(String assist_description, String assist_amount) {
        this.assist_description = assist_description;
        this.assist_amount = assist_amount;
    }

    public String getAssist_description() {
        return assist_description;
    }

    public void setAssist_description(String assist_description) {
        this.assist_description = assist_description;
    }

    public String getAssist_amount() {
        return assist_amount;
    }

    public void setAssist_amount(String assist_amount) {
        this.assist_amount = assist_amount;
    }

    /**
     * Gives "description (amount)": description Grant with amount 100 yields "Grant (100)", and a
     * null field prints as null.
     */
    @Override
    public String toString() {
        return this.assist_description + " (" + this.assist_amount + ")";
    }
}
