/*
 * Holds a student's academic status, all as strings: major and cumulative averages and warnings,
 * major and minor hour figures, passed and failed hours, the work_in and work_out values, and
 * remaining hours. Values are stored exactly as given, with no parsing or checking, so numbers
 * stay in whatever text form the source supplied.
 */
package com.jallevan.aqu.Utils;

public class StatusInfo {
    /**
     * Every field is package-private, so classes in this package can read or write them directly
     * and bypass the setters.
     */
    String major_avg;
    String cum_avg;
    String major_warnnigs;
    String cum_warnnigs;
    String req_major_hours;
    String reg_minor_hours;
    String pass_hours;
    String faild_hours;
    String work_in;
    String work_out;
    /**
     * The ten-argument constructor does not set this field, so it stays null until
     * setRemaining_hours is called. toString leaves it out.
     */
    String remaining_hours;

    public String getRemaining_hours() {
        return remaining_hours;
    }

    public void setRemaining_hours(String remaining_hours) {
        this.remaining_hours = remaining_hours;
    }

    /**
     * Fills every field except remaining_hours, in the order shown. All ten parameters are
     * Strings, so two swapped arguments still compile, and callers must keep to this order.
     */
    public StatusInfo(String major_avg, String cum_avg, String major_warnnigs, String cum_warnnigs, String req_major_hours, String reg_minor_hours, String pass_hours, String faild_hours, String work_in, String work_out) {
        this.major_avg = major_avg;
        this.cum_avg = cum_avg;
        this.major_warnnigs = major_warnnigs;
        this.cum_warnnigs = cum_warnnigs;
        this.req_major_hours = req_major_hours;
        this.reg_minor_hours = reg_minor_hours;
        this.pass_hours = pass_hours;
        this.faild_hours = faild_hours;
        this.work_in = work_in;
        this.work_out = work_out;
    }

    /**
     * Leaves every field null so it can be filled through the setters.
     */
    public StatusInfo() {
    }

    @Override
    public String toString() {
        // The req_major_hours value is printed under the label reg_major_hours. Null fields print
        // as null inside the quotes.
        return "StatusInfo{" +
                "major_avg='" + major_avg + '\'' +
                ", cum_avg='" + cum_avg + '\'' +
                ", major_warnnigs='" + major_warnnigs + '\'' +
                ", cum_warnnigs='" + cum_warnnigs + '\'' +
                ", reg_major_hours='" + req_major_hours + '\'' +
                ", reg_minor_hours='" + reg_minor_hours + '\'' +
                ", pass_hours='" + pass_hours + '\'' +
                ", faild_hours='" + faild_hours + '\'' +
                ", work_in='" + work_in + '\'' +
                ", work_out='" + work_out + '\'' +
                '}';
    }

    public String getMajor_avg() {
        return major_avg;
    }

    public void setMajor_avg(String major_avg) {
        this.major_avg = major_avg;
    }

    public String getCum_avg() {
        return cum_avg;
    }

    public void setCum_avg(String cum_avg) {
        this.cum_avg = cum_avg;
    }

    public String getMajor_warnnigs() {
        return major_warnnigs;
    }

    public void setMajor_warnnigs(String major_warnnigs) {
        this.major_warnnigs = major_warnnigs;
    }

    public String getCum_warnnigs() {
        return cum_warnnigs;
    }

    public void setCum_warnnigs(String cum_warnnigs) {
        this.cum_warnnigs = cum_warnnigs;
    }

    public String getReq_major_hours() {
        return req_major_hours;
    }

    public void setReq_major_hours(String req_major_hours) {
        this.req_major_hours = req_major_hours;
    }

    public String getReg_minor_hours() {
        return reg_minor_hours;
    }

    public void setReg_minor_hours(String reg_minor_hours) {
        this.reg_minor_hours = reg_minor_hours;
    }

    public String getPass_hours() {
        return pass_hours;
    }

    public void setPass_hours(String pass_hours) {
        this.pass_hours = pass_hours;
    }

    public String getFaild_hours() {
        return faild_hours;
    }

    public void setFaild_hours(String faild_hours) {
        this.faild_hours = faild_hours;
    }

    public String getWork_in() {
        return work_in;
    }

    public void setWork_in(String work_in) {
        this.work_in = work_in;
    }

    public String getWork_out() {
        return work_out;
    }

    public void setWork_out(String work_out) {
        this.work_out = work_out;
    }
}
