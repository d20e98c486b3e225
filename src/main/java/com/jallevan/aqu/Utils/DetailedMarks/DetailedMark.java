/*
 * Holds one course's mark record as plain string fields with a getter and setter for each. It has
 * no logic of its own; toString prints every field for logging. DetailedMarksAdapter reads the
 * course name and the three partial marks from it to fill one list row.
 */
package com.jallevan.aqu.Utils.DetailedMarks;

public class DetailedMark {
    /**
     * All twelve values, marks included, are Strings, so they are displayed exactly as received
     * and never parsed or summed here; any field left unset stays null.
     */
    String course_code,course_no,course_name,class_no,course_hour,teacher_name,first_mark,second_mark,other_mark,sum_mark,status_mark,status_mark_code;

    @Override
    public String toString() {
        // Prints every field, each wrapped in single quotes, so an unset field shows as 'null'.
        return "DetailedMark{" +
                "course_code='" + course_code + '\'' +
                ", course_no='" + course_no + '\'' +
                ", course_name='" + course_name + '\'' +
                ", class_no='" + class_no + '\'' +
                ", course_hour='" + course_hour + '\'' +
                ", teacher_name='" + teacher_name + '\'' +
                ", first_mark='" + first_mark + '\'' +
                ", second_mark='" + second_mark + '\'' +
                ", other_mark='" + other_mark + '\'' +
                ", sum_mark='" + sum_mark + '\'' +
                ", status_mark='" + status_mark + '\'' +
                ", status_mark_code='" + status_mark_code + '\'' +
                '}';
    }

    public String getCourse_code() {
        return course_code;
    }

    public void setCourse_code(String course_code) {
        this.course_code = course_code;
    }

    public String getCourse_no() {
        return course_no;
    }

    public void setCourse_no(String course_no) {
        this.course_no = course_no;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getClass_no() {
        return class_no;
    }

    public void setClass_no(String class_no) {
        this.class_no = class_no;
    }

    public String getCourse_hour() {
        return course_hour;
    }

    public void setCourse_hour(String course_hour) {
        this.course_hour = course_hour;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getFirst_mark() {
        return first_mark;
    }

    public void setFirst_mark(String first_mark) {
        this.first_mark = first_mark;
    }

    public String getSecond_mark() {
        return second_mark;
    }

    public void setSecond_mark(String second_mark) {
        this.second_mark = second_mark;
    }

    public String getOther_mark() {
        return other_mark;
    }

    public void setOther_mark(String other_mark) {
        this.other_mark = other_mark;
    }

    public String getSum_mark() {
        return sum_mark;
    }

    public void setSum_mark(String sum_mark) {
        this.sum_mark = sum_mark;
    }

    public String getStatus_mark() {
        return status_mark;
    }

    public void setStatus_mark(String status_mark) {
        this.status_mark = status_mark;
    }

    public String getStatus_mark_code() {
        return status_mark_code;
    }

    public void setStatus_mark_code(String status_mark_code) {
        this.status_mark_code = status_mark_code;
    }
}
