/*
 * Code and text returned when a request is removed. On success RequestsAdapter shows MSG in an
 * alert, while MSG_CODE is stored alongside it and printed by toString.
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

public class RemoveRequstMessage {

    String MSG_CODE;
    String MSG;

    @Override
    public String toString() {
        return "RemoveRequstMessage{" +
                "MSG_CODE='" + MSG_CODE + '\'' +
                ", MSG='" + MSG + '\'' +
                '}';
    }

    public String getMSG_CODE() {
        return MSG_CODE;
    }

    public void setMSG_CODE(String value) {
        this.MSG_CODE = value;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String value) {
        this.MSG = value;
    }

}
