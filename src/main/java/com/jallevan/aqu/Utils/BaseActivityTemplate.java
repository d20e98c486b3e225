/*
 * Base for screens that post requests to the server. onCreate reads the saved token and language,
 * applies the language, sets the layout and a toolbar with a back arrow, then calls bindLayouts
 * and initActivity in that order. For one request, a subclass builds a PostTask, adds its
 * parameters and calls start. The reply comes back on the main thread: null shows a generic error,
 * a failed result goes to performFailedOperation, and anything else goes to onSuccess. The
 * progress dialog is shown before each request and dismissed when it ends.
 */
package com.jallevan.aqu.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

public abstract class BaseActivityTemplate extends AppCompatActivity {
    protected Context context;
    protected SharedPreferences mySharedPreferences;
    protected SharedPreferences.Editor editor;
    protected ProgressDialog pd;
    protected MaterialToolbar toolbar;
    protected String lang;
    protected String token;
    protected String CURRENT_MENU_SERVICE_KEY;

    /**
     * A subclass must assign this layout id before calling super.onCreate, because setContentView
     * uses it there.
     */
    protected int mainViewID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        token = mySharedPreferences.getString("token","");
        // When the preferences hold no value, the token falls back to an empty string and the
        // language to "ar".
        lang = mySharedPreferences.getString("lang", "ar");

        Constants.setFragmentLanguage(context, lang);

        setContentView(mainViewID);

        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        pd.setCancelable(false);

        // If the layout has no view with id toolbar, findViewById returns null and the next line
        // throws NullPointerException.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The views exist and the toolbar is set up by this point, so bindLayouts can look views
        // up; initActivity runs after it.
        bindLayouts();
        initActivity();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    protected abstract void bindLayouts();

    protected abstract void initActivity();

    /** Called when a PostTask ends, before its reply is handled (e.g. to stop a pull-to-refresh). */
    protected void onLoaded() {
    }

    /**
     * Block codes log out; code "8" marks this service revoked and closes the screen; the server's
     * message is toasted in every case.
     */
    protected void performFailedOperation(GeneralResponse response) {
        // The block-code check comes first, so a code found in blockCodes never reaches the code
        // "8" branch.
        if (Constants.blockCodes.contains(response.getCode()))
            Constants.logout(context, lang, token, mySharedPreferences);
        else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", CURRENT_MENU_SERVICE_KEY);
            // commit writes synchronously, so the revoked key is saved before finish closes the
            // screen.
            editor.commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * One form-encoded POST of token, device_id, lang and the extra params to path, parsed
     * leniently as type. A null reply (network or parse error) shows the something-went-wrong toast.
     */
    protected abstract class PostTask<T extends GeneralResponse> extends BackgroundTask<Void, Void, T> {
        final String path;
        final Class<T> type;
        public final HashMap<String, String> params = new HashMap<>();

        /**
         * token, device_id and lang are read when the task is built. A subclass adds its own
         * entries to params before start, and a put with one of these keys replaces the default.
         */
        protected PostTask(String path, Class<T> type) {
            this.path = path;
            this.type = type;
            params.put("token", token);
            params.put("device_id", Constants.getDeviceSerial(context));
            params.put("lang", lang);
        }

        protected abstract void onSuccess(T response);

        /** Runs the task; without a network it toasts so and ends as a reply would (onLoaded). */
        public void start() {
            if (Constants.isNetworkAvailable(context)) {
                // BackgroundTask ignores this executor argument and uses its own pool.
                // onPreExecute runs at once on the calling thread and shows the dialog, so start
                // belongs on the main thread.
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Constants.showNoInternetToast(context);
                onLoaded();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected T doInBackground() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(Constants.MAIN_URL + path).openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder json = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) json.append(line);
                reader.close();
                Log.e("asd", json.toString());

                // Calendar.MONTH is zero-based, hence the +1. Day 7 of the first month is written
                // as "7-1-" followed by the year, with no zero padding.
                Calendar now = Calendar.getInstance();
                // This local editor is separate from the activity's editor field.
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("last_connection", now.get(Calendar.DAY_OF_MONTH) + "-"
                        + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR));
                editor.commit();

                JsonReader jsonReader = new JsonReader(new StringReader(json.toString()));
                // Lenient mode lets Gson accept input that strict JSON would reject. Any network
                // or parse exception is caught below and ends in a null result.
                jsonReader.setLenient(true);
                return new Gson().fromJson(jsonReader, type);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(T response) {
            super.onPostExecute(response);
            // onLoaded runs for every outcome, null included, before the dialog is dismissed.
            onLoaded();
            if (pd != null && pd.isShowing() && !isFinishing())
                pd.dismiss();
            if (response == null)
                Constants.showSomethingWentWrongToast(context);
            else if (response.getResult().equals(Constants.RESPONSE_FAILED))
                performFailedOperation(response);
            else
                onSuccess(response);
        }
    }
}

