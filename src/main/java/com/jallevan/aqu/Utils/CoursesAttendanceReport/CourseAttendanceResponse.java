package com.jallevan.aqu.Utils.CoursesAttendanceReport;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**This class represents the response holding the attendance records of a course.**/
public class CourseAttendanceResponse extends GeneralResponse {
    /**
     * Holds the attendance records for the course. It is null until set, so getMessage can return
     * null.
     */
    ArrayList<CourseAttendance> message;

    @Override
    public String toString() {
        return super.toString()+"\nCourseAttendanceResponse{" +
                "message=" + message +
                '}';
    }

    //GETTER
    public ArrayList<CourseAttendance> getMessage() {
        return message;
    }

    //SETTER
    public void setMessage(ArrayList<CourseAttendance> message) {
        this.message = message;
    }
}
