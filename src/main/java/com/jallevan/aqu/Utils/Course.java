/*
 * Holds one timetable course: identifiers, place and teacher as strings, plus start and end times
 * kept in fromt and tot. The constructor and setFrom cut times to their first five characters,
 * "HH:mm". getFrom and getTo cut again on read and return "00:00" when a time is missing.
 * getLength subtracts the two times in milliseconds. The class is Serializable, so instances can
 * be written with Java serialization.
 */
package com.jallevan.aqu.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Course implements Serializable {

    private String course_no;
    private String course_name;
    private String section_no;
    private String building_name;
    private String room_no;
    private String course_hour;
    private String teacher_name;
    private String course_type;
    private String day_time;
    /**
     * The constructor overwrites these defaults. "00:00" from getFrom or getTo appears only after
     * setFromt, setTot or setTo stores null or an empty string.
     */
    private String fromt = "";
    private String tot = "";
    private String course_sequence_no;
    private String teacher_no;

    /**
     * from and to must be at least five characters long, so "08:30:00" becomes "08:30". Shorter
     * input throws StringIndexOutOfBoundsException, and null throws NullPointerException.
     * teacher_name, course_hour and the other fields this constructor does not set stay null.
     */
    public Course(String course_no, String course_name, String section_no,
                  String building_name, String room_no, String from, String to){
        this.course_no = course_no;
        this.course_name = course_name;
        this.section_no = section_no;
        this.building_name = building_name;
        this.room_no = room_no;
        this.fromt = from.substring(0,5);
        this.tot = to.substring(0,5);
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getCourse_hour() {
        return course_hour;
    }

    public void setCourse_hour(String course_hour) {
        this.course_hour = course_hour;
    }

    public String getDay_time() {
        return day_time;
    }

    public void setDay_time(String day_time) {
        this.day_time = day_time;
    }

    public String getFromt() {
        return fromt;
    }

    /**
     * Stores the value without truncating it, unlike setFrom.
     */
    public void setFromt(String fromt) {
        this.fromt = fromt;
    }

    public String getTot() {
        return tot;
    }

    public void setTot(String tot) {
        this.tot = tot;
    }

    public String getCourse_sequence_no() {
        return course_sequence_no;
    }

    public void setCourse_sequence_no(String course_sequence_no) {
        this.course_sequence_no = course_sequence_no;
    }

    public String getTeacher_no() {
        return teacher_no;
    }

    public void setTeacher_no(String teacher_no) {
        this.teacher_no = teacher_no;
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

    public String getSection_no() {
        return section_no;
    }

    public void setSection_no(String section_no) {
        this.section_no = section_no;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getFrom() {
        // Cuts to five characters again because setFromt stores text untruncated. A stored value
        // shorter than five characters would throw here.
        return this.fromt != null && !this.fromt.equals("") ?  this.fromt.substring(0,5) :  "00:00";
    }

    public void setFrom(String fromt) {
        this.fromt = fromt.substring(0,5);
    }

    /**
     * Returns the end minus the start in milliseconds: 08:00 to 09:30 gives 90 × 60,000 =
     * 5,400,000. A parse failure is printed and yields 0, and an end before the start yields a
     * negative value. parse reads only the leading "HH:mm", so a longer value stored through
     * setFromt or setTot still parses.
     */
    public long getLength(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        long val = 0;
        try {
            Date from = dateFormat.parse(this.fromt);
            Date to = dateFormat.parse(this.tot);

            val = to.getTime() - from.getTime();
        } catch (Exception e){
            e.printStackTrace();
        }
        return val;
    }

    public String getTo() {
        return this.tot != null && !this.tot.equals("") ? this.tot.substring(0,5) : "00:00";
    }

    /**
     * Stores the value as given, unlike setFrom; getTo trims it on read.
     */
    public void setTo(String tot) {
        this.tot = tot;
    }

    @Override
    public String toString() {
        return "Course{" +
                "course_no='" + course_no + '\'' +
                ", course_name='" + course_name + '\'' +
                ", section_no='" + section_no + '\'' +
                ", building_name='" + building_name + '\'' +
                ", room_no='" + room_no + '\'' +
                ", from='" + fromt + '\'' +
                ", to='" + tot + '\'' +
                '}';
    }
}
