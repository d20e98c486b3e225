/*
 * Renders a list of survey questions in a RecyclerView, choosing one of seven row layouts from
 * each Question's type and writing the user's answers back into those same Question objects.
 * getItemViewType hands the type to onCreateViewHolder, which inflates the layout and builds the
 * matching holder; onBindViewHolder casts the holder back by the same type and calls the prepare
 * method for it. Text rows validate when focus is lost or on an editor action, through check
 * methods that set the answer and the wrong-input flag; choice rows set the answer when a choice
 * is picked. A picked choice can open sub-questions, shown by a nested QuestionsAdapter in the
 * row's inner RecyclerView. The context field is filled in onCreateViewHolder and read later by
 * the bind, sub-question and check code.
 */
package com.jallevan.aqu.Utils.SocialSurvey;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jallevan.aqu.R;

import java.util.ArrayList;

public class QuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list. Positions index into it, and its Question objects are the ones whose answer
     * and wrong-input flag every bind and check updates.
     */
    ArrayList<Question> questions;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind runs. The
     * drop-down adapter, the radio buttons, the nested layout manager and the error strings all
     * use it.
     */
    Context context;

    public QuestionsAdapter(ArrayList<Question> questions) {
        this.questions = questions;
    }


    /**
     * The view type is the Question's own type constant, so onCreateViewHolder and
     * onBindViewHolder switch on the same values. RecyclerView reuses a holder only for rows of
     * the view type it was built for.
     */
    @Override
    public int getItemViewType(int position) {
        return questions.get(position).getQuestion_type();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stored in the field here because the prepare and check methods have no parent to ask.
        // Each nested adapter sets its own context when its rows are created.
        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView;

        // Four types share the plain text layout. The number, integer and phone holders set an
        // input type on the EditText in their constructors; the plain text holder sets none.
        switch (viewType) {
            case Question.QUESTION_TYPE_TEXT:
                contactView = inflater.inflate(R.layout.social_survey_input_texts, parent, false);
                return new TextViewHolder(contactView);

            case Question.QUESTION_TYPE_TEXT_PHONE:
                contactView = inflater.inflate(R.layout.social_survey_input_texts, parent, false);
                return new TextPhoneViewHolder(contactView);

            case Question.QUESTION_TYPE_NUMBER:
                contactView = inflater.inflate(R.layout.social_survey_input_texts, parent, false);
                return new TextNumberViewHolder(contactView);

            case Question.QUESTION_TYPE_DROP_DOWN:
                contactView = inflater.inflate(R.layout.social_survey_input_drop_down, parent, false);
                return new DropDownViewHolder(contactView);

            case Question.QUESTION_TYPE_MULTI_CHOICE:
                contactView = inflater.inflate(R.layout.social_survey_input_multichoice, parent, false);
                return new MultiChoiceViewHolder(contactView);

            case Question.QUESTION_TYPE_CHECK_BOX:
                contactView = inflater.inflate(R.layout.social_survey_input_checkbox, parent, false);
                return new CheckBoxViewHolder(contactView);

            case Question.QUESTION_TYPE_INTEGER:
                contactView = inflater.inflate(R.layout.social_survey_input_texts, parent, false);
                return new TextIntegerViewHolder(contactView);

            default:
                return null;
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Question question = questions.get(position);

        // Each cast holds because the holder was created for this same type in onCreateViewHolder.
        // A type outside these seven cases is not bound.
        switch (question.getQuestion_type()) {
            case Question.QUESTION_TYPE_TEXT:
                prepareTextQuestion((TextViewHolder) holder, question, position);
                break;

            case Question.QUESTION_TYPE_TEXT_PHONE:
                preparePhoneTextQuestion((TextPhoneViewHolder) holder, question, position);
                break;

            case Question.QUESTION_TYPE_NUMBER:
                prepareNumberTextQuestion((TextNumberViewHolder) holder, question, position);
                break;

            case Question.QUESTION_TYPE_DROP_DOWN:
                prepareDropDownQuestion((DropDownViewHolder) holder, question, position);
                break;

            case Question.QUESTION_TYPE_MULTI_CHOICE:
                prepareMultiChoiceQuestion((MultiChoiceViewHolder) holder, question, position);
                break;

            case Question.QUESTION_TYPE_CHECK_BOX:
                prepareCheckBoxQuestion((CheckBoxViewHolder) holder, question, position);
                break;

            case Question.QUESTION_TYPE_INTEGER:
                prepareIntegerTextQuestion((TextIntegerViewHolder) holder, question, position);
                break;
        }

    }


    @Override
    public int getItemCount() {
        return questions.size();
    }


    /**
     * Binds a free-text question. The hint is the question text, with " *" added when the question
     * is required; the postfix goes in the suffix, and the stored answer refills the field. Both
     * listeners are replaced on every bind, so a recycled holder's old listeners stop writing to
     * the question it showed before.
     */
    private void prepareTextQuestion(TextViewHolder viewHolder, Question question, int position) {

        String star = "";

        if (question.isRequired()) {
            star = " *";
        }

        viewHolder.inputLayout.setHint(question.getQuestion_text() + star);

        viewHolder.inputLayout.setSuffixText(question.getQuestion_postfix());

        viewHolder.inputET.setText(question.getAnswer_value());

        // Clears any flag left from an earlier check. Only checkTextInput sets the flag again.
        question.setWrongInput(false);

        // Leaving the field (b is false) validates it, and that is when typed text becomes the
        // answer.
        viewHolder.inputET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    checkTextInput(viewHolder, question);
                }
            }
        });

        viewHolder.inputET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // Search, Done, or a key-down Enter all count as submit. Shift+Enter falls
                // through, so the editor handles it.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (event == null || !event.isShiftPressed()) {
                        checkTextInput(viewHolder, question);
                        return true; // consume.
                    }
                }
                return false; // pass on to other listeners.
            }
        });

        // The first row has no divider above it, and every other row shows one. Both branches are
        // needed because a recycled holder keeps the visibility of its last bind.
        if (position == 0) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds the same way as the text question, but validation goes to checkNumberTextInput, which
     * parses a decimal and tests it against min and max.
     */
    private void prepareNumberTextQuestion(TextNumberViewHolder viewHolder, Question question, int position) {

        String star = "";

        if (question.isRequired()) {
            star = " *";
        }

        viewHolder.inputLayout.setHint(question.getQuestion_text() + star);

        viewHolder.inputLayout.setSuffixText(question.getQuestion_postfix());

        viewHolder.inputET.setText(question.getAnswer_value());

        question.setWrongInput(false);

        if (position == 0) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

        viewHolder.inputET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    checkNumberTextInput(viewHolder, question);
                }
            }
        });

        viewHolder.inputET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (event == null || !event.isShiftPressed()) {
                        checkNumberTextInput(viewHolder, question);
                        return true; // consume.
                    }
                }
                return false; // pass on to other listeners.
            }
        });

    }

    /**
     * Same pattern again, validating with checkIntegerTextInput, which needs the text to parse as
     * an int.
     */
    private void prepareIntegerTextQuestion(TextIntegerViewHolder viewHolder, Question question, int position) {

        String star = "";

        if (question.isRequired()) {
            star = " *";
        }

        viewHolder.inputLayout.setHint(question.getQuestion_text() + star);

        viewHolder.inputLayout.setSuffixText(question.getQuestion_postfix());

        viewHolder.inputET.setText(question.getAnswer_value());

        question.setWrongInput(false);

        if (position == 0) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

        viewHolder.inputET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    checkIntegerTextInput(viewHolder, question);
                }
            }
        });

        viewHolder.inputET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (event == null || !event.isShiftPressed()) {
                        checkIntegerTextInput(viewHolder, question);
                        return true; // consume.
                    }
                }
                return false; // pass on to other listeners.
            }
        });

    }

    /**
     * Phone variant. The phone input type is applied here as well as in the holder constructor,
     * and validation enforces only the required rule.
     */
    private void preparePhoneTextQuestion(TextPhoneViewHolder viewHolder, Question question, int position) {

        String star = "";

        if (question.isRequired()) {
            star = " *";
        }

        viewHolder.inputLayout.setHint(question.getQuestion_text() + star);

        viewHolder.inputLayout.setSuffixText(question.getQuestion_postfix());

        viewHolder.inputET.setText(question.getAnswer_value());

        viewHolder.inputET.setInputType(InputType.TYPE_CLASS_PHONE);

        question.setWrongInput(false);

        if (position == 0) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

        viewHolder.inputET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    checkPhoneTextInput(viewHolder, question);
                }
            }
        });

        viewHolder.inputET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (event == null || !event.isShiftPressed()) {
                        checkPhoneTextInput(viewHolder, question);
                        return true; // consume.
                    }
                }
                return false; // pass on to other listeners.
            }
        });

    }


    /**
     * Binds a single-pick drop-down. The list shows the Question's choices, and picking one stores
     * its value as the answer and opens any sub-questions linked to it. The field text is restored
     * from the stored answer.
     */
    private void prepareDropDownQuestion(DropDownViewHolder viewHolder, Question question, int position) {

        String star = "";

        if (question.isRequired()) {
            star = " *";
        }

        viewHolder.inputLayout.setHint(question.getQuestion_text() + star);

        viewHolder.inputLayout.setSuffixText(question.getQuestion_postfix());

        question.setWrongInput(false);

        // ArrayAdapter shows each Choice through its toString(). A fresh adapter is built on every
        // bind from the current question's choice list.
        ArrayAdapter<Choice> adapter = new ArrayAdapter<>(context, R.layout.contact_info_edit_dropdown_menu_popup_item, question.getChoices());

        viewHolder.autoCompleteTextView.setAdapter(adapter);

        viewHolder.autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selected_position, long l) {
                // The position is an index into the adapter's list, which is the question's choice
                // list, so it maps straight to a Choice.
                Choice choice = adapter.getItem(selected_position);

                question.setAnswer_value(choice.getValue());

                //show sub questions
                prepareExtraQuestions(question, viewHolder.extraQuestionsRV, choice.getValue());

            }
        });


        // Hidden first so a recycled row does not keep the sub-questions of the question it showed
        // before. prepareExtraQuestions below shows the list again if the stored answer has any.
        viewHolder.extraQuestionsRV.setVisibility(View.GONE);
        if (question.getAnswer_value() != null) {
            // With no answer yet (null or empty), the first choice's text is shown but the answer
            // is left as it was, so nothing is stored until the user picks. The choice list must
            // not be empty here, or get(0) throws IndexOutOfBoundsException.
            if (question.getAnswer_value().equals("")) {
                viewHolder.autoCompleteTextView.setListSelection(0);
                // Passing false as the filter flag stops setText from filtering and opening the
                // drop-down list.
                viewHolder.autoCompleteTextView.setText(question.getChoices().get(0).getText(), false);
            } else {
                // Shows the choice whose value equals the stored answer; if two choices share that
                // value, the later one wins. An answer that matches no choice leaves the field
                // text as it was.
                for (int i = 0; i < question.getChoices().size(); i++) {
                    if (question.getChoices().get(i).getValue().equals(question.getAnswer_value())) {
                        viewHolder.autoCompleteTextView.setListSelection(i);
                        viewHolder.autoCompleteTextView.setText(question.getChoices().get(i).getText(), false);
                        //show sub questions
                        prepareExtraQuestions(question, viewHolder.extraQuestionsRV, question.getChoices().get(i).getValue());
                    }
                }
            }
        } else {
            viewHolder.autoCompleteTextView.setListSelection(0);
            viewHolder.autoCompleteTextView.setText(question.getChoices().get(0).getText(), false);
        }

        if (position == 0) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Single-answer question built as a RadioGroup. The RadioButtons are built anew, one per choice,
     * on each bind.
     */
    private void prepareMultiChoiceQuestion(MultiChoiceViewHolder viewHolder, Question question, int position) {

        String star = "";

        if (question.isRequired()) {
            star = " *";
        }

        viewHolder.inputLayout.setText(question.getQuestion_text() + star);

        question.setWrongInput(false);

        // A recycled holder still has the buttons of its last bind.
        viewHolder.radioGroup.removeAllViews();
        viewHolder.extraQuestionsRV.setVisibility(View.GONE);

        for (int x = 0; x < question.getChoices().size(); x++) {

            Choice choice = question.getChoices().get(x);

            // Built in code, so it has no id until the RadioGroup gives it one when it is added.
            RadioButton insertPoint = new RadioButton(context);

            insertPoint.setText(choice.getText());

            // The tag holds the post parameter name and the choice value joined by "||". For
            // example, value 2 under parameter q1 gives "q1||2".
            insertPoint.setTag(question.getPost_parameter_name() + "||" + choice.getValue());

            // Each button's listener closes over its own choice, so checking the button stores
            // that value and shows its sub-questions. Unchecking does nothing, because the newly
            // checked button stores its own value.
            insertPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (insertPoint.isChecked()) {

                        question.setAnswer_value(choice.getValue());

                        //show sub questions
                        prepareExtraQuestions(question, viewHolder.extraQuestionsRV, choice.getValue());

                    }
                }
            });

            // Must come before the check below. RadioGroup assigns a generated id to a child that
            // has none when the child is added, and check() needs that id.
            viewHolder.radioGroup.addView(insertPoint);

            // A null answer matches no choice.
            if (choice.getValue().equals(question.getAnswer_value())) {
                // Checking the matching button fires its listener, which stores the same value
                // again and rebuilds that choice's sub-questions.
                viewHolder.radioGroup.check(insertPoint.getId());
            }

            if (x == (question.getChoices().size() - 1)) {
                break;
            }
        }

        if (position == 0) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds a one-box question built only from the first choice. Checked means the answer is that
     * choice's value; unchecked means the answer is the empty string.
     */
    private void prepareCheckBoxQuestion(CheckBoxViewHolder viewHolder, Question question, int position) {

        String star = "";

        if (question.isRequired()) {
            star = " *";
        }

        // The choice list must hold at least one entry, or get(0) throws
        // IndexOutOfBoundsException.
        Choice choice = question.getChoices().get(0);

        viewHolder.checkBox.setText(choice.getText() + star);

        question.setWrongInput(false);

        // Set before any setChecked call below, so the state changes made while binding update
        // this question and not the previous question of a recycled holder.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {

                    question.setAnswer_value(choice.getValue());

                    //show sub questions
                    prepareExtraQuestions(question, viewHolder.extraQuestionsRV, choice.getValue());

                } else {

                    question.setAnswer_value("");

                    viewHolder.extraQuestionsRV.setVisibility(View.GONE);
                }

            }
        });

        if (choice.getValue().equals(question.getAnswer_value())) {

            // setChecked notifies only on a real change, so unchecking first makes the listener
            // run with true and rebuild the sub-questions even if a recycled box was already
            // checked. Example: box checked, answer "1": the false call stores "" and hides the
            // list, then the true call stores "1" and shows its sub-questions.
            viewHolder.checkBox.setChecked(false);
            viewHolder.checkBox.setChecked(true);

        } else {

            // If the box was checked, unchecking it fires the listener, which clears the answer
            // and hides the list. The explicit clear below also covers a box that was already
            // unchecked, so any answer other than the choice value, null included, becomes "".
            viewHolder.checkBox.setChecked(false);

            question.setAnswer_value("");

        }

        if (position == 0) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Shows the sub-questions tied to choiceValue by giving the inner RecyclerView a new
     * QuestionsAdapter and layout manager over that list. A value with no entry hides the list,
     * and a question with no extra questions leaves its visibility untouched. The list from the
     * map is passed as it is, so answers given there are written into those Question objects.
     */
    private void prepareExtraQuestions(Question question, RecyclerView extra_questions, String choiceValue) {

        if (question.hasExtraQuestions()) {

            if (question.getExtra_questions_and_trigger().containsKey(choiceValue)) {

                ArrayList<Question> sub_questions = question.getExtra_questions_and_trigger().get(choiceValue);

                QuestionsAdapter questionsAdapter = new QuestionsAdapter(sub_questions);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

                // Lets the nested RecyclerView prefetch all its rows at once; for example, a
                // choice that opens three sub-questions prefetches three rows.
                linearLayoutManager.setInitialPrefetchItemCount(sub_questions.size());

                extra_questions.setLayoutManager(linearLayoutManager);

                extra_questions.setAdapter(questionsAdapter);

                extra_questions.setVisibility(View.VISIBLE);

            } else {

                extra_questions.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Empty text on a required question shows the required-field error and flags the question,
     * leaving the stored answer alone. Any other text, including empty text on an optional
     * question, clears the error and becomes the answer.
     */
    private void checkTextInput(TextViewHolder viewHolder, Question question) {
        String new_value = viewHolder.inputET.getText().toString();

        boolean invalid = false;

        if (new_value.equals("") && question.isRequired()) {
            viewHolder.inputET.setError(context.getResources().getString(R.string.required_field));
            invalid = true;
            question.setWrongInput(true);
        }

        if (!invalid) {
            viewHolder.inputET.setError(null);
            question.setAnswer_value(new_value);
            question.setWrongInput(false);
        }

    }

    /**
     * Same rule as checkTextInput. The phone input type limits what can be typed, but no format is
     * checked here.
     */
    private void checkPhoneTextInput(TextPhoneViewHolder viewHolder, Question question) {
        String new_value = viewHolder.inputET.getText().toString();

        boolean invalid = false;

        if (new_value.equals("") && question.isRequired()) {
            viewHolder.inputET.setError(context.getResources().getString(R.string.required_field));
            invalid = true;
            question.setWrongInput(true);
        }

        if (!invalid) {
            viewHolder.inputET.setError(null);
            question.setAnswer_value(new_value);
            question.setWrongInput(false);
        }

    }

    /**
     * Checks run in this order: required on empty text, then int parse, then max, then min. Empty
     * text on an optional question skips the range checks and stores "". Example with max 10: "12"
     * shows the max message followed by " 10", flags the question and keeps the old answer, while
     * "7" clears the error and stores "7".
     */
    private void checkIntegerTextInput(TextIntegerViewHolder viewHolder, Question question) {
        String new_value = viewHolder.inputET.getText().toString();

        boolean invalid = false;

        if (new_value.equals("") && question.isRequired()) {
            viewHolder.inputET.setError(context.getResources().getString(R.string.required_field));
            invalid = true;
            question.setWrongInput(true);
        } else {

            if (!new_value.equals("")) {

                // Integer.parseInt throws NumberFormatException on a lone "-" or on values beyond
                // int range such as "3000000000". Such text is flagged and the old answer is kept.
                Integer newInteger;
                try {
                    newInteger = Integer.parseInt(new_value);
                } catch (NumberFormatException e) {
                    question.setWrongInput(true);
                    return;
                }

                if (question.hasMax()) {
                    if (newInteger > question.getMax()) {
                        invalid = true;
                        viewHolder.inputET.setError(context.getResources().getString(R.string.max_value_is) + " " + question.getMax());
                        question.setWrongInput(true);
                    }
                }
                // Both range checks run, so if both fail, the min message is the one left showing.
                if (question.hasMin()) {
                    if (newInteger < question.getMin()) {
                        invalid = true;
                        viewHolder.inputET.setError(context.getResources().getString(R.string.min_value_is) + " " + question.getMin());
                        question.setWrongInput(true);
                    }
                }

            }

        }

        // Reached only when no check failed. The stored answer is the raw text, not the parsed
        // number, so "007" is kept as typed.
        if (!invalid) {
            viewHolder.inputET.setError(null);
            question.setAnswer_value(new_value);
            question.setWrongInput(false);
        }

    }

    /**
     * Same steps as the integer check, but parsing with Double so decimals pass. With min 1, "0.5"
     * shows the min error and keeps the old answer, while "1.5" is stored as typed.
     */
    private void checkNumberTextInput(TextNumberViewHolder viewHolder, Question question) {
        String new_value = viewHolder.inputET.getText().toString();

        boolean invalid = false;

        if (new_value.equals("") && question.isRequired()) {
            viewHolder.inputET.setError(context.getResources().getString(R.string.required_field));
            invalid = true;
            question.setWrongInput(true);
        } else {

            if (!new_value.equals("")) {

                // Double.parseDouble throws NumberFormatException on text such as a lone ".". Such
                // text is flagged and the old answer is kept.
                Double newDouble;
                try {
                    newDouble = Double.parseDouble(new_value);
                } catch (NumberFormatException e) {
                    question.setWrongInput(true);
                    return;
                }

                if (question.hasMax()) {
                    if (newDouble > question.getMax()) {
                        invalid = true;
                        viewHolder.inputET.setError(context.getResources().getString(R.string.max_value_is) + " " + question.getMax());
                        question.setWrongInput(true);
                    }
                }
                if (question.hasMin()) {
                    if (newDouble < question.getMin()) {
                        invalid = true;
                        viewHolder.inputET.setError(context.getResources().getString(R.string.min_value_is) + " " + question.getMin());
                        question.setWrongInput(true);
                    }
                }

            }

        }

        if (!invalid) {
            viewHolder.inputET.setError(null);
            question.setAnswer_value(new_value);
            question.setWrongInput(false);
        }

    }


    /**
     * Holder for the plain text row. It sets no input type, so the layout's own input type
     * applies.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {

        View separator;
        TextInputLayout inputLayout;
        EditText inputET;
        RecyclerView extraQuestionsRV;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);

            separator = itemView.findViewById(R.id.separator);
            inputLayout = itemView.findViewById(R.id.input_l);
            extraQuestionsRV = itemView.findViewById(R.id.questions_rv);
            inputET = itemView.findViewById(R.id.input_et);
        }


    }

    /**
     * Built once per created row, so the decimal number input type set here applies to every
     * question later bound to this holder.
     */
    class TextNumberViewHolder extends RecyclerView.ViewHolder {

        View separator;
        TextInputLayout inputLayout;
        EditText inputET;
        RecyclerView extraQuestionsRV;

        public TextNumberViewHolder(@NonNull View itemView) {
            super(itemView);

            separator = itemView.findViewById(R.id.separator);
            inputLayout = itemView.findViewById(R.id.input_l);
            extraQuestionsRV = itemView.findViewById(R.id.extra_questions_rv);
            inputET = itemView.findViewById(R.id.input_et);

            inputET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        }


    }

    /**
     * Signed number input, so a leading minus can be typed. The int range is enforced only by the
     * parse in checkIntegerTextInput.
     */
    class TextIntegerViewHolder extends RecyclerView.ViewHolder {

        View separator;
        TextInputLayout inputLayout;
        EditText inputET;
        RecyclerView extraQuestionsRV;

        public TextIntegerViewHolder(@NonNull View itemView) {
            super(itemView);

            separator = itemView.findViewById(R.id.separator);
            inputLayout = itemView.findViewById(R.id.input_l);
            extraQuestionsRV = itemView.findViewById(R.id.extra_questions_rv);
            inputET = itemView.findViewById(R.id.input_et);

            inputET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        }


    }

    class TextPhoneViewHolder extends RecyclerView.ViewHolder {

        View separator;
        TextInputLayout inputLayout;
        EditText inputET;
        RecyclerView extraQuestionsRV;

        public TextPhoneViewHolder(@NonNull View itemView) {
            super(itemView);

            separator = itemView.findViewById(R.id.separator);
            inputLayout = itemView.findViewById(R.id.input_l);
            extraQuestionsRV = itemView.findViewById(R.id.extra_questions_rv);
            inputET = itemView.findViewById(R.id.input_et);

            inputET.setInputType(InputType.TYPE_CLASS_PHONE);
        }


    }

    /**
     * Holds the single checkbox and the inner RecyclerView for its sub-questions. The checkbox
     * text carries the choice text and the required star.
     */
    class CheckBoxViewHolder extends RecyclerView.ViewHolder {

        View separator;
        TextInputLayout inputLayout;
        RecyclerView extraQuestionsRV;
        CheckBox checkBox;

        public CheckBoxViewHolder(@NonNull View itemView) {
            super(itemView);

            separator = itemView.findViewById(R.id.separator);
            extraQuestionsRV = itemView.findViewById(R.id.extra_questions_rv);
            checkBox = itemView.findViewById(R.id.input_cb);
        }


    }

    /**
     * inputLayout carries the hint and suffix, and autoCompleteTextView shows the chosen text and
     * opens the choice list.
     */
    class DropDownViewHolder extends RecyclerView.ViewHolder {

        RecyclerView extraQuestionsRV;
        View separator;
        TextInputLayout inputLayout;
        AutoCompleteTextView autoCompleteTextView;


        public DropDownViewHolder(@NonNull View itemView) {
            super(itemView);

            extraQuestionsRV = itemView.findViewById(R.id.extra_questions_rv);
            separator = itemView.findViewById(R.id.separator);
            inputLayout = itemView.findViewById(R.id.input_l);
            autoCompleteTextView = itemView.findViewById(R.id.input_ac);

        }

    }

    /**
     * Here inputLayout is a plain TextView that shows the question text. The RadioGroup is emptied
     * and refilled on every bind.
     */
    class MultiChoiceViewHolder extends RecyclerView.ViewHolder {

        RecyclerView extraQuestionsRV;
        View separator;
        TextView inputLayout;
        RadioGroup radioGroup;


        public MultiChoiceViewHolder(@NonNull View itemView) {
            super(itemView);

            extraQuestionsRV = itemView.findViewById(R.id.extra_questions_rv);
            separator = itemView.findViewById(R.id.separator);
            inputLayout = itemView.findViewById(R.id.input_l);
            radioGroup = itemView.findViewById(R.id.input_rg);

        }

    }

}
