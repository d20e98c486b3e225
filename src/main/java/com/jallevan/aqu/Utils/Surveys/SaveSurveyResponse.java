package com.jallevan.aqu.Utils.Surveys;

import com.jallevan.aqu.Utils.GeneralResponse;

/**
 * Reply of save_evaluation: the text to show once the evaluation is stored.
 */
public class SaveSurveyResponse extends GeneralResponse {

    String message;

    public String getMessage() {
        return message;
    }
}
