/*
 * Holds one scheduled course entry: course number and name, teacher, section, a date string, and
 * start and end times. It also holds either a place string or a list of Room objects, depending on
 * which constructor built it. The place constructor, setFromt and setTot cut times to five
 * characters, while the rooms constructor keeps them as given.
 */
package com.jallevan.aqu.Utils;

import java.util.ArrayList;

public class FinalScheduleCourse {

    /**
     * getSection_no and getsection_no below read the same field, and both setter pairs write it.
     */
    public String getSection_no() {
        return section_no;
    }

    public void setSection_no(String section_no) {
        this.section_no = section_no;
    }

    private String course_no;
    private String course_name;
    private String teacher;
    private String section_no;
    private String datet;
    private String fromt;
    private String tot;
    private String place;

    public ArrayList<Room> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<Room> rooms) {
        this.rooms = rooms;
    }

    private ArrayList<Room> rooms;


    /**
     * Times are stored exactly as given, and place stays null.
     */
    public FinalScheduleCourse(String course_no, String course_name, String teacher, String section_no, String datet, String fromt, String tot, ArrayList<Room> rooms) {
        this.course_no = course_no;
        this.course_name = course_name;
        this.teacher = teacher;
        this.section_no = section_no;
        this.datet = datet;
        this.fromt = fromt;
        this.tot = tot;
        this.rooms = rooms;
    }

    /**
     * fromt and tot must have at least five characters, so "09:00:00" becomes "09:00". rooms stays
     * null, and ts is stored as section_no.
     */
    public FinalScheduleCourse(String course_no, String course_name, String teacher, String ts, String datet, String fromt, String tot, String place) {
        this.course_no = course_no;
        this.course_name = course_name;
        this.teacher = teacher;
        this.section_no = ts;
        this.datet = datet;
        this.fromt = fromt.substring(0,5);
        this.tot = tot.substring(0,5);
        this.place = place;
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

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getsection_no() {
        return section_no;
    }

    public void setsection_no(String ts) {
        this.section_no = ts;
    }

    public String getDatet() {
        return datet;
    }

    public void setDatet(String datet) {
        this.datet = datet;
    }

    public String getFromt() {
        return fromt;
    }

    public void setFromt(String fromt) {
        // Truncating here needs at least five characters. A shorter value throws
        // StringIndexOutOfBoundsException, and null throws NullPointerException.
        this.fromt = fromt.substring(0,5);
    }

    public String getTot() {
        return tot;
    }

    public void setTot(String tot) {
        this.tot = tot.substring(0,5);
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    @Override
    public String toString() {
        // Lists every field except rooms; a field never set prints as null.
        return "FinalScheduleCourse{" +
                "course_no='" + course_no + '\'' +
                ", course_name='" + course_name + '\'' +
                ", teacher='" + teacher + '\'' +
                ", section_no='" + section_no + '\'' +
                ", datet='" + datet + '\'' +
                ", fromt='" + fromt + '\'' +
                ", tot='" + tot + '\'' +
                ", place='" + place + '\'' +
                '}';
    }
}
