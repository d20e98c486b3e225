/*
 * Holds one plan-level record of ten strings: SPEC_NO plus nine hour and term figures. The figures
 * are set and read through plain setters and getters, with no parsing or checks. Because every
 * figure is a String, callers must parse it before any arithmetic or comparison.
 * GeneralPlanPlanMessage carries one of these next to its list of requirement rows.
 */
package com.jallevan.aqu.Utils.GeneralStudyPlan;

public class GeneralStudyPlanPlanInfo {
    String SPEC_NO;
    String SH_CR_HOURS;
    String SH_MAJOR_CR_HOURS;
    String SH_MINOR_CR_HOURS;
    String SH_TRAINING_CR_HOURS;
    String SH_TRAINING_HOURS;
    String SH_OTHER_HOURS;
    /**
     * Term counts are stored as text like the hour figures. Comparing SH_MIN_TERMS with
     * SH_MAX_TERMS as strings would order them by characters, not by value, so "10" sorts before
     * "8".
     */
    String SH_NUM_TERMS;
    String SH_MIN_TERMS;
    String SH_MAX_TERMS;

    @Override
    public String toString() {
        // Prints each field in quotes in declaration order; fields that were never set print as
        // null.
        return "GeneralStudyPlanPlanInfo{" +
                "SPEC_NO='" + SPEC_NO + '\'' +
                ", SH_CR_HOURS='" + SH_CR_HOURS + '\'' +
                ", SH_MAJOR_CR_HOURS='" + SH_MAJOR_CR_HOURS + '\'' +
                ", SH_MINOR_CR_HOURS='" + SH_MINOR_CR_HOURS + '\'' +
                ", SH_TRAINING_CR_HOURS='" + SH_TRAINING_CR_HOURS + '\'' +
                ", SH_TRAINING_HOURS='" + SH_TRAINING_HOURS + '\'' +
                ", SH_OTHER_HOURS='" + SH_OTHER_HOURS + '\'' +
                ", SH_NUM_TERMS='" + SH_NUM_TERMS + '\'' +
                ", SH_MIN_TERMS='" + SH_MIN_TERMS + '\'' +
                ", SH_MAX_TERMS='" + SH_MAX_TERMS + '\'' +
                '}';
    }

    public String getSPEC_NO() {
        return SPEC_NO;
    }

    public void setSPEC_NO(String SPEC_NO) {
        this.SPEC_NO = SPEC_NO;
    }

    public String getSH_CR_HOURS() {
        return SH_CR_HOURS;
    }

    public void setSH_CR_HOURS(String SH_CR_HOURS) {
        this.SH_CR_HOURS = SH_CR_HOURS;
    }

    public String getSH_MAJOR_CR_HOURS() {
        return SH_MAJOR_CR_HOURS;
    }

    public void setSH_MAJOR_CR_HOURS(String SH_MAJOR_CR_HOURS) {
        this.SH_MAJOR_CR_HOURS = SH_MAJOR_CR_HOURS;
    }

    public String getSH_MINOR_CR_HOURS() {
        return SH_MINOR_CR_HOURS;
    }

    public void setSH_MINOR_CR_HOURS(String SH_MINOR_CR_HOURS) {
        this.SH_MINOR_CR_HOURS = SH_MINOR_CR_HOURS;
    }

    public String getSH_TRAINING_CR_HOURS() {
        return SH_TRAINING_CR_HOURS;
    }

    public void setSH_TRAINING_CR_HOURS(String SH_TRAINING_CR_HOURS) {
        this.SH_TRAINING_CR_HOURS = SH_TRAINING_CR_HOURS;
    }

    public String getSH_TRAINING_HOURS() {
        return SH_TRAINING_HOURS;
    }

    public void setSH_TRAINING_HOURS(String SH_TRAINING_HOURS) {
        this.SH_TRAINING_HOURS = SH_TRAINING_HOURS;
    }

    public String getSH_OTHER_HOURS() {
        return SH_OTHER_HOURS;
    }

    public void setSH_OTHER_HOURS(String SH_OTHER_HOURS) {
        this.SH_OTHER_HOURS = SH_OTHER_HOURS;
    }

    public String getSH_NUM_TERMS() {
        return SH_NUM_TERMS;
    }

    public void setSH_NUM_TERMS(String SH_NUM_TERMS) {
        this.SH_NUM_TERMS = SH_NUM_TERMS;
    }

    public String getSH_MIN_TERMS() {
        return SH_MIN_TERMS;
    }

    public void setSH_MIN_TERMS(String SH_MIN_TERMS) {
        this.SH_MIN_TERMS = SH_MIN_TERMS;
    }

    public String getSH_MAX_TERMS() {
        return SH_MAX_TERMS;
    }

    public void setSH_MAX_TERMS(String SH_MAX_TERMS) {
        this.SH_MAX_TERMS = SH_MAX_TERMS;
    }
}
