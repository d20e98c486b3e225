package com.jallevan.aqu.Utils;

import java.util.ArrayList;

/** Reply of "std_schedule": the shared result fields plus the week, one Schedule per weekday. */
public class MyScheduleResponse extends GeneralResponse {
    ArrayList<Schedule> message;

    public ArrayList<Schedule> getMessage() {
        return message;
    }
}
