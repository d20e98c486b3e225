/*
 * Holds one participant type as a set of string fields. Each field is filled only through its
 * setter and read back through the matching getter. There is no constructor, so every field stays
 * null until it is set. The permission-like fields, such as ALLOW_INIT_TICKET or IS_ACTIVE, are
 * plain strings rather than booleans, so callers must compare their text themselves. toString
 * exposes only the description, so a list of these objects prints as a list of descriptions.
 */
package com.jallevan.aqu.Utils.CallCenter;

public class ProblemParticipant {
   /**
    * Every field is declared in this one statement and is private. PARTICIPANT_TYPE_DESC_A and
    * PARTICIPANT_TYPE_DESC_E are separate from PARTICIPANT_TYPE_DESC, and nothing here copies one
    * into another.
    */
   private String PARTICIPANT_TYPE,
                PARTICIPANT_TYPE_DESC,
                ALLOW_INIT_TICKET,
                ALLOW_CLOSE_TICKET,
                ALLOW_ADD_PARTICIPANT,
                ALLOW_FOLLOW_UP,
                IS_TAKE_TICKETS,
                ALLOW_TAKE_TICKETS,
                PARTICIPANT_TYPE_DESC_A,
                PARTICIPANT_TYPE_DESC_E,
                IS_ACTIVE,
                PRESENTS_TO;

    /**
     * Returns PARTICIPANT_TYPE_DESC alone, so an unset description yields null, and an ArrayList
     * of two participants prints as, for instance, [descOne, descTwo].
     */
    @Override
    public String toString() {
        return  PARTICIPANT_TYPE_DESC ;

    }
// GETTERS

    public String getPARTICIPANT_TYPE() {
        return PARTICIPANT_TYPE;
    }
    public String getPARTICIPANT_TYPE_DESC() {
        return PARTICIPANT_TYPE_DESC;
    }
    public String getALLOW_INIT_TICKET() {
        return ALLOW_INIT_TICKET;
    }
    public String getALLOW_CLOSE_TICKET() {
        return ALLOW_CLOSE_TICKET;
    }
    public String getALLOW_ADD_PARTICIPANT() {
        return ALLOW_ADD_PARTICIPANT;
    }
    public String getALLOW_FOLLOW_UP() {
        return ALLOW_FOLLOW_UP;
    }
    /**
     * IS_TAKE_TICKETS and ALLOW_TAKE_TICKETS are separate fields with separate setters, and
     * nothing here keeps them in step.
     */
    public String getIS_TAKE_TICKETS() {
        return IS_TAKE_TICKETS;
    }
    public String getALLOW_TAKE_TICKETS() {
        return ALLOW_TAKE_TICKETS;
    }
    public String getPARTICIPANT_TYPE_DESC_A() {
        return PARTICIPANT_TYPE_DESC_A;
    }
    public String getPARTICIPANT_TYPE_DESC_E() {
        return PARTICIPANT_TYPE_DESC_E;
    }
    public String getIS_ACTIVE() {
        return IS_ACTIVE;
    }
    public String getPRESENTS_TO() {
        return PRESENTS_TO;
    }


// SETTERS

    public void setPARTICIPANT_TYPE(String PARTICIPANT_TYPE) {
        this.PARTICIPANT_TYPE = PARTICIPANT_TYPE;
    }
    public void setPARTICIPANT_TYPE_DESC(String PARTICIPANT_TYPE_DESC) {
        this.PARTICIPANT_TYPE_DESC = PARTICIPANT_TYPE_DESC;
    }
    public void setALLOW_INIT_TICKET(String ALLOW_INIT_TICKET) {
        this.ALLOW_INIT_TICKET = ALLOW_INIT_TICKET;
    }
    public void setALLOW_CLOSE_TICKET(String ALLOW_CLOSE_TICKET) {
        this.ALLOW_CLOSE_TICKET = ALLOW_CLOSE_TICKET;
    }
    public void setALLOW_ADD_PARTICIPANT(String ALLOW_ADD_PARTICIPANT) {
        this.ALLOW_ADD_PARTICIPANT = ALLOW_ADD_PARTICIPANT;
    }
    public void setALLOW_FOLLOW_UP(String ALLOW_FOLLOW_UP) {
        this.ALLOW_FOLLOW_UP = ALLOW_FOLLOW_UP;
    }
    public void setIS_TAKE_TICKETS(String IS_TAKE_TICKETS) {
        this.IS_TAKE_TICKETS = IS_TAKE_TICKETS;
    }
    public void setALLOW_TAKE_TICKETS(String ALLOW_TAKE_TICKETS) {
        this.ALLOW_TAKE_TICKETS = ALLOW_TAKE_TICKETS;
    }
    public void setPARTICIPANT_TYPE_DESC_A(String PARTICIPANT_TYPE_DESC_A) {
        this.PARTICIPANT_TYPE_DESC_A = PARTICIPANT_TYPE_DESC_A;
    }
    public void setPARTICIPANT_TYPE_DESC_E(String PARTICIPANT_TYPE_DESC_E) {
        this.PARTICIPANT_TYPE_DESC_E = PARTICIPANT_TYPE_DESC_E;
    }
    public void setIS_ACTIVE(String IS_ACTIVE) {
        this.IS_ACTIVE = IS_ACTIVE;
    }
    public void setPRESENTS_TO(String PRESENTS_TO) {
        this.PRESENTS_TO = PRESENTS_TO;
    }

}
