package com.jallevan.aqu.Utils;

import java.util.ArrayList;

/**
 * Reply of calendar: three lists of calendar events, in the order first term, second term,
 * summer term.
 */
public class AcademicCalendarResponse extends GeneralResponse {
    ArrayList<ArrayList<AcademicTermItem>> message;

    public ArrayList<ArrayList<AcademicTermItem>> getMessage() {
        return message;
    }
}
