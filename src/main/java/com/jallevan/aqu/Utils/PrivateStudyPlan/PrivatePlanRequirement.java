/*
 * Carries one requirement row of a private study plan as plain strings. RequirementsAdapter reads
 * the name, number, hours, status and COLOR fields for display, and every field has a matching
 * getter and setter with no checks.
 */
package com.jallevan.aqu.Utils.PrivateStudyPlan;

public class PrivatePlanRequirement {
    /**
     * Fields are package-private and all Strings, including the hours and COLOR; nothing here
     * converts or validates them, so a null or malformed value reaches the adapter unchanged.
     */
    String CRS_NO;
    String GROUP_NO;
    String CRS_SEQ;
    String CRS_NAME;
    String CRS_CR_HOURS;
    String CRS_STATUS;
    String COLOR;

    /**
     * Lists every field in declaration order with each value quoted; a null field prints as null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "PrivatePlanRequirement{" +
                "CRS_NO='" + CRS_NO + '\'' +
                ", GROUP_NO='" + GROUP_NO + '\'' +
                ", CRS_SEQ='" + CRS_SEQ + '\'' +
                ", CRS_NAME='" + CRS_NAME + '\'' +
                ", CRS_CR_HOURS='" + CRS_CR_HOURS + '\'' +
                ", CRS_STATUS='" + CRS_STATUS + '\'' +
                ", COLOR='" + COLOR + '\'' +
                '}';
    }

    public String getCRS_NO() {
        return CRS_NO;
    }

    public void setCRS_NO(String CRS_NO) {
        this.CRS_NO = CRS_NO;
    }

    public String getGROUP_NO() {
        return GROUP_NO;
    }

    public void setGROUP_NO(String GROUP_NO) {
        this.GROUP_NO = GROUP_NO;
    }

    public String getCRS_SEQ() {
        return CRS_SEQ;
    }

    public void setCRS_SEQ(String CRS_SEQ) {
        this.CRS_SEQ = CRS_SEQ;
    }

    public String getCRS_NAME() {
        return CRS_NAME;
    }

    public void setCRS_NAME(String CRS_NAME) {
        this.CRS_NAME = CRS_NAME;
    }

    public String getCRS_CR_HOURS() {
        return CRS_CR_HOURS;
    }

    public void setCRS_CR_HOURS(String CRS_CR_HOURS) {
        this.CRS_CR_HOURS = CRS_CR_HOURS;
    }

    public String getCRS_STATUS() {
        return CRS_STATUS;
    }

    public void setCRS_STATUS(String CRS_STATUS) {
        this.CRS_STATUS = CRS_STATUS;
    }

    public String getCOLOR() {
        return COLOR;
    }

    public void setCOLOR(String COLOR) {
        this.COLOR = COLOR;
    }
}
