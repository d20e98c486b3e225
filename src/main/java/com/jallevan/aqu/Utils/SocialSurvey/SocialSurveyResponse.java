package com.jallevan.aqu.Utils.SocialSurvey;

import com.jallevan.aqu.Utils.GeneralResponse;

/**
 * Reply of social_survey when the survey is still to be filled in (a filled one comes as a PDF).
 */
public class SocialSurveyResponse extends GeneralResponse {

    SocialSurveyMessage message;

    public SocialSurveyMessage getMessage() {
        return message;
    }
}
