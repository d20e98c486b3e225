/*
 * Describes one form question: its type code, text, answer, bounds, flags, list choices, combo
 * loaders and a map of nested questions, each with getters and setters. The int and boolean
 * constants name the values those fields take, but nothing here checks question_type against the
 * twelve codes. hasMin and hasMax read -1 or lower as no bound, and the nested map lets one
 * question hold further Question objects, which toString prints recursively.
 */
package com.jallevan.aqu.Utils.ElectronicServices.Forms;

import java.util.ArrayList;
import java.util.HashMap;

public class Question {
    /**
     * Type codes run from 1 to 12 with no gaps; QUESTION_ALERT lacks the TYPE_ prefix but shares
     * the same range, and setQuestion_type accepts any int, including 0 or 13.
     */
    public static final int QUESTION_TYPE_TEXT = 1;
    public static final int QUESTION_TYPE_TEXT_PHONE = 2;
    public static final int QUESTION_TYPE_NUMBER = 3;
    public static final int QUESTION_TYPE_DROP_DOWN = 4;
    public static final int QUESTION_TYPE_MULTI_CHOICE = 5;
    public static final int QUESTION_TYPE_CHECK_BOX = 6;
    public static final int QUESTION_TYPE_INTEGER = 7;
    public static final int QUESTION_TYPE_LABEL = 8;
    public static final int QUESTION_TYPE_TEXTAREA = 9;
    public static final int QUESTION_TYPE_TEXT_EMAIL = 10;
    public static final int QUESTION_TYPE_TEXT_VIEW = 11;
    public static final int QUESTION_ALERT = 12;


    /**
     * These pairs are only named aliases for true and false, so passing QUESTION_HIDDEN or
     * QUESTION_READONLY is the same as passing true.
     */
    public static final boolean QUESTION_REQUIRED = true;
    public static final boolean QUESTION_NOT_REQUIRED = false;

    public static final boolean QUESTION_HIDDEN = true ;
    public static final boolean QUESTION_NOT_HIDDEN = false ;

    public static final boolean QUESTION_READONLY = true ;
    public static final boolean QUESTION_NOT_READONLY = false ;


    public static final boolean HAVE_EXTRA_QUESTIONS = true;
    public static final boolean DO_NOT_HAVE_EXTRA_QUESTIONS = false;


    String post_parameter_name;
    String question_text;
    String question_postfix;
    String answer_value;
    boolean required;
    /**
     * Primitive ints default to 0, so an object whose min and max were never set reports hasMin
     * and hasMax as true with a bound of 0; -1 must be set explicitly to mean no bound.
     */
    int min;
    int question_type;
    boolean has_extra_questions;
    int max;
    boolean readonly ;
    boolean hidden;
    /**
     * combo_loaders and choices are null until their setters run, so callers must check before
     * iterating.
     */
    ArrayList<ComboLoader> combo_loaders;
    ArrayList<Choice> choices;
    /**
     * Keyed by String with Question values; being a HashMap, its iteration order, and so the order
     * in which toString prints nested questions, does not follow insertion order.
     */
    HashMap<String,Question> extra_questions_and_trigger;

    /**
     * Private and left out of toString, unlike the other fields; it starts false and changes only
     * through setWrongInput.
     */
    private boolean wrongInput;

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public ArrayList<ComboLoader> getCombo_loaders() {
        return combo_loaders;
    }

    public void setCombo_loaders(ArrayList<ComboLoader> combo_loaders) {
        this.combo_loaders = combo_loaders;
    }

    public HashMap<String, Question> getExtra_questions_and_trigger() {
        return extra_questions_and_trigger;
    }

    public void setExtra_questions_and_trigger(HashMap<String, Question> extra_questions_and_trigger) {
        this.extra_questions_and_trigger = extra_questions_and_trigger;
    }

    public boolean isWrongInput() {
        return wrongInput;
    }

    public void setWrongInput(boolean wrongInput) {
        this.wrongInput = wrongInput;
    }

    /**
     * Any negative max counts as no bound, e.g. -1 or -5 give false while 0 gives true.
     */
    public boolean hasMax(){
        return max > -1;
    }

    public boolean hasMin(){
        return min > -1;
    }

    public boolean isRequired(){
        return required;
    }

    /**
     * Reads the same field as getHas_extra_questions, just as isRequired and getRequired both
     * return required.
     */
    public boolean hasExtraQuestions(){
        return has_extra_questions;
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

    public boolean getHas_extra_questions() {
        return has_extra_questions;
    }

    public void setHas_extra_questions(boolean has_extra_questions) {
        this.has_extra_questions = has_extra_questions;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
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

    public ArrayList<Choice> getChoices() {
        return choices;
    }

    public void setChoices(ArrayList<Choice> choices) {
        this.choices = choices;
    }

    @Override
    public String toString() {
        return "Question{" +
                "post_parameter_name='" + post_parameter_name + '\'' +
                ", question_text='" + question_text + '\'' +
                ", question_postfix='" + question_postfix + '\'' +
                ", answer_value='" + answer_value + '\'' +
                ", required=" + required +
                ", min=" + min +
                ", question_type=" + question_type +
                ", has_extra_questions=" + has_extra_questions +
                ", max=" + max +
                ", readonly=" + readonly +
                ", hidden=" + hidden +
                ", combo_loaders=" + combo_loaders +
                ", choices=" + choices +
                ", extra_questions_and_trigger=" + extra_questions_and_trigger +
                '}';
    }
}
