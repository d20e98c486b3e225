/*
 * Holds one attendance entry of a course as plain strings, with no parsing or checks. The three
 * constants are the ATT_FLAG values that CourseAttendanceDetailsAdapter matches to choose a row
 * color.
 */
package com.jallevan.aqu.Utils.CoursesAttendanceReport;

/**This class represents one attendance record of a course.
 */
public class CourseAttendance {
    /**
     * Matched exactly and case-sensitively against ATT_FLAG. Any other value, or null, leaves the
     * row in the layout's default colors.
     */
    public static final String ATTEND="Y";
    public static final String ABSENT="N";
    public static final String EXCUSED="NE";

    /**
     * Must parse with the pattern "yyyy-M-dd" in CourseAttendanceDetailsAdapter, or the row's day
     * and date stay blank.
     */
    private String DAY_DATE;
    private String ATT_FLAG;
    /**
     * START_FROM and END_TO are only joined as text, e.g. "08:00" and "09:30" give "08:00 -
     * 09:30". A null shows as "null".
     */
    private String START_FROM;
    private String END_TO;
    /**
     * Shown verbatim as the status text. Only ATT_FLAG decides its color.
     */
    private String ATT_STATUS;

    //GETTERS
    public String getDAY_DATE() {
        return DAY_DATE;
    }

    public String getATT_FLAG() {
        return ATT_FLAG;
    }

    public String getSTART_FROM() {
        return START_FROM;
    }

    public String getEND_TO() {
        return END_TO;
    }

    public String getATT_STATUS() {
        return ATT_STATUS;
    }

    //SETTERS

    public void setDAY_DATE(String DAY_DATE) {
        this.DAY_DATE = DAY_DATE;
    }

    public void setATT_FLAG(String ATT_FLAG) {
        this.ATT_FLAG = ATT_FLAG;
    }

    public void setSTART_FROM(String START_FROM) {
        this.START_FROM = START_FROM;
    }

    public void setEND_TO(String END_TO) {
        this.END_TO = END_TO;
    }

    public void setATT_STATUS(String ATT_STATUS) {
        this.ATT_STATUS = ATT_STATUS;
    }

    @Override
    public String toString() {
        return "CourseAttendance{" +
                "DAY_DATE='" + DAY_DATE + '\'' +
                ", ATT_FLAG='" + ATT_FLAG + '\'' +
                ", START_FROM='" + START_FROM + '\'' +
                ", END_TO='" + END_TO + '\'' +
                ", ATT_STATUS='" + ATT_STATUS + '\'' +
                '}';
    }
}
