/*
 * Holds a full social-survey payload: the splash note and certify-my-info label texts, a list of
 * final notes, student info with its labels, field-visit data, and the survey as an ordered list
 * of Sections. Getters and setters read and write the fields with no checks or copies. toString
 * prints every field, using each nested object's own toString.
 */
package com.jallevan.aqu.Utils.SocialSurvey;

import java.util.ArrayList;

public class SocialSurveyMessage {

    String splash_note;
    String certify_my_info_label;
    ArrayList<String> final_notes;
    StudentInfoAndLabels info;
    FieldVisit field_visit_data;
    /**
     * Top of the survey tree, where each Section holds its Groups. It starts as null under the
     * default constructor until setSurvey is called.
     */
    ArrayList<Section> survey;

    public String getSplash_note() {
        return splash_note;
    }

    public void setSplash_note(String splash_note) {
        this.splash_note = splash_note;
    }

    public String getCertify_my_info_label() {
        return certify_my_info_label;
    }

    public void setCertify_my_info_label(String certify_my_info_label) {
        this.certify_my_info_label = certify_my_info_label;
    }

    public ArrayList<String> getFinal_notes() {
        return final_notes;
    }

    public void setFinal_notes(ArrayList<String> final_notes) {
        this.final_notes = final_notes;
    }

    public StudentInfoAndLabels getInfo() {
        return info;
    }

    public void setInfo(StudentInfoAndLabels info) {
        this.info = info;
    }

    public FieldVisit getField_visit_data() {
        return field_visit_data;
    }

    public void setField_visit_data(FieldVisit field_visit_data) {
        this.field_visit_data = field_visit_data;
    }

    public ArrayList<Section> getSurvey() {
        return survey;
    }

    public void setSurvey(ArrayList<Section> survey) {
        this.survey = survey;
    }

    @Override
    public String toString() {
        return "SocialSurveyMessage{" +
                "splash_note='" + splash_note + '\'' +
                ", certify_my_info_label='" + certify_my_info_label + '\'' +
                ", final_notes=" + final_notes +
                ", info=" + info +
                ", field_visit_data=" + field_visit_data +
                ", survey=" + survey +
                '}';
    }
}
