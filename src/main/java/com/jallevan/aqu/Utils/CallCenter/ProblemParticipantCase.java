/*
 * Holds one case entry tied to a participant type through PARTICIPANT_TYPE. Its descriptions sit
 * in three separate fields, and all values are strings set one by one through setters.
 */
package com.jallevan.aqu.Utils.CallCenter;

public class ProblemParticipantCase {
    private String PARTICIPANT_TYPE,
                    CASE_NO,
                    CASE_DESC_A,
                    CASE_DESC_E,
                    CASE_DESC,
                    IS_ACTIVE;

    /**
     * Returns CASE_DESC only, not CASE_DESC_A or CASE_DESC_E, so a printed list shows that field
     * and shows null wherever it was never set.
     */
    @Override
    public String toString() {
        return  CASE_DESC ;
    }

// GETTERS

    public String getPARTICIPANT_TYPE() {
        return PARTICIPANT_TYPE;
    }
    /**
     * CASE_NO is a string, so ordering or numeric use needs parsing by the caller.
     */
    public String getCASE_NO() {
        return CASE_NO;
    }
    public String getCASE_DESC_A() {
        return CASE_DESC_A;
    }
    public String getCASE_DESC_E() {
        return CASE_DESC_E;
    }
    public String getCASE_DESC() {
        return CASE_DESC;
    }
    public String getIS_ACTIVE() {
        return IS_ACTIVE;
    }

//SETTERS

    public void setPARTICIPANT_TYPE(String PARTICIPANT_TYPE) {
        this.PARTICIPANT_TYPE = PARTICIPANT_TYPE;
    }
    public void setCASE_NO(String CASE_NO) {
        this.CASE_NO = CASE_NO;
    }
    public void setCASE_DESC_A(String CASE_DESC_A) {
        this.CASE_DESC_A = CASE_DESC_A;
    }
    public void setCASE_DESC_E(String CASE_DESC_E) {
        this.CASE_DESC_E = CASE_DESC_E;
    }
    public void setCASE_DESC(String CASE_DESC) {
        this.CASE_DESC = CASE_DESC;
    }
    public void setIS_ACTIVE(String IS_ACTIVE) {
        this.IS_ACTIVE = IS_ACTIVE;
    }

}
