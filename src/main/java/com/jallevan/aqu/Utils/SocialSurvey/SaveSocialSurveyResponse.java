package com.jallevan.aqu.Utils.SocialSurvey;

import com.jallevan.aqu.Utils.GeneralResponse;

/**
 * Reply of save_social_survey: the text to show once the answers are stored.
 */
public class SaveSocialSurveyResponse extends GeneralResponse {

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
