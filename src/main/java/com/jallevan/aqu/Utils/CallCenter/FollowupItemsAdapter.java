/*
 * Shows a ticket's follow-ups in a list and, for rows whose attachment count is not "0", fetches
 * that ticket's attachment list when the icon is tapped. The fetch posts a form with the session
 * token, device id, language and ticket number. It records the day of the last connection and
 * parses the reply leniently with Gson. On success a bottom dialog sheet opens holding a
 * FollowUpAttachmentsAdapter, which receives this adapter's ProgressDialog, token, language and
 * preferences. On a failure result the user may be logged out or the screen closed, and the error
 * is toasted.
 */
package com.jallevan.aqu.Utils.CallCenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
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

public class FollowupItemsAdapter extends RecyclerView.Adapter<FollowupItemsAdapter.FollowupViewHolder> {
    Context context;
    ArrayList<FollowupItem> followupList;
    /**
     * The request sends only this ticket's number, so every row's attachments icon asks the server
     * for the same list.
     */
    Ticket ticket;
    String token;
    String lang;
    ProgressDialog pd;
    SharedPreferences mySharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * The context must be an Activity because onPostExecute and performFailedOperation cast it.
     */
    public FollowupItemsAdapter(Context context, ArrayList<FollowupItem> followupList, String token, String lang, ProgressDialog pd, SharedPreferences mySharedPreferences, Ticket ticket) {
        this.context = context;
        this.followupList = followupList;
        this.token = token;
        this.lang = lang;
        this.pd = pd;
        this.mySharedPreferences = mySharedPreferences;
        this.ticket = ticket;
    }

    @NonNull
    @Override
    public FollowupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.call_center_followup_item,parent,false);
        return new FollowupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowupViewHolder holder, final int position) {
        final FollowupItem item = followupList.get(position);
        holder.followupDateTV.setText(item.getFOLLOW_UP_TIME());
        holder.followupDescriptionTV.setText(item.getFOLLOW_UP_DESCRIPTION());
        holder.participantTypeTV.setText(item.getUSER_TYPE());
        // The top notch is hidden on the first row and the bottom notch on the last row. For
        // example, with three items, row 0 shows only the bottom notch, row 1 shows both and row 2
        // shows only the top notch.
        if (position == 0)
            holder.topNotch.setVisibility(View.GONE);
        else
            holder.topNotch.setVisibility(View.VISIBLE);
        if (followupList.size() == 1 || position == followupList.size() - 1)
            holder.bottomNotch.setVisibility(View.GONE);
        else
            holder.bottomNotch.setVisibility(View.VISIBLE);
        // Views are recycled, so both branches must set visibility and the listener. Without the
        // else branch, a row with no attachments could keep an icon and listener left over from an
        // earlier row.
        if (!item.getNUM_ATTACHMENTS().equals("0")){
            holder.attachmentsIV.setVisibility(View.VISIBLE);
            holder.attachmentsIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Constants.isNetworkAvailable(context)) {
                        // Starts a separate task per tap on the thread-pool executor. Repeated
                        // taps can therefore open more than one dialog.
                        GetFollowupAttachmentsTask task = new GetFollowupAttachmentsTask(ticket);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Constants.showNoInternetToast(context);
                    }
                }
            });
        } else {
            holder.attachmentsIV.setVisibility(View.GONE);
            holder.attachmentsIV.setOnClickListener(null);
        }
    }

    /**
     * Builds a fresh dialog sheet and attachment list each time. It passes on the same
     * ProgressDialog, token, language and preferences, so downloads from the sheet share this
     * screen's dialog and session.
     */
    private void setUpAttachmentsDialog(FollowUpAttachmentsResponse followUpAttachmentsResponse) {
        DialogSheet dialogSheet = new DialogSheet(context, true);
        dialogSheet.setView(R.layout.call_center_followup_att_list_dialog);
        RecyclerView attachmentsRV = dialogSheet.getInflatedView().findViewById(R.id.attachments_rv);
        attachmentsRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        FollowUpAttachmentsAdapter adapter = new FollowUpAttachmentsAdapter(context, followUpAttachmentsResponse.getMessage(),
                pd, token, lang, mySharedPreferences);
        attachmentsRV.setAdapter(adapter);
        // Constants.setFragmentLanguage is applied just before the sheet is shown.
        Constants.setFragmentLanguage(context, lang);
        dialogSheet.show();
    }

    @Override
    public int getItemCount() {
        return followupList.size();
    }

    class FollowupViewHolder extends RecyclerView.ViewHolder{
        View topNotch;
        View bottomNotch;
        TextView followupDateTV;
        TextView followupDescriptionTV;
        TextView participantTypeTV;
        ImageView attachmentsIV;

        public FollowupViewHolder(@NonNull View itemView) {
            super(itemView);
            topNotch = itemView.findViewById(R.id.top_notch);
            bottomNotch = itemView.findViewById(R.id.bottom_notch);
            followupDateTV = itemView.findViewById(R.id.follow_up_date_tv);
            followupDescriptionTV = itemView.findViewById(R.id.followup_description_tv);
            participantTypeTV = itemView.findViewById(R.id.followup_participant_tv);
            attachmentsIV = itemView.findViewById(R.id.attachments_iv);
        }
    }

    private class GetFollowupAttachmentsTask extends AsyncTask<Void, Void, FollowUpAttachmentsResponse> {
        Ticket ticket;

        public GetFollowupAttachmentsTask(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected FollowUpAttachmentsResponse doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            try {
                // The request is a form-encoded POST. setDoOutput must be set before
                // getOutputStream is called.
                URL url = new URL(Constants.MAIN_URL + "call_center/attachments_list");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String deviceId = Constants.getDeviceSerial(context);
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("token", token);
                postDataParams.put("device_id", deviceId);
                postDataParams.put("lang", lang);
                postDataParams.put("ticket_id", ticket.getTICKET_NO());
                // Keep the session token out of the log
                HashMap<String, String> loggedParams = new HashMap<>(postDataParams);
                loggedParams.remove("token");
                Log.e("params", loggedParams.toString());

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The finally block closes the writer even if writing the body throws.
                try {
                    writer.write(Constants.getQuery(postDataParams));
                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();

                urlConnection.connect();

                // Read from the input stream from this connection.
                InputStream bodyStream = urlConnection.getInputStream();
                InputStreamReader bodyStreamReader = new InputStreamReader(bodyStream);
                BufferedReader bodyReader = new BufferedReader(bodyStreamReader);
                String bodyLine = "";
                String bodyText = "";

                // readLine drops line breaks. The concatenated text is only parsed as JSON, where
                // line breaks carry no meaning.
                while ((bodyLine = bodyReader.readLine()) != null) {
                    bodyText += bodyLine;
                }
                bodyReader.close();
                Log.e("asd",bodyText);
                // Stores the day of this successful read as day-month-year. Calendar.MONTH is
                // zero-based, so it is incremented. Parts are not zero-padded: day 5 of month
                // index 2 becomes "5-3-" followed by the year. This runs before parsing, so it is
                // saved even when the reply later fails to parse.
                Calendar calendar = Calendar.getInstance();
                String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
                String month = (calendar.get(Calendar.MONTH) + 1) + "";
                String year = calendar.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(bodyText));
                // Lenient mode lets Gson accept slightly malformed JSON instead of throwing. Parse
                // errors that remain are caught below and yield null.
                reader.setLenient(true);
                return gson.fromJson(reader,FollowUpAttachmentsResponse.class);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(FollowUpAttachmentsResponse followUpAttachmentsResponse) {
            super.onPostExecute(followUpAttachmentsResponse);
            // The dialog is dismissed only if it is still showing and the Activity is not
            // finishing. Dismissing a dialog of a finishing Activity can throw.
            if (pd != null && pd.isShowing() && !((Activity) context).isFinishing()){
                pd.dismiss();
            }

            if (followUpAttachmentsResponse != null){
                String result = followUpAttachmentsResponse.getResult();
                // Any result other than Constants.RESPONSE_FAILED counts as success and opens the
                // dialog. The result must be non-null for this comparison.
                if (result.equals(Constants.RESPONSE_FAILED)){
                    performFailedOperation(followUpAttachmentsResponse);
                } else {
                    performSuccessOperation(followUpAttachmentsResponse);
                }
            }
        }
    }

    /**
     * Codes in Constants.blockCodes trigger a logout. Code "8" records the call-center service as
     * revoked in preferences and finishes the Activity. The error toast is shown in every failure
     * case, including after a logout or finish.
     */
    private void performFailedOperation(FollowUpAttachmentsResponse followUpAttachmentsResponse) {
        if (Constants.blockCodes.contains(followUpAttachmentsResponse.getCode())){
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (followUpAttachmentsResponse.getCode().equals("8")){
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
            editor.commit();
            ((Activity)context).finish();
        }
        Toast.makeText(context, followUpAttachmentsResponse.getError_message(), Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation(FollowUpAttachmentsResponse followUpAttachmentsResponse) {
        setUpAttachmentsDialog(followUpAttachmentsResponse);
    }
}
