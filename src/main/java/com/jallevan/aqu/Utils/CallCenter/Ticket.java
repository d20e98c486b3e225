/*
 * Holds one ticket's data as string fields, each set and read through its own accessor pair, plus
 * two shared flag constants. Counts, times and status ids are all strings here, so any arithmetic,
 * date handling or comparison is left to callers. toString renders the fields as a single line of
 * name='value' pairs.
 */
package com.jallevan.aqu.Utils.CallCenter;

public class Ticket {

    /**
     * Both flags are public static and not final, so one assignment anywhere changes the value
     * every reader sees. Nothing in this class compares them with CAN_TERMINATE_TICKET or
     * STUD_CAN_ADD_NOTES, and such a comparison needs equals, since these are String objects.
     */
    public static String CAN_TERMINATE_TICKET_FLAG="Y";
    public static String CAN_ADD_NOTES_FLAG = "Y";

    /**
     * No constructor sets these fields, so each is null until its setter runs.
     */
    private String CLASS_YYT,
                    STUD_TICKET_SEQ,
                    TICKET_NO,
                    CASE_DESCRIPTION,
                    TICKET_INIT_TIME,
                    TICKET_INIT_USER,
                    PARTICIPANT_TYPE,
                    TICKET_STATUS,
                    TICKET_NO_ALIAS,
                    CAN_TERMINATE_TICKET,
                    STUD_CAN_ADD_NOTES,
                    NUM_ATTACHMENTS,TICKET_STATUS_ID,
                    CASE_TYPE;

    /**
     * TICKET_STATUS_ID is separate from TICKET_STATUS; the two are set independently, and nothing
     * here keeps them consistent.
     */
    public String getTICKET_STATUS_ID() {
        return TICKET_STATUS_ID;
    }

    public void setTICKET_STATUS_ID(String TICKET_STATUS_ID) {
        this.TICKET_STATUS_ID = TICKET_STATUS_ID;
    }

    //GETTERS
    public String getCLASS_YYT() {
        return CLASS_YYT;
    }
    public String getSTUD_TICKET_SEQ() {
        return STUD_TICKET_SEQ;
    }
    public String getTICKET_NO() {
        return TICKET_NO;
    }
    public String getCASE_DESCRIPTION() {
        return CASE_DESCRIPTION;
    }
    /**
     * The init time is kept as the raw string given to the setter; no parsing or format check
     * happens here.
     */
    public String getTICKET_INIT_TIME() {
        return TICKET_INIT_TIME;
    }
    public String getTICKET_INIT_USER() {
        return TICKET_INIT_USER;
    }
    public String getPARTICIPANT_TYPE() {
        return PARTICIPANT_TYPE;
    }
    public String getTICKET_STATUS() {
        return TICKET_STATUS;
    }
    public String getTICKET_NO_ALIAS() {
        return TICKET_NO_ALIAS;
    }
    public String getCAN_TERMINATE_TICKET() {
        return CAN_TERMINATE_TICKET;
    }
    public String getSTUD_CAN_ADD_NOTES() {
        return STUD_CAN_ADD_NOTES;
    }
    /**
     * Returns the attachment count as text. Integer.parseInt on it throws NumberFormatException
     * when it is null or not all digits, for example 3a.
     */
    public String getNUM_ATTACHMENTS() {
        return NUM_ATTACHMENTS;
    }
    public String getCASE_TYPE() {
        return CASE_TYPE;
    }


    //SETTERS
    public void setCLASS_YYT(String CLASS_YYT) {
        this.CLASS_YYT = CLASS_YYT;
    }
    public void setSTUD_TICKET_SEQ(String STUD_TICKET_SEQ) {
        this.STUD_TICKET_SEQ = STUD_TICKET_SEQ;
    }
    public void setTICKET_NO(String TICKET_NO) {
        this.TICKET_NO = TICKET_NO;
    }
    public void setCASE_DESCRIPTION(String CASE_DESCRIPTION) {
        this.CASE_DESCRIPTION = CASE_DESCRIPTION;
    }
    public void setTICKET_INIT_TIME(String TICKET_INIT_TIME) {
        this.TICKET_INIT_TIME = TICKET_INIT_TIME;
    }
    public void setTICKET_INIT_USER(String TICKET_INIT_USER) { this.TICKET_INIT_USER = TICKET_INIT_USER;}
    public void setPARTICIPANT_TYPE(String PARTICIPANT_TYPE) { this.PARTICIPANT_TYPE = PARTICIPANT_TYPE;}
    public void setTICKET_STATUS(String TICKET_STATUS) {
        this.TICKET_STATUS = TICKET_STATUS;
    }
    public void setTICKET_NO_ALIAS(String TICKET_NO_ALIAS) {
        this.TICKET_NO_ALIAS = TICKET_NO_ALIAS;
    }
    public void setCAN_TERMINATE_TICKET(String CAN_TERMINATE_TICKET) {
        this.CAN_TERMINATE_TICKET = CAN_TERMINATE_TICKET;
    }
    public void setSTUD_CAN_ADD_NOTES(String STUD_CAN_ADD_NOTES) {
        this.STUD_CAN_ADD_NOTES = STUD_CAN_ADD_NOTES;
    }
    public void setNUM_ATTACHMENTS(String NUM_ATTACHMENTS) {
        this.NUM_ATTACHMENTS = NUM_ATTACHMENTS;
    }
    public void setCASE_TYPE(String CASE_TYPE) {
        this.CASE_TYPE = CASE_TYPE;
    }

    /**
     * Wraps each value in single quotes, so an unset field prints as 'null', for example
     * TICKET_NO='null'. TICKET_STATUS_ID is not part of the output, so tickets that differ only
     * there print the same.
     */
    @Override
    public String toString() {
        return  "Ticket{" +
                "CLASS_YYT='" + CLASS_YYT + '\'' +
                ", STUD_TICKET_SEQ='" + STUD_TICKET_SEQ + '\'' +
                ", TICKET_NO='" + TICKET_NO + '\'' +
                ", CASE_DESCRIPTION='" + CASE_DESCRIPTION + '\'' +
                ", TICKET_INIT_TIME='" + TICKET_INIT_TIME + '\'' +
                ", TICKET_INIT_USER='" + TICKET_INIT_USER + '\'' +
                ", PARTICIPANT_TYPE='" + PARTICIPANT_TYPE + '\'' +
                ", TICKET_STATUS='" + TICKET_STATUS + '\'' +
                ", TICKET_NO_ALIAS='" + TICKET_NO_ALIAS + '\'' +
                ", CAN_TERMINATE_TICKET='" + CAN_TERMINATE_TICKET + '\'' +
                ", STUD_CAN_ADD_NOTES='" + STUD_CAN_ADD_NOTES + '\'' +
                ", NUM_ATTACHMENTS='" + NUM_ATTACHMENTS + '\'' +
                ", CASE_TYPE='" + CASE_TYPE + '\'' +
                '}';
    }
}
