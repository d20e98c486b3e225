/*
 * Runs a paged survey: each group of questions passed in through the launching intent gets one
 * ViewPager2 page, and Next/Previous buttons move between the pages. On the last page, Next
 * becomes a submit button. After the user confirms, every question is checked, the answers are
 * gathered into finalAnswers, and SaveSurveyTask posts them to the save_evaluation endpoint on a
 * background thread. The server's response decides what happens next: logout, a revoked-service
 * flag, a message dialog, or returning the course position to the caller. Fragments read question
 * data back through getQuestionsOfGroup and getGroupName, so the Question objects in surveyMessage
 * are the shared state between the pages and this activity.
 */
package com.jallevan.aqu.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Surveys.Group;
import com.jallevan.aqu.Utils.Surveys.LinePagerIndicatorDecoration;
import com.jallevan.aqu.Utils.Surveys.Question;
import com.jallevan.aqu.Utils.Surveys.QuestionFragment;
import com.jallevan.aqu.Utils.Surveys.SaveSurveyResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Hosts the pager and owns the survey data and submission flow, so the Question objects the pages
 * edit are the same ones validated and sent here.
 */
public class SurveyDetailsActivity extends FragmentActivity {

    /**
     * Filled from the tab count once the mediator is attached, so it equals NUM_PAGES; getMaxTabs
     * exposes it.
     */
    public int maxTab = 0;
    private ViewPager2 viewPager;
    private ScreenSlidePagerAdapter pagerAdapter;
    private MaterialButton nextBtn;
    private MaterialButton previousBtn;
    /**
     * One page per group, so a survey with three groups has pages 0, 1 and 2, and page 2 is where
     * Next submits.
     */
    private int NUM_PAGES;
    ArrayList<Group> surveyMessage;
    /**
     * Holds the item that was current when a button was last clicked; it is only read inside those
     * click handlers.
     */
    private int position;
    /**
     * Index of the selected tab, kept in step by the tab listener; previousTab and nextTab move
     * from this value, not from viewPager.getCurrentItem().
     */
    int currentTab = 0;
    private String token;
    private String lang;
    Context context;
    private SharedPreferences.Editor editor;
    SharedPreferences mySharedPreferences;
    ProgressDialog pd;
    int course_position;
    /**
     * Answer strings in group-then-question order; rebuilt on every submit attempt and serialised
     * as the request's JSON array.
     */
    ArrayList<String> finalAnswers ;
    String evaluation_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // token and lang come from the app's private preferences; lang defaults to "ar" and drives
        // both the UI direction and the request's lang parameter.
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        context = this;
        Constants.setFragmentLanguage(this,lang);
        setContentView(R.layout.activity_survey_details);

        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        pd.setCancelable(false);

        // Defaults to -1 when the caller gave no position; it is handed back unchanged in the
        // result intent after a successful save.
        course_position = getIntent().getExtras().getInt("course_position_surveys", -1);
        finalAnswers = new ArrayList<>();
        surveyMessage = new ArrayList<>();
        // The extras must hold a serialised list of Group under "survey_message"; without it,
        // addAll receives null and onCreate throws.
        surveyMessage.addAll((ArrayList<Group>) getIntent().getExtras().get("survey_message"));
        evaluation_code = getIntent().getExtras().getString("evaluation_code");

        NUM_PAGES = surveyMessage.size();

        nextBtn = findViewById(R.id.nextBtn);
        previousBtn = findViewById(R.id.previousBtn);
        viewPager = findViewById(R.id.viewpager);
        nextBtn.setText(R.string.next);
        nextBtn.setVisibility(View.VISIBLE);

        // Instantiate a ViewPager2 and a PagerAdapter.
        pagerAdapter = new ScreenSlidePagerAdapter(this,NUM_PAGES);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is turned off, so pages change only through the buttons, back presses or
        // setCurrentItem.
        viewPager.setUserInputEnabled(false);
        viewPager.addItemDecoration(new LinePagerIndicatorDecoration());
        TabLayout mTabLayout = findViewById(R.id.tab_layout);
        // Attaching creates one untitled tab per adapter item, which is why getTabCount on the
        // next lines already matches NUM_PAGES.
        TabLayoutMediator mTabLayoutMediator = new TabLayoutMediator(mTabLayout, viewPager,
                (tab, position) -> {
                    tab.setText("");
                });
        mTabLayoutMediator.attach();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        maxTab = mTabLayout.getTabCount();

        // Any language other than "ar" is laid out left-to-right.
        if (lang.equals("ar")) {
            viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mTabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mTabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Button labels are set on every scroll callback for the current position, so they also
        // update after programmatic page changes. For NUM_PAGES == 1, the first branch shows
        // submit because page 0 is also the last.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    nextBtn.setText(NUM_PAGES == 1 ? R.string.submit_evaluation : R.string.next);
                    previousBtn.setVisibility(View.INVISIBLE);
                } else if (position == NUM_PAGES - 1) {
                    nextBtn.setText(R.string.submit_evaluation);
                    previousBtn.setVisibility(View.VISIBLE);
                    previousBtn.setText(R.string.previous);
                } else {
                    nextBtn.setText(R.string.next);
                    previousBtn.setVisibility(View.VISIBLE);
                    previousBtn.setText(R.string.previous);
                }
            }
        });


        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position = viewPager.getCurrentItem();
                if (position > 0) {
                    previousTab();
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position = viewPager.getCurrentItem();
                // Only the last page submits; every other page just advances.
                if (position == NUM_PAGES - 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SurveyDetailsActivity.this);
                    builder.setMessage(R.string.confirm_course_evaluation_submit);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // getCurrentFocus returns null when no view holds focus, and the catch
                            // swallows that exception along with any other.
                            try {
                                getCurrentFocus().clearFocus();
                            } catch (Exception e) {

                            }
                            // Cleared first so a second submit, after fixing missing answers, does
                            // not append answers after the earlier ones.
                            finalAnswers.clear();
                            boolean hasUnanswered = false;
                            for (Group surveyGroupQuestions : surveyMessage) {
                                for (Question question : surveyGroupQuestions.getGroup_questions()) {
                                    Log.e("asd",question.getAnswer_value());
                                    // Questions of type "3" are optional; all others need an answer
                                    if (question.getAnswer_value().equals("") && !question.getQuestion_type().equals(Question.QUESTION_TYPE_NOTE)) {
                                        // Unanswered required questions are flagged for
                                        // highlighting and left out of finalAnswers, but the loop
                                        // keeps going so every missing answer gets marked in one
                                        // pass.
                                        hasUnanswered = true;
                                        question.setNotAnswered(true);
                                        continue;
                                    }
                                    // The adapter stores a typed type "3" answer already as a
                                    // dash-joined record ("2-5-3-0-0-good"); an unanswered one is
                                    // written in place as the empty record "2-5-3-0-0-". Other
                                    // types are sent as already stored.
                                    if (question.getQuestion_type().equals(Question.QUESTION_TYPE_NOTE) && question.getAnswer_value().equals("")) {
                                        // For group 2, question 5 with an empty answer, this
                                        // yields "2-5-" plus the type, then "-0-0-" and nothing
                                        // after it. The record replaces the stored answer, so on a
                                        // later submit the question is no longer empty and is sent
                                        // as is.
                                        String answerValue = question.getQuestion_group_no() + "-" + question.getQuestion_no() + "-" + question.getQuestion_type() + "-" + 0 + "-" + 0 + "-" + (question.getAnswer_value() == null ? "" : question.getAnswer_value());
                                        question.setAnswer_value(answerValue);
                                    }
                                    finalAnswers.add(question.getAnswer_value());
                                }
                            }

                            // Nothing is sent while any required answer is missing; the pages
                            // redraw their highlights and the user is told to answer everything.
                            if (hasUnanswered) {
                                pagerAdapter.highlightUnAnsweredQuestions();
                                AlertDialog.Builder validationErrorsDialog = new AlertDialog.Builder(SurveyDetailsActivity.this);
                                validationErrorsDialog.setMessage(R.string.answer_all_questions);
                                validationErrorsDialog.setPositiveButton(R.string.ok, null);
                                validationErrorsDialog.create().show();
                            } else {
                                // Run on the thread pool executor rather than the default serial
                                // one, so this save does not wait behind other AsyncTasks.
                                new SaveSurveyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.no, null);
                    builder.create().show();
                } else {
                    // nextTab never passes the last page, because the last page takes the submit
                    // branch above instead.
                    nextTab();
                }
            }
        });

        Constants.setFragmentLanguage(this,lang);
    }

    /**
     * Steps from currentTab; selecting the new item makes the mediator select the matching tab,
     * and the listener then sets currentTab to the same value.
     */
    public void previousTab() {
        currentTab--;
        viewPager.setCurrentItem(currentTab);
    }

    public void nextTab() {
        currentTab++;
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onBackPressed() {
        // Back on the first page asks before leaving; on any later page it goes back one page
        // instead of closing.
        if (viewPager.getCurrentItem() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.sure_want_to_exit);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    myOnBackPressed();
                }
            });
            builder.setNegativeButton(R.string.no, null);
            builder.create().show();
        } else {
            // currentTab is not changed here directly; it catches up through the tab-selected
            // listener once the mediator moves the tab.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Lets the dialog's click listener reach the superclass back behaviour, which closes the
     * activity.
     */
    private void myOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * groupNo is a page index from 0 to NUM_PAGES - 1; other values throw from ArrayList.get.
     */
    public ArrayList<Question> getQuestionsOfGroup(int groupNo) {
        return surveyMessage.get(groupNo).getGroup_questions();
    }

    public int getMaxTabs() {
        return maxTab;
    }

    public String getGroupName(int groupNo) {
        return surveyMessage.get(groupNo).getGroup_name();
    }

    /**
     * Shows the blocking progress dialog, posts the answers, parses the reply, and then routes to
     * the failure or success handler on the main thread.
     */
    private class SaveSurveyTask extends AsyncTask<Void, Void, SaveSurveyResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle(getString(R.string.progress_dialog_title));
            pd.setMessage(getString(R.string.progress_dialog_message));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected SaveSurveyResponse doInBackground(Void... voids) {
            Gson gson = new Gson();
            HttpURLConnection con = null;
            try {
                // Sent as a form-encoded POST; the body is whatever Constants.getQuery builds from
                // the parameter map, written as UTF-8.
                String url = Constants.MAIN_URL + "save_evaluation";
                URL obj = new URL(url);
                con = (HttpURLConnection) obj.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoInput(true);
                con.setDoOutput(true);
                String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> requestParameters = new HashMap<>();
                requestParameters.put("token", token);
                requestParameters.put("device_id", device_id);
                requestParameters.put("lang", lang);
                requestParameters.put("evaluation_code", evaluation_code);
                // Gson turns the list into a JSON array of strings, for example ["yes","2-5-…"],
                // sent as a single form field.
                requestParameters.put("evaluation_answer_json", gson.toJson(finalAnswers));
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                try {
                    writer.write(Constants.getQuery(requestParameters));
                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();
                // The body has already been written, so the connection is established by
                // getOutputStream; getInputStream then reads the reply.
                con.connect();
                InputStream inputStream = con.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                // Lines are joined without separators, which is enough for the JSON parse below.
                String result = "";
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        result += line;
                    }
                } finally {
                    bufferedReader.close();
                }
                Log.e("asd", result);
                // Stored as day-month-year; Calendar months are zero-based, so 1 is added, and no
                // field is zero-padded.
                Calendar calendar = Calendar.getInstance();
                String date_now = calendar.get(Calendar.DAY_OF_MONTH) + "";
                String month_now = (calendar.get(Calendar.MONTH) + 1) + "";
                String year = calendar.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", date_now + "-" + month_now + "-" + year);
                editor.commit();
                // Lenient mode lets Gson accept JSON that a strict reader would reject.
                JsonReader jsonReader = new JsonReader(new StringReader(result));
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, SaveSurveyResponse.class);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            // Reached after any exception, including a failed parse; onPostExecute then only
            // dismisses the progress dialog and shows nothing else.
            return null;
        }

        @Override
        protected void onPostExecute(SaveSurveyResponse response) {
            super.onPostExecute(response);
            if (pd != null) {
                pd.dismiss();
            }
            // A null response leaves the user on the last page with the answers still filled in,
            // so they can submit again.
            if (response != null) {
                if (response.getResult().equals(Constants.RESPONSE_FAILED))
                    performFailedOperation(response);
                else
                    performSuccessOperation(response);
            }
        }
    }

    /**
     * A block code logs the user out. Code "8" records the course-evaluation service as revoked
     * and closes the screen. The server's error message is shown as a toast in every case,
     * including other codes.
     */
    private void performFailedOperation(SaveSurveyResponse response) {
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_COURSE_EVALUATION_CODE);
            editor.commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation(SaveSurveyResponse response) {
        // Code "11" closes the screen with no result set, so the caller gets the default cancelled
        // result.
        if (response.getCode().equals("11")) {
            finish();
        } else {
            // The dialog cannot be cancelled, so the only way out is OK, which returns RESULT_OK
            // and the course position to the caller.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(response.getMessage());
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent return_intent = new Intent();
                    return_intent.putExtra("course_position_surveys", course_position);
                    setResult(RESULT_OK, return_intent);
                    ((SurveyDetailsActivity) context).finish();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }


    /**
     * Builds one QuestionFragment per group and keeps every fragment it creates so unanswered
     * questions can be highlighted across pages.
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        private final int maxTabs;
        ArrayList<QuestionFragment> questionsFragments;

        public ScreenSlidePagerAdapter(FragmentActivity fa, int maxTabs) {
            super(fa);
            this.maxTabs = maxTabs;
            questionsFragments = new ArrayList<>();
        }

        @Override
        public Fragment createFragment(int position) {
            // Each fragment gets the page count and its own page index; the list grows again if
            // the adapter recreates a fragment for the same position.
            QuestionFragment questionFragment = new QuestionFragment(maxTabs, position);
            questionsFragments.add(questionFragment);
            return questionFragment;
        }

        /**
         * Fragments whose adapter is still null are skipped, so pages whose question list has not
         * been built yet are not touched.
         */
        public void highlightUnAnsweredQuestions() {
            for (QuestionFragment questionFragment : questionsFragments) {
                if (questionFragment.getAdapter() != null)
                    questionFragment.getAdapter().highlightUnAnsweredQuestions();
            }
        }

        /**
         * Fixed when the adapter is built, so later changes to surveyMessage do not add or remove
         * pages.
         */
        @Override
        public int getItemCount() {
            return maxTabs;
        }
    }
}
