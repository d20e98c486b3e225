/*
 * Shows the study specializations offered by the college passed in the launching intent. onCreate
 * binds the views, puts the college name in the header and starts GetSpecializationsTask. That
 * task posts the language, college number and degree id to the spec_prog_list endpoint on a pool
 * thread and parses the reply with Gson. onPostExecute sends the parsed reply to
 * performFailedOperation or performSuccessOperation, and the success path refills the specs_list
 * that the adapter was given. The task is kept in a field so onDestroy can cancel it and close the
 * progress dialog.
 */
package com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.College;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.Specialization;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.SpecializationAdapter;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.SpecializationsListResponse;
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

public class SpecializationsActivity extends AppCompatActivity {
    // Context
    private Context context;

    // Shared Preferences
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;

    // Variables
    private String token,lang;

    // Layout Variables
    private MaterialToolbar toolbar;
    RecyclerView specializationsRV;
    ArrayList<Specialization> specs_list;
    SpecializationAdapter adapter;
    TextView collegeNameTV;

    // ProgressDialog
    private ProgressDialog pd;
    /**
     * Kept so onDestroy can cancel a request that is still running; it stays null when the screen
     * opens without a network.
     */
    private GetSpecializationsTask specializationsTask;

    // Extras
    College college;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Variables
        context = this;
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        token = mySharedPreferences.getString("token","");
        lang = "ar";
        // Set before setContentView, so the language is in place before the layout is inflated.
        // lang is fixed to Arabic, and the same value is sent in the request.
        Constants.setFragmentLanguage(context, "ar");

        setContentView(R.layout.activity_specializations);

        // Create ProgressDialog
        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        // Not cancelable, so the user cannot close it while the request runs; onPostExecute or
        // onDestroy removes it.
        pd.setCancelable(false);

        bindLayouts();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        setSupportActionBar(toolbar);

        // The launching intent must carry a College extra under "college". Its number and degree
        // id are read later, on the worker thread, to build the request.
        college=(College)getIntent().getExtras().get("college");
        collegeNameTV.setText(college.getCOLG_NAME());
        specs_list = new ArrayList<>();
        adapter=new SpecializationAdapter(context, specs_list);
        // The literal 1 equals LinearLayoutManager.VERTICAL, which gives a top-to-bottom list that
        // is not reversed.
        specializationsRV.setLayoutManager(new LinearLayoutManager(context,1, false));
        specializationsRV.setAdapter(adapter);

        // Without a network no task is created, so the list stays empty and only a toast appears.
        if(Constants.isNetworkAvailable(context)){
            specializationsTask = new GetSpecializationsTask();
            specializationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
            Constants.showNoInternetToast(context);
    }

    private void bindLayouts(){
        toolbar = findViewById(R.id.toolbar);
        specializationsRV = findViewById(R.id.specializations_list_rv);
        collegeNameTV=findViewById(R.id.college_name);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt the worker thread, and a cancelled task skips onPostExecute.
        // The dialog is therefore dismissed here so its window is not leaked.
        if (specializationsTask != null)
            specializationsTask.cancel(true);
        if (pd != null && pd.isShowing())
            pd.dismiss();
        super.onDestroy();
    }

    /**
     * Returns the college taken from the intent extras; it is null until onCreate has run.
     */
    public College getCollege() {
        return college;
    }

    /**
     * Codes in blockCodes log the user out. Code "8" closes the screen (the admission guide has
     * no service code to mark revoked). The server's error message is toasted in every case,
     * and getCode() must not be null.
     */
    private void performFailedOperation(SpecializationsListResponse response){
        if(Constants.blockCodes.contains(response.getCode()))
            Constants.logout(context, lang, token, mySharedPreferences);
        else if(response.getCode().equals("8")){
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation(SpecializationsListResponse response){
        // Cleared and refilled in place rather than replaced, because this is the list instance
        // handed to the adapter in onCreate.
        specs_list.clear();
        specs_list.addAll(response.getMessage());
        adapter.notifyDataSetChanged();
        // An empty reply opens a dialog whose OK button closes the screen. Closing the dialog any
        // other way leaves the empty list open, because only the OK listener calls finish.
        if(specs_list.size()==0){
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setMessage(R.string.no_progs_available);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }
    }

    private class GetSpecializationsTask extends AsyncTask<Void, Void, SpecializationsListResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected SpecializationsListResponse doInBackground(Void... voids) {
            try {
                // Parameters are serialized by Constants.getQuery and sent as a form-encoded POST
                // body in UTF-8. The college number and degree id choose which specializations
                // come back.
                URL url = new URL(Constants.MAIN_URL+"spec_prog_list");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                String token=SpecializationsActivity.this.token;
                String serial=Constants.getDeviceSerial(context);

                HashMap<String, String> params = new HashMap<>();
                params.put("lang", lang);
                params.put("college_id", college.getCOLG_NO());
                params.put("degree_id", college.getDegree_id());

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                // getInputStream throws for HTTP error statuses, so such replies end in the catch
                // blocks and the task returns null.
                InputStream responseStream = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(responseStream);
                BufferedReader br = new BufferedReader(reader);

                // readLine drops line terminators, so the body is joined into one string with no
                // newlines before parsing.
                String response_str = "", line;

                while ((line = br.readLine()) != null) {
                    response_str += line;
                }
                br.close();
                conn.disconnect();

                Log.e("asd", response_str);
                // Calendar.MONTH counts from zero, hence the +1: day 5 of the third month is
                // stored as "5-3-" plus the year, with no zero padding. The stamp is written after
                // the body is read but before parsing, so it is saved even when the JSON cannot be
                // parsed.
                Calendar now = Calendar.getInstance();
                String current_date = (now.get(Calendar.DAY_OF_MONTH)) + "";
                current_date += "-" + (now.get(Calendar.MONTH) + 1);
                current_date += "-" + now.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", current_date);
                editor.commit();

                Gson gson = new Gson();
                JsonReader reader_json = new JsonReader(new StringReader(response_str));
                // Lenient mode lets Gson accept JSON that strict parsing would reject.
                reader_json.setLenient(true);

                return gson.fromJson(reader_json, SpecializationsListResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after an exception; onPostExecute treats null as a generic failure and
            // shows a toast.
            return null;
        }

        @Override
        protected void onPostExecute(SpecializationsListResponse response) {
            super.onPostExecute(response);

            // Dismiss ProgressDialog
            if (pd != null && pd.isShowing() && !isFinishing()) {
                pd.dismiss();
            }
            if (response != null) {
                // getResult must be non-null; any result other than RESPONSE_FAILED is handled as
                // success.
                if(response.getResult().equals(Constants.RESPONSE_FAILED))
                    performFailedOperation(response);
                else
                    performSuccessOperation(response);
            }
            else
                Constants.showSomethingWentWrongToast(context);
        }
    }
}
