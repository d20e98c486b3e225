package com.jallevan.aqu.Utils.AdvisingPlan;

/**
 * One course of an advising-plan term, with the student's mark ("" while not taken).
 */
public class PlanCourse {

    String course_no;
    String course_type;
    String course_name;
    String course_credit_hours;
    String mark;

    public String getCourse_no() {
        return course_no;
    }

    public String getCourse_type() {
        return course_type;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getCourse_credit_hours() {
        return course_credit_hours;
    }

    public String getMark() {
        return mark;
    }
}
