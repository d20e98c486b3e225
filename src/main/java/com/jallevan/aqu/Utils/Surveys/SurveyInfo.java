package com.jallevan.aqu.Utils.Surveys;

/**
 * One open course-evaluation survey from list_survey.
 */
public class SurveyInfo {

    String survey_code;
    String survey_name;

    public String getSurvey_code() {
        return survey_code;
    }

    public String getSurvey_name() {
        return survey_name;
    }
}
