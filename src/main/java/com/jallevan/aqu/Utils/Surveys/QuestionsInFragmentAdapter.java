/*
 * Shows a list of survey questions and keeps each answer inside its Question object.
 * getItemViewType picks one of four row layouts from the question type, and any unrecognised type
 * falls to the checkbox layout. onBindViewHolder rebuilds the answer controls on every bind. Their
 * listeners write a dash-joined string (group, question number, type, answer number, weight, note)
 * into answer_value, and the next bind reads field index 3 of that string to restore the checked
 * option. highlightUnAnsweredQuestions sets a flag that, on the full rebind it triggers, paints
 * unanswered questions red with a required-question suffix. context is captured in
 * onCreateViewHolder and read by binding and by doButtonsStuff, so those rely on a holder having
 * been created first.
 */
package com.jallevan.aqu.Utils.Surveys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jallevan.aqu.Activities.SurveyDetailsActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

import java.util.ArrayList;

public class QuestionsInFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set from the parent view in onCreateViewHolder. Used to build the answer buttons, read
     * colors and strings, and, in doButtonsStuff, cast to SurveyDetailsActivity for tab navigation
     * and finishing.
     */
    Context context;
    /**
     * currentTab is the zero-based tab this list belongs to. doButtonsStuff compares currentTab +
     * 1 with 1 and with the activity's tab count to decide which navigation buttons show.
     */
    int maxTabs, currentTab;
    /**
     * Starts false, and in this class only highlightUnAnsweredQuestions sets it, to true. Nothing
     * here sets it back to false, so once set every later bind keeps marking unanswered rows.
     */
    boolean attemptedToAnswer = false;
    /**
     * The caller's list reference is stored as is, so answers written into these Question objects
     * by the listeners below are visible to whoever holds the same list.
     */
    private final ArrayList<Question> list;

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder.
     * Multiple-choice questions use LAYOUT_RATING and note questions use LAYOUT_TEXT.
     */
    public static final int LAYOUT_RATING = 1;
    public static final int LAYOUT_TEXT = 2;
    public static final int LAYOUT_YES_NO = 3;
    public static final int LAYOUT_CHECK_BOX = 4;


    public QuestionsInFragmentAdapter(ArrayList<Question> list, int maxTabs, int currentTab) {
        this.list = list;
        this.maxTabs = maxTabs;
        this.currentTab = currentTab;
    }

    /**
     * Maps multiple choice, note and yes/no to their own layouts. Every other type string, not
     * only the checkbox constant, gets LAYOUT_CHECK_BOX.
     */
    @Override
    public int getItemViewType(int position) {
        Question row = list.get(position);
        if (row.getQuestion_type().equals(Question.QUESTION_TYPE_MULTIPLE_CHOICE)) {
            return LAYOUT_RATING;
        } else if (row.getQuestion_type().equals(Question.QUESTION_TYPE_NOTE)) {
            return LAYOUT_TEXT;
        } else if (row.getQuestion_type().equals(Question.QUESTION_TYPE_YES_NO)) {
            return LAYOUT_YES_NO;
        } else {
            return LAYOUT_CHECK_BOX;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here because binding builds views with it. A bind before any create would find it
        // null.
        context = parent.getContext();
        if (viewType == LAYOUT_RATING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_rating_question_item, parent, false);
            return new RatingViewHolder(view);
        } else if (viewType == LAYOUT_TEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_text_question_item, parent, false);
            return new TextViewHolder(view);
        } else if (viewType == LAYOUT_YES_NO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_yes_no_question_item, parent, false);
            return new YesNoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_checkbox_question_item, parent, false);
            return new CheckboxViewHolder(view);
        }
    }

    /**
     * Resets every recycled view to a neutral state, applies the required-question marking, then
     * creates one control per Answer. Each control's checked state is restored from answer_value
     * before its listener is attached.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Question row = list.get(position);
        // The switch uses the same type strings as getItemViewType, so the cast in each case
        // matches the holder created for that type.
        switch (row.getQuestion_type()) {
            case Question.QUESTION_TYPE_MULTIPLE_CHOICE:
                RatingViewHolder ratingViewHolder = (RatingViewHolder) holder;
                // The title view is cleared and hidden on every bind, so only the question body is
                // shown.
                ratingViewHolder.questionTitleTV.setText("");
                ratingViewHolder.questionTitleTV.setVisibility(View.GONE);
                ratingViewHolder.questionTV.setText(row.getQuestion_desc());
                // Restores the layout's original text colors captured in the holder, because a
                // recycled view may still be red from a previously flagged question.
                ratingViewHolder.questionTV.setTextColor(ratingViewHolder.questionColors);
                // A recycled holder still holds the radio buttons of the question it showed
                // before. Without this clear, the old options would remain next to the new ones.
                ratingViewHolder.ratingRadioGroup.removeAllViews();
                // Appends the required-question text after the description that was set just
                // above, so the suffix appears once per bind and not cumulatively.
                if (attemptedToAnswer && row.isNotAnswered()) {
                    ratingViewHolder.questionTV.setTextColor(Color.RED);
                    ratingViewHolder.questionTV.append(" " + context.getResources().getString(R.string.required_question));
                }
                for (int i = 0; i < row.getAnswer_question().size(); i++) {
                    Answer a = row.getAnswer_question().get(i);
                    MaterialRadioButton radioButton = new MaterialRadioButton(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    radioButton.setLayoutParams(layoutParams);
                    radioButton.setText(a.getAnswer_description());
                    radioButton.setTextColor(Color.BLACK);
                    // The first state set, negative state_enabled, matches disabled buttons and
                    // tints them light gray. Enabled buttons get colorPrimary.
                    ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}}, new int[]{context.getResources().getColor(R.color.lightgray), context.getResources().getColor(R.color.colorPrimary)});
                    radioButton.setButtonTintList(colorStateList);//set the color tint list
                    // The tag carries the same six-field string that the listener writes into
                    // answer_value when this option is chosen.
                    radioButton.setTag(a.getAnswer_group_no() + "-" + a.getAnswer_question_no() + "-" + a.getAnswer_question_type() + "-" + a.getAnswer_no() + "-" + a.getAnswer_weight() + "-" + a.getAnswer_note());

                    // Restores the selection by comparing field index 3, the answer number, with
                    // this answer. For example, "2-5-T-3-4-N" splits into six parts, and groups[3]
                    // is "3", so the button whose answer_no is "3" is checked. This relies on the
                    // fields before it containing no dash.
                    if (!row.getAnswer_value().equals("")) {
                        String[] groups = row.getAnswer_value().split("-");
                        if (groups.length > 3) {
                            if (groups[3].equals(a.getAnswer_no()))
                                radioButton.setChecked(true);
                        }

                    }
                    // Attached after setChecked, so restoring the saved selection does not fire
                    // the listener or rewrite answer_value.
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // When the selection moves, the button being unchecked also fires with
                            // isChecked false. Only the newly checked button writes the answer.
                            if (radioButton.isChecked()) {
                                row.setAnswer_value(a.getAnswer_group_no() + "-" + a.getAnswer_question_no() + "-" + a.getAnswer_question_type() + "-" + a.getAnswer_no() + "-" + a.getAnswer_weight() + "-" + a.getAnswer_note());
                                Log.e("question", row.toString());
                            }
                        }
                    });
                    // After the clear above, the child count here equals the loop index, so one
                    // button per answer is added in list order.
                    if (ratingViewHolder.ratingRadioGroup.getChildCount() < row.getAnswer_question().size())
                        ratingViewHolder.ratingRadioGroup.addView(radioButton);
                }
                break;
            case Question.QUESTION_TYPE_NOTE:
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.questionTitleTV.setText("");
                textViewHolder.questionTitleTV.setVisibility(View.GONE);
                // Note questions use a free-text field instead of generated buttons, so there is
                // no group to clear.
                textViewHolder.questionTV.setText(row.getQuestion_desc());
                textViewHolder.questionTV.setTextColor(textViewHolder.questionColors);
                // The text field is cleared, then filled from the stored answer. The typed text is
                // field 5 of answer_value. A value with exactly five fields makes the read throw;
                // the empty catch ignores this and leaves the field as it is.
                textViewHolder.answerEditText.setText("");
                // Restoring the saved text happens only in the else branch, so a row flagged as
                // unanswered keeps the empty field.
                if (attemptedToAnswer && row.isNotAnswered()) {
                    textViewHolder.questionTV.setTextColor(Color.RED);
                    textViewHolder.questionTV.append(" " + context.getResources().getString(R.string.required_question));
                } else if (!row.getAnswer_value().equals("")) {
                    // The limit of 6 keeps the typed text whole at index 5 even when it contains
                    // dashes. For example, "1-2-X-0-0-a-b" gives the five leading fields plus
                    // "a-b".
                    String[] groups = row.getAnswer_value().split("-", 6);
                    Log.e("asd", groups.length + "");
                    if (groups.length > 4) {
                        try {
                            textViewHolder.answerEditText.setText(groups[5]);
                        } catch (Exception e) {
                        }
                    }

                }
                // The answer is saved only when the field loses focus. Because the listener is
                // replaced on every bind, a recycled field writes into the row it currently shows.
                textViewHolder.answerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            // Builds the same six-field layout as the choice answers, with answer
                            // number and weight fixed at "0" and the typed text last, where the
                            // split with limit 6 reads it back.
                            row.setAnswer_value(row.getQuestion_group_no() + "-" + row.getQuestion_no() + "-" + row.getQuestion_type() + "-" + "0" + "-" + "0" + "-" + textViewHolder.answerEditText.getText().toString());
                        }
                    }
                });
                break;
            // Handled like multiple choice, except that each button gets 8 dp side margins, which
            // suits the two options sitting side by side.
            case Question.QUESTION_TYPE_YES_NO:
                YesNoViewHolder yesNoViewHolder = (YesNoViewHolder) holder;
                yesNoViewHolder.questionTitleTV.setText("");
                yesNoViewHolder.questionTitleTV.setVisibility(View.GONE);
                yesNoViewHolder.questionTV.setText(row.getQuestion_desc());
                yesNoViewHolder.questionTV.setTextColor(yesNoViewHolder.questionColors);
                yesNoViewHolder.yesNoRadioGroup.removeAllViews();
                if (attemptedToAnswer && row.isNotAnswered()) {
                    yesNoViewHolder.questionTV.setTextColor(Color.RED);
                    yesNoViewHolder.questionTV.append(" " + context.getResources().getString(R.string.required_question));
                }
                for (Answer a : row.getAnswer_question()) {
                    MaterialRadioButton radioButton = new MaterialRadioButton(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Constants.dpToPx converts 8 dp to pixels for the left and right margins; top
                    // and bottom stay 0.
                    layoutParams.setMargins(Constants.dpToPx(8), 0, Constants.dpToPx(8), 0);
                    radioButton.setLayoutParams(layoutParams);
                    radioButton.setText(a.getAnswer_description());
                    radioButton.setTextColor(Color.BLACK);
                    ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}}, new int[]{context.getResources().getColor(R.color.lightgray), context.getResources().getColor(R.color.colorPrimary)});
                    radioButton.setButtonTintList(colorStateList);//set the color tint list
                    radioButton.setTag(a.getAnswer_group_no() + "-" + a.getAnswer_question_no() + "-" + a.getAnswer_question_type() + "-" + a.getAnswer_no() + "-" + a.getAnswer_weight() + "-" + a.getAnswer_note());

                    if (!row.getAnswer_value().equals("")) {
                        // Same restore rule as the multiple-choice case: the button whose answer
                        // number equals field index 3 is checked.
                        String[] groups = row.getAnswer_value().split("-");
                        if (groups.length > 3) {
                            if (groups[3].equals(a.getAnswer_no()))
                                radioButton.setChecked(true);
                        }

                    }
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (radioButton.isChecked()) {
                                row.setAnswer_value(a.getAnswer_group_no() + "-" + a.getAnswer_question_no() + "-" + a.getAnswer_question_type() + "-" + a.getAnswer_no() + "-" + a.getAnswer_weight() + "-" + a.getAnswer_note());
                            }
                        }
                    });
                    if (yesNoViewHolder.yesNoRadioGroup.getChildCount() < row.getAnswer_question().size())
                        yesNoViewHolder.yesNoRadioGroup.addView(radioButton);
                }
                break;
            // The checkboxes sit in a plain LinearLayout, so several can be ticked at once.
            // answer_value still holds one string, the one written by the most recently ticked
            // box.
            case Question.QUESTION_TYPE_CHECKBOX:
                CheckboxViewHolder checkboxViewHolder = (CheckboxViewHolder) holder;
                checkboxViewHolder.questionTitleTV.setText("");
                checkboxViewHolder.questionTitleTV.setVisibility(View.GONE);
                checkboxViewHolder.questionTV.setText(row.getQuestion_desc());
                checkboxViewHolder.questionTV.setTextColor(checkboxViewHolder.questionColors);
                // As with the radio groups, a recycled holder's old checkboxes must be cleared
                // before new ones are added.
                checkboxViewHolder.checkBoxGroup.removeAllViews();
                if (attemptedToAnswer && row.isNotAnswered()) {
                    checkboxViewHolder.questionTV.setTextColor(Color.RED);
                    checkboxViewHolder.questionTV.append(" " + context.getResources().getString(R.string.required_question));
                }
                for (Answer a : row.getAnswer_question()) {
                    MaterialCheckBox checkBox = new MaterialCheckBox(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    checkBox.setLayoutParams(layoutParams);
                    checkBox.setText(a.getAnswer_description());
                    checkBox.setTextColor(context.getResources().getColor(R.color.black));
                    checkBox.setTag(a.getAnswer_group_no() + "-" + a.getAnswer_question_no() + "-" + a.getAnswer_question_type() + "-" + a.getAnswer_no() + "-" + a.getAnswer_weight() + "-" + a.getAnswer_note());
                    // Only the single answer number stored at index 3 is restored as checked,
                    // matching the one value answer_value can hold.
                    if (!row.getAnswer_value().equals("")) {
                        String[] groups = row.getAnswer_value().split("-");
                        if (groups.length > 3) {
                            if (groups[3].equals(a.getAnswer_no()))
                                checkBox.setChecked(true);
                        }

                    }
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Unticking a box does not change answer_value; only ticking writes
                            // the answer.
                            if (checkBox.isChecked()) {
                                row.setAnswer_value(a.getAnswer_group_no() + "-" + a.getAnswer_question_no() + "-" + a.getAnswer_question_type() + "-" + a.getAnswer_no() + "-" + a.getAnswer_weight() + "-" + a.getAnswer_note());

                            }
                        }
                    });
                    if (checkboxViewHolder.checkBoxGroup.getChildCount() < row.getAnswer_question().size())
                        checkboxViewHolder.checkBoxGroup.addView(checkBox);
                }
                break;
        }
    }

    /**
     * Does work only when position is the last row, so the navigation buttons belong to the bottom
     * of the list.
     */
    private void doButtonsStuff(MaterialButton submitButton, MaterialButton nextButton, MaterialButton previousButton, final int position) {
        if (position == list.size() - 1) {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            // On the first tab, submit and previous are hidden and next stays visible. On the last
            // tab, submit and previous show and next is hidden. Middle tabs show previous and next
            // and leave submit as it was. For example, with 3 tabs, currentTab 2 gives 2 + 1 == 3,
            // the last-tab branch.
            if (currentTab + 1 == 1) {
                submitButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.GONE);
            } else if (currentTab + 1 == ((SurveyDetailsActivity) context).getMaxTabs()) {
                submitButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            }
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SurveyDetailsActivity) context).previousTab();
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SurveyDetailsActivity) context).nextTab();
                }
            });
            // Submitting asks for confirmation first. The dialog cannot be dismissed by tapping
            // outside it, so it closes only through cancel, which just closes it, or yes, which
            // finishes the activity.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SurveyDetailsActivity ac = (SurveyDetailsActivity) context;

                    new MaterialAlertDialogBuilder(context)
                            .setTitle(R.string.submit_evaluation)
                            .setMessage(R.string.confirm_survey_submit)
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ac.finish();
                                }
                            })
                            .show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * notifyDataSetChanged rebinds every visible row, which is what makes the new flag take effect
     * immediately.
     */
    public void highlightUnAnsweredQuestions() {
        attemptedToAnswer = true;
        notifyDataSetChanged();
    }


    /**
     * Each holder captures the layout's default text colors at creation, so binding can undo the
     * red required-question highlight on recycled rows.
     */
    public static class RatingViewHolder extends RecyclerView.ViewHolder {
        TextView questionTV, questionTitleTV;
        RadioGroup ratingRadioGroup;
        ColorStateList questionColors;

        public RatingViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTitleTV = itemView.findViewById(R.id.questionTitleTv);
            questionTV = itemView.findViewById(R.id.questionBodyTv);
            // All four row layouts expose their answer container under the id checkBoxLayout. Here
            // it is a RadioGroup, which keeps only one option checked.
            ratingRadioGroup = itemView.findViewById(R.id.checkBoxLayout);
            questionColors = questionTV.getTextColors();
        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView questionTV, questionTitleTV;
        TextInputEditText answerEditText;
        ColorStateList questionColors;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTitleTV = itemView.findViewById(R.id.questionTitleTv);
            questionTV = itemView.findViewById(R.id.questionBodyTv);
            // The typed text is read from this field by the focus listener set in
            // onBindViewHolder.
            answerEditText = itemView.findViewById(R.id.answerEditText);
            questionColors = questionTV.getTextColors();
        }
    }

    public static class YesNoViewHolder extends RecyclerView.ViewHolder {
        TextView questionTV, questionTitleTV;
        RadioGroup yesNoRadioGroup;
        ColorStateList questionColors;

        public YesNoViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTitleTV = itemView.findViewById(R.id.questionTitleTv);
            questionTV = itemView.findViewById(R.id.questionBodyTv);
            // Holds the yes/no radio buttons; the group allows one choice at a time.
            yesNoRadioGroup = itemView.findViewById(R.id.checkBoxLayout);
            questionColors = questionTV.getTextColors();
        }
    }

    public static class CheckboxViewHolder extends RecyclerView.ViewHolder {
        TextView questionTV, questionTitleTV;
        LinearLayout checkBoxGroup;
        ColorStateList questionColors;

        public CheckboxViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTitleTV = itemView.findViewById(R.id.questionTitleTv);
            questionTV = itemView.findViewById(R.id.questionBodyTv);
            // Here the same id is a LinearLayout, so the checkboxes are not mutually exclusive.
            checkBoxGroup = itemView.findViewById(R.id.checkBoxLayout);
            questionColors = questionTV.getTextColors();

        }
    }
}
