package com.jallevan.aqu.Utils.Surveys;

/**
 * One of the student's courses in a survey (list_courses_survey); eval_status_flag "1" means the
 * course has been evaluated.
 */
public class SurveysListItem {

    String evaluation_code;
    String course_name;
    String teacher_name;
    String class_type;
    String eval_status_flag;

    public String getEvaluation_code() {
        return evaluation_code;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getClass_type() {
        return class_type;
    }

    public String getEval_status_flag() {
        return eval_status_flag;
    }

    public void setEval_status_flag(String eval_status_flag) {
        this.eval_status_flag = eval_status_flag;
    }
}
