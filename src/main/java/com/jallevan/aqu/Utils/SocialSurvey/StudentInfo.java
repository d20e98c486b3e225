/*
 * A plain holder for eleven student fields, all kept as strings, with a getter and setter per
 * field and a toString that prints every field. Nothing here checks or converts values, so
 * numeric-looking data such as the GPA, the average and the year stays as text. The fields are
 * package-private, so classes in the same package can read or write them directly without going
 * through the setters.
 */
package com.jallevan.aqu.Utils.SocialSurvey;

public class StudentInfo {

    /**
     * Every field starts as null and nothing in this class assigns a default, so an unset field
     * reads back as null from its getter.
     */
    String student_name;
    String student_no;
    String student_id;
    String student_college;
    String student_specialization;
    String student_gpa;
    /**
     * Average and year are strings, so callers that compare or sort them numerically must parse
     * them first; plain string order would put "9" after "10".
     */
    String student_tawjihi_average;
    String student_tawjihi_branch;
    String student_tawjihi_year;
    /**
     * The id fields are separate from student_college and student_specialization; setting one of a
     * pair does not update the other.
     */
    String student_college_id;
    String student_specialization_id;

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null' and an empty one as
     * '', which tells the two apart in logs.
     */
    @Override
    public String toString() {
        return "StudentInfo{" +
                "student_name='" + student_name + '\'' +
                ", student_no='" + student_no + '\'' +
                ", student_id='" + student_id + '\'' +
                ", student_college='" + student_college + '\'' +
                ", student_specialization='" + student_specialization + '\'' +
                ", student_gpa='" + student_gpa + '\'' +
                ", student_tawjihi_average='" + student_tawjihi_average + '\'' +
                ", student_tawjihi_branch='" + student_tawjihi_branch + '\'' +
                ", student_tawjihi_year='" + student_tawjihi_year + '\'' +
                ", student_college_id='" + student_college_id + '\'' +
                ", student_specialization_id='" + student_specialization_id + '\'' +
                '}';
    }

    /**
     * The accessors keep the exact field names, underscores included, and only read or assign the
     * field.
     */
    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getStudent_no() {
        return student_no;
    }

    public void setStudent_no(String student_no) {
        this.student_no = student_no;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_college() {
        return student_college;
    }

    public void setStudent_college(String student_college) {
        this.student_college = student_college;
    }

    public String getStudent_specialization() {
        return student_specialization;
    }

    public void setStudent_specialization(String student_specialization) {
        this.student_specialization = student_specialization;
    }

    public String getStudent_gpa() {
        return student_gpa;
    }

    public void setStudent_gpa(String student_gpa) {
        this.student_gpa = student_gpa;
    }

    public String getStudent_tawjihi_average() {
        return student_tawjihi_average;
    }

    public void setStudent_tawjihi_average(String student_tawjihi_average) {
        this.student_tawjihi_average = student_tawjihi_average;
    }

    public String getStudent_tawjihi_branch() {
        return student_tawjihi_branch;
    }

    public void setStudent_tawjihi_branch(String student_tawjihi_branch) {
        this.student_tawjihi_branch = student_tawjihi_branch;
    }

    public String getStudent_tawjihi_year() {
        return student_tawjihi_year;
    }

    public void setStudent_tawjihi_year(String student_tawjihi_year) {
        this.student_tawjihi_year = student_tawjihi_year;
    }

    public String getStudent_college_id() {
        return student_college_id;
    }

    public void setStudent_college_id(String student_college_id) {
        this.student_college_id = student_college_id;
    }

    public String getStudent_specialization_id() {
        return student_specialization_id;
    }

    public void setStudent_specialization_id(String student_specialization_id) {
        this.student_specialization_id = student_specialization_id;
    }
}
