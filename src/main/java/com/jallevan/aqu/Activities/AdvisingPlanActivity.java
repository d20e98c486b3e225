/*
 * Shows an advising plan as a horizontal list of academic-year entries plus two course lists, one
 * per term. onCreate reads the token and language from shared preferences and builds adapters over
 * lists the activity owns. Online, it fetches the plan with GetAdvisingPlanTask; offline, it
 * rebuilds the year list from the JSON cached under "advising_plan_message". A successful response
 * replaces the year list, selects and shows the first year's terms, and rewrites the cache. A
 * failed response may log out, or for code "8" mark the service revoked, empty the cache and close
 * the screen.
 */
package com.jallevan.aqu.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AdvisingPlan.AcademicYearsAdapter;
import com.jallevan.aqu.Utils.AdvisingPlan.AdvisingPlanCoursesAdapter;
import com.jallevan.aqu.Utils.AdvisingPlan.AdvisingPlanMessage;
import com.jallevan.aqu.Utils.AdvisingPlan.AdvisingPlanResponse;
import com.jallevan.aqu.Utils.AdvisingPlan.PlanCourse;
import com.jallevan.aqu.Utils.AdvisingPlan.Terms;
import com.jallevan.aqu.Utils.Constants;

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

public class AdvisingPlanActivity extends AppCompatActivity {

    /**
     * Read once in onCreate with "" as default, then sent in the request body and passed to
     * Constants.logout.
     */
    private String token;
    Context context;
    SharedPreferences mySharedPreferences;
    /**
     * Shown in onPreExecute. It is dismissed only while still showing and while the activity is
     * not finishing.
     */
    private ProgressDialog pd;
    private String lang;
    /**
     * Backing list of academicYearsAdapter. It is cleared and refilled in place and never
     * reassigned after onCreate, so the object handed to the adapter is the one that changes
     * before each notifyDataSetChanged.
     */
    ArrayList<AdvisingPlanMessage> advisingPlanMessage;
    RecyclerView academicYearsRV;
    AcademicYearsAdapter academicYearsAdapter;
    RecyclerView firstTermRv, secondTermRv;
    /**
     * Term course lists kept the same way: each is the object given to its adapter and is only
     * cleared and refilled, by setTerms.
     */
    ArrayList<PlanCourse> firstTermCourses, secondTermCourses;
    AdvisingPlanCoursesAdapter firstTermAdapter, secondTermAdapter;
    private MaterialToolbar toolbar;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // With nothing stored, the token defaults to "" and the language to "ar".
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        // Runs before setContentView and before the dialog strings are read, so both come after
        // the language is applied.
        Constants.setFragmentLanguage(context, lang);
        setContentView(R.layout.activity_advising_plan);
        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));


        // Must run before the toolbar and RecyclerView fields are used below; until then they are
        // null.
        bindLayouts();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setSupportActionBar(toolbar);

        advisingPlanMessage = new ArrayList<>();
        academicYearsAdapter = new AcademicYearsAdapter(advisingPlanMessage, context);

        firstTermCourses = new ArrayList<>();
        secondTermCourses = new ArrayList<>();
        firstTermAdapter = new AdvisingPlanCoursesAdapter(firstTermCourses, context);
        secondTermAdapter = new AdvisingPlanCoursesAdapter(secondTermCourses, context);

        firstTermRv.setAdapter(firstTermAdapter);
        secondTermRv.setAdapter(secondTermAdapter);

        academicYearsRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        academicYearsRV.setHasFixedSize(true);
        academicYearsRV.setAdapter(academicYearsAdapter);

        // Without a network, the plan comes only from the last cached copy and nothing is
        // requested.
        if (Constants.isNetworkAvailable(context)) {
            new GetAdvisingPlanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            advisingPlanMessage.clear();
            Gson gson = new Gson();
            // The "[]" default gives an empty list when nothing was cached. The TypeToken keeps
            // the element type as AdvisingPlanMessage rather than generic maps.
            ArrayList<AdvisingPlanMessage> cached = gson.fromJson(
                    mySharedPreferences.getString("advising_plan_message", "[]"),
                    new TypeToken<ArrayList<AdvisingPlanMessage>>() {
                    }.getType()
            );
            advisingPlanMessage.addAll(cached);
            academicYearsAdapter.notifyDataSetChanged();
            // Terms are shown only when at least one year exists, and always for the first year.
            // An exception here, for example from missing terms, is printed and the term lists
            // stay empty.
            if (advisingPlanMessage.size() > 0) {
                try {
                    setTerms(advisingPlanMessage.get(0).getTerms());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    private void bindLayouts() {
        toolbar = findViewById(R.id.toolbar);
        firstTermRv = findViewById(R.id.first_term_rv);
        secondTermRv = findViewById(R.id.second_term_rv);
        academicYearsRV = findViewById(R.id.acad_years_rv);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * POSTs token, device id and lang as a form body to MAIN_URL + "advising_plan". Any exception
     * yields null, and onPostExecute then dismisses the dialog and says something went wrong.
     */
    private class GetAdvisingPlanTask extends AsyncTask<Void, Void, AdvisingPlanResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected AdvisingPlanResponse doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(Constants.MAIN_URL + "advising_plan");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                String myToken = token;
                String deviceId = Constants.getDeviceSerial(context);

                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", deviceId);
                params.put("lang", lang);


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                InputStream in = conn.getInputStream();
                InputStreamReader tmp = new InputStreamReader(in);
                reader = new BufferedReader(tmp);
                String str;
                String res = "";
                // Lines are joined with no separator, which leaves the JSON parseable because
                // newlines are only whitespace there.
                while ((str = reader.readLine()) != null) {
                    res += str;
                }
                Log.e("asd", res);

                // Saving last connection
                Calendar today = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so day 5
                // of the third month is stored as "5-3-" followed by the year.
                String d = today.get(Calendar.DAY_OF_MONTH) + "";
                String m = (today.get(Calendar.MONTH) + 1) + "";
                String y = today.get(Calendar.YEAR) + "";
                // Written after the body is read but before parsing, so a response that fails to
                // parse still updates last_connection.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", d + "-" + m + "-" + y);
                editor.commit();

                Gson gson = new Gson();
                JsonReader jReader = new JsonReader(new StringReader(res));
                // Lenient mode lets Gson accept JSON with minor deviations from the strict grammar
                // instead of throwing.
                jReader.setLenient(true);
                return gson.fromJson(jReader, AdvisingPlanResponse.class);


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on the success path and on every caught failure, so the reader and
                // connection are released either way.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(AdvisingPlanResponse res) {
            super.onPostExecute(res);
            if (pd != null && pd.isShowing() && !isFinishing()) {
                pd.dismiss();
            }

            if (res != null) {
                // Only Constants.RESPONSE_FAILED counts as failure; any other result value goes
                // down the success path.
                if (res.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(res);
                } else {
                    performSuccessOperation(res);
                }

            } else {
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }

    private void performFailedOperation(AdvisingPlanResponse template) {
        // Block codes log the user out. Code "8" marks this service revoked, empties the cached
        // plan and closes the screen. In every case the server's error message is then shown as a
        // toast.
        if (Constants.blockCodes.contains(template.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (template.getCode().equals("8")) {

            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_ADVISING_PLAN_CODE);
            mySharedPreferences.edit().putString("advising_plan_message", "[]").apply();
            editor.commit();
            finish();

        }
        Toast.makeText(context, template.getError_message(), Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation(AdvisingPlanResponse res) {
        // The list is cleared even when the new message is empty. The cache below is overwritten
        // in either case, so an empty server answer leaves "[]" cached.
        advisingPlanMessage.clear();
        advisingPlanMessage.addAll(res.getMessage());
        if (res.getMessage().size() > 0) {
            // Resets the highlighted year to the first entry, matching the terms shown by
            // setTerms.
            academicYearsAdapter.setSelected(0);
            academicYearsAdapter.notifyDataSetChanged();
            setTerms(res.getMessage().get(0).getTerms());
        }

        mySharedPreferences.edit().putString("advising_plan_message", new Gson().toJson(res.getMessage())).apply();
    }

    /**
     * Public, and refills both term lists from any Terms passed in. terms and both of its lists
     * must be non-null, because addAll throws on a null collection.
     */
    public void setTerms(Terms terms) {
        firstTermCourses.clear();
        firstTermCourses.addAll(terms.getFirst_term());
        firstTermAdapter.notifyDataSetChanged();

        secondTermCourses.clear();
        secondTermCourses.addAll(terms.getSecond_term());
        secondTermAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same guard as onPostExecute, so calling it when the dialog is already closed or the
     * activity is finishing does nothing.
     */
    public void dismissDialog() {
        if (pd != null && pd.isShowing() && !isFinishing()) {
            pd.dismiss();
        }
    }
}
