/*
 * Holds one requirement row of a study plan as seven strings, with plain getters and setters and
 * no checks. RequirementsAdapter shows COURSE_MAJ_TYPE1 as the requirement name, SPEC_TYPE as its
 * type and SHD_CR_HOURS as the required hours. When the row is tapped, that adapter passes the
 * whole row on. toString quotes every field, and any unset field prints as null.
 */
package com.jallevan.aqu.Utils.GeneralStudyPlan;

public class GeneralPlanPlanRequirement {
    String ROW_ID;
    String SPEC_NO;
    String SPEC_YYT;
    String SPEC_TYPE;
    String COURSE_MAJ_TYPE;
    String COURSE_MAJ_TYPE1;
    String SHD_CR_HOURS;

    @Override
    public String toString() {
        // The label printed here is GeneralPlanPlan rather than the class name, so log lines for
        // these rows start with that text.
        return "GeneralPlanPlan{" +
                "ROW_ID='" + ROW_ID + '\'' +
                ", SPEC_NO='" + SPEC_NO + '\'' +
                ", SPEC_YYT='" + SPEC_YYT + '\'' +
                ", SPEC_TYPE='" + SPEC_TYPE + '\'' +
                ", COURSE_MAJ_TYPE='" + COURSE_MAJ_TYPE + '\'' +
                ", COURSE_MAJ_TYPE1='" + COURSE_MAJ_TYPE1 + '\'' +
                ", SHD_CR_HOURS='" + SHD_CR_HOURS + '\'' +
                '}';
    }

    public String getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(String ROW_ID) {
        this.ROW_ID = ROW_ID;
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

    public String getSPEC_TYPE() {
        return SPEC_TYPE;
    }

    public void setSPEC_TYPE(String SPEC_TYPE) {
        this.SPEC_TYPE = SPEC_TYPE;
    }

    public String getCOURSE_MAJ_TYPE() {
        return COURSE_MAJ_TYPE;
    }

    public void setCOURSE_MAJ_TYPE(String COURSE_MAJ_TYPE) {
        this.COURSE_MAJ_TYPE = COURSE_MAJ_TYPE;
    }

    public String getCOURSE_MAJ_TYPE1() {
        return COURSE_MAJ_TYPE1;
    }

    public void setCOURSE_MAJ_TYPE1(String COURSE_MAJ_TYPE1) {
        this.COURSE_MAJ_TYPE1 = COURSE_MAJ_TYPE1;
    }

    public String getSHD_CR_HOURS() {
        return SHD_CR_HOURS;
    }

    public void setSHD_CR_HOURS(String SHD_CR_HOURS) {
        this.SHD_CR_HOURS = SHD_CR_HOURS;
    }
}
