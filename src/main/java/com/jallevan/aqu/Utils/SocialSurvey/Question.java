/*
 * Holds one survey question as plain fields with getters and setters. The fields cover a type
 * code, display text and postfix, the answer string, a post parameter name, required and
 * extra-question flags, optional min and max bounds, choices, and a map of nested questions. The
 * int flags are read through the public constants, and min and max use -1 to mean no bound. A
 * separate wrongInput flag can be set by callers to mark the answer, and it is left out of
 * toString.
 */
package com.jallevan.aqu.Utils.SocialSurvey;

import java.util.ArrayList;
import java.util.HashMap;

public class Question {


    String post_parameter_name;

    int question_type;

    /**
     * Codes stored in question_type. The setter does not check the value, so ints outside 1 to 7
     * are kept unchanged.
     */
    static public final int QUESTION_TYPE_TEXT =1;
    static public final int QUESTION_TYPE_TEXT_PHONE =2;
    static public final int QUESTION_TYPE_NUMBER =3;
    static public final int QUESTION_TYPE_DROP_DOWN =4;
    static public final int QUESTION_TYPE_MULTI_CHOICE =5;
    static public final int QUESTION_TYPE_CHECK_BOX =6;
    static public final int QUESTION_TYPE_INTEGER =7;

    String question_text;

    String question_postfix;

    String answer_value;

    int has_extra_questions;

    static public final int HAVE_EXTRA_QUESTIONS=1;
    static public final int DO_NOT_HAVE_EXTRA_QUESTIONS=0;

    int required;

    static public final int QUESTION_REQUIRED=1;
    static public final int QUESTION_NOT_REQUIRED=0;

    /**
     * Because an int field starts at 0, a question whose min or max is never set reports hasMin or
     * hasMax as true, with a bound of 0.
     */
    int min;

    int max;

    ArrayList<Choice> choices;

    /**
     * Maps a string key to a list of nested Question objects, each of which may carry its own map.
     */
    HashMap<String,ArrayList<Question>> extra_questions_and_trigger;

    private boolean wrongInput;

    public boolean isWrongInput() {
        return wrongInput;
    }

    public void setWrongInput(boolean wrongInput) {
        this.wrongInput = wrongInput;
    }

    /**
     * Any value above -1 counts as a bound: a max of 0 gives true, while -1 or -5 give false.
     */
    public boolean hasMax(){
        return this.max>-1;
    }
    public boolean hasMin(){
        return  this.min>-1;
    }

    /**
     * Only the value 1 counts as required; 0, 2 or any other int makes the question optional.
     */
    public boolean isRequired() {
        return this.required == QUESTION_REQUIRED;
    }

    /**
     * As with required, only 1 counts here; 0, 2 or -1 all read as false.
     */
    public boolean hasExtraQuestions() {
        return this.has_extra_questions == HAVE_EXTRA_QUESTIONS;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public String getPost_parameter_name() {
        return post_parameter_name;
    }

    public void setPost_parameter_name(String post_parameter_name) {
        this.post_parameter_name = post_parameter_name;
    }

    public String getQuestion_text() {
        return question_text;
    }

    public void setQuestion_text(String question_text) {
        this.question_text = question_text;
    }

    public String getQuestion_postfix() {
        return question_postfix;
    }

    public void setQuestion_postfix(String question_postfix) {
        this.question_postfix = question_postfix;
    }

    public String getAnswer_value() {
        return answer_value;
    }

    public void setAnswer_value(String answer_value) {
        this.answer_value = answer_value;
    }

    public int getHas_extra_questions() {
        return has_extra_questions;
    }

    public void setHas_extra_questions(int has_extra_questions) {
        this.has_extra_questions = has_extra_questions;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this question's
     * choices.
     */
    public ArrayList<Choice> getChoices() {
        return choices;
    }

    public void setChoices(ArrayList<Choice> choices) {
        this.choices = choices;
    }

    public HashMap<String, ArrayList<Question>> getExtra_questions_and_trigger() {
        return extra_questions_and_trigger;
    }

    public void setExtra_questions_and_trigger(HashMap<String, ArrayList<Question>> extra_questions_and_trigger) {
        this.extra_questions_and_trigger = extra_questions_and_trigger;
    }

    /**
     * question_type and has_extra_questions are printed in quotes even though they are ints.
     * Choices and nested questions print through their own toString methods.
     */
    @Override
    public String toString() {
        return "Question{" +
                "post_parameter_name='" + post_parameter_name + '\'' +
                ", question_type='" + question_type + '\'' +
                ", question_text='" + question_text + '\'' +
                ", question_postfix='" + question_postfix + '\'' +
                ", answer_value='" + answer_value + '\'' +
                ", has_extra_questions='" + has_extra_questions + '\'' +
                ", required=" + required +
                ", min=" + min +
                ", max=" + max +
                ", choices=" + choices +
                ", extra_questions_and_trigger=" + extra_questions_and_trigger +
                '}';
    }
}
