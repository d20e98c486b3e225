/*
 * Describes one official-document request as listed by RequestsAdapter. The status constants map a
 * STUATUS_CODE value to an icon and a tint colour, and CAN_DEL compared with CAN_DELETE_REQUEST
 * decides whether cancelling is offered. Every field is a string with a plain getter and setter
 * and no validation, so values stay exactly as they were set and may be null.
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

import com.jallevan.aqu.R;

public class Request {

    /**
     * Values compared against STUATUS_CODE in RequestsAdapter's switch; they are strings, so
     * matching uses string equality and "01" would not match IN_PROGRESS.
     */
    public static final String IN_PROGRESS = "1";
    public static final String DONE = "2";
    public static final String REJECTED = "3";
    /**
     * Drawable resource ids, paired one to one with the three status codes above.
     */
    public static final int IN_PROGRESS_ICON = R.drawable.ic_doc_in_progress;
    public static final int DONE_ICON = R.drawable.ic_doc_done;
    public static final int REJECTED_ICON = R.drawable.ic_doc_rejected;
    /**
     * Colours in #AARRGGBB form for Color.parseColor, where the first hex pair is alpha: "aa" is
     * 170 of 255, so the in-progress tint is partly see-through, while "ee" (238) leaves the other
     * two nearly opaque.
     */
    public static final String IN_PROGRESS_COLOR = "#aaeeeeee";
    public static final String DONE_COLOR = "#eeddfedd";
    public static final String REJECTED_COLOR = "#eefedddd";
    /**
     * CAN_DEL value that shows the cancel button and opens the details dialog even when both notes
     * are empty.
     */
    public static final String CAN_DELETE_REQUEST = "1";

    private String ROW_ID;
    private String REQSEQ;
    private String REQ_SEQ;
    /**
     * SEQ and FORM_CODE identify the request when RequestsAdapter asks for its removal, sent as
     * "seq" and "doc_code".
     */
    private String SEQ;
    private String FORM_CODE;
    private String FORM_NAME;
    private String REQ_DATE;
    private String PERIOD;
    private String FORM_PRICE;
    private String STUD_NOTES;
    /**
     * STATUS is the label shown as is, while STUATUS_CODE picks the icon and colour; the two are
     * set separately, so nothing keeps them consistent.
     */
    private String STATUS;
    private String STUATUS_CODE;
    /**
     * RequestsAdapter calls equals on EMP_NOTES, STUD_NOTES and CAN_DEL without null checks, so
     * these must be set, with an empty string meaning no notes.
     */
    private String EMP_NOTES;
    private String OBJECTION;
    private String OBJ_REPLY;
    private String CAN_DEL;

    /**
     * Lists every field quoted, in declaration order, for logging; unset fields print as 'null'.
     */
    @Override
    public String toString() {
        return "Request{" +
                "ROW_ID='" + ROW_ID + '\'' +
                ", REQSEQ='" + REQSEQ + '\'' +
                ", REQ_SEQ='" + REQ_SEQ + '\'' +
                ", SEQ='" + SEQ + '\'' +
                ", FORM_CODE='" + FORM_CODE + '\'' +
                ", FORM_NAME='" + FORM_NAME + '\'' +
                ", REQ_DATE='" + REQ_DATE + '\'' +
                ", PERIOD='" + PERIOD + '\'' +
                ", FORM_PRICE='" + FORM_PRICE + '\'' +
                ", STUD_NOTES='" + STUD_NOTES + '\'' +
                ", STATUS='" + STATUS + '\'' +
                ", STUATUS_CODE='" + STUATUS_CODE + '\'' +
                ", EMP_NOTES='" + EMP_NOTES + '\'' +
                ", OBJECTION='" + OBJECTION + '\'' +
                ", OBJ_REPLY='" + OBJ_REPLY + '\'' +
                ", CAN_DEL='" + CAN_DEL + '\'' +
                '}';
    }

    public String getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(String value) {
        this.ROW_ID = value;
    }

    public String getREQSEQ() {
        return REQSEQ;
    }

    public void setREQSEQ(String value) {
        this.REQSEQ = value;
    }

    public String getREQ_SEQ() {
        return REQ_SEQ;
    }

    public void setREQ_SEQ(String value) {
        this.REQ_SEQ = value;
    }

    public String getSEQ() {
        return SEQ;
    }

    public void setSEQ(String value) {
        this.SEQ = value;
    }

    public String getFORM_CODE() {
        return FORM_CODE;
    }

    public void setFORM_CODE(String value) {
        this.FORM_CODE = value;
    }

    public String getFORM_NAME() {
        return FORM_NAME;
    }

    public void setFORM_NAME(String value) {
        this.FORM_NAME = value;
    }

    public String getREQ_DATE() {
        return REQ_DATE;
    }

    public void setREQ_DATE(String value) {
        this.REQ_DATE = value;
    }

    public String getPERIOD() {
        return PERIOD;
    }

    public void setPERIOD(String value) {
        this.PERIOD = value;
    }

    public String getFORM_PRICE() {
        return FORM_PRICE;
    }

    public void setFORM_PRICE(String value) {
        this.FORM_PRICE = value;
    }

    public String getSTUD_NOTES() {
        return STUD_NOTES;
    }

    public void setSTUD_NOTES(String value) {
        this.STUD_NOTES = value;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String value) {
        this.STATUS = value;
    }

    public String getSTUATUS_CODE() {
        return STUATUS_CODE;
    }

    public void setSTUATUS_CODE(String value) {
        this.STUATUS_CODE = value;
    }

    public String getEMP_NOTES() {
        return EMP_NOTES;
    }

    public void setEMP_NOTES(String value) {
        this.EMP_NOTES = value;
    }

    public String getOBJECTION() {
        return OBJECTION;
    }

    public void setOBJECTION(String value) {
        this.OBJECTION = value;
    }

    public String getOBJ_REPLY() {
        return OBJ_REPLY;
    }

    public void setOBJ_REPLY(String value) {
        this.OBJ_REPLY = value;
    }

    public String getCAN_DEL() {
        return CAN_DEL;
    }

    public void setCAN_DEL(String value) {
        this.CAN_DEL = value;
    }

}
