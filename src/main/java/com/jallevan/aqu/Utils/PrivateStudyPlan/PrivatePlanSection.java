/*
 * Holds one section of a private study plan as ten String fields with plain getters and setters.
 * SectionAdapter shows five of them per row: MAJOR_TYPE, COURSE_MAJ_TYPE, the two hours fields and
 * SHDG_FULLFILLED. Tapping a row hands the whole object to the hosting activity, so the fields
 * that are not displayed travel with it.
 */
package com.jallevan.aqu.Utils.PrivateStudyPlan;

public class PrivatePlanSection {
    /**
     * STUD_ID, SPEC_NO, SPEC_YYT, GROUP_NO and SPEC_TYPE are not displayed by SectionAdapter, but
     * they stay on the object passed to the activity when a row is tapped.
     */
    String STUD_ID;
    String SPEC_NO;
    String SPEC_YYT;
    String COURSE_MAJ_TYPE;
    String MAJOR_TYPE;
    String GROUP_NO;
    /**
     * Hours are kept as text and passed straight to setText, so no arithmetic is done on them
     * here.
     */
    String SHDG_CR_HOURS;
    String SHDG_CR_HOURS_CUM;
    /**
     * Displayed verbatim in the status column; the value is not interpreted or mapped before
     * display.
     */
    String SHDG_FULLFILLED;
    String SPEC_TYPE;

    /**
     * Prints all ten fields in declaration order, with each value in single quotes.
     */
    @Override
    public String toString() {
        return "PrivatePlanSection{" +
                "STUD_ID='" + STUD_ID + '\'' +
                ", SPEC_NO='" + SPEC_NO + '\'' +
                ", SPEC_YYT='" + SPEC_YYT + '\'' +
                ", COURSE_MAJ_TYPE='" + COURSE_MAJ_TYPE + '\'' +
                ", MAJOR_TYPE='" + MAJOR_TYPE + '\'' +
                ", GROUP_NO='" + GROUP_NO + '\'' +
                ", SHDG_CR_HOURS='" + SHDG_CR_HOURS + '\'' +
                ", SHDG_CR_HOURS_CUM='" + SHDG_CR_HOURS_CUM + '\'' +
                ", SHDG_FULLFILLED='" + SHDG_FULLFILLED + '\'' +
                ", SPEC_TYPE='" + SPEC_TYPE + '\'' +
                '}';
    }

    public String getSTUD_ID() {
        return STUD_ID;
    }

    public void setSTUD_ID(String STUD_ID) {
        this.STUD_ID = STUD_ID;
    }

    public String getSPEC_NO() {
        return SPEC_NO;
    }

    public void setSPEC_NO(String SPEC_NO) {
        this.SPEC_NO = SPEC_NO;
    }

    public String getSPEC_YYT() {
        return SPEC_YYT;
    }

    public void setSPEC_YYT(String SPEC_YYT) {
        this.SPEC_YYT = SPEC_YYT;
    }

    public String getCOURSE_MAJ_TYPE() {
        return COURSE_MAJ_TYPE;
    }

    public void setCOURSE_MAJ_TYPE(String COURSE_MAJ_TYPE) {
        this.COURSE_MAJ_TYPE = COURSE_MAJ_TYPE;
    }

    public String getMAJOR_TYPE() {
        return MAJOR_TYPE;
    }

    public void setMAJOR_TYPE(String MAJOR_TYPE) {
        this.MAJOR_TYPE = MAJOR_TYPE;
    }

    public String getGROUP_NO() {
        return GROUP_NO;
    }

    public void setGROUP_NO(String GROUP_NO) {
        this.GROUP_NO = GROUP_NO;
    }

    public String getSHDG_CR_HOURS() {
        return SHDG_CR_HOURS;
    }

    public void setSHDG_CR_HOURS(String SHDG_CR_HOURS) {
        this.SHDG_CR_HOURS = SHDG_CR_HOURS;
    }

    public String getSHDG_CR_HOURS_CUM() {
        return SHDG_CR_HOURS_CUM;
    }

    public void setSHDG_CR_HOURS_CUM(String SHDG_CR_HOURS_CUM) {
        this.SHDG_CR_HOURS_CUM = SHDG_CR_HOURS_CUM;
    }

    public String getSHDG_FULLFILLED() {
        return SHDG_FULLFILLED;
    }

    public void setSHDG_FULLFILLED(String SHDG_FULLFILLED) {
        this.SHDG_FULLFILLED = SHDG_FULLFILLED;
    }

    public String getSPEC_TYPE() {
        return SPEC_TYPE;
    }

    public void setSPEC_TYPE(String SPEC_TYPE) {
        this.SPEC_TYPE = SPEC_TYPE;
    }
}
