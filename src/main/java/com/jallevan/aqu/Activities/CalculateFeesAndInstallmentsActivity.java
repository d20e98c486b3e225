/*
 * Reads the token and language from preferences, then WhichServiceTask posts them with the device
 * serial to financial_fees_inst, records last_connection and parses the reply. A failed result may
 * log out, or for code "8" mark the service revoked and close. Any other result goes to
 * performSuccessOperation, which swaps the fragment. askAgain reruns the task, and
 * switchToInstallmentsFragment swaps the fragment directly. onBackPressed lets
 * CalculateFeesFragment decide first whether back leaves the screen.
 */
package com.jallevan.aqu.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Fragments.CalculateFeesFragment;
import com.jallevan.aqu.Fragments.InstallmentsFragment;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.CalculateFeesAndInstallments.CalculateFeesAndInstallmentsMessage;
import com.jallevan.aqu.Utils.CalculateFeesAndInstallments.CalculateFeesAndInstallmentsResponse;
import com.jallevan.aqu.Utils.CallCenter.TicketsListResponse;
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
import java.util.Calendar;
import java.util.HashMap;

/**
 * Asks the server which financial view applies, then shows CalculateFeesFragment or
 * InstallmentsFragment in R.id.container. There is no offline fallback, only a toast.
 */
public class CalculateFeesAndInstallmentsActivity extends AppCompatActivity {

    SharedPreferences mySharedPreferences;
    Context context;
    /**
     * The single manager used by performSuccessOperation, switchToInstallmentsFragment and
     * onBackPressed, all working on R.id.container.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    TicketsListResponse myTicketsResponse;
    private String token;
    private String lang;
    private ProgressDialog pd;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        Constants.setFragmentLanguage(context, lang);
        setContentView(R.layout.activity_calculate_fees_and_installments);

        initActivity();
    }

    private void initActivity() {
        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        // The dialog cannot be dismissed by the user, so it stays up until onPostExecute closes
        // it.
        pd.setCancelable(false);

        bindLayouts();



        // No request is made offline, so the container stays empty apart from the toast.
        if (Constants.isNetworkAvailable(context)) {
            new WhichServiceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Constants.showNoInternetToast(context);
        }
        
    }

    private void bindLayouts() {

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each run needs a new instance, because an AsyncTask executes only once; askAgain therefore
     * creates a fresh task.
     */
    private class WhichServiceTask extends AsyncTask<Void, Void, CalculateFeesAndInstallmentsResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected CalculateFeesAndInstallmentsResponse doInBackground(Void... voids) {
            try {
                URL url = new URL(Constants.MAIN_URL + "financial_fees_inst");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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
                String str;
                String res = "";
                // The nested finally blocks close the reader, then disconnect, even if reading
                // throws. That exception then reaches the outer catches and the task returns null.
                try {
                    InputStream in = conn.getInputStream();
                    InputStreamReader tmp = new InputStreamReader(in);
                    BufferedReader reader = new BufferedReader(tmp);
                    try {
                        while ((str = reader.readLine()) != null) {
                            res += str;
                        }
                    } finally {
                        reader.close();
                    }
                } finally {
                    conn.disconnect();
                }
                Log.e("asd", res);

                // Saving last connection
                Calendar today = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the +1, and no field is zero-padded.
                String d = today.get(Calendar.DAY_OF_MONTH) + "";
                String m = (today.get(Calendar.MONTH) + 1) + "";
                String y = today.get(Calendar.YEAR) + "";
                // Saved before parsing, so an unparseable reply still updates last_connection.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", d + "-" + m + "-" + y);
                editor.commit();

                Gson gson = new Gson();
                JsonReader jReader = new JsonReader(new StringReader(res));
                // Lenient parsing accepts JSON with minor deviations instead of throwing.
                jReader.setLenient(true);
                return gson.fromJson(jReader, CalculateFeesAndInstallmentsResponse.class);


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CalculateFeesAndInstallmentsResponse res) {
            super.onPostExecute(res);
            if (pd != null && pd.isShowing() && !isFinishing()) {
                pd.dismiss();
            }

            // A null result, produced by any exception in doInBackground, only closes the dialog;
            // no toast is shown.
            if (res != null) {
                if (res.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(res);
                } else {
                    performSuccessOperation(res);
                }

            }
        }
    }

    /**
     * Block codes log out. Code "8" records this screen's service code as revoked and closes the
     * activity. The toast after the branches is shown in every case, including after logout or
     * finish.
     */
    private void performFailedOperation(CalculateFeesAndInstallmentsResponse template) {
        if (Constants.blockCodes.contains(template.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (template.getCode().equals("8")) {

            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_FINANCIAL_FEES_CODE);
            editor.commit();
            ((Activity) context).finish();

        }
        Toast.makeText(context, template.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Code "11" closes the screen even though the result was not a failure. Otherwise
     * financial_type_code "0" shows the fees fragment with only the fees data, and "1" shows the
     * installments fragment with the whole response, in place of whatever the container held.
     * Any other value changes nothing.
     */
    private void performSuccessOperation(CalculateFeesAndInstallmentsResponse res) {
        // Code "11" is checked before the message is read, so that response closes the screen
        // without touching getMessage().
        if (res.getCode().equals("11")) ((Activity) context).finish();
        else if (res.getMessage().getFinancial_type_code().equals(CalculateFeesAndInstallmentsMessage.CALCULATE_FEES_CODE)) {
            // commitAllowingStateLoss lets the swap go through even when the task ends after the
            // activity state was saved, where a plain commit would throw an IllegalStateException.
            fm.beginTransaction().replace(R.id.container, new CalculateFeesFragment(res.getMessage().getFees_data())).commitAllowingStateLoss();
        } else if (res.getMessage().getFinancial_type_code().equals(CalculateFeesAndInstallmentsMessage.INSTALLMENTS_CODE)) {
            fm.beginTransaction().replace(R.id.container, new InstallmentsFragment(res)).commitAllowingStateLoss();
        }
    }

    /** Asks the server again which view applies (after the installment plan is cancelled). */
    public void askAgain() {
        // Shows the non-cancelable progress dialog again and routes the new reply through the same
        // failure and success handling.
        new WhichServiceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Puts InstallmentsFragment in place of the fees fragment. */
    public void switchToInstallmentsFragment(CalculateFeesAndInstallmentsResponse res) {
        fm.beginTransaction().replace(R.id.container, new InstallmentsFragment(res)).commitAllowingStateLoss();
    }

    /** Back with the fees details panel open closes the panel (the fragment's onKeyDown); else back. */
    @Override
    public void onBackPressed() {
        Fragment shown = fm.findFragmentById(R.id.container);
        // A true return from the fragment's onKeyDown lets normal back handling run. A null event
        // is passed, so that method must not dereference it. Any other fragment, or an empty
        // container, always goes back.
        if (!(shown instanceof CalculateFeesFragment) || ((CalculateFeesFragment) shown).onKeyDown(KeyEvent.KEYCODE_BACK, null))
            super.onBackPressed();
    }

}
