/*
 * Holds a student's contact details as four strings, with getters, setters and a toString that
 * lists all four. The four-argument constructor and every setter turn null into an empty string.
 * The no-argument constructor keeps the "" defaults, so no getter returns null.
 */
package com.jallevan.aqu.Utils;

public class ContactInfo {

    public ContactInfo(){}

    String home_tel = "";
    String student_mobile_no = "";
    String address = "";
    String personal_email = "";

    /**
     * All parameters are Strings taken by position, so the order must be home_tel, mobile number,
     * address, then personal_email.
     */
    public ContactInfo(String home_tel, String student_mobile_no, String address, String personal_email) {
        this.home_tel = home_tel == null ? "" : home_tel;
        this.student_mobile_no = student_mobile_no == null ? "" : student_mobile_no;
        this.address = address == null ? "" : address;
        this.personal_email = personal_email == null ? "" : personal_email;
    }

    @Override
    public String toString() {
        // Each value is quoted, so an empty field prints as, for example, address=''.
        return "ContactInfo{" +
                "home_tel='" + home_tel + '\'' +
                ", student_mobile_no='" + student_mobile_no + '\'' +
                ", address='" + address + '\'' +
                ", personal_email='" + personal_email + '\'' +
                '}';
    }

    public String getHome_tel() {
        return home_tel;
    }

    public void setHome_tel(String home_tel) {
        this.home_tel = home_tel == null ? "" : home_tel;
    }

    public String getStudent_mobile_no() {
        return student_mobile_no;
    }

    public void setStudent_mobile_no(String student_mobile_no) {
        this.student_mobile_no = student_mobile_no == null ? "" : student_mobile_no;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    public String getPersonal_email() {
        return personal_email;
    }

    public void setPersonal_email(String personal_email) {
        this.personal_email = personal_email == null ? "" : personal_email;
    }


}
