package com.jallevan.aqu.Utils.SocialSurvey;

import com.jallevan.aqu.Utils.GeneralResponse;

/**
 * The JSON reply of "social_survey_pdf" (sent instead of the PDF): the shared result fields plus
 * a message holding the text to show. The replies of the same shape (course_syllabus_pdf,
 * save_social_survey) extend it.
 */
public class FailedPDFSurveyResponse extends GeneralResponse {
    Message message;

    public Message getMessage() {
        return message;
    }

    /** The "message" object of the reply. */
    public static class Message {
        String result_message;

        public String getResult_message() {
            return result_message;
        }
    }
}
