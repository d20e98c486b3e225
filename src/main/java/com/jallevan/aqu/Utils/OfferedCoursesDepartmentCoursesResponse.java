package com.jallevan.aqu.Utils;

import java.util.ArrayList;

/**
 * Reply of offered_courses asked for a college (its departments and offered sections) or for one
 * department of it (its sections; the department list is then not read).
 */
public class OfferedCoursesDepartmentCoursesResponse extends GeneralResponse {
    Message message;

    public Message getMessage() {
        return message;
    }

    /** The departments and the offered sections of the reply. */
    public static class Message {
        ArrayList<Department> department_list;
        ArrayList<OfferedCourse> offered_courses_list;

        public ArrayList<Department> getDepartment_list() {
            return department_list;
        }

        public ArrayList<OfferedCourse> getOffered_courses_list() {
            return offered_courses_list;
        }
    }
}
