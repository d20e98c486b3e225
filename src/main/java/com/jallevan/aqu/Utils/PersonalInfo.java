/*
 * Plain holder of ten string fields of the student's personal record. Each has a getter, and every
 * field except student_lang_level has a setter, so the language level can only be given by code in
 * this package or by reflection.
 */
package com.jallevan.aqu.Utils;

/**
 * The student's personal record (std_info personal_info), also kept in the local database.
 */
public class PersonalInfo {

    /**
     * Package-private, so classes in com.jallevan.aqu.Utils can read and write every field here
     * without the accessors.
     */
    String short_name;
    String student_name;
    String student_id_card;
    String student_type_idcard;
    String student_natonality;
    /**
     * Kept as text exactly as received; nothing here parses or checks its format.
     */
    String student_dob;
    String student_birth_place;
    String student_twjihi;
    /**
     * A separate string from student_twjihi; nothing here ties the two together or checks either.
     */
    String student_twjihi_year;
    String student_lang_level;

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getStudent_id_card() {
        return student_id_card;
    }

    public void setStudent_id_card(String student_id_card) {
        this.student_id_card = student_id_card;
    }

    public String getStudent_type_idcard() {
        return student_type_idcard;
    }

    public void setStudent_type_idcard(String student_type_idcard) {
        this.student_type_idcard = student_type_idcard;
    }

    public String getStudent_natonality() {
        return student_natonality;
    }

    public void setStudent_natonality(String student_natonality) {
        this.student_natonality = student_natonality;
    }

    public String getStudent_dob() {
        return student_dob;
    }

    public void setStudent_dob(String student_dob) {
        this.student_dob = student_dob;
    }

    public String getStudent_birth_place() {
        return student_birth_place;
    }

    public void setStudent_birth_place(String student_birth_place) {
        this.student_birth_place = student_birth_place;
    }

    public String getStudent_twjihi() {
        return student_twjihi;
    }

    public void setStudent_twjihi(String student_twjihi) {
        this.student_twjihi = student_twjihi;
    }

    public String getStudent_twjihi_year() {
        return student_twjihi_year;
    }

    public void setStudent_twjihi_year(String student_twjihi_year) {
        this.student_twjihi_year = student_twjihi_year;
    }

    public String getStudent_lang_level() {
        // Only a getter exists, so student_lang_level stays null unless filled from inside the
        // package or by reflection.
        return student_lang_level;
    }
}
