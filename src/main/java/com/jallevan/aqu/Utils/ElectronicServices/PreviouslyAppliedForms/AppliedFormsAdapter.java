/*
 * Shows a student's previously applied forms in a RecyclerView, each row with the form name and a
 * cancel button that is enabled only for forms flagged as deletable. Tapping a row posts the
 * form's code, term and sequence to the clearance-offices endpoint on a background task, then
 * lists each office's verdict in a dialog. Confirming a cancellation posts the code and sequence
 * to the cancel endpoint and, on success, removes the row. Both tasks share one non-cancelable
 * progress dialog, the token and language read once in the constructor, and the same failure
 * handling: block codes log out, code "8" marks the service revoked and closes the activity, and
 * the server's error is toasted.
 */
package com.jallevan.aqu.Utils.ElectronicServices.PreviouslyAppliedForms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.BackgroundTask;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.ElectronicServices.AppliedFormFollowup.FollowupItem;
import com.jallevan.aqu.Utils.ElectronicServices.AppliedFormFollowup.FollowupResponse;
import com.jallevan.aqu.Utils.ElectronicServices.FormCancellationResponse;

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

public class AppliedFormsAdapter extends RecyclerView.Adapter<AppliedFormsAdapter.FormsViewHolder> {
    /**
     * Must be an Activity, because both tasks' onPostExecute and the failure handlers cast it to
     * Activity.
     */
    Context context;
    /**
     * The caller's list is kept as is, not copied, so removing a cancelled form here also changes
     * the caller's list.
     */
    ArrayList<AppliedForm> appliedForms;
    SharedPreferences mySharedPreferences;
    /**
     * Read once at construction, so later preference changes are not seen by this adapter; token
     * defaults to an empty string and lang to "ar".
     */
    private String token, lang;
    /**
     * Reused for every preference write; each use calls edit() first and then commit(), which
     * writes synchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * A single progress dialog shared by both tasks, built once; setCancelable(false) keeps the
     * user from dismissing it while a request runs.
     */
    ProgressDialog pd;

    public AppliedFormsAdapter(Context context, ArrayList<AppliedForm> appliedForms) {
        this.context = context;
        this.appliedForms = appliedForms;

        mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");

        pd = new ProgressDialog(context);
        pd.setTitle(context.getString(R.string.progress_dialog_title));
        pd.setMessage(context.getString(R.string.progress_dialog_message));
        pd.setCancelable(false);
    }

    @NonNull
    @Override
    public FormsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).
                inflate(R.layout.e_services_previously_applied_forms_item, parent, false);
        return new FormsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FormsViewHolder holder, int position) {
        // form is final so the listeners below can capture it; each listener acts on the item
        // bound here, not on a position looked up later.
        final AppliedForm form = appliedForms.get(position);

        holder.formTitleTV.setText(form.getFORM_NAME());
        // Tapping anywhere on the row fetches the clearance follow-up; with no network only a
        // toast appears and no task starts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isNetworkAvailable(context)) {
                    new RetrieveAppliedFormFollowupTask(form).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Constants.showNoInternetToast(context);
                }
            }
        });

        // Only the exact string "1" enables cancellation; "0" or any other value falls to the else
        // branch.
        if (form.getCAN_DELETE().equals(AppliedForm.CAN_DELETE_REQUEST)) {
            holder.cancelRequestB.setEnabled(true);
            holder.cancelRequestB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked before the confirmation dialog and again when Yes is
                    // pressed, since it can drop while the dialog is open.
                    if (Constants.isNetworkAvailable(context)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.are_you_sure_you_want_to_cancel_the_request);
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Constants.isNetworkAvailable(context)) {
                                    new CancelRequestTask(form).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    Constants.showNoInternetToast(context);
                                    dialog.dismiss();
                                }
                            }
                        });
                        // A null listener means the negative button just closes the dialog with no
                        // further action.
                        builder.setNegativeButton(R.string.cancel_button, null);
                        builder.create().show();
                    } else {
                        Constants.showNoInternetToast(context);
                    }
                }
            });
        } else {
            // Recycled holders may still carry a previous item's enabled state and listener
            holder.cancelRequestB.setEnabled(false);
            holder.cancelRequestB.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the live list, so the row count drops once a cancelled form has been removed and
        // the adapter notified.
        return appliedForms.size();
    }

    /**
     * Caches the title view and cancel button, looked up once per inflated row and reused on every
     * rebind.
     */
    class FormsViewHolder extends RecyclerView.ViewHolder {
        TextView formTitleTV;
        Button cancelRequestB;

        public FormsViewHolder(@NonNull View itemView) {
            super(itemView);
            formTitleTV = itemView.findViewById(R.id.form_title_tv);
            cancelRequestB = itemView.findViewById(R.id.cancel_request_b);
        }

    }

    /**
     * Keeps the form captured at click time, so the request uses that row's code, term and
     * sequence even if the list changes meanwhile.
     */
    private class RetrieveAppliedFormFollowupTask extends BackgroundTask<Void, Void, FollowupResponse> {

        AppliedForm form;

        public RetrieveAppliedFormFollowupTask(AppliedForm form) {
            this.form = form;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts; onPostExecute hides it again.
            pd.show();
        }

        @Override
        protected FollowupResponse doInBackground() {
            // conn stays null if the URL or openConnection throws, which is why finally checks it
            // before disconnecting.
            HttpURLConnection conn = null;
            URL url = null;
            try {
                url = new URL(Constants.MAIN_URL + "e_requests/stud_clearance_offices");
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                String token = AppliedFormsAdapter.this.token;
                String device_id = Constants.getDeviceSerial(context);

                // Sent as a URL-encoded form body built by Constants.getQuery; term is sent here
                // but not by the cancel request.
                HashMap<String, String> params = new HashMap<>();
                params.put("token", AppliedFormsAdapter.this.token);
                params.put("device_id", device_id);
                params.put("lang", lang);
                params.put("FORM_CODE", form.getFORM_CODE());
                params.put("term", form.getFORM_TERM());
                params.put("seq", form.getSEQ());

                // The whole body is written and the streams closed before the response is read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                // Lines are joined with no separator, which JSON parsing does not need.
                String result = "";
                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";

                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                reader.close();

                Log.e("asd", result);
                // Records the day of the request as day-month-year without zero padding;
                // Calendar.MONTH counts from zero, hence the +1, so the first month is written as
                // 1.
                Calendar cal = Calendar.getInstance();
                String currentDay = "" + cal.get(Calendar.DAY_OF_MONTH);
                String currentMonth = "" + (cal.get(Calendar.MONTH) + 1);
                String currentYear = "" + cal.get(Calendar.YEAR);

                // The last-connection stamp is saved only after the body was read, whether or not
                // it then parses.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", currentDay
                        + "-" + currentMonth + "-" + currentYear);
                editor.commit();

                Gson gson = new Gson();
                // Lenient mode lets Gson accept input strict JSON would reject, such as unquoted
                // names; a body that still cannot be mapped throws and ends in the catch below.
                JsonReader jsonReader = new JsonReader(new StringReader(result));
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, FollowupResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // null means no usable response; onPostExecute then only hides the progress dialog and
            // the user sees no message.
            return null;
        }

        @Override
        protected void onPostExecute(FollowupResponse response) {
            super.onPostExecute(response);
            // Dismisses only when the dialog is showing and the Activity is not finishing;
            // otherwise it is left as is.
            if (pd != null && pd.isShowing() && !((Activity) context).isFinishing()) {
                pd.dismiss();
            }

            if (response != null) {
                // Any result other than Constants.RESPONSE_FAILED counts as success.
                if (response.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(response);
                } else {
                    performSuccessOperation(response);
                }
            }

        }
    }

    /**
     * A code in Constants.blockCodes logs the user out, code "8" stores the electronic-services
     * menu code under REVOKED_SERVICE and finishes the Activity, and any other code changes
     * nothing; the toast with the server's error message is shown in all three cases.
     */
    private void performFailedOperation(FollowupResponse response) {
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_ELECTRONIC_SERVICES_CODE);
            editor.commit();
            ((Activity) context).finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /** One paragraph per clearance office: office, result, date, then its notes. */
    private void performSuccessOperation(FollowupResponse response) {
        // For two offices the text reads "Library: <approved> d1\nn1\n\nHousing: <waiting>
        // d2\nn2", with trim removing the trailing blank lines; calling equals on the constants
        // means a null FORM_RESULT maps to waiting instead of failing.
        StringBuilder rows = new StringBuilder();
        for (FollowupItem item : response.getMessage())
            rows.append(item.getOFFICE_DESC()).append(": ").append(context.getString(FollowupItem.APPROVED.equals(item.getFORM_RESULT()) ? R.string.form_result_approved
                    : FollowupItem.REJECTED.equals(item.getFORM_RESULT()) ? R.string.form_result_rejected : R.string.form_result_waiting))
                    .append(" ").append(item.getAPPR_DATE()).append("\n").append(item.getNOTES()).append("\n\n");
        new AlertDialog.Builder(context).setTitle(R.string.e_services_clearance_offices_title)
                .setMessage(rows.toString().trim()).setPositiveButton(R.string.ok, null).show();
    }


    /**
     * Sends the cancellation for the form captured at click time and, on success, removes that
     * same instance from the list.
     */
    private class CancelRequestTask extends BackgroundTask<Void, Void, FormCancellationResponse> {

        AppliedForm form;

        public CancelRequestTask(AppliedForm form) {
            this.form = form;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected FormCancellationResponse doInBackground() {
            HttpURLConnection conn = null;
            URL url = null;
            try {
                url = new URL(Constants.MAIN_URL + "e_requests/cancel_form_request");
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                String token = AppliedFormsAdapter.this.token;
                String device_id = Constants.getDeviceSerial(context);

                HashMap<String, String> params = new HashMap<>();
                params.put("token", AppliedFormsAdapter.this.token);
                params.put("device_id", device_id);
                params.put("lang", lang);
                params.put("FORM_CODE", form.getFORM_CODE());
                // Only code and sequence identify the request here; unlike the follow-up call, no
                // term is sent.
                params.put("seq", form.getSEQ());

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                String result = "";
                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";

                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                reader.close();

                Log.e("asd", result);
                Calendar cal = Calendar.getInstance();
                String currentDay = "" + cal.get(Calendar.DAY_OF_MONTH);
                String currentMonth = "" + (cal.get(Calendar.MONTH) + 1);
                String currentYear = "" + cal.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", currentDay
                        + "-" + currentMonth + "-" + currentYear);
                editor.commit();

                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(result));
                jsonReader.setLenient(true);
                // Parsed leniently as in the follow-up task; a body that cannot be mapped ends in
                // the catch blocks and a null result.
                return gson.fromJson(jsonReader, FormCancellationResponse.class);


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // null leaves the row in place and shows nothing beyond hiding the progress dialog.
            return null;
        }

        @Override
        protected void onPostExecute(FormCancellationResponse response) {
            super.onPostExecute(response);

            if (pd != null && pd.isShowing() && !((Activity) context).isFinishing()) {
                pd.dismiss();
            }

            if (response != null) {
                if (response.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation_CancelRequestTask(response);
                } else {
                    // The task's own form is passed, so the row that was confirmed is exactly the
                    // one removed.
                    performSuccessOperation_CancelRequestTask(response, form);
                }
            }

        }
    }

    /**
     * Same branching as performFailedOperation, applied to a cancellation reply: logout on block
     * codes, revoke and finish on "8", and the toast in every case.
     */
    private void performFailedOperation_CancelRequestTask(FormCancellationResponse response) {
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_ELECTRONIC_SERVICES_CODE);
            editor.commit();
            ((Activity) context).finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the server's message in a dialog and drops the cancelled form from the list, as the
     * server does.
     */
    private void performSuccessOperation_CancelRequestTask(FormCancellationResponse response, AppliedForm form) {
        // remove relies on equals, which AppliedForm does not override, so only this exact
        // instance is removed; notifyDataSetChanged then rebinds every row.
        appliedForms.remove(form);
        notifyDataSetChanged();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(response.getMessage());
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }
}
