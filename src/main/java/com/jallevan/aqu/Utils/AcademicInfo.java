/*
 * Holds a student's academic profile as plain strings, with getters, setters and a one-line text
 * form from toString. Every field starts as an empty string. The ten fields set by the full
 * constructor turn null into an empty string, and so do their setters, so their getters never
 * return null. dean, department_manager and lang_level are stored exactly as passed and can become
 * null. No value is parsed or checked, so the years stay text.
 */
package com.jallevan.aqu.Utils;

public class AcademicInfo {

    /**
     * The "" defaults are what a getter returns until a setter or the full constructor replaces
     * them.
     */
    String student_email = "";
    String student_status = "";
    String student_major = "";
    String student_minor = "";
    String student_supervisor = "";
    String campus_name = "";
    String collage_name = "";
    String reg_year = "";
    String grad_year = "";
    String dean = "";
    public String getLang_level() {
        return lang_level;
    }

    /**
     * Unlike the null-guarded setters below, this one stores null as given, so getLang_level can
     * then return null.
     */
    public void setLang_level(String lang_level) {
        this.lang_level = lang_level;
    }

    String lang_level = "";

    /**
     * Leaves every field at its "" default, for callers that fill values one by one through the
     * setters.
     */
    public AcademicInfo() {

    }



    public String getDean() {
        return dean;
    }

    /**
     * Stored as given, null included; dean is not part of toString.
     */
    public void setDean(String dean) {
        this.dean = dean;
    }

    public String getDepartment_manager() {
        return department_manager;
    }

    /**
     * Stored as given, null included; department_manager is not part of toString either.
     */
    public void setDepartment_manager(String department_manager) {
        this.department_manager = department_manager;
    }

    String department_manager = "";

    /**
     * Lists the ten constructor fields, each one quoted, so an empty value prints as
     * student_id=''. dean, department_manager and lang_level are left out.
     */
    @Override
    public String toString() {
        return "AcademicInfo{" +
                "student_id='" + student_id + '\'' +
                ", student_email='" + student_email + '\'' +
                ", student_status='" + student_status + '\'' +
                ", student_major='" + student_major + '\'' +
                ", student_minor='" + student_minor + '\'' +
                ", student_supervisor='" + student_supervisor + '\'' +
                ", campus_name='" + campus_name + '\'' +
                ", collage_name='" + collage_name + '\'' +
                ", reg_year='" + reg_year + '\'' +
                ", grad_year='" + grad_year + '\'' +
                '}';
    }

    String student_id = "";

    /**
     * All ten parameters are Strings taken by position, so swapping two compiles without error and
     * puts a value in the wrong field. Each null becomes "".
     */
    public AcademicInfo(String student_id,String student_email, String student_status,
                        String student_major, String student_minor, String student_supervisor,
                        String campus_name, String collage_name, String reg_year, String grad_year) {
        this.student_id = student_id == null ? "" : student_id;
        this.student_email = student_email == null ? "" : student_email;
        this.student_status = student_status == null ? "" : student_status;
        this.student_major = student_major == null ? "" : student_major;
        this.student_minor = student_minor == null ? "" : student_minor;
        this.student_supervisor = student_supervisor == null ? "" : student_supervisor;
        this.campus_name = campus_name == null ? "" : campus_name;
        this.collage_name = collage_name == null ? "" : collage_name;
        this.reg_year = reg_year == null ? "" : reg_year;
        this.grad_year = grad_year == null ? "" : grad_year;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        // A null argument becomes "", which keeps the getter non-null; every setter below follows
        // the same rule.
        this.student_id = student_id == null ? "" : student_id;
    }

    public String getStudent_email() {
        return student_email;
    }

    public void setStudent_email(String student_email) {
        this.student_email = student_email == null ? "" : student_email;
    }

    public String getStudent_status() {
        return student_status;
    }

    public void setStudent_status(String student_status) {
        this.student_status = student_status == null ? "" : student_status;
    }

    public String getStudent_major() {
        return student_major;
    }

    public void setStudent_major(String student_major) {
        this.student_major = student_major == null ? "" : student_major;
    }

    public String getStudent_minor() {
        return student_minor;
    }

    public void setStudent_minor(String student_minor) {
        this.student_minor = student_minor == null ? "" : student_minor;
    }

    public String getStudent_supervisor() {
        return student_supervisor;
    }

    public void setStudent_supervisor(String student_supervisor) {
        this.student_supervisor = student_supervisor == null ? "" : student_supervisor;
    }

    public String getCampus_name() {
        return campus_name;
    }

    public void setCampus_name(String campus_name) {
        this.campus_name = campus_name == null ? "" : campus_name;
    }

    public String getCollage_name() {
        return collage_name;
    }

    public void setCollage_name(String collage_name) {
        this.collage_name = collage_name == null ? "" : collage_name;
    }

    public String getReg_year() {
        return reg_year;
    }

    public void setReg_year(String reg_year) {
        this.reg_year = reg_year == null ? "" : reg_year;
    }

    public String getGrad_year() {
        return grad_year;
    }

    public void setGrad_year(String grad_year) {
        this.grad_year = grad_year == null ? "" : grad_year;
    }
}
