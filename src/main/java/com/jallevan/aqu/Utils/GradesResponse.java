package com.jallevan.aqu.Utils;

import com.jallevan.aqu.Utils.Transcript.SemesterObject;

import java.util.ArrayList;

/** Reply of "std_marks": the shared result fields plus the transcript, one entry per semester. */
public class GradesResponse extends GeneralResponse {
    ArrayList<SemesterObject> message;

    public ArrayList<SemesterObject> getMessage() {
        return message;
    }
}
