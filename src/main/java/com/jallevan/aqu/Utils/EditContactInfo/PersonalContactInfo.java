/*
 * Holds a student's contact and identity details as twelve String fields, each with a matching
 * getter and setter and all printed by toString. Every value, including the birthdate and district
 * id, stays raw text: nothing parses, trims or validates it, so format checks belong to whoever
 * fills or reads the object. The fields are package-private, so code in this package can read or
 * write them without going through the setters.
 */
package com.jallevan.aqu.Utils.EditContactInfo;

public class PersonalContactInfo {
    String student_name_ar;
    String student_name_en;
    String student_id_card;
    String student_document;
    String student_nationality;
    /**
     * Kept as text rather than a date type, so comparing two birthdates with compareTo orders them
     * lexically and is only chronological if every value shares one fixed-width format.
     */
    String student_birthdate;
    String student_birth_place;
    /**
     * Phone and mobile are separate strings with no rule tying them, so either may be set without
     * the other.
     */
    String student_phone;
    String student_mobile;
    String student_address;
    /**
     * A String, not a number: matching it against other ids needs equals or a parse, and an id
     * such as "07" is not equal to "7".
     */
    String student_district_id;
    String student_email;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and cannot be
        // told apart from the four-letter text null, while an empty string prints as ''.
        return "PersonalContactInfo{" +
                "student_name_ar='" + student_name_ar + '\'' +
                ", student_name_en='" + student_name_en + '\'' +
                ", student_id_card='" + student_id_card + '\'' +
                ", student_document='" + student_document + '\'' +
                ", student_nationality='" + student_nationality + '\'' +
                ", student_birthdate='" + student_birthdate + '\'' +
                ", student_birth_place='" + student_birth_place + '\'' +
                ", student_phone='" + student_phone + '\'' +
                ", student_mobile='" + student_mobile + '\'' +
                ", student_address='" + student_address + '\'' +
                ", student_district_id='" + student_district_id + '\'' +
                ", student_email='" + student_email + '\'' +
                '}';
    }

    public String getStudent_name_ar() {
        return student_name_ar;
    }

    public void setStudent_name_ar(String student_name_ar) {
        this.student_name_ar = student_name_ar;
    }

    public String getStudent_name_en() {
        return student_name_en;
    }

    public void setStudent_name_en(String student_name_en) {
        this.student_name_en = student_name_en;
    }

    public String getStudent_id_card() {
        return student_id_card;
    }

    public void setStudent_id_card(String student_id_card) {
        this.student_id_card = student_id_card;
    }

    public String getStudent_document() {
        return student_document;
    }

    public void setStudent_document(String student_document) {
        this.student_document = student_document;
    }

    public String getStudent_nationality() {
        return student_nationality;
    }

    public void setStudent_nationality(String student_nationality) {
        this.student_nationality = student_nationality;
    }

    public String getStudent_birthdate() {
        return student_birthdate;
    }

    public void setStudent_birthdate(String student_birthdate) {
        this.student_birthdate = student_birthdate;
    }

    public String getStudent_birth_place() {
        return student_birth_place;
    }

    public void setStudent_birth_place(String student_birth_place) {
        this.student_birth_place = student_birth_place;
    }

    public String getStudent_phone() {
        return student_phone;
    }

    public void setStudent_phone(String student_phone) {
        this.student_phone = student_phone;
    }

    public String getStudent_mobile() {
        return student_mobile;
    }

    public void setStudent_mobile(String student_mobile) {
        this.student_mobile = student_mobile;
    }

    public String getStudent_address() {
        return student_address;
    }

    public void setStudent_address(String student_address) {
        this.student_address = student_address;
    }

    public String getStudent_district_id() {
        return student_district_id;
    }

    public void setStudent_district_id(String student_district_id) {
        this.student_district_id = student_district_id;
    }

    public String getStudent_email() {
        return student_email;
    }

    public void setStudent_email(String student_email) {
        this.student_email = student_email;
    }
}
