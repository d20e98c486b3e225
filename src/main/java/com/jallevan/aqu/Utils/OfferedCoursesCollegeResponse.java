package com.jallevan.aqu.Utils;

import java.util.ArrayList;

/** Reply of offered_courses asked with only a language: the colleges. */
public class OfferedCoursesCollegeResponse extends GeneralResponse {
    ArrayList<College> message;

    public ArrayList<College> getMessage() {
        return message;
    }
}
