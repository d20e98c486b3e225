/*
 * Shows the admission details of one study program that the launching intent passes in, and
 * fetches those details from the server in the background. onCreate reads the program extra, shows
 * its college name and starts GetSpecializationDetailsTask when the network is up. The task sends
 * the language and the program's SPEC_NO to the view_admission_guide endpoint and parses the reply
 * with Gson. Back on the UI thread, the result either opens an error dialog that closes the screen
 * or fills the text views. Optional sections appear only when the reply has text for them, and the
 * share menu and enrolment row use links from the same reply.
 */
package com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.Specialization;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.SpecializationDetailsResponse;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Dialogsheet.DialogSheet;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the views, the request inputs and the running task in fields so that the background task,
 * the click listeners and onDestroy can all reach them.
 */
public class SpecializationDetailsActivity extends AppCompatActivity {

    /**
     * Set to "ar" in onCreate and used both for the UI language and as the lang request value, so
     * the labels and the fetched content match.
     */
    private String lang;
    private MaterialToolbar toolbar;
    private Context context;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    private String token;
    private ProgressDialog pd;
    /**
     * Kept so onDestroy can cancel it; it stays null when onCreate found no network.
     */
    private GetSpecializationDetailsTask detailsTask;
    /**
     * Read from the intent in onCreate; it supplies the college name shown at once and the SPEC_NO
     * sent to the server.
     */
    Specialization specialization;

    TextView
            program_tv, college_tv, credit_hours_tv, years_of_study_tv, degree_tv, credit_hours_fees_tv, parallel_credit_hours_fees_tv, preparatory_credit_hours_fees_tv
            , scholar_ships_tv, success_stories_tv, accreditation_tv, scientific_research_tv, students_exchange_tv, postgraduate_study_opportunities_tv, program_site_tv
            , requirements_tv;
    LinearLayout enrolmentLayout;
    ScrollView mainLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The same preferences file also receives last_connection after a successful fetch.
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = "ar";
        Constants.setFragmentLanguage(context, lang);
        setContentView(R.layout.activity_specialization_details);

        // Not cancelable, so back cannot dismiss it while the request runs; it is shown in
        // onPreExecute and closed in onPostExecute or onDestroy.
        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        pd.setCancelable(false);

        // Views must be bound before the toolbar and college_tv are used below, otherwise those
        // fields are still null.
        bindLayouts();

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setSupportActionBar(toolbar);

        // Precondition: the caller must put a Specialization under the "specialization" key;
        // without extras this line throws.
        specialization = (Specialization) getIntent().getExtras().get("specialization");
        college_tv.setText(specialization.getCollege_name());

        // Without network only a toast is shown, the task never starts, and detailsTask stays
        // null.
        if (Constants.isNetworkAvailable(context)) {
            detailsTask = new GetSpecializationDetailsTask();
            detailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            Constants.showNoInternetToast(context);
    }

    /**
     * Stays empty until a reply carries a non-empty share link, so sharing before that sends empty
     * text.
     */
    String programShareURL = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_program_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hands programShareURL as plain text to an app that handles ACTION_SEND; the item is
        // still passed to the superclass afterwards.
        if (item.getItemId() == R.id.share_b) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, programShareURL);
            intent.setType("text/plain");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up each view once. Some fields differ from their ids: program_site_tv is bound to
     * program_page_tv and requirements_tv to adm_requirements_tv.
     */
    private void bindLayouts() {
        toolbar = findViewById(R.id.toolbar);
        program_tv = findViewById(R.id.program_tv);
        college_tv = findViewById(R.id.college_tv);
        credit_hours_tv = findViewById(R.id.credit_hours_tv);
        years_of_study_tv = findViewById(R.id.years_of_study_tv);
        degree_tv = findViewById(R.id.degree_tv);
        credit_hours_fees_tv = findViewById(R.id.credit_hours_fees_tv);
        parallel_credit_hours_fees_tv = findViewById(R.id.parallel_credit_hours_fees_tv);
        preparatory_credit_hours_fees_tv = findViewById(R.id.preparatory_credit_hours_fees_tv);
        scholar_ships_tv = findViewById(R.id.scholar_ships_tv);
        postgraduate_study_opportunities_tv = findViewById(R.id.postgraduate_study_opportunities_tv);
        success_stories_tv = findViewById(R.id.success_stories_tv);
        accreditation_tv = findViewById(R.id.accreditation_tv);
        scientific_research_tv = findViewById(R.id.scientific_research_tv);
        students_exchange_tv = findViewById(R.id.students_exchange_tv);
        program_site_tv = findViewById(R.id.program_page_tv);
        requirements_tv = findViewById(R.id.adm_requirements_tv);
        enrolmentLayout = findViewById(R.id.enrolment_layout);
        mainLayout = findViewById(R.id.main_layout);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar's up arrow to normal back handling, so up and back both leave this
        // screen.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // After cancel, AsyncTask skips onPostExecute, so no dialog is built for a destroyed
        // activity; passing true also interrupts a blocked network read.
        if (detailsTask != null)
            detailsTask.cancel(true);
        // Dismissing here keeps a showing dialog window from outliving the activity when it is
        // destroyed mid-request.
        if (pd != null && pd.isShowing())
            pd.dismiss();
        super.onDestroy();
    }

    /**
     * Builds a fresh DialogSheet on each call; title goes to a plain TextView, while info is
     * treated as HTML and rendered in the WebView.
     */
    private void showBottomDialog(String title, String info) {
        DialogSheet dialogSheet = new DialogSheet(context);
        dialogSheet.setView(R.layout.admission_gate_program_details_bottom_sheet);
        View localView = dialogSheet.getInflatedView();
        TextView titleTV = localView.findViewById(R.id.title_tv);
        WebView descriptionTV = localView.findViewById(R.id.body_tv);
        // HTML content is passed base64-encoded so that non-ASCII text renders correctly
        String base64 = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
        descriptionTV.loadData(base64, "text/html", "base64");
        titleTV.setText(title);
        dialogSheet.show();
    }

    /**
     * Shows the server's error message; OK is the only button and closes the activity, since there
     * are no details to show.
     */
    private void performFailedOperation(SpecializationDetailsResponse response) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(response.getError_message());
        builder.setPositiveButton(R.string.ok, (dialog, id) -> {
            dialog.dismiss();
            finish();
        });
        builder.create().show();
    }

    /**
     * Reveals the main layout and fills the fixed fields. Each optional field is checked for null
     * and for "" before its label is made visible and given a listener, and those listeners read
     * from myResponse when tapped.
     */
    private void performSuccessOperation(SpecializationDetailsResponse myResponse) {
        mainLayout.setVisibility(View.VISIBLE);
        program_tv.setText(myResponse.getMessage().getAdm_program_name());
        credit_hours_tv.setText(myResponse.getMessage().getAdm_total_credit_hours());
        years_of_study_tv.setText(myResponse.getMessage().getAdm_study_duration());
        degree_tv.setText(myResponse.getMessage().getAdm_degree());
        credit_hours_fees_tv.setText(myResponse.getMessage().getAdm_credit_hour_fees());
        parallel_credit_hours_fees_tv.setText(myResponse.getMessage().getAdm_credit_hour_fees_parallel());
        if (myResponse.getMessage().getAdm_program_share_link() != null && !myResponse.getMessage().getAdm_program_share_link().equals(""))
            programShareURL = myResponse.getMessage().getAdm_program_share_link();
        // The sheet title is the label's own text, so the heading matches what the user tapped.
        if (myResponse.getMessage().getAdm_scholarships() != null && !myResponse.getMessage().getAdm_scholarships().equals("")) {
            scholar_ships_tv.setVisibility(View.VISIBLE);
            scholar_ships_tv.setOnClickListener(v -> showBottomDialog(scholar_ships_tv.getText().toString(), myResponse.getMessage().getAdm_scholarships()));
        }
        if (myResponse.getMessage().getAdm_success_stories() != null && !myResponse.getMessage().getAdm_success_stories().equals("")) {
            success_stories_tv.setVisibility(View.VISIBLE);
            success_stories_tv.setOnClickListener(v -> showBottomDialog(success_stories_tv.getText().toString(), myResponse.getMessage().getAdm_success_stories()));
        }
        if (myResponse.getMessage().getAdm_accreditation_israel() != null && !myResponse.getMessage().getAdm_accreditation_israel().equals("")) {
            accreditation_tv.setVisibility(View.VISIBLE);
            accreditation_tv.setOnClickListener(v -> showBottomDialog(accreditation_tv.getText().toString(), myResponse.getMessage().getAdm_accreditation_israel()));
        }
        if (myResponse.getMessage().getAdm_scientific_research() != null && !myResponse.getMessage().getAdm_scientific_research().equals("")) {
            scientific_research_tv.setVisibility(View.VISIBLE);
            scientific_research_tv.setOnClickListener(v -> showBottomDialog(scientific_research_tv.getText().toString(), myResponse.getMessage().getAdm_scientific_research()));
        }
        if (myResponse.getMessage().getAdm_students_exchange() != null && !myResponse.getMessage().getAdm_students_exchange().equals("")) {
            students_exchange_tv.setVisibility(View.VISIBLE);
            students_exchange_tv.setOnClickListener(v -> showBottomDialog(students_exchange_tv.getText().toString(), myResponse.getMessage().getAdm_students_exchange()));
        }
        if (myResponse.getMessage().getAdm_after_graduation() != null && !myResponse.getMessage().getAdm_after_graduation().equals("")) {
            postgraduate_study_opportunities_tv.setVisibility(View.VISIBLE);
            postgraduate_study_opportunities_tv.setOnClickListener(v -> showBottomDialog(postgraduate_study_opportunities_tv.getText().toString(), myResponse.getMessage().getAdm_after_graduation()));
        }
        // Unlike the other sections, the site link opens through ACTION_VIEW in an external app
        // instead of a bottom sheet.
        if (myResponse.getMessage().getAdm_college_site_link() != null && !myResponse.getMessage().getAdm_college_site_link().equals("")) {
            program_site_tv.setVisibility(View.VISIBLE);
            program_site_tv.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(myResponse.getMessage().getAdm_college_site_link()));
                startActivity(intent);
            });
        }
        if (myResponse.getMessage().getAdm_requirement() != null && !myResponse.getMessage().getAdm_requirement().equals("")) {
            requirements_tv.setVisibility(View.VISIBLE);
            requirements_tv.setOnClickListener(v -> showBottomDialog(requirements_tv.getText().toString(), myResponse.getMessage().getAdm_requirement()));
        }
        // This row gets a listener whether or not the reply has a link; the link is read only when
        // tapped.
        enrolmentLayout.setOnClickListener(v -> {
            String admFileLink = myResponse.getMessage().getAdm_enrolment_application();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            // Parsing fails on a missing link, and starting the activity fails when no installed
            // app handles the URI. Both show a toast instead of crashing.
            try {
                browserIntent.setData(Uri.parse(admFileLink));
                startActivity(browserIntent);
            } catch (Exception e) {
                Constants.showSomethingWentWrongToast(context);
            }
        });
    }

    /**
     * Runs the request off the UI thread; only onPreExecute and onPostExecute, which run on the UI
     * thread, touch views and dialogs.
     */
    private class GetSpecializationDetailsTask extends AsyncTask<Void, Void, SpecializationDetailsResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected SpecializationDetailsResponse doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(Constants.MAIN_URL + "view_admission_guide");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String RequestToken = token;
                String currentDviceSerial = Constants.getDeviceSerial(context);

                // These pairs are written as a form-encoded body through Constants.getQuery,
                // matching the Content-Type set above.
                Map<String, String> querys = new HashMap<>();
                querys.put("lang", lang);
                querys.put("spec_prog_id", specialization.getSPEC_NO());

                // The finally block closes the writer and stream even when the write fails; the
                // exception still reaches the outer catches.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                try {
                    writer.write(Constants.getQuery(querys));
                    writer.flush();
                } finally {
                    writer.close();
                    os.close();
                }
                urlConnection.connect();
                // readLine drops line breaks, so total holds the whole body joined into one line,
                // which JSON parsing does not mind.
                BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = "";
                StringBuilder total = new StringBuilder();
                try {
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }
                } finally {
                    r.close();
                }

                Log.e("asd", total.toString());

                // Remember the date of the last successful connection as d-m-yyyy
                Calendar cal = Calendar.getInstance();
                // Calendar months start at 0, hence the +1, and no zero padding is added: the
                // fifth day of the first month gives "5" and "1".
                String day = cal.get(Calendar.DAY_OF_MONTH) + "";
                String month = cal.get(Calendar.MONTH) + 1 + "";
                String year = cal.get(Calendar.YEAR) + "";
                // Reached only after the whole body was read without error; commit writes
                // synchronously, which is acceptable on this background thread.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(total.toString()));
                // Lenient mode lets Gson accept loosely formed JSON; an empty body makes fromJson
                // return null, which leads to the generic error dialog.
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, SpecializationDetailsResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both the success and failure paths, after the return value is computed.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return null;

        }

        @Override
        protected void onPostExecute(SpecializationDetailsResponse response) {
            super.onPostExecute(response);
            // The isFinishing check avoids dismissing while the activity is already closing.
            if (pd != null)
                if (pd.isShowing() && !isFinishing())
                    pd.dismiss();
            if (response != null) {
                // Only a result equal to RESPONSE_FAILED counts as failure; any other result value
                // is treated as success.
                if (response.getResult().equals(Constants.RESPONSE_FAILED))
                    performFailedOperation(response);
                else
                    performSuccessOperation(response);
            } else {
                // A null response means the request or parsing failed; the generic RESPONSE_00
                // message is shown and OK closes the activity.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setMessage(R.string.RESPONSE_00);
                builder.setPositiveButton(R.string.ok, (dialog, id) -> {
                    dialog.dismiss();
                    finish();
                });
                builder.create().show();
            }
        }


    }
}
