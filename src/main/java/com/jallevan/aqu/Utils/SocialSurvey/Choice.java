package com.jallevan.aqu.Utils.SocialSurvey;

/**
 * One choice of a social-survey question: the text shown and the value posted.
 */
public class Choice {

    String text;
    String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    /** The text, which is what a drop-down shows. */
    @Override
    public String toString() {
        return text;
    }
}
