/*
 * A serializable survey question: its group and question number, text, type code and weight, plus
 * its list of Answer options. Two fields hold state that changes while the survey is being filled
 * in: the notAnswered flag and answer_value. The type is a string code that is matched against the
 * five constants. The class and its Answer elements are both Serializable, and an ArrayList can be
 * serialized, so a question and its options serialize together.
 */
package com.jallevan.aqu.Utils.Surveys;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {

    /**
     * Type codes are strings, so compare question_type with equals(); == compares references and
     * can fail even for equal text.
     */
    public static final String QUESTION_TYPE_UNKNOWN = "1";
    public static final String QUESTION_TYPE_MULTIPLE_CHOICE = "2";
    public static final String QUESTION_TYPE_NOTE = "3";
    public static final String QUESTION_TYPE_YES_NO = "4";
    public static final String QUESTION_TYPE_CHECKBOX = "5";

    String question_group_no;
    String question_no;
    String question_desc;
    String question_type;
    String question_weight;
    /**
     * Starts false, so a new question is not flagged as unanswered until setNotAnswered(true) is
     * called.
     */
    boolean notAnswered = false;
    /**
     * Starts as an empty string instead of null, so callers can call isEmpty() on it without a
     * null check.
     */
    String answer_value = "";

    /**
     * Null until setAnswer_question is called; code iterating the options must allow for a
     * question whose list was never set.
     */
    ArrayList<Answer> answer_question;

    public boolean isNotAnswered() {
        return notAnswered;
    }

    public void setNotAnswered(boolean notAnswered) {
        this.notAnswered = notAnswered;
    }

    public String getQuestion_weight() {
        return question_weight;
    }

    public void setQuestion_weight(String question_weight) {
        this.question_weight = question_weight;
    }

    /**
     * Prints the answer list through each Answer's own toString, and leaves out the notAnswered
     * flag.
     */
    @Override
    public String toString() {
        return "Question{" +
                "question_group_no='" + question_group_no + '\'' +
                ", question_no='" + question_no + '\'' +
                ", question_desc='" + question_desc + '\'' +
                ", question_type='" + question_type + '\'' +
                ", question_weight='" + question_weight + '\'' +
                ", answer_value='" + answer_value + '\'' +
                ", answer_question=" + answer_question +
                '}';
    }

    public String getAnswer_value() {
        return answer_value;
    }

    public void setAnswer_value(String answer_value) {
        this.answer_value = answer_value;
    }

    public String getQuestion_group_no() {
        return question_group_no;
    }

    public void setQuestion_group_no(String question_group_no) {
        this.question_group_no = question_group_no;
    }

    public String getQuestion_no() {
        return question_no;
    }

    public void setQuestion_no(String question_no) {
        this.question_no = question_no;
    }

    public String getQuestion_desc() {
        return question_desc;
    }

    public void setQuestion_desc(String question_desc) {
        this.question_desc = question_desc;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public ArrayList<Answer> getAnswer_question() {
        return answer_question;
    }

    public void setAnswer_question(ArrayList<Answer> answer_question) {
        this.answer_question = answer_question;
    }
}
