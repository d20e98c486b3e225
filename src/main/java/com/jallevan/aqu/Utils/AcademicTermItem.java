package com.jallevan.aqu.Utils;

/**
 * One event of the academic calendar (JSON keys title, start_date, end_date); either date may be
 * blank.
 */
public class AcademicTermItem {
    private String title;
    private String start_date;
    private String end_date;

    /** The argument order of its caller, DatabaseHandler.getAcademicCalendar: end before start. */
    public AcademicTermItem(String title, String end_date, String start_date) {
        this.title = title;
        this.end_date = end_date;
        this.start_date = start_date;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    @Override
    public String toString() {
        return title + ": " + start_date + " - " + end_date;
    }
}
