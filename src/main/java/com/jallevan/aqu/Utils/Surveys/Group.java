package com.jallevan.aqu.Utils.Surveys;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a course evaluation: a named group of questions. Serializable because the groups
 * travel to SurveyDetailsActivity as an intent extra.
 */
public class Group implements Serializable {

    String group_name;
    ArrayList<Question> group_questions;

    public String getGroup_name() {
        return group_name;
    }

    public ArrayList<Question> getGroup_questions() {
        return group_questions;
    }
}
