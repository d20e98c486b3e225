/*
 * Holds five string fields named as they stand (ATT_SEQ, TICKET_NO, FOLLOW_UP_SEQ, ATT_NAME,
 * ATT_EXT), each with a plain getter and setter that do no checks or conversion. Every field
 * starts null and stays so until set, and toString prints all five, showing null for unset ones.
 */
package com.jallevan.aqu.Utils.CallCenter;

public class FollowUpAttachmentItem {

    /**
     * Kept as strings, so sequence and ticket numbers are neither parsed nor checked; a value with
     * leading zeros keeps them.
     */
    private String ATT_SEQ;
    private String TICKET_NO;
    private String FOLLOW_UP_SEQ;
    private String ATT_NAME;
    private String ATT_EXT;

    @Override
    public String toString() {
        return "FollowUpAttachmentItem{" +
                "ATT_SEQ='" + ATT_SEQ + '\'' +
                ", TICKET_NO='" + TICKET_NO + '\'' +
                ", FOLLOW_UP_SEQ='" + FOLLOW_UP_SEQ + '\'' +
                ", ATT_NAME='" + ATT_NAME + '\'' +
                ", ATT_EXT='" + ATT_EXT + '\'' +
                '}';
    }

    public String getATT_SEQ() {
        return ATT_SEQ;
    }

    public String getTICKET_NO() {
        return TICKET_NO;
    }

    public String getFOLLOW_UP_SEQ() {
        return FOLLOW_UP_SEQ;
    }

    public String getATT_NAME() {
        return ATT_NAME;
    }

    public String getATT_EXT() {
        return ATT_EXT;
    }

    public void setATT_SEQ(String ATT_SEQ) {
        this.ATT_SEQ = ATT_SEQ;
    }

    public void setTICKET_NO(String TICKET_NO) {
        this.TICKET_NO = TICKET_NO;
    }

    public void setFOLLOW_UP_SEQ(String FOLLOW_UP_SEQ) {
        this.FOLLOW_UP_SEQ = FOLLOW_UP_SEQ;
    }

    public void setATT_NAME(String ATT_NAME) {
        this.ATT_NAME = ATT_NAME;
    }

    public void setATT_EXT(String ATT_EXT) {
        this.ATT_EXT = ATT_EXT;
    }

}
