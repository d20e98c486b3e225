package com.jallevan.aqu.Utils.SocialSurvey;

import java.util.ArrayList;

/**
 * A titled group of social-survey questions; group_name is "" for a group without a title.
 */
public class Group {

    String group_name;
    ArrayList<Question> questions;

    public String getGroup_name() {
        return group_name;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }
}
