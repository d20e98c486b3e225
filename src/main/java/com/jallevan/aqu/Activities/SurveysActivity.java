/*
 * Shows a horizontal list of surveys and, once one is picked, a vertical list of that survey's
 * entries, both fetched from the server. onCreate reads the token and language from shared
 * preferences, attaches each RecyclerView to an adapter over a field-held list, and starts
 * SurveysListTask if the network is available. getSurveySurveys stores the chosen survey code in a
 * field that SurveySurveysListTask reads in the background and its onPostExecute clears. Both
 * tasks POST form-encoded token, device id and language, record a last_connection date, and parse
 * JSON leniently with Gson. Their results go to failure or success handlers that log out, mark a
 * service revoked and finish, or refill the lists and hint text.
 */
package com.jallevan.aqu.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Surveys.SurveyInfo;
import com.jallevan.aqu.Utils.Surveys.SurveySurveysListResponse;
import com.jallevan.aqu.Utils.Surveys.Survey_SurveysAdapter;
import com.jallevan.aqu.Utils.Surveys.SurveysListAdapter;
import com.jallevan.aqu.Utils.Surveys.SurveysListItem;
import com.jallevan.aqu.Utils.Surveys.SurveysListResponse;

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

public class SurveysActivity extends AppCompatActivity {

    /**
     * Backs surveysListAdapter; the field is final, so it is refilled in place with clear and
     * addAll and never reassigned.
     */
    private final ArrayList<SurveyInfo> surveyList = new ArrayList<>();
    SurveysListAdapter surveysListAdapter;
    SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Read once in onCreate; token defaults to an empty string and lang to "ar", and both are sent
     * with every request.
     */
    private String token, lang;

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView surveyListRv;

    /**
     * Entries of the currently chosen survey, shown by survey_surveysAdapter; onActivityResult
     * indexes into it by position.
     */
    private final ArrayList<SurveysListItem> surveySurveysList = new ArrayList<>();
    Survey_SurveysAdapter survey_surveysAdapter;
    private RecyclerView surveySurveysRv;
    private TextView hintTv;

    /**
     * Set by getSurveySurveys just before SurveySurveysListTask starts, read on its background
     * thread, and reset to "" in its onPostExecute.
     */
    String survey_code;

    Context context;
    /**
     * One non-cancelable dialog shared by both tasks: shown in each onPreExecute, dismissed in
     * each onPostExecute and again in onDestroy if still showing.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        context = SurveysActivity.this;

        // Runs before setContentView, so the layout is inflated only after this language setup.
        Constants.setFragmentLanguage(this, lang);

        setContentView(R.layout.activity_survays);

        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        pd.setCancelable(false);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setSupportActionBar(toolbar);

        bindLayouts();

        // Each adapter is handed the list field it displays, so later changes reach the screen
        // through notifyDataSetChanged.
        surveysListAdapter = new SurveysListAdapter(surveyList, coordinatorLayout, this);
        survey_surveysAdapter = new Survey_SurveysAdapter(surveySurveysList, this);

        // Surveys scroll horizontally; the entry list below them uses a separate vertical manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        surveyListRv.setLayoutManager(linearLayoutManager);
        surveyListRv.setHasFixedSize(true);
        surveyListRv.setAdapter(surveysListAdapter);

        linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        surveySurveysRv.setLayoutManager(linearLayoutManager);
        surveySurveysRv.setHasFixedSize(true);
        surveySurveysRv.setAdapter(survey_surveysAdapter);

        // Only the survey list is fetched at start; entries wait until a survey is chosen through
        // getSurveySurveys.
        if (Constants.isNetworkAvailable(context)) {
            new SurveysListTask().execute();
        } else {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void bindLayouts() {
        coordinatorLayout = findViewById(R.id.coordinator);
        surveyListRv = findViewById(R.id.surveyListRv);
        surveySurveysRv = findViewById(R.id.coursesListRv);
        hintTv = findViewById(R.id.hintTv);
    }

    /**
     * Public entry point for loading one survey's entries; when offline it shows a toast and
     * leaves survey_code unchanged.
     */
    public void getSurveySurveys(SurveyInfo surveyInfo) {
        if (Constants.isNetworkAvailable(context)) {
            survey_code = surveyInfo.getSurvey_code();
            new SurveySurveysListTask().execute();
        } else {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the survey list from "list_survey" and returns the parsed response, or null if any
     * exception occurs, including during parsing.
     */
    private class SurveysListTask extends AsyncTask<Void, Void, SurveysListResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected SurveysListResponse doInBackground(Void... voids) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL urlConnection = new URL(Constants.MAIN_URL + "list_survey");
                httpURLConnection = (HttpURLConnection) urlConnection.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                String s_token = token;
                String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", s_token);
                params.put("device_id", device_id);
                params.put("lang", lang);

                // Parameters are encoded by Constants.getQuery and written as UTF-8 before the
                // response is read.
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(Constants.getQuery(params));
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                httpURLConnection.connect();

                String line;
                String response = "";
                InputStream inputStream = httpURLConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                // readLine drops line breaks, so the body is joined into one string with no
                // separators.
                while ((line = bufferedReader.readLine()) != null) {
                    response = response + line;
                }
                bufferedReader.close();

                Log.e("asd", response);

                // Calendar.MONTH is zero-based, hence the +1; values are not zero-padded, so a
                // single-digit day or month is written with one digit.
                Calendar c = Calendar.getInstance();
                String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                String month = String.valueOf(c.get(Calendar.MONTH) + 1);
                String year = String.valueOf(c.get(Calendar.YEAR));
                // Reached only after the whole body was read, so a failed request leaves
                // last_connection unchanged.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(response));
                // Lenient mode lets Gson accept JSON that strict parsing would reject.
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, SurveysListResponse.class);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including after the successful return above.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(SurveysListResponse surveysListResponse) {
            super.onPostExecute(surveysListResponse);
            if (pd != null) {
                pd.dismiss();
            }

            // A null result, from a network or parse failure, only dismisses the dialog and shows
            // nothing else.
            if (surveysListResponse != null) {
                // Only RESPONSE_FAILED counts as failure; any other result value is handled as
                // success.
                if (surveysListResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(surveysListResponse);
                } else {
                    performSuccessOperation(surveysListResponse);
                }
            }
        }
    }

    /**
     * A code in blockCodes logs out; code "8" stores the revoked service and finishes; any other
     * code clears the entry list and shows the server's error in the hint. The toast at the end
     * shows the error message in every case.
     */
    private void performFailedOperation(SurveysListResponse surveysListResponse) {
        if (Constants.blockCodes.contains(surveysListResponse.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (surveysListResponse.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_COURSE_EVALUATION_CODE);
            editor.commit();
            finish();
        } else {
            surveySurveysList.clear();
            survey_surveysAdapter.notifyDataSetChanged();
            surveySurveysRv.setVisibility(View.GONE);
            hintTv.setText(surveysListResponse.getError_message());
            hintTv.setVisibility(View.VISIBLE);
        }

        Toast.makeText(context, surveysListResponse.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Code "11" closes the screen even though the result was not a failure; otherwise the survey
     * list is replaced and the hint asks the user to pick a survey.
     */
    private void performSuccessOperation(SurveysListResponse surveysListResponse) {
        if (surveysListResponse.getCode().equals("11")) {
            finish();
        } else {
            surveyList.clear();
            surveyList.addAll(surveysListResponse.getMessage());
            surveysListAdapter.notifyDataSetChanged();
            surveySurveysRv.setVisibility(View.GONE);
            hintTv.setText(R.string.survey_activity_choose_a_survey_to_fill);
            hintTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same request flow as SurveysListTask but sent to "list_courses_survey" with survey_code
     * added, and parsing happens outside the network try block.
     */
    private class SurveySurveysListTask extends AsyncTask<Void, Void, SurveySurveysListResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected SurveySurveysListResponse doInBackground(Void... voids) {
            String response = "";
            HttpURLConnection httpURLConnection = null;
            try {
                URL urlConnection = new URL(Constants.MAIN_URL + "list_courses_survey");
                httpURLConnection = (HttpURLConnection) urlConnection.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                String s_token = token;
                String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", s_token);
                params.put("device_id", device_id);
                params.put("lang", lang);
                params.put("survey_code", survey_code);


                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(Constants.getQuery(params));
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                httpURLConnection.connect();

                String line;
                // Reset here, so the parse below sees an empty string if the connection fails
                // before any body is read.
                response = "";
                InputStream inputStream = httpURLConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                while ((line = bufferedReader.readLine()) != null) {
                    response = response + line;
                }
                bufferedReader.close();

                Log.e("asd", response);

                Calendar c = Calendar.getInstance();
                String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                String month = String.valueOf(c.get(Calendar.MONTH) + 1);
                String year = String.valueOf(c.get(Calendar.YEAR));
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // Whatever was read, even after a failure, is parsed leniently
            try {
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(response));
                jsonReader.setLenient(true);
                // Any exception from parsing, including on an empty or partial body, yields null.
                return gson.fromJson(jsonReader, SurveySurveysListResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(SurveySurveysListResponse surveysListResponse) {
            super.onPostExecute(surveysListResponse);
            // Cleared before the result is handled, so the next getSurveySurveys call must set it
            // again.
            survey_code = "";
            if (pd != null) {
                pd.dismiss();
            }

            if (surveysListResponse != null) {
                if (surveysListResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation2(surveysListResponse);
                } else {
                    performSuccessOperation2(surveysListResponse);
                }
            }
        }
    }

    /**
     * Unlike performFailedOperation, codes other than a block code or "8" leave the entry list and
     * hint as they were and only show the toast.
     */
    private void performFailedOperation2(SurveySurveysListResponse surveysListResponse) {
        if (Constants.blockCodes.contains(surveysListResponse.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (surveysListResponse.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_COURSE_EVALUATION_CODE);
            editor.commit();
            finish();
        }
        Toast.makeText(context, surveysListResponse.getError_message(), Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation2(SurveySurveysListResponse surveysListResponse) {
        // Code "11" finishes the activity here as in performSuccessOperation.
        if (surveysListResponse.getCode().equals("11")) {
            finish();
        } else {
            // An empty message list hides the RecyclerView and shows the no-surveys hint, but
            // leaves the previous entries in surveySurveysList.
            if (surveysListResponse.getMessage().size() > 0) {
                surveySurveysList.clear();
                surveySurveysList.addAll(surveysListResponse.getMessage());
                survey_surveysAdapter.notifyDataSetChanged();
                surveySurveysRv.setVisibility(View.VISIBLE);
                hintTv.setVisibility(View.GONE);
            } else {
                surveySurveysRv.setVisibility(View.GONE);
                hintTv.setText(R.string.survey_activity_no_surveys);
                hintTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window if the activity is destroyed
        // while a task is still running.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // A missing extra gives -1 and skips the update; any other value must be a valid index
            // into surveySurveysList, whose entry is then marked with eval_status_flag "1".
            int course_position = data.getExtras().getInt("course_position_surveys", -1);
            if (course_position != -1) {
                surveySurveysList.get(course_position).setEval_status_flag("1");
                survey_surveysAdapter.notifyDataSetChanged();
            }
        }
    }
}
