/*
 * Binds a list of Request rows to a RecyclerView and lets the user read notes and cancel a
 * request. onBindViewHolder fills each row and styles it by status code. Tapping a row opens
 * setUpDetailsDialog when there is something to show, and its cancel button, after a yes/no
 * confirmation, starts RemoveRequestsTask. That task posts the token, device id, language,
 * FORM_CODE and SEQ to the remove_request endpoint, parses the JSON reply and passes it to
 * performFailedOperation or performSuccessOperation. The token, the language, the preferences and
 * one progress dialog are set up in the constructor and shared by every task.
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Activities.RequestOfficialDocumentActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.BackgroundTask;
import com.jallevan.aqu.Utils.Constants;
import com.marcoscg.dialogsheet.DialogSheet;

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

public class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.RequestViewHolder> {

    /**
     * Must be an Activity, because onPostExecute casts it, and a RequestOfficialDocumentActivity
     * for the success path; any other context throws ClassCastException when a removal finishes.
     */
    Context context;
    /**
     * Kept by reference, not copied, so changes made by the owner appear only after the owner
     * notifies the adapter.
     */
    ArrayList<Request> requestsList;
    /**
     * A single dialog, shown before each removal and dismissed afterwards; it cannot be cancelled,
     * so the user waits for the reply.
     */
    ProgressDialog pd;
    SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Read once in the constructor, with defaults of an empty token and "ar"; later changes to the
     * stored values do not reach this adapter.
     */
    private String token, lang;

    public RequestsAdapter(Context context, ArrayList<Request> requestsList) {
        this.context = context;
        this.requestsList = requestsList;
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
    public RequestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent gives the row its layout params, and false leaves attaching the row to
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.official_document_request_item, parent, false);
        return new RequestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RequestViewHolder holder, final int position) {

        // Text fields are copied straight from the request, with no formatting of the date, period
        // or price.
        final Request request = requestsList.get(position);
        holder.documentNameTV.setText(request.getFORM_NAME());
        holder.requestDateTV.setText(request.getREQ_DATE());
        holder.deliveryPeriodTV.setText(request.getPERIOD());
        holder.documentPriceTV.setText(request.getFORM_PRICE());
        holder.requestStatusTV.setText(request.getSTATUS());

        // Only codes "1", "2" and "3" restyle the row. With any other code, a recycled holder
        // keeps the tint and icon of the last row it showed, and a null code throws
        // NullPointerException in this string switch.
        switch (request.getSTUATUS_CODE()) {
            case Request.IN_PROGRESS:
                holder.statusLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Request.IN_PROGRESS_COLOR)));
                holder.statusIV.setImageDrawable(context.getResources().getDrawable(Request.IN_PROGRESS_ICON));
                break;

            case Request.DONE:
                holder.statusLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Request.DONE_COLOR)));
                holder.statusIV.setImageDrawable(context.getResources().getDrawable(Request.DONE_ICON));
                break;

            case Request.REJECTED:
                holder.statusLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Request.REJECTED_COLOR)));
                holder.statusIV.setImageDrawable(context.getResources().getDrawable(Request.REJECTED_ICON));
                break;
        }

        // A new listener is set on each bind and captures this position's request, so a recycled
        // holder acts on the row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details open when cancelling is allowed or either note has text. For example,
                // CAN_DEL "0" with both notes "" shows a toast instead.
                if (request.getCAN_DEL().equals(Request.CAN_DELETE_REQUEST) ||
                        !request.getEMP_NOTES().equals("") || !request.getSTUD_NOTES().equals(""))
                    setUpDetailsDialog(request);
                else
                    Toast.makeText(context, R.string.doc_request_no_details, Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Shows the student and employee notes in a new sheet each time. The cancel button appears
     * only when CAN_DEL equals "1"; otherwise it is hidden and its listener is cleared.
     */
    private void setUpDetailsDialog(final Request request) {

        final DialogSheet detailsDialogSheet = new DialogSheet(context, true);
        detailsDialogSheet.setView(R.layout.official_document_item_notes);
        View inflatedView = detailsDialogSheet.getInflatedView();
        TextView studentNotesTV = inflatedView.findViewById(R.id.student_notes_tv);
        TextView notesTV = inflatedView.findViewById(R.id.notes_tv);
        final Button button = inflatedView.findViewById(R.id.cancel_b);
        studentNotesTV.setText(request.getSTUD_NOTES());
        notesTV.setText(request.getEMP_NOTES());

        if (request.getCAN_DEL().equals(Request.CAN_DELETE_REQUEST)) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.confirm_cancel_request_msg);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the confirmation first. The details sheet closes only once
                            // the task starts, so without a network the user stays on it and sees
                            // the no-internet toast.
                            dialog.dismiss();
                            if (Constants.isNetworkAvailable(context)) {
                                // Each confirmed "yes" starts its own task for this request.
                                new RemoveRequestsTask(request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                detailsDialogSheet.dismiss();
                            } else
                                Constants.showNoInternetToast(context);
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        } else {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        }

        detailsDialogSheet.show();
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so a null list throws here.
        return requestsList.size();
    }

    /**
     * Finds the row's views once, so each bind reuses them instead of searching the layout again.
     */
    class RequestViewHolder extends RecyclerView.ViewHolder {

        TextView documentNameTV, requestDateTV, deliveryPeriodTV, documentPriceTV, requestStatusTV;
        LinearLayout statusLayout;
        ImageView statusIV;

        public RequestViewHolder(View view) {
            super(view);

            documentNameTV = view.findViewById(R.id.document_name_tv);
            requestDateTV = view.findViewById(R.id.request_date_tv);
            deliveryPeriodTV = view.findViewById(R.id.delivery_period_tv);
            documentPriceTV = view.findViewById(R.id.price_tv);
            requestStatusTV = view.findViewById(R.id.status_tv);
            statusLayout = view.findViewById(R.id.status_layout);
            statusIV = view.findViewById(R.id.status_iv);

        }

    }

    /**
     * Codes in Constants.blockCodes log the user out. Code "8" stores this service's code under
     * REVOKED_SERVICE and closes the activity. In every case, including any other code, the
     * server's error message is shown as a toast.
     */
    private void performFailedOperation(RemoveRequestResponse response) {

        if (Constants.blockCodes.contains(response.getCode()))
            Constants.logout(context, lang, token, mySharedPreferences);
        else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_REQUEST_OFFICIAL_DOCUMENT_CODE);
            // commit writes synchronously, so the flag is saved before the activity finishes.
            editor.commit();
            ((Activity) context).finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();

    }

    /**
     * Shows the server's MSG in an alert, then calls refreshRequests on the activity. The adapter
     * itself never edits requestsList, so the row's new state must come from that call.
     */
    private void performSuccessOperation(RemoveRequestResponse response) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(response.getMessage().getMSG());
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
        ((RequestOfficialDocumentActivity) context).refreshRequests();

    }

    /**
     * Removes one request off the main thread. It keeps the Request so that its FORM_CODE and SEQ
     * can be read when the body is built.
     */
    private class RemoveRequestsTask extends BackgroundTask<Void, Void, RemoveRequestResponse> {

        Request request;

        public RemoveRequestsTask(Request request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog before the network call begins.
            pd.show();
        }

        @Override
        protected RemoveRequestResponse doInBackground() {

            HttpURLConnection conn = null;
            try {
                // Form-encoded POST; Constants.getQuery turns the parameter map below into the
                // body.
                URL url = new URL(Constants.MAIN_URL + "official_document/remove_request");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                String access_token = token;
                String deviceSerial = Constants.getDeviceSerial(context);

                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("token", token);
                parameters.put("device_id", deviceSerial);
                parameters.put("lang", lang);
                parameters.put("doc_code", request.getFORM_CODE());
                parameters.put("seq", request.getSEQ());

                // The body is written as UTF-8 and the stream is closed before the response is
                // read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(parameters));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                InputStream is = conn.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(streamReader);

                String line, jsonString = "";

                // readLine drops line endings, so the lines are joined with no separator; this is
                // harmless for JSON, where newlines are only whitespace.
                while ((line = reader.readLine()) != null) {
                    jsonString += line;
                }
                reader.close();

                Log.e("asd", jsonString);

                // Saving the date of the latest connection
                Calendar calendar = Calendar.getInstance();
                // Stored as day-month-year without zero padding; Calendar.MONTH counts from 0, so
                // day 5 of month index 2 gives "5-3-" followed by the year.
                String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
                String month = "" + (calendar.get(Calendar.MONTH) + 1);
                String year = "" + calendar.get(Calendar.YEAR);
                // Reached only after the server has answered, so a failed call leaves
                // last_connection unchanged.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(jsonString));
                // Lenient mode lets Gson accept JSON that strict parsing would reject, such as
                // unquoted names.
                jsonReader.setLenient(true);

                return gson.fromJson(jsonReader, RemoveRequestResponse.class);

            } catch (MalformedURLException e) {
                // Every failure is printed and falls through to return null. onPostExecute then
                // only closes the dialog, and the user sees no message.
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the connection is always released.
                if (conn != null)
                    conn.disconnect();
            }

            return null;

        }

        @Override
        protected void onPostExecute(RemoveRequestResponse response) {
            super.onPostExecute(response);

            // Dismisses only while the dialog is showing and the activity is not finishing.
            if (pd != null && pd.isShowing() && !((Activity) context).isFinishing())
                pd.dismiss();

            // A null response is ignored. Otherwise any result other than
            // Constants.RESPONSE_FAILED counts as success, and a null result would throw here.
            if (response != null)
                if (response.getResult().equals(Constants.RESPONSE_FAILED))
                    performFailedOperation(response);
                else
                    performSuccessOperation(response);

        }

    }

}
