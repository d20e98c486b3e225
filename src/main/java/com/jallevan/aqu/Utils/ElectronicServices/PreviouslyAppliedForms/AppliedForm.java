/*
 * Holds one previously submitted form request exactly as received, with every field a String:
 * sequence, student id and name, form code and name, request date, term and a delete flag.
 */
package com.jallevan.aqu.Utils.ElectronicServices.PreviouslyAppliedForms;

public class AppliedForm {
    /**
     * All fields stay null until set, and nothing here validates or converts them, so dates and
     * numbers keep whatever text they were given.
     */
    private String SEQ, STUD_ID, STUD_NAME, FORM_CODE, FORM_NAME,
            REQ_DATE, FORM_TERM, CAN_DELETE;
    /**
     * CAN_DELETE is compared against these two values; the adapter enables the cancel button only
     * when CAN_DELETE equals CAN_DELETE_REQUEST.
     */
    public static final String CAN_DELETE_REQUEST = "1";
    public static final String CANNOT_DELETE_REQUEST = "0";

    @Override
    public String toString() {
        // Each field is quoted even when null, so an unset SEQ prints as SEQ='null'.
        return "AppliedForm{" +
                "SEQ='" + SEQ + '\'' +
                ", STUD_ID='" + STUD_ID + '\'' +
                ", STUD_NAME='" + STUD_NAME + '\'' +
                ", FORM_CODE='" + FORM_CODE + '\'' +
                ", FORM_NAME='" + FORM_NAME + '\'' +
                ", REQ_DATE='" + REQ_DATE + '\'' +
                ", FORM_TERM='" + FORM_TERM + '\'' +
                ", CAN_DELETE='" + CAN_DELETE + '\'' +
                '}';
    }

    public String getSEQ() {
        return SEQ;
    }

    public String getSTUD_ID() {
        return STUD_ID;
    }

    public String getSTUD_NAME() {
        return STUD_NAME;
    }

    public String getFORM_CODE() {
        return FORM_CODE;
    }

    public String getFORM_NAME() {
        return FORM_NAME;
    }

    public String getREQ_DATE() {
        return REQ_DATE;
    }

    public String getFORM_TERM() {
        return FORM_TERM;
    }

    public String getCAN_DELETE() {
        return CAN_DELETE;
    }

    public void setSEQ(String SEQ) {
        this.SEQ = SEQ;
    }

    public void setSTUD_ID(String STUD_ID) {
        this.STUD_ID = STUD_ID;
    }

    public void setSTUD_NAME(String STUD_NAME) {
        this.STUD_NAME = STUD_NAME;
    }

    public void setFORM_CODE(String FORM_CODE) {
        this.FORM_CODE = FORM_CODE;
    }

    public void setFORM_NAME(String FORM_NAME) {
        this.FORM_NAME = FORM_NAME;
    }

    public void setREQ_DATE(String REQ_DATE) {
        this.REQ_DATE = REQ_DATE;
    }

    public void setFORM_TERM(String FORM_TERM) {
        this.FORM_TERM = FORM_TERM;
    }

    /**
     * Any string is accepted; every value other than "1" leaves the request non-cancellable in the
     * adapter.
     */
    public void setCAN_DELETE(String CAN_DELETE) {
        this.CAN_DELETE = CAN_DELETE;
    }
}
