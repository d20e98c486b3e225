/*
 * The message field holds the open surveys as SurveyInfo entries, which getMessage hands out as
 * they are.
 */
package com.jallevan.aqu.Utils.Surveys;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of list_survey: the open surveys.
 */
public class SurveysListResponse extends GeneralResponse {

    ArrayList<SurveyInfo> message;

    public ArrayList<SurveyInfo> getMessage() {
        return message;
    }
}
