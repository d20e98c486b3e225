package com.jallevan.aqu.Utils.Surveys;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of courses_survey: the question groups of one course's evaluation. evaluation_code is not
 * in the reply; the client sets it to the code it asked for.
 */
public class SurveyResponse extends GeneralResponse {

    ArrayList<Group> message;
    String evaluation_code;

    public ArrayList<Group> getMessage() {
        return message;
    }

    public String getEvaluation_code() {
        return evaluation_code;
    }

    public void setEvaluation_code(String evaluation_code) {
        this.evaluation_code = evaluation_code;
    }
}
