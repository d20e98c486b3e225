package com.jallevan.aqu.Utils.DetailedMarks;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/** Reply of "specified_marks": the shared result fields plus this term's marks per course. */
public class SpecifiedMarksResponse extends GeneralResponse {
    ArrayList<DetailedMark> message;

    public ArrayList<DetailedMark> getMessage() {
        return message;
    }
}
