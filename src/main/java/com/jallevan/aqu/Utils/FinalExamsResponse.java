package com.jallevan.aqu.Utils;

import java.util.ArrayList;

/** Reply of "std_final": the shared result fields plus the student's final exams. */
public class FinalExamsResponse extends GeneralResponse {
    ArrayList<FinalScheduleCourse> message;

    public ArrayList<FinalScheduleCourse> getMessage() {
        return message;
    }
}
