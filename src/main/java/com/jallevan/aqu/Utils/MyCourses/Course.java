/*
 * Models one scheduled course with an id, a day number, a name, an instructor, a place and start
 * and end times, and lets it travel between Android components as a Parcelable. The constructor
 * parses the two times from hour:minute text, the time getters format them back through the
 * Calendar in c, and getLength gives the gap between them in milliseconds. writeToParcel and the
 * Parcel constructor must keep the same field order. The time getters need c, which exists only
 * once both times are set.
 */
package com.jallevan.aqu.Utils.MyCourses;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Course implements Parcelable {

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
    private int id;
    private int day;
    private Date startDate, endDate;
    private String courseName, instructor, place;
    /**
     * Expects 24-hour text such as "14:05"; the date part of the parsed Date is the formatter's
     * default, so only the hour and minute matter. As a field initializer it also runs for objects
     * rebuilt from a Parcel.
     */
    private SimpleDateFormat df = new SimpleDateFormat("HH:mm");
    Calendar c;

    public Course(int id, int day, String name, String instructor, String place,
                  String startDate, String endDate) {

        this.id = id;
        this.day = day;

        // Parse start and end time
        try {
            this.startDate = df.parse(startDate);
            this.endDate = df.parse(endDate);
            c = Calendar.getInstance();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.courseName = name;
        this.instructor = instructor;
        this.place = place;
    }

    /**
     * Reads in the same order writeToParcel writes. The times are parcelled, and the calendar is
     * recreated when both times are present.
     */
    protected Course(Parcel in) {
        id = in.readInt();
        day = in.readInt();
        courseName = in.readString();
        instructor = in.readString();
        place = in.readString();
        startDate = (Date) in.readSerializable();
        endDate = (Date) in.readSerializable();
        if (startDate != null && endDate != null)
            c = Calendar.getInstance();
    }

    public int getId() {
        return id;
    }

    public int getDay() {
        return day;
    }

    /**
     * The minute is padded but the hour is not, so a start of "08:05" comes back as "8:05" while
     * "14:30" stays "14:30".
     */
    public String getStartDate() {
        c.setTime(startDate);
        int minute = c.get(Calendar.MINUTE);
        String paddedMinute;
        if(minute < 10)
            paddedMinute = "0"+minute;
        else
            paddedMinute = minute+"";
        return  c.get(Calendar.HOUR_OF_DAY) + ":" + paddedMinute;

    }

    public String getEndDate() {
        c.setTime(endDate);
        int minute = c.get(Calendar.MINUTE);
        String paddedMinute;
        if(minute < 10)
            paddedMinute = "0"+minute;
        else
            paddedMinute = minute+"";
        return  c.get(Calendar.HOUR_OF_DAY) + ":" + paddedMinute;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getInstructor() {
        return instructor;
    }

    public String getPlace() {
        return place;
    }

    /**
     * Subtracts the two parsed times, so 09:00 to 10:30 gives 5400000 ms; an end earlier than the
     * start gives a negative value.
     */
    public long getLength() {
        return endDate.getTime() - startDate.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The times go through writeSerializable because Date is Serializable; a null time is written
     * as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(day);
        dest.writeString(courseName);
        dest.writeString(instructor);
        dest.writeString(place);
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
    }
}
