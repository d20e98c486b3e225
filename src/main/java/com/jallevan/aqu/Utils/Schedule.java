/*
 * Holds one day's schedule under a day id, with its courses kept in two forms: a raw JSON string
 * and a list of Course objects. Each setter writes only its own form, so a caller must fill
 * whichever form it will later read.
 */
package com.jallevan.aqu.Utils;

import java.util.ArrayList;

public class Schedule {
    private String day_id;
    private String coursesJson;
    private ArrayList<Course> courses;

    public Schedule(String day_id) {
        this.day_id = day_id;
        // Starts with an empty list so getCourses and toString work before any list is set.
        courses = new ArrayList<>();
    }

    public String getDay_id() {
        return day_id;
    }

    public void setDay_id(String day_id) {
        this.day_id = day_id;
    }

    public String getCoursesJson() {
        return coursesJson;
    }

    /**
     * This String overload writes the JSON form, the same as setCoursesJson, and leaves the course
     * list unchanged.
     */
    public void setCourses(String courses) {
        coursesJson = courses;
    }

    public void setCourses(ArrayList<Course> courses) {
        this.courses = courses;
    }

    public void setCoursesJson(String coursesJson) {
        this.coursesJson = coursesJson;
    }

    public ArrayList<Course> getCourses() {
        return courses;
    }

    @Override
    public String toString() {
        return "Schedule{" +
                "id='" + day_id + '\'' +
                ", courses=" + courses.toString() +
                ", coursesJson=" + coursesJson +"" +
                '}';
    }

    public void parseCourses() {

    }
}
