/*
 * Shows the student's private study plan groups and, on a tap, the courses of one group in a
 * bottom sheet. onCreate reads the token and language from shared preferences, builds the views,
 * and starts GetSectionsTask when the network is up. getRequirements starts GetRequirementsTask
 * the same way. Both tasks call post() on a pool thread, then on the main thread hide the shared
 * progress dialog and either pass a failed reply to performFailedOperation or fill the UI. The
 * tasks refill the sections list in place or build a new sheet.
 */
package com.jallevan.aqu.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.GeneralResponse;
import com.jallevan.aqu.Utils.PrivateStudyPlan.PrivatePlanRequirement;
import com.jallevan.aqu.Utils.PrivateStudyPlan.PrivatePlanRequirementsResponse;
import com.jallevan.aqu.Utils.PrivateStudyPlan.PrivatePlanSection;
import com.jallevan.aqu.Utils.PrivateStudyPlan.PrivatePlanSectionsResponse;
import com.jallevan.aqu.Utils.PrivateStudyPlan.RequirementsAdapter;
import com.jallevan.aqu.Utils.PrivateStudyPlan.SectionAdapter;
import com.marcoscg.dialogsheet.DialogSheet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The student's own study plan: the requirement groups with required and passed hours and whether
 * each is fulfilled (private_study_plan). Tapping a group loads its courses, coloured by the
 * student's status in each (private_study_plan_courses), into a sheet.
 */
public class PrivateStudyPlanActivity extends AppCompatActivity {

    /**
     * Both values are read once in onCreate and sent with every request by post(). The token
     * defaults to an empty string and the language to "ar".
     */
    private String token, lang;
    Context context;
    SharedPreferences mySharedPreferences;
    private ProgressDialog pd;
    private MaterialToolbar toolbar;
    private RecyclerView sectionsRv;
    /** Held by the adapter: cleared and refilled, never reassigned. */
    private final ArrayList<PrivatePlanSection> sections = new ArrayList<>();
    private SectionAdapter sectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The preferences are read and the language applied before setContentView, so the layout
        // is inflated after the language is set.
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        Constants.setFragmentLanguage(this, lang);
        setContentView(R.layout.activity_private_study_plan);

        // A single dialog serves both tasks: each shows it in onPreExecute and hides it through
        // dismissDialog before looking at the reply.
        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));

        toolbar = findViewById(R.id.toolbar);
        sectionsRv = findViewById(R.id.sectionsRv);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // The adapter is attached before any data arrives, so the list starts empty and fills when
        // GetSectionsTask finishes.
        sectionAdapter = new SectionAdapter(sections, this);
        sectionsRv.setLayoutManager(new LinearLayoutManager(this));
        sectionsRv.setAdapter(sectionAdapter);

        // When offline, nothing is requested and the list stays empty apart from the toast.
        if (Constants.isNetworkAvailable(context)) {
            new GetSectionsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Constants.showNoInternetToast(context);
        }
    }

    /**
     * Handles the toolbar's up arrow by acting as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** Loads the courses of one group (SectionAdapter calls this on a tap) and shows them in a sheet. */
    public void getRequirements(PrivatePlanSection section) {
        // Uses the same connectivity check as onCreate, so a tap while offline only shows the
        // toast.
        if (Constants.isNetworkAvailable(context)) {
            new GetRequirementsTask(section).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Constants.showNoInternetToast(context);
        }
    }

    /** POSTs the form to MAIN_URL + path and parses the reply; null on any error. */
    private <T> T post(String path, HashMap<String, String> params, Class<T> type) {
        // Runs on a background thread. It adds the session fields to the caller's map,
        // form-encodes the map with getQuery, writes it as UTF-8, and reads the reply as one
        // string. It then parses the string into the given class. Any exception returns null: a
        // network error, an HTTP error status or malformed JSON.
        HttpURLConnection connection = null;
        try {
            // These keys are written into the caller's map and replace any entries it already had
            // under the same names.
            params.put("token", token);
            params.put("device_id", Constants.getDeviceSerial(context));
            params.put("lang", lang);
            connection = (HttpURLConnection) new URL(Constants.MAIN_URL + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // The body is written and closed before getInputStream, which completes the request
            // and waits for the reply.
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(Constants.getQuery(params));
            writer.flush();
            writer.close();
            os.close();

            // For HTTP error statuses getInputStream throws, so those replies end in the catch and
            // produce null.
            InputStream inputStream = connection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder response = new StringBuilder();
            String buffer;
            try {
                // readLine drops line breaks, so a multi-line reply is joined into a single line
                // before parsing.
                while ((buffer = bufferedReader.readLine()) != null) {
                    response.append(buffer);
                }
            } finally {
                bufferedReader.close();
            }
            JsonReader reader = new JsonReader(new StringReader(response.toString()));
            // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted
            // names or single-quoted strings.
            reader.setLenient(true);
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private void dismissDialog() {
        // Dismissing a dialog after the activity's window is gone can throw, so it is skipped
        // while the activity is finishing.
        if (pd != null && pd.isShowing() && !isFinishing()) {
            pd.dismiss();
        }
    }

    /**
     * A block code logs out; "8" marks the private plan revoked and closes the screen. The error
     * message is toasted in every case.
     */
    private void performFailedOperation(GeneralResponse response) {
        // Block codes are tested first, so a code that is a block code never reaches the "8"
        // branch.
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            // commit writes synchronously, so the revoked flag is stored before the screen closes.
            mySharedPreferences.edit().putString("REVOKED_SERVICE", Constants.MENU_PRIVATE_STUDY_PLAN_CODE).commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    private class GetSectionsTask extends AsyncTask<Void, Void, PrivatePlanSectionsResponse> {

        @Override
        protected void onPreExecute() {
            pd.show();
        }

        @Override
        protected PrivatePlanSectionsResponse doInBackground(Void... voids) {
            return post("private_study_plan", new HashMap<>(), PrivatePlanSectionsResponse.class);
        }

        @Override
        protected void onPostExecute(PrivatePlanSectionsResponse response) {
            dismissDialog();
            // A null reply means post() failed. The dialog is already hidden, nothing is shown,
            // and the list keeps whatever it held.
            if (response == null) return;
            if (response.getResult().equals(Constants.RESPONSE_FAILED)) {
                performFailedOperation(response);
            } else {
                // The whole list is replaced, so loading again does not duplicate groups.
                sections.clear();
                sections.addAll(response.getMessage());
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }

    private class GetRequirementsTask extends AsyncTask<Void, Void, PrivatePlanRequirementsResponse> {

        /**
         * The group whose courses are requested; its MAJOR_TYPE also becomes the sheet's title.
         */
        final PrivatePlanSection section;

        GetRequirementsTask(PrivatePlanSection section) {
            this.section = section;
        }

        @Override
        protected void onPreExecute() {
            pd.show();
        }

        @Override
        protected PrivatePlanRequirementsResponse doInBackground(Void... voids) {
            // The same ids GeneralStudyPlanActivity sends for a requirement's courses, plus the group.
            HashMap<String, String> params = new HashMap<>();
            params.put("department_id", section.getSPEC_NO());
            params.put("plan_id", section.getSPEC_YYT());
            params.put("major_id", section.getCOURSE_MAJ_TYPE());
            params.put("group_no", section.getGROUP_NO());
            return post("private_study_plan_courses", params, PrivatePlanRequirementsResponse.class);
        }

        @Override
        protected void onPostExecute(PrivatePlanRequirementsResponse response) {
            dismissDialog();
            if (response == null) return;
            if (response.getResult().equals(Constants.RESPONSE_FAILED)) {
                performFailedOperation(response);
                // Returning here means no sheet is built for a failed reply.
                return;
            }
            // A new sheet is built for each reply, so each tap gets its own sheet.
            DialogSheet dialogSheet = new DialogSheet(context, true);
            dialogSheet.setTitle(section.getMAJOR_TYPE())
                    .setBackgroundColor(Color.WHITE)
                    .setView(R.layout.private_plan_bottom_sheet_requirements_layout)
                    .setPositiveButtonColorRes(R.color.colorPrimary)
                    .setPositiveButton(R.string.cancel_button, new DialogSheet.OnPositiveClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The positive button carries the cancel label and only closes the
                            // sheet.
                            dialogSheet.dismiss();
                        }
                    });
            // The list is looked up in the view inflated by setView, so setView must run before
            // this lookup.
            RecyclerView requirementsRv = dialogSheet.getInflatedView().findViewById(R.id.requirementsRv);
            // The reply's courses are copied into a new ArrayList that the adapter receives.
            requirementsRv.setAdapter(new RequirementsAdapter(new ArrayList<PrivatePlanRequirement>(response.getMessage()), context));
            // The reply can arrive after the user has left, so the sheet is not shown for a
            // finishing activity.
            if (!isFinishing()) {
                dialogSheet.show();
            }
        }
    }
}
