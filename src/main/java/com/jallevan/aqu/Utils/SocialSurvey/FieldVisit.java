package com.jallevan.aqu.Utils.SocialSurvey;

/**
 * The optional field-visit request of the social survey: the checkbox text, the parameter it is
 * posted as ("1" requested, "2" not) and the form to fill in when it is requested.
 */
public class FieldVisit {

    String post_parameter;
    String question_text;
    String value;
    Group field_visit_form;

    public String getPost_parameter() {
        return post_parameter;
    }

    public String getQuestion_text() {
        return question_text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Group getField_visit_form() {
        return field_visit_form;
    }
}
