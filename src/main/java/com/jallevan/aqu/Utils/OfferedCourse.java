package com.jallevan.aqu.Utils;

/**
 * One offered section of a course, as the offered_courses reply and the local cache hold it. tot
 * is the whole timing text, one "|"-separated segment per meeting, each starting with its day
 * letter (S N M T W R F), e.g. "S 08:00-09:30|M 08:00-09:30".
 */
public class OfferedCourse {
    private String course_no;
    private String course_name;
    private String section_no;
    private String day;
    private String fromt;
    private String tot;
    private String room_no;
    private String teacher;
    private String status;
    private String department_id;

    public OfferedCourse(String course_no, String course_name, String section_no, String day, String fromt,
                         String tot, String room_no, String teacher, String status, String department_id) {
        this.course_no = course_no;
        this.course_name = course_name;
        this.section_no = section_no;
        this.day = day;
        this.fromt = fromt;
        this.tot = tot;
        this.room_no = room_no;
        this.teacher = teacher;
        this.status = status;
        this.department_id = department_id;
    }

    public String getCourse_no() {
        return course_no;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getSection_no() {
        return section_no;
    }

    public String getDay() {
        return day;
    }

    public String getFrom() {
        return fromt;
    }

    /** The whole timing text, untrimmed. */
    public String getTo() {
        return tot;
    }

    public String getRoom_no() {
        return room_no;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getStatus() {
        return status;
    }

    public String getDepartment_id() {
        return department_id;
    }

    @Override
    public String toString() {
        return course_no + " - " + course_name + " (" + section_no + ")";
    }
}
