/*
 * Wraps a list of CourseItem in the field message, on top of GeneralResponse. toString appends
 * each course's own toString after the base response text.
 */
package com.jallevan.aqu.Utils.CoursesAttendanceReport;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**This class represents the response holding the list of courses.*/
public class CoursesListResponse extends GeneralResponse {

    ArrayList<CourseItem> message;

    @Override
    public String toString() {
        return super.toString()+"\nCoursesListResponse{" +
                "message=" + message +
                '}';
    }

    // GETTER

    public ArrayList<CourseItem> getMessage() {
        return message;
    }

    //SETTER

    public void setMessage(ArrayList<CourseItem> message) {
        this.message = message;
    }

}
