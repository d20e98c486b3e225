/*
 * Fetches a list of scientific degrees from the server and shows them in a vertical RecyclerView.
 * onCreate reads the saved token, fixes the language to Arabic, sets up the progress dialog,
 * toolbar and adapter, then starts GetDegreesTask only if a network is available. The task posts
 * the language as a form body, stores the current date as last_connection, and parses the reply
 * with Gson. onPostExecute hides the dialog and sends the parsed response to the success path,
 * which refills the list held by the adapter, or to the failure path.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.ScientificDegree;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.ScientificDegreesAdapter;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.ScientificDegreesResponse;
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

public class ScientificDegreesActivity extends AppCompatActivity {
    private Context context;
    private ProgressDialog pd;
    private MaterialToolbar toolbar;

    /**
     * Read here for the token, written from the background task for last_connection, and handed to
     * logout on block codes.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Empty string when no token is saved; it is used only when logging out, not in the request
     * body.
     */
    private String token;
    private String lang;

    RecyclerView degreesRV;

    ArrayList<ScientificDegree> degrees;
    ScientificDegreesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");

        // Fixed to "ar": it is both the language set before setContentView and the lang field sent
        // to the server.
        lang = "ar";
        Constants.setFragmentLanguage(context, lang);

        setContentView(R.layout.activity_scientific_degrees);

        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        pd.setCancelable(false);

        // Must run before the toolbar is configured on the next lines, or toolbar would still be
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

        // The list starts empty and is given to the adapter before the request begins, so the
        // screen shows nothing until a successful response arrives.
        degrees = new ArrayList<>();
        adapter = new ScientificDegreesAdapter(context, degrees);

        degreesRV.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        degreesRV.setAdapter(adapter);

        // When offline no task is started, so the list stays empty and only the no-internet toast
        // appears.
        if (Constants.isNetworkAvailable(context)) {
            GetDegreesTask getDegreesTask = new GetDegreesTask();
            // Runs on the parallel thread pool instead of AsyncTask's default serial executor.
            getDegreesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Constants.showNoInternetToast(context);
        }
    }

    private void bindLayouts() {
        toolbar = findViewById(R.id.toolbar);
        degreesRV = findViewById(R.id.degrees_rv);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Block codes log the user out, and code "8" closes the screen (the admission guide has no
     * service code to mark revoked). The server's error message is shown in every case, even after finish().
     */
    private void performFailedOperation(ScientificDegreesResponse response) {
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) { //service_revoked
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Clears and refills the same list object passed to the adapter instead of assigning a new
     * one, then notifies the adapter so the RecyclerView redraws.
     */
    private void performSuccessOperation(ScientificDegreesResponse response) {
        degrees.clear();
        degrees.addAll(response.getMessage());
        adapter.notifyDataSetChanged();
    }

    /**
     * doInBackground runs off the UI thread; onPreExecute and onPostExecute run on it, so only
     * they touch the dialog and views.
     */
    private class GetDegreesTask extends AsyncTask<Void, Void, ScientificDegreesResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected ScientificDegreesResponse doInBackground(Void... voids) {
            HttpURLConnection httpURLConnection = null;
            try {
                String serverURL = Constants.MAIN_URL + "degree_list";

                httpURLConnection = (HttpURLConnection) new URL(serverURL).openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");

                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                String token = ScientificDegreesActivity.this.token;
                String serial = Constants.getDeviceSerial(ScientificDegreesActivity.this.context);

                HashMap<String, String> h = new HashMap<String, String>();
                h.put("lang", lang);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // getQuery turns the map into the form-encoded body; lang is the only field sent.
                bufferedWriter.write(Constants.getQuery(h));
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                httpURLConnection.connect();

                InputStream inputStream = httpURLConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String JSONResponse = "";
                String line;
                // Lines are joined without separators, which leaves JSON content intact.
                while ((line = bufferedReader.readLine()) != null) {
                    JSONResponse += line;
                }
                bufferedReader.close();
                Log.e("asd", JSONResponse);

                String day = "";
                String month = "";
                String year = "";

                Calendar calendar = Calendar.getInstance();
                // Fields are not zero-padded and MONTH is zero-based, hence the +1: day 5 with
                // month index 2 becomes "5-3-" followed by the year.
                day += calendar.get(Calendar.DAY_OF_MONTH);
                month += (calendar.get(Calendar.MONTH) + 1);
                year += calendar.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                // commit writes synchronously, which is acceptable on this background thread; the
                // date is saved before parsing, so it is stored even when the reply cannot be
                // parsed.
                editor.commit();

                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(JSONResponse));
                // Lenient mode lets Gson accept JSON that strict parsing would reject.
                reader.setLenient(true);
                return gson.fromJson(reader, ScientificDegreesResponse.class);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                // Runs on both the success and the exception paths, so the connection is released
                // either way.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(ScientificDegreesResponse scientificDegreesResponse) {
            super.onPostExecute(scientificDegreesResponse);

            // isFinishing is checked so the dialog is not dismissed while the activity is being
            // torn down, for example after the user navigated back.
            if (pd != null && pd.isShowing() && !isFinishing()) {
                pd.dismiss();
            }

            if (scientificDegreesResponse != null) {
                // Only a result equal to RESPONSE_FAILED takes the failure path; any other result
                // value is treated as success.
                if (scientificDegreesResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(scientificDegreesResponse);
                } else {
                    performSuccessOperation(scientificDegreesResponse);
                }
            } else {
                Constants.showSomethingWentWrongToast(ScientificDegreesActivity.this.context);
            }
        }
    }
}
