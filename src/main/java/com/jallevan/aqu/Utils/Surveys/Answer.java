/*
 * A serializable holder for one answer option of a survey question. It carries the group and
 * question numbers it belongs to, the question type, its own number, text and weight, plus a note.
 * Every field is a string. Only answer_note has a default value; the others stay null until set.
 * Because the class is Serializable, an Answer can be written out along with the Question list
 * that holds it.
 */
package com.jallevan.aqu.Utils.Surveys;

import java.io.Serializable;

public class Answer implements Serializable {

    /**
     * These numbers are only stored; nothing here checks that they match the numbers of the
     * Question whose list holds this answer.
     */
    String answer_group_no;
    String answer_question_no;
    String answer_question_type;
    String answer_no;
    String answer_description;
    /**
     * Weight is text, so any scoring must parse it and handle null for an answer whose weight was
     * never set.
     */
    String answer_weight;
    /**
     * Starts as "0" instead of null, so getAnswer_note returns a non-null value until the setter
     * replaces it.
     */
    String answer_note = "0";

    public String getAnswer_note() {
        return answer_note;
    }

    public void setAnswer_note(String answer_note) {
        this.answer_note = answer_note;
    }

    public String getAnswer_group_no() {
        return answer_group_no;
    }

    public void setAnswer_group_no(String answer_group_no) {
        this.answer_group_no = answer_group_no;
    }

    public String getAnswer_question_no() {
        return answer_question_no;
    }

    public void setAnswer_question_no(String answer_question_no) {
        this.answer_question_no = answer_question_no;
    }

    public String getAnswer_question_type() {
        return answer_question_type;
    }

    public void setAnswer_question_type(String answer_question_type) {
        this.answer_question_type = answer_question_type;
    }

    public String getAnswer_no() {
        return answer_no;
    }

    public void setAnswer_no(String answer_no) {
        this.answer_no = answer_no;
    }

    public String getAnswer_description() {
        return answer_description;
    }

    public void setAnswer_description(String answer_description) {
        this.answer_description = answer_description;
    }

    public String getAnswer_weight() {
        return answer_weight;
    }

    public void setAnswer_weight(String answer_weight) {
        this.answer_weight = answer_weight;
    }
}
