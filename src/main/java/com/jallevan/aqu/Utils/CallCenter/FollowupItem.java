/*
 * Holds one follow-up entry of a ticket as plain strings, with a getter and setter for each field.
 * FollowupItemsAdapter shows the time, description and user type of each entry. It compares the
 * attachment count as text against "0" instead of parsing it as a number, so any other string,
 * including "00", shows the attachments icon. The remaining fields are carried along and appear
 * only in toString. All values are strings, so an entry can hold numbers and times in whatever
 * textual form it was given.
 */
package com.jallevan.aqu.Utils.CallCenter;

public class FollowupItem {
    private String FOLLOW_UP_SEQ;
    private String FOLLOW_UP_USER;
    private String FOLLOW_UP_TIME;
    private String OLD_TICKET_STATUS;
    private String NEW_TICKET_STATUS;
    private String FOLLOW_UP_DESCRIPTION;
    private String USER_TYPE;
    /**
     * Read as text; only the exact value "0" hides the attachments icon in the followups list.
     */
    private String NUM_ATTACHMENTS;

    @Override
    public String toString() {
        return "FollowupItem{" +
                "FOLLOW_UP_SEQ='" + FOLLOW_UP_SEQ + '\'' +
                ", FOLLOW_UP_USER='" + FOLLOW_UP_USER + '\'' +
                ", FOLLOW_UP_TIME='" + FOLLOW_UP_TIME + '\'' +
                ", OLD_TICKET_STATUS='" + OLD_TICKET_STATUS + '\'' +
                ", NEW_TICKET_STATUS='" + NEW_TICKET_STATUS + '\'' +
                ", FOLLOW_UP_DESCRIPTION='" + FOLLOW_UP_DESCRIPTION + '\'' +
                ", USER_TYPE='" + USER_TYPE + '\'' +
                ", NUM_ATTACHMENTS='" + NUM_ATTACHMENTS + '\'' +
                '}';
    }

    public String getFOLLOW_UP_SEQ() {
        return FOLLOW_UP_SEQ;
    }

    public void setFOLLOW_UP_SEQ(String FOLLOW_UP_SEQ) {
        this.FOLLOW_UP_SEQ = FOLLOW_UP_SEQ;
    }

    public String getFOLLOW_UP_USER() {
        return FOLLOW_UP_USER;
    }

    public void setFOLLOW_UP_USER(String FOLLOW_UP_USER) {
        this.FOLLOW_UP_USER = FOLLOW_UP_USER;
    }

    public String getFOLLOW_UP_TIME() {
        return FOLLOW_UP_TIME;
    }

    public void setFOLLOW_UP_TIME(String FOLLOW_UP_TIME) {
        this.FOLLOW_UP_TIME = FOLLOW_UP_TIME;
    }

    public String getOLD_TICKET_STATUS() {
        return OLD_TICKET_STATUS;
    }

    public void setOLD_TICKET_STATUS(String OLD_TICKET_STATUS) {
        this.OLD_TICKET_STATUS = OLD_TICKET_STATUS;
    }

    public String getNEW_TICKET_STATUS() {
        return NEW_TICKET_STATUS;
    }

    public void setNEW_TICKET_STATUS(String NEW_TICKET_STATUS) {
        this.NEW_TICKET_STATUS = NEW_TICKET_STATUS;
    }

    public String getFOLLOW_UP_DESCRIPTION() {
        return FOLLOW_UP_DESCRIPTION;
    }

    public void setFOLLOW_UP_DESCRIPTION(String FOLLOW_UP_DESCRIPTION) {
        this.FOLLOW_UP_DESCRIPTION = FOLLOW_UP_DESCRIPTION;
    }

    public String getUSER_TYPE() {
        return USER_TYPE;
    }

    public void setUSER_TYPE(String USER_TYPE) {
        this.USER_TYPE = USER_TYPE;
    }

    public String getNUM_ATTACHMENTS() {
        return NUM_ATTACHMENTS;
    }

    public void setNUM_ATTACHMENTS(String NUM_ATTACHMENTS) {
        this.NUM_ATTACHMENTS = NUM_ATTACHMENTS;
    }
}
