/*
 * Builds on BaseActivityTemplate, which supplies the context, token, lang, shared preferences,
 * editor and progress dialog that this class uses but does not declare. initActivity starts
 * GetAppliedFormsTask to fill the applied-forms list and wires pull-to-refresh to restart it; the
 * menu's new-request item runs GetAllowedFormsTask instead. Both tasks post the token, device
 * serial and language to their own endpoint, store a last_connection stamp and parse the reply
 * with Gson. Each onPostExecute hides the refresh spinner and the progress dialog, then passes the
 * reply to its own failure or success handler. The two failure handlers follow the same block-code
 * and code "8" rules.
 */
package com.jallevan.aqu.Activities.E_Services;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.BackgroundTask;
import com.jallevan.aqu.Utils.BaseActivityTemplate;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.ElectronicServices.AllowedForms.AllowedFormsResponse;
import com.jallevan.aqu.Utils.ElectronicServices.AllowedForms.FormInfo;
import com.jallevan.aqu.Utils.ElectronicServices.PreviouslyAppliedForms.AppliedForm;
import com.jallevan.aqu.Utils.ElectronicServices.PreviouslyAppliedForms.AppliedFormsAdapter;
import com.jallevan.aqu.Utils.ElectronicServices.PreviouslyAppliedForms.AppliedFormsResponse;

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

/**
 * Lists the student's previously applied electronic forms, refreshed by pulling down. The menu's
 * new-request item loads the forms the student may apply for and lists them with their price.
 */
public class E_ServicesActivity extends BaseActivityTemplate {
    RecyclerView appliedFormsRV;
    SwipeRefreshLayout refreshLayout;
    AppliedFormsAdapter adapter;
    /**
     * This is the same instance given to the adapter, so the handlers clear and refill it rather
     * than replace it.
     */
    ArrayList<AppliedForm> appliedForms;
    /**
     * Holds the forms from the latest new-request reply; it is rebuilt on each reply and read only
     * to build the dialog rows.
     */
    ArrayList<FormInfo> allowedForms;

    /**
     * Kept so the refresh listener can cancel a running load before starting another one.
     */
    GetAppliedFormsTask appliedFormsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the layout id is already set for anything the
        // superclass does during creation.
        mainViewID = R.layout.activity_eservices;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindLayouts() {
        appliedFormsRV = findViewById(R.id.applied_forms_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    @Override
    protected void initActivity() {
        // Stored first, so the code "8" handlers record this screen's key under REVOKED_SERVICE.
        CURRENT_MENU_SERVICE_KEY=Constants.MENU_ELECTRONIC_SERVICES_CODE;
        appliedForms = new ArrayList<>();
        adapter = new AppliedFormsAdapter(context, appliedForms);
        appliedFormsRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        appliedFormsRV.setAdapter(adapter);

        if(Constants.isNetworkAvailable(context)){
            appliedFormsTask=new GetAppliedFormsTask();
            appliedFormsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
            Constants.showNoInternetToast(context);

        // Created here, before any menu tap can start GetAllowedFormsTask, whose success handler
        // fills it.
        allowedForms = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the spinner on explicitly. Each task's onPostExecute turns it off again,
                // and the offline branch below turns it off at once.
                refreshLayout.setRefreshing(true);

                if(Constants.isNetworkAvailable(context)){
                    // No task exists yet if the screen was opened offline
                    if(appliedFormsTask != null)
                        appliedFormsTask.cancel(true);
                    appliedFormsTask=new GetAppliedFormsTask();
                    appliedFormsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else{
                    Constants.showNoInternetToast(context);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.e_services_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.e_services_new_request_b){
            if(Constants.isNetworkAvailable(context)){
                // The task is not stored, so nothing in this class cancels it. Repeated taps each
                // start their own request, and each success opens its own dialog.
                new GetAllowedFormsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
                Constants.showNoInternetToast(context);
        }

        // The selection is passed on to the superclass for every item, this one included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Block codes log the user out. Code "8" saves CURRENT_MENU_SERVICE_KEY as REVOKED_SERVICE and
     * closes the screen. The server's message is toasted in every case, and getCode must be
     * non-null.
     */
    private void performFailedOperation_GetAllowedFormsTask(AllowedFormsResponse response){
        if(Constants.blockCodes.contains(response.getCode()))
            Constants.logout(context, lang, token, mySharedPreferences);
        else if(response.getCode().equals("8")){
            // commit writes synchronously, so the revoked key is stored before finish closes the
            // screen.
            editor=mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", CURRENT_MENU_SERVICE_KEY);
            editor.commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation_GetAllowedFormsTask(AllowedFormsResponse response){
        allowedForms.clear();
        allowedForms.addAll(response.getMessage());
        String[] rows = new String[allowedForms.size()];
        // Each row shows the form name and its cost on two lines. For example, three allowed forms
        // give a three-row list, and an empty reply gives a dialog with only the title and the OK
        // button.
        for (int i = 0; i < rows.length; i++)
            rows[i] = allowedForms.get(i).getFORM_NAME() + "\n" + allowedForms.get(i).getFORM_COST();
        // With a null item listener, tapping a row starts nothing; the dialog only lists what may
        // be requested.
        new AlertDialog.Builder(context).setTitle(R.string.e_services_allowed_forms_title)
                .setItems(rows, null).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Follows the same rules as the allowed-forms failure handler above, applied to the
     * applied-forms reply.
     */
    private void performFailedOperation(AppliedFormsResponse response){
        if(Constants.blockCodes.contains(response.getCode()))
            Constants.logout(context, lang, token, mySharedPreferences);
        else if(response.getCode().equals("8")){
            editor=mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", CURRENT_MENU_SERVICE_KEY);
            editor.commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation(AppliedFormsResponse response){
        appliedForms.clear();
        // The adapter was given this list in initActivity, so refilling it in place and notifying
        // is enough to redraw the screen.
        appliedForms.addAll(response.getMessage());
        adapter.notifyDataSetChanged();
    }

    private class GetAllowedFormsTask extends BackgroundTask<Void, Void, AllowedFormsResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected AllowedFormsResponse doInBackground() {
            try {
                // Posts the token, device serial and language, form-encoded in UTF-8; the reply
                // lists the forms the student may apply for.
                URL url = new URL(Constants.MAIN_URL+"e_requests/eforms_list");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                String token=E_ServicesActivity.this.token;
                String serial=Constants.getDeviceSerial(context);

                HashMap<String, String> params = new HashMap<>();
                params.put("token", E_ServicesActivity.this.token);
                params.put("device_id", serial);
                params.put("lang", lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                String response_str = "", line;
                // The finally block disconnects even when reading the body throws. The exception
                // still reaches the outer catches, and the task returns null.
                try {
                    InputStream responseStream = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(responseStream);
                    BufferedReader br = new BufferedReader(reader);

                    while ((line = br.readLine()) != null) {
                        response_str += line;
                    }
                    br.close();
                } finally {
                    conn.disconnect();
                }

                Log.e("asd", response_str);
                // Calendar.MONTH counts from zero, so the +1 turns the third month into 3, and day
                // 5 of it is stored as "5-3-" plus the year. The stamp is saved before parsing, so
                // a reply that Gson rejects still updates it.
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

                return gson.fromJson(reader_json, AllowedFormsResponse.class);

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
        protected void onPostExecute(AllowedFormsResponse response) {
            super.onPostExecute(response);

            // This task is started only from the menu, but it also clears a spinner left on by a
            // concurrent pull-to-refresh.
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);

            // Dismiss ProgressDialog
            if (pd != null && pd.isShowing() && !isFinishing()) {
                pd.dismiss();
            }

            // A null result, which comes from any exception in doInBackground, shows nothing
            // further here; the applied-forms task instead toasts a generic error.
            if (response != null){
                if(response.getResult().equals(Constants.RESPONSE_FAILED))
                    performFailedOperation_GetAllowedFormsTask(response);
                else
                    performSuccessOperation_GetAllowedFormsTask(response);
            }
        }
    }

    private class GetAppliedFormsTask extends BackgroundTask<Void, Void, AppliedFormsResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected AppliedFormsResponse doInBackground() {
            try {
                // Same request shape as the allowed-forms task, sent to the endpoint that returns
                // the forms already applied for.
                URL url = new URL(Constants.MAIN_URL+"e_requests/student_eforms");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                String token=E_ServicesActivity.this.token;
                String serial=Constants.getDeviceSerial(context);

                HashMap<String, String> params = new HashMap<>();
                params.put("token", E_ServicesActivity.this.token);
                params.put("device_id", serial);
                params.put("lang", lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                String response_str = "", line;
                // As in the allowed-forms task, the connection is released even if reading the
                // body fails.
                try {
                    InputStream responseStream = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(responseStream);
                    BufferedReader br = new BufferedReader(reader);

                    while ((line = br.readLine()) != null) {
                        response_str += line;
                    }
                    br.close();
                } finally {
                    conn.disconnect();
                }

                Log.e("asd", response_str);
                Calendar now = Calendar.getInstance();
                String current_date = (now.get(Calendar.DAY_OF_MONTH)) + "";
                current_date += "-" + (now.get(Calendar.MONTH) + 1);
                current_date += "-" + now.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", current_date);
                editor.commit();

                Gson gson = new Gson();
                JsonReader reader_json = new JsonReader(new StringReader(response_str));
                reader_json.setLenient(true);

                // A parse failure lands in the final catch and yields null.
                return gson.fromJson(reader_json, AppliedFormsResponse.class);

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
        protected void onPostExecute(AppliedFormsResponse response) {
            super.onPostExecute(response);

            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);

            // Dismiss ProgressDialog
            if (pd != null && pd.isShowing() && !isFinishing()) {
                pd.dismiss();
            }

            if (response != null){
                // getResult must be non-null. Anything other than RESPONSE_FAILED counts as
                // success, and a null response shows a generic error toast.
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
