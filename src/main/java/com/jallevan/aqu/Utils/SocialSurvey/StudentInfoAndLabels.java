/*
 * Pairs two StudentInfo objects of the same type under separate fields, with accessors for each.
 * Both start as null and are only set through the setters. toString nests each object's own
 * toString, and prints null for one that was never set.
 */
package com.jallevan.aqu.Utils.SocialSurvey;

public class StudentInfoAndLabels {

    StudentInfo student_info;
    StudentInfo student_info_labels;

    public StudentInfo getStudent_info() {
        return student_info;
    }

    public void setStudent_info(StudentInfo student_info) {
        this.student_info = student_info;
    }

    public StudentInfo getStudent_info_labels() {
        return student_info_labels;
    }

    public void setStudent_info_labels(StudentInfo student_info_labels) {
        this.student_info_labels = student_info_labels;
    }

    @Override
    public String toString() {
        return "StudentInfoAndLabels{" +
                "student_info=" + student_info +
                ", student_info_labels=" + student_info_labels +
                '}';
    }
}
