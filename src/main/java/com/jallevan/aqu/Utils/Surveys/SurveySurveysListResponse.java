package com.jallevan.aqu.Utils.Surveys;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of list_courses_survey: the student's courses in the chosen survey.
 */
public class SurveySurveysListResponse extends GeneralResponse {

    ArrayList<SurveysListItem> message;

    public ArrayList<SurveysListItem> getMessage() {
        return message;
    }
}
