/*
 * Shows the colleges offered for one scientific degree, which arrives in the launching intent, by
 * fetching them from the server. onCreate builds the list around one shared ArrayList held by the
 * adapter, then starts GetCollegesTask if a network is available; swipe-to-refresh starts a new
 * task the same way. The task posts the language and degree id as a form on a background thread,
 * stores the day of the read in shared preferences, and parses the JSON reply with Gson.
 * onPostExecute then refills the list, passes a failed response to performFailedOperation, or
 * shows a generic error toast when there is no result.
 */
package com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.College;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.CollegesAdapter;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.CollegesListResponse;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.ScientificDegree;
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

public class CollegesActivity extends AppCompatActivity {

    private Context context;
    private MaterialToolbar toolbar;
    /**
     * Set from the "degree" intent extra in onCreate; getDegreeId and the task both read it, so
     * neither may run before onCreate.
     */
    ScientificDegree degree;
    RecyclerView collegesRV;
    /**
     * The adapter holds this same instance, so the list is updated in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old rows.
     */
    ArrayList<College> colleges;
    CollegesAdapter collegesAdapter;
    private ProgressDialog pd;
    private String token;
    /**
     * Fixed to "ar" here rather than read from preferences; it is sent in the request and passed
     * to logout.
     */
    private String lang;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,MODE_PRIVATE);
        // Defaults to "" when nothing is stored; it is not sent with the college request, only
        // passed to logout on a block code.
        token = mySharedPreferences.getString("token","");
        lang = "ar";

        // Runs before setContentView, so whatever it sets is in place when the layout is inflated.
        Constants.setFragmentLanguage(context,"ar");

        setContentView(R.layout.activity_colleges);

        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        // The user cannot dismiss the dialog while a request runs; onPostExecute is what closes
        // it.
        pd.setCancelable(false);

        // Must run before the toolbar, list and refresh layout are touched below, or those fields
        // are still null.
        bindLayouts();

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }
        setSupportActionBar(toolbar);

        // getExtras() is null if the activity is started without extras, and the cast fails if the
        // "degree" extra is not a ScientificDegree; either error stops onCreate.
        degree = (ScientificDegree) getIntent().getExtras().get("degree");
        colleges = new ArrayList<>();
        collegesAdapter = new CollegesAdapter(context,colleges);
        collegesRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        collegesRV.setAdapter(collegesAdapter);
        // Without a network no request is made: the list stays empty and only the no-internet
        // toast appears.
        if (Constants.isNetworkAvailable(context))
            new GetCollegesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        else
            Constants.showNoInternetToast(context);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                if (Constants.isNetworkAvailable(context))
                    new GetCollegesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                else
                    Constants.showNoInternetToast(context);
                // The spinner is turned off as soon as the task is started, not when it finishes;
                // the task's progress dialog covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Throws a NullPointerException if called before onCreate has set degree.
     */
    public String getDegreeId(){
        return degree.getDEGREE_ID();
    }

    private void bindLayouts(){
        toolbar = findViewById(R.id.toolbar);
        collegesRV = findViewById(R.id.colleges_list_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Block codes log the user out. Code "8" closes the screen (the admission guide has no service
     * code to mark revoked). The toast is shown in every case.
     */
    private void performFailedOperation(CollegesListResponse response){
        // Block codes are checked first, so a code that is in the block list and also equals "8"
        // logs out without finishing. getCode() must not be null here.
        if (Constants.blockCodes.contains(response.getCode())){
            Constants.logout(context,lang,token,mySharedPreferences);
        }
        else if (response.getCode().equals("8")) {
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }
    /**
     * Replaces the whole list, so a refresh never leaves duplicate rows; a null message list would
     * make addAll throw.
     */
    private void performSuccessOperation(CollegesListResponse response){
        colleges.clear();
        colleges.addAll(response.getMessage());
        collegesAdapter.notifyDataSetChanged();
    }
    /**
     * Inner class, so it reads the activity's lang, degree, token, preferences and dialog
     * directly.
     */
    private class GetCollegesTask extends AsyncTask<Void,Void,CollegesListResponse>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected CollegesListResponse doInBackground(Void... voids) {

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(Constants.MAIN_URL + "collage_list");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                String encrypted_token = token;
                String serial = Constants.getDeviceSerial(CollegesActivity.this.context);

                // The body carries only lang and degree_id, encoded by Constants.getQuery as a
                // form string.
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("lang", lang);
                postDataParams.put("degree_id", degree.getDEGREE_ID());
                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                InputStream inputStream;
                httpURLConnection.connect();
                inputStream =  httpURLConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isr);
                String line = "";
                String queryResult = "";
                // readLine strips line breaks, so the lines are joined with no separator; this is
                // harmless for JSON.
                while ((line = reader.readLine()) != null) {
                    queryResult += line;
                }
                reader.close();
                Log.e("asd",queryResult);
                Calendar c = Calendar.getInstance();
                String day_of_month = c.get(Calendar.DAY_OF_MONTH) + "";
                // Calendar.MONTH counts from zero, so +1 gives the calendar month: day 5 of month
                // index 2 becomes "5-3-" plus the year. This "d-M-yyyy" form is the one
                // TranscriptActivity.onResume parses.
                String month = c.get(Calendar.MONTH) +1+ "";
                String year = c.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day_of_month+"-"+month+"-"+year);
                // commit() writes synchronously, which is acceptable here because this runs off
                // the main thread.
                editor.commit();
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(queryResult));
                // Lenient mode lets Gson accept JSON that strict parsing would reject.
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader,CollegesListResponse.class);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so the connection is released on both paths.
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }
        @Override
        protected void onPostExecute(CollegesListResponse result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is showing and the activity is not finishing.
            if (pd != null && pd.isShowing() && !isFinishing())
                pd.dismiss();
            if (result != null) {
                // Only a result equal to RESPONSE_FAILED is a failure; any other value, even an
                // unexpected one, is treated as success.
                if (result.getResult().equals(Constants.RESPONSE_FAILED))
                    performFailedOperation(result);

                else{
                    performSuccessOperation(result);
                }
            } else{
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }
}
