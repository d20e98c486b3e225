package com.jallevan.aqu.Utils.SocialSurvey;

/**
 * Reply of save_social_survey: the text to show once the answers are stored, in a message of the
 * same shape as FailedPDFSurveyResponse's.
 */
public class SaveSocialSurveyResponse extends FailedPDFSurveyResponse {
}
