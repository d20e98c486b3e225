/*
 * Holds one course row of a transcript: name, mark and credit, plus a status and a status flag
 * that are set separately. Every value is a String, so marks and credits are kept exactly as given
 * and never parsed as numbers. The constructor fills only name, mark and credit, so status and
 * flag stay null until their setters run. SUCCESS ("1") and FAILED ("0") are declared next to the
 * flag, but the class does not check which value the flag holds.
 */
package com.jallevan.aqu.Utils.Transcript;

public class GradesObject {
    private String course_name , course_mark ,course_credit, course_status;

    public String getCourse_status() {
        return course_status;
    }

    public void setCourse_status(String course_status) {
        this.course_status = course_status;
    }

    public String getCourse_status_flag() {
        return course_status_flag;
    }

    public void setCourse_status_flag(String course_status_flag) {
        this.course_status_flag = course_status_flag;
    }

    private String course_status_flag;
    public static String SUCCESS = "1";
    public static String                            FAILED = "0";

    /**
     * Status and status flag are not set here and start as null.
     */
    public GradesObject(String course_name, String course_mark, String course_credit) {
        this.course_name = course_name;
        this.course_mark = course_mark;
        this.course_credit = course_credit;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_mark() {
        return course_mark;
    }

    public void setCourse_mark(String course_mark) {
        this.course_mark = course_mark;
    }

    public String getCourse_credit() {
        return course_credit;
    }

    public void setCourse_credit(String course_credit) {
        this.course_credit = course_credit;
    }

    @Override
    public String toString() {
        // Only name, mark and credit are printed; status and flag are left out.
        return "GradesObject{" +
                "course_name='" + course_name + '\'' +
                ", course_mark='" + course_mark + '\'' +
                ", course_credit='" + course_credit + '\'' +
                '}';
    }
}
