/*
 * Adds a CalculateFeesAndInstallmentsMessage to the fields inherited from GeneralResponse.
 * toString prints the parent's text, then a newline, then the message's own toString.
 */
package com.jallevan.aqu.Utils.CalculateFeesAndInstallments;

import com.jallevan.aqu.Utils.GeneralResponse;

public class CalculateFeesAndInstallmentsResponse extends GeneralResponse{


    CalculateFeesAndInstallmentsMessage message ;

    @Override
    public String toString() {
        return super.toString()+"\nCalculateFeesAndInstallmentsResponse{" +
                "message=" + message +
                '}';
    }

    public CalculateFeesAndInstallmentsMessage getMessage() {
        return message;
    }

    public void setMessage(CalculateFeesAndInstallmentsMessage message) {
        this.message = message;
    }
}
