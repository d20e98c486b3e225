/*
 * Outcome code and text for a submitted request. SUCCESS "1" and FAILED "2" name CODE values, and
 * CODE is a string, so comparisons should use equals rather than ==.
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

public class SubmitRequestMessage {

    public static final String SUCCESS = "1";
    public static final String FAILED = "2";
    String CODE;
    String MSG;

    @Override
    public String toString() {
        return "SubmitRequestMessage{" +
                "CODE='" + CODE + '\'' +
                ", MSG='" + MSG + '\'' +
                '}';
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String value) {
        this.CODE = value;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String value) {
        this.MSG = value;
    }

}
