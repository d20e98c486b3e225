/*
 * Holds one semester of a transcript: id, name, several averages, registered and passed values,
 * all as Strings, plus the list of GradesObject courses taken. One constructor fills only the core
 * fields and the courses; the other also fills the cumulative and specialization averages. Because
 * every scalar parameter is a String, the compiler cannot catch arguments passed in the wrong
 * order. This matters because the two constructors put reg and passed in different places. The
 * course list is held by reference: the getter returns the same list, so changes through it show
 * up here. toString prints the core fields and each course through GradesObject.toString.
 */
package com.jallevan.aqu.Utils.Transcript;

import java.util.ArrayList;

public class SemesterObject {
    private String semester_id , semester_name ,semester_avg,semester_reg,
            semester_passed , cumm_avg, semester_spec_avg,spec_cumm_avg;
    /**
     * The list passed in is stored as is, not copied, so the caller and this object share it.
     */
    private ArrayList<GradesObject> courses_grades;

    public String getCumm_avg() {
        return cumm_avg;
    }

    public void setCumm_avg(String cumm_avg) {
        this.cumm_avg = cumm_avg;
    }

    public String getSemester_spec_avg() {
        return semester_spec_avg;
    }

    public void setSemester_spec_avg(String semester_spec_avg) {
        this.semester_spec_avg = semester_spec_avg;
    }

    public String getSpec_cumm_avg() {
        return spec_cumm_avg;
    }

    public void setSpec_cumm_avg(String spec_cumm_avg) {
        this.spec_cumm_avg = spec_cumm_avg;
    }

    /**
     * cumm_avg, semester_spec_avg and spec_cumm_avg stay null with this constructor; their getters
     * return null until set.
     */
    public SemesterObject(String semester_id, String semester_name, String semester_avg,
                          String semester_reg, String semester_passed, ArrayList<GradesObject> courses_grades) {
        this.semester_id = semester_id;
        this.semester_name = semester_name;
        this.semester_avg = semester_avg;
        this.semester_reg = semester_reg;
        this.semester_passed = semester_passed;
        this.courses_grades = courses_grades;
    }
    /**
     * Here the three extra averages come between semester_avg and semester_reg, so reg and passed
     * sit in positions 7 and 8 instead of 4 and 5.
     */
    public SemesterObject(String semester_id, String semester_name, String semester_avg,
                          String cumm_avg,
                          String semester_spec_avg,
                          String spec_cumm_avg,
                          String semester_reg,
                          String semester_passed,
                          ArrayList<GradesObject> courses_grades
                          ) {
        this.semester_id = semester_id;
        this.semester_name = semester_name;
        this.semester_avg = semester_avg;
        this.cumm_avg = cumm_avg;
        this.semester_spec_avg = semester_spec_avg;
        this.spec_cumm_avg = spec_cumm_avg;
        this.semester_reg = semester_reg;
        this.semester_passed = semester_passed;
        this.courses_grades = courses_grades;
    }

    public String getSemester_id() {
        return semester_id;
    }

    public void setSemester_id(String semester_id) {
        this.semester_id = semester_id;
    }

    public String getSemester_name() {
        return semester_name;
    }

    public void setSemester_name(String semester_name) {
        this.semester_name = semester_name;
    }

    public String getSemester_avg() {
        return semester_avg;
    }

    public void setSemester_avg(String semester_avg) {
        this.semester_avg = semester_avg;
    }

    public String getSemester_reg() {
        return semester_reg;
    }

    public void setSemester_reg(String semester_reg) {
        this.semester_reg = semester_reg;
    }

    public String getSemester_passed() {
        return semester_passed;
    }

    public void setSemester_passed(String semester_passed) {
        this.semester_passed = semester_passed;
    }

    public ArrayList<GradesObject> getCourses_grades() {
        return courses_grades;
    }

    public void setCourses_grades(ArrayList<GradesObject> courses_grades) {
        this.courses_grades = courses_grades;
    }

    @Override
    public String toString() {
        // The cumulative and specialization averages are not printed, and courses_grades must be
        // non-null because its toString is called directly.
        return "SemesterObject{" +
                "semester_id='" + semester_id + '\'' +
                ", semester_name='" + semester_name + '\'' +
                ", semester_avg='" + semester_avg + '\'' +
                ", semester_reg='" + semester_reg + '\'' +
                ", semester_passed='" + semester_passed + '\'' +
                ", courses_grades=" + courses_grades.toString() +
                '}';
    }
}
