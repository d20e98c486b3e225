/*
 * Shows the student's grades grouped by semester, fetched from the server with the stored token
 * and device serial and kept in a local database for offline use. onCreate starts
 * GradeRetrieverTask when a network is connected and otherwise fills the shared semester list from
 * the database. The task posts the form, stamps last_connection in shared preferences, parses the
 * JSON with Gson, and writes any non-failed result to the database before returning. onPostExecute
 * sends failed results to performFailedOperation and the rest to performSuccessOperation, and
 * falls back to the database when there is no result. onResume clears the session and closes the
 * screen once last_connection is seven or more days old.
 */
package com.jallevan.aqu.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Adapters.TranscriptParentAdapter;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.GradesResponse;
import com.jallevan.aqu.Utils.MCrypt;
import com.jallevan.aqu.Utils.SemesterGradesAdapter;
import com.jallevan.aqu.Utils.Transcript.SemesterObject;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class TranscriptActivity extends AppCompatActivity {

    private MaterialToolbar toolbar;
    ProgressDialog pd;
    ListView transcriptLV;
    String password;
    String user_name;
    DatabaseHandler db_handler;
    TranscriptParentAdapter transcriptParentAdapter;

    private SharedPreferences.Editor editor;
    private SharedPreferences mySharedPreferences;
    private String token;
    private String lang;
    private String version;
    private MCrypt cryptor;
    FloatingActionButton refresh_btn;
    /**
     * The adapter is built around this same instance, so every update must clear and refill it in
     * place rather than assign a new list.
     */
    ArrayList<SemesterObject> semesterObjectArrayList = new ArrayList<>();
    SemesterGradesAdapter semesterGradesAdapter;
    Context context;
    /**
     * Kept so that a running task can be cancelled before a new one is started.
     */
    GradeRetrieverTask task;

    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,MODE_PRIVATE);
        token = mySharedPreferences.getString("token","");
        // The language defaults to "ar" and the version to "" when nothing has been saved.
        lang = mySharedPreferences.getString("lang", "ar");
        version = mySharedPreferences.getString("version","");
        context = this;
        Constants.setFragmentLanguage(this,lang);
        setContentView(R.layout.grades_new_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setSupportActionBar(toolbar);
        db_handler=new DatabaseHandler(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        transcriptLV = findViewById(R.id.new_gradeLV);
        semesterGradesAdapter = new SemesterGradesAdapter(this,semesterObjectArrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // From here the adapter shows whatever semesterObjectArrayList holds at the moment.
        transcriptLV.setAdapter(semesterGradesAdapter);
        if (isNetworkAvailable()) {
            if (task!=null)
                task.cancel(true);
            task = new GradeRetrieverTask();
            task.execute();
        } else {
        // Offline: fall back to the grades cached in the local database
        ArrayList<SemesterObject> semesterObjectArrayList=db_handler.getSemesterAndCoursesGrades();
        // An empty cache leaves the list as it is, so the screen shows no rows rather than a
        // cleared list.
        if (semesterObjectArrayList.size()!=0){
            this.semesterObjectArrayList.clear();
            this.semesterObjectArrayList.addAll(semesterObjectArrayList);
        }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Parses the day-month-year string that doInBackground writes. A missing or empty
            // value throws a ParseException, which the catch below swallows, so no expiry check
            // takes place.
            SimpleDateFormat formatter = new SimpleDateFormat("d-M-yyyy");
            Date strDate = formatter.parse(mySharedPreferences.getString("last_connection",""));
            long different =  new Date().getTime() - strDate.getTime();
            // Session expires after 7 days without a connection
            int days = (int)(different / (1000*60*60*24));
            if (days>=7){
                // Clears the token, last_connection, is_active and image together, then closes the
                // screen.
                editor = mySharedPreferences.edit();
                editor.putString("token", "");
                editor.putString("last_connection", "");
                editor.putString("is_active","0");
                editor.putString("image","");
                editor.commit();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; with no active
        // network the check is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from staying attached after the activity leaves the
        // foreground.
        pd.dismiss();
    }
    private void performFailedOperation(GradesResponse response){
        if (Constants.blockCodes.contains(response.getCode())){
            Constants.logout(this,lang,token,mySharedPreferences);
        }
        else if (response.getCode().equals("8")) {
            // Code "8" records the marks service as revoked, deletes the cached marks, saves the
            // preferences and closes the screen; the toast below still appears.
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_MARKS_CODE);
            db_handler.removeMarks();
            editor.commit();
            finish();
        }
        Toast.makeText(this, response.getError_message(), Toast.LENGTH_LONG).show();

    }
    private void performSuccessOperation(GradesResponse response){
        // Code "11" closes the screen without touching the list, although doInBackground has
        // already written this response's message to the database.
        if (response.getCode().equals("11")){
            finish();
        }
        else{
            semesterObjectArrayList.clear();
            semesterObjectArrayList.addAll(response.getMessage());
            semesterGradesAdapter.notifyDataSetChanged();
        }
    }

    public class GradeRetrieverTask extends AsyncTask<Void,Void,GradesResponse>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                pd.show();
        }

        @Override
        protected GradesResponse doInBackground(Void... voids) {
            HttpURLConnection httpURLConnection = null;
            try {
                // Endpoint path appended to Constants.MAIN_URL; the request is a form-encoded
                // POST.
                URL url = new URL(Constants.MAIN_URL + "std_marks");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                String encrypted_token = token;
                String serial = Constants.getDeviceSerial(context);
                String app_version = version;
                // The body holds token, device_id and lang, encoded by Constants.getQuery.
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("token", token);
                postDataParams.put("device_id", serial);
                postDataParams.put("lang", lang);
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
                while ((line = reader.readLine()) != null) {
                    queryResult += line;
                }
                reader.close();
                Calendar c = Calendar.getInstance();
                String day_of_month = c.get(Calendar.DAY_OF_MONTH) + "";
                // Calendar.MONTH is zero-based, hence +1, giving the "d-M-yyyy" string that
                // onResume parses.
                String month = c.get(Calendar.MONTH) +1+ "";
                String year = c.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                // Written as soon as a reply body is read, before parsing, so even an unparsable
                // reply resets the seven-day expiry.
                editor.putString("last_connection", day_of_month+"-"+month+"-"+year);
                editor.commit();
                Log.e("asd",queryResult);
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(queryResult));
                jsonReader.setLenient(true);
                GradesResponse main_layer = gson.fromJson(jsonReader,GradesResponse.class);
                // Gson can yield null here; returning null sends onPostExecute to its database
                // fallback.
                if (main_layer == null) {
                    return null;
                }
                // Only non-failed results are cached, and this happens on the background thread
                // before onPostExecute runs, so a code "11" response is stored too.
                if (!main_layer.getResult().equals(Constants.RESPONSE_FAILED)) {
                    db_handler.addSemesterAndCoursesGrades(main_layer.getMessage());
                }
                return main_layer;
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
            // Any exception ends here. onPostExecute then says so and shows the cached grades.
            return null;
        }

        @Override
        protected void onPostExecute(GradesResponse result) {
            super.onPostExecute(result);
                // hide() keeps the dialog instance, so the same dialog can be shown again by a
                // later task.
                pd.hide();
            if (result != null) {
                if (result.getResult().equals(Constants.RESPONSE_FAILED)) {
                    if (result.getResult().equals(Constants.RESPONSE_FAILED)) {
                        performFailedOperation(result);
                    }

                }
                else {
                    performSuccessOperation(result);
                }
            } else {
                // A null result comes from any exception or from an empty parse; the toast is
                // shown even when cached grades are then found.
                Constants.showSomethingWentWrongToast(TranscriptActivity.this);
                // As offline, the grades cached in the local database stand in.
                ArrayList<SemesterObject> semesterObjectArrayList = db_handler.getSemesterAndCoursesGrades();
                if (semesterObjectArrayList.size() != 0) {
                    TranscriptActivity.this.semesterObjectArrayList.clear();
                    TranscriptActivity.this.semesterObjectArrayList.addAll(semesterObjectArrayList);
                    semesterGradesAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * The toolbar's up button closes the screen with a left-in and right-out slide instead of the
     * default transition.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.activity_left_in,R.anim.activity_right_out);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Back closes the activity; other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The default back handling still runs first, and finish() then makes sure the activity
        // closes.
        super.onKeyDown(keyCode, event);
        finish();
        return true;
    }
}
