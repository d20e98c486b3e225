/*
 * Carries one course entry from the courses list response. Every field is a String, stored exactly
 * as set, with no conversion or checks. Implementing Serializable lets CoursesAdapter put the
 * whole object into an Intent under "course" when the user opens a course's attendance details. In
 * the shown adapters, only CRS_NAME and SECTION are displayed, in the course list row.
 */
package com.jallevan.aqu.Utils.CoursesAttendanceReport;

import java.io.Serializable;

/**This class represents a course of the courses list response.
 */
public class CourseItem implements Serializable {

    /**
     * Fields are kept as text even where they look numeric, so callers must parse them before
     * doing any arithmetic.
     */
    private String CLASS_YYT;
    private String STUD_ID;
    private String CNUM;
    private String CSEQ;
    private String SECTION;
    private String CLASS_TYPE;
    private String TCHR_NAME;
    private String TCHR_NO;
    /**
     * Stored as a String, so any numeric use requires parsing first.
     */
    private String SR_CR_HOURS;
    private String CRS_NAME;
    private String CRS_NUM_ROWID;
    private String CLASS_TYPE_NO;
    /**
     * TOTAL_DAYS and TOTAL_ATTEND_DAYS are strings. Comparing them or computing a ratio means
     * parsing both and handling null or non-numeric text.
     */
    private String TOTAL_DAYS;
    private String TOTAL_ATTEND_DAYS;

    //GETTERS
    public String getCLASS_YYT() {
        return CLASS_YYT;
    }

    public String getSTUD_ID() {
        return STUD_ID;
    }

    public String getCNUM() {
        return CNUM;
    }

    public String getCSEQ() {
        return CSEQ;
    }

    public String getSECTION() {
        return SECTION;
    }

    public String getCLASS_TYPE() {
        return CLASS_TYPE;
    }

    public String getTCHR_NAME() {
        return TCHR_NAME;
    }

    public String getTCHR_NO() {
        return TCHR_NO;
    }

    public String getSR_CR_HOURS() {
        return SR_CR_HOURS;
    }

    public String getCRS_NAME() {
        return CRS_NAME;
    }

    public String getCRS_NUM_ROWID() {
        return CRS_NUM_ROWID;
    }

    public String getCLASS_TYPE_NO() {
        return CLASS_TYPE_NO;
    }

    public String getTOTAL_DAYS() {
        return TOTAL_DAYS;
    }

    public String getTOTAL_ATTEND_DAYS() {
        return TOTAL_ATTEND_DAYS;
    }

    //SETTERS

    public void setCLASS_YYT(String CLASS_YYT) {
        this.CLASS_YYT = CLASS_YYT;
    }

    public void setSTUD_ID(String STUD_ID) {
        this.STUD_ID = STUD_ID;
    }

    public void setCNUM(String CNUM) {
        this.CNUM = CNUM;
    }

    public void setCSEQ(String CSEQ) {
        this.CSEQ = CSEQ;
    }

    public void setSECTION(String SECTION) {
        this.SECTION = SECTION;
    }

    public void setCLASS_TYPE(String CLASS_TYPE) {
        this.CLASS_TYPE = CLASS_TYPE;
    }

    public void setTCHR_NAME(String TCHR_NAME) {
        this.TCHR_NAME = TCHR_NAME;
    }

    public void setTCHR_NO(String TCHR_NO) {
        this.TCHR_NO = TCHR_NO;
    }

    public void setSR_CR_HOURS(String SR_CR_HOURS) {
        this.SR_CR_HOURS = SR_CR_HOURS;
    }

    public void setCRS_NAME(String CRS_NAME) {
        this.CRS_NAME = CRS_NAME;
    }

    public void setCRS_NUM_ROWID(String CRS_NUM_ROWID) {
        this.CRS_NUM_ROWID = CRS_NUM_ROWID;
    }

    public void setCLASS_TYPE_NO(String CLASS_TYPE_NO) {
        this.CLASS_TYPE_NO = CLASS_TYPE_NO;
    }

    public void setTOTAL_DAYS(String TOTAL_DAYS) {
        this.TOTAL_DAYS = TOTAL_DAYS;
    }

    public void setTOTAL_ATTEND_DAYS(String TOTAL_ATTEND_DAYS) {
        this.TOTAL_ATTEND_DAYS = TOTAL_ATTEND_DAYS;
    }

    /**
     * Lists every field, including identifiers and teacher details. CoursesListResponse includes
     * this text for each course in its own toString.
     */
    @Override
    public String toString() {
        return "CourseItem{" +
                "CLASS_YYT='" + CLASS_YYT + '\'' +
                ", STUD_ID='" + STUD_ID + '\'' +
                ", CNUM='" + CNUM + '\'' +
                ", CSEQ='" + CSEQ + '\'' +
                ", SECTION='" + SECTION + '\'' +
                ", CLASS_TYPE='" + CLASS_TYPE + '\'' +
                ", TCHR_NAME='" + TCHR_NAME + '\'' +
                ", TCHR_NO='" + TCHR_NO + '\'' +
                ", SR_CR_HOURS='" + SR_CR_HOURS + '\'' +
                ", CRS_NAME='" + CRS_NAME + '\'' +
                ", CRS_NUM_ROWID='" + CRS_NUM_ROWID + '\'' +
                ", CLASS_TYPE_NO='" + CLASS_TYPE_NO + '\'' +
                ", TOTAL_DAYS='" + TOTAL_DAYS + '\'' +
                ", TOTAL_ATTEND_DAYS='" + TOTAL_ATTEND_DAYS + '\'' +
                '}';
    }
}
