/*
 * Shows call-center tickets as RecyclerView rows and, when a row is tapped, posts that ticket's
 * number with the stored token, device id and language to a follow-up endpoint on a background
 * thread. A successful reply opens a bottom sheet that lists the follow-up messages. The sheet
 * also has a close-ticket button when the ticket allows it, and confirming posts to a close
 * endpoint. Both requests share one progress dialog, shown in onPreExecute and dismissed in
 * onPostExecute, and both save the date of the last reply in shared preferences. The context is
 * cast to Activity after each request, so it must be an Activity.
 */
package com.jallevan.aqu.Utils.CallCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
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

public class TicketsListAdapter extends RecyclerView.Adapter<TicketsListAdapter.MyViewHolder> {

    /**
     * Used to inflate views and to show dialogs and toasts; onPostExecute and both failure
     * handlers cast it to Activity.
     */
    Context context;
    /**
     * Read by position on each bind; the adapter keeps the list it is given rather than a copy.
     */
    ArrayList<Ticket> ticketsList;
    SharedPreferences mySharedPreferences;
    /**
     * Reassigned from mySharedPreferences.edit() before every write, both from background threads
     * and from the main thread.
     */
    private SharedPreferences.Editor editor;
    private String token;
    private String lang;
    private ProgressDialog pd;
    HashMap<String,String> statusColors;
    AlertDialog closeTicketDialog;

    public TicketsListAdapter(Context context, ArrayList<Ticket> ticketsList,SharedPreferences mySharedPreferences) {
        this.context = context;
        this.ticketsList = ticketsList;
        this.mySharedPreferences = mySharedPreferences;
        // Token and language are read once here, defaulting to "" and "en", so later changes to
        // these preferences are not seen by this adapter.
        this.token = this.mySharedPreferences.getString("token","");
        this.lang = this.mySharedPreferences.getString("lang","en");
        // Built once and reused for every request made here, and also handed to
        // FollowupItemsAdapter.
        pd = new ProgressDialog(context);
        pd.setTitle(context.getString(R.string.progress_dialog_title));
        pd.setMessage(context.getString(R.string.progress_dialog_message));
    }

    public void setStatusColors(HashMap<String, String> statusColors) {
        this.statusColors = statusColors;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.call_center_ticket_item, parent, false);
        return new TicketsListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketsListAdapter.MyViewHolder holder, int position) {
        // Final so the click listener opens the ticket bound at this position; a recycled holder
        // gets a new listener on every bind.
        final Ticket ticket = ticketsList.get(position);
        holder.ticketDateTV.setText(ticket.getTICKET_INIT_TIME());
        // A ticket number of 1234 shows as "#1234".
        holder.ticketNoTV.setText("#" + ticket.getTICKET_NO());
        holder.ticketDescriptionTV.setText(ticket.getCASE_DESCRIPTION());
        holder.departmentTV.setText(ticket.getPARTICIPANT_TYPE());
        holder.ticketStatusTV.setText(ticket.getTICKET_STATUS());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown and no task starts.
                if (Constants.isNetworkAvailable(context))
                    new GetTicketFollowupTask(ticket).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    Constants.showNoInternetToast(context);
            }
        });

        // status icon by status id: 444 tick, 555/999 cross, anything else hourglass
        if(ticket.getTICKET_STATUS_ID().equals("444")){
            holder.statusIV.setImageDrawable(context.getDrawable(R.drawable.ic_tick_green));
        }
        else if(ticket.getTICKET_STATUS_ID().equals("555") || ticket.getTICKET_STATUS_ID().equals("999")){
            holder.statusIV.setImageDrawable(context.getDrawable(R.drawable.ic_cross_red));
        }
        else{
            holder.statusIV.setImageDrawable(context.getDrawable(R.drawable.ic_hourglass_grey));
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return ticketsList.size();
    }


    /**
     * Looks up the six row views by id once per inflated row, so binding only sets their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView ticketDateTV;
        TextView ticketNoTV;
        TextView ticketDescriptionTV;
        TextView departmentTV;
        TextView ticketStatusTV;
        ImageView statusIV;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ticketDateTV = itemView.findViewById(R.id.create_date_tv);
            ticketNoTV = itemView.findViewById(R.id.ticket_no_tv);
            ticketDescriptionTV = itemView.findViewById(R.id.ticket_description_tv);
            departmentTV = itemView.findViewById(R.id.department_tv);
            ticketStatusTV = itemView.findViewById(R.id.ticket_status_tv);
            statusIV = itemView.findViewById(R.id.status_iv);

        }
    }

    /**
     * Fetches one ticket's follow-up messages; run on the thread-pool executor, so it does not
     * wait behind other AsyncTasks.
     */
    private class GetTicketFollowupTask extends AsyncTask<Void,Void, TicketFollowupResponse> {

        Ticket ticket;

        public GetTicketFollowupTask(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request; onPostExecute dismisses it on both success and failure.
            pd.show();
        }

        @Override
        protected TicketFollowupResponse doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                // Form-encoded POST whose body Constants.getQuery builds from token, device_id,
                // lang and ticket_no.
                URL url = new URL(Constants.MAIN_URL +"call_center/ticket_follow_up");
                conn = (HttpURLConnection)url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                String token = TicketsListAdapter.this.token;
                String deviceID = Constants.getDeviceSerial(context);
                HashMap<String,String> params = new HashMap<>();
                params.put("token", TicketsListAdapter.this.token);
                params.put("device_id", deviceID);
                params.put("lang", lang);
                params.put("ticket_no",ticket.getTICKET_NO());
                // The body is written and its stream closed before the reply is read; an HTTP
                // error status makes getInputStream throw, which ends in a null result.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                InputStream inputStream = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isr);
                String line;
                String response = "";
                while ((line = reader.readLine()) != null) response += line;
                reader.close();
                Log.e("asd",response);
                // Calendar.MONTH is zero-based, hence the +1; no part is zero-padded, so day 5 of
                // month index 2 is stored as "5-3-" followed by the year.
                Calendar calendar = Calendar.getInstance();
                String day = calendar.get(Calendar.DAY_OF_MONTH) +"";
                String month = (calendar.get(Calendar.MONTH) + 1) +"";
                String year = calendar.get(Calendar.YEAR) +"";
                // Reached only after a reply was read, so a failed connection leaves
                // last_connection unchanged.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection",day +"-" + month + "-" + year);
                editor.commit();
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(response));
                // Lenient mode lets Gson accept loosely formed JSON; a reply it still cannot parse
                // throws, is caught below, and yields null.
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, TicketFollowupResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the connection is released either way.
                if (conn != null) conn.disconnect();
            }
            // Any failure above ends here. onPostExecute then dismisses the progress dialog and
            // says something went wrong.
            return null;
        }

        @Override
        protected void onPostExecute(final TicketFollowupResponse response) {
            super.onPostExecute(response);
            // The dismiss is skipped once the activity is finishing.
            if (pd != null && pd.isShowing() && !((Activity)context).isFinishing()){
                pd.dismiss();
            }
            // Only a result equal to RESPONSE_FAILED counts as failure; any other result value is
            // handled as success.
            if(response != null){
                if (response.getResult().equals(Constants.RESPONSE_FAILED)){
                    performFailedOperation(response);
                }else{
                    performSuccessOperation(response,ticket);
                }
            } else {
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }
    /**
     * Block codes log the user out, and code "8" stores the call-center menu code under
     * REVOKED_SERVICE and finishes the activity; the server's error message is toasted in every
     * case, even after logout or finish.
     */
    private void performFailedOperation(TicketFollowupResponse response) {
        if (Constants.blockCodes.contains(response.getCode()))
            Constants.logout(context,lang,token,mySharedPreferences);
        else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
            editor.commit();
            ((Activity) context).finish();
        }
        Toast.makeText(context,response.getError_message(),Toast.LENGTH_LONG).show();
    }
    /**
     * Success only opens the follow-up sheet for the tapped ticket.
     */
    private void performSuccessOperation(TicketFollowupResponse response,Ticket ticket) {
        setUpFollowupDialog(response,ticket);
    }
    /**
     * Builds the bottom sheet from the reply's messages. The close button gets a listener and is
     * made visible only when CAN_TERMINATE_TICKET equals the ticket's flag; otherwise it keeps the
     * layout's own visibility.
     */
    private void setUpFollowupDialog(TicketFollowupResponse response,final Ticket ticket) {
        DialogSheet dialogSheet = new DialogSheet(context, true);
        dialogSheet.setView(R.layout.call_center_followup_bottom_dialog);
        View dialogview = dialogSheet.getInflatedView();
        RecyclerView followupRV = dialogview.findViewById(R.id.follow_up_rv);
        Button closeTicketButton = dialogview.findViewById(R.id.close_ticket_b);
        if(ticket.getCAN_TERMINATE_TICKET().equals(Ticket.CAN_TERMINATE_TICKET_FLAG)){
            closeTicketButton.setVisibility(View.VISIBLE);
            closeTicketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new confirmation dialog is built on every click, and closeTicketDialog is
                    // pointed at it, replacing any earlier one.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dialogLayout = inflater.inflate(R.layout.call_center_close_ticket_dialog, null);
                    final TextInputLayout notesETLayout = dialogLayout.findViewById(R.id.notes_et_layout);
                    final EditText notesET = dialogLayout.findViewById(R.id.notes_et);
                    Button yesBtn = dialogLayout.findViewById(R.id.yes_button);
                    Button cancelBtn = dialogLayout.findViewById(R.id.cancel_button);
                    // The yes handler checks the same flag, so a hidden notes field is never
                    // required.
                    if(!ticket.getSTUD_CAN_ADD_NOTES().equals(Ticket.CAN_ADD_NOTES_FLAG))
                        notesETLayout.setVisibility(View.GONE);
                    builder.setView(dialogLayout);
                    closeTicketDialog = builder.create();
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeTicketDialog.dismiss();
                        }
                    });
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When notes are allowed, empty text sets an error and blocks sending;
                            // when they are not allowed, notes stays "" and is sent as the reason.
                            boolean send = true;
                            String notes = "";
                            if(ticket.getSTUD_CAN_ADD_NOTES().equals(Ticket.CAN_ADD_NOTES_FLAG)) {
                                notes = notesET.getText().toString();
                                if(notes.equals("")) {
                                    notesET.setError(context.getResources().getString(R.string.required));
                                    send = false;
                                }
                            }
                            // The network is checked even when send is false, so empty notes while
                            // offline show both the field error and the no-internet toast.
                            if(Constants.isNetworkAvailable(context)) {
                                if(send)
                                    new CloseTicketTask(ticket.getTICKET_NO(),notes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            else
                                Constants.showNoInternetToast(context);
                        }
                    });
                    closeTicketDialog.show();
                }
            });
        }
        followupRV.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        // The follow-up list gets the shared progress dialog, token, language, preferences and the
        // ticket itself.
        FollowupItemsAdapter followupItemsAdapter = new FollowupItemsAdapter(context,response.getMessage(),token,lang,pd,mySharedPreferences,ticket);
        followupRV.setAdapter(followupItemsAdapter);
        Constants.setFragmentLanguage(context,lang);
        dialogSheet.show();
    }

    /**
     * Posts ticket_no and the notes as "reason" to the close endpoint; the request, date saving
     * and parsing follow the same steps as GetTicketFollowupTask.
     */
    private class CloseTicketTask extends AsyncTask<Void,Void, CloseTicketResponse> {

        String ticket_no;
        String notes;

        public CloseTicketTask(String ticket_no,String notes) {
            this.notes = notes;
            this.ticket_no = ticket_no;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected CloseTicketResponse doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(Constants.MAIN_URL +"call_center/close_ticket");
                conn = (HttpURLConnection)url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                String token = TicketsListAdapter.this.token;
                String deviceID = Constants.getDeviceSerial(context);
                HashMap<String,String> params = new HashMap<>();
                params.put("token", TicketsListAdapter.this.token);
                params.put("device_id", deviceID);
                params.put("lang", lang);
                // Empty when the ticket does not allow notes.
                params.put("reason",notes);
                params.put("ticket_no",ticket_no);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                InputStream inputStream = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isr);
                String line;
                String response = "";
                while ((line = reader.readLine()) != null) response += line;
                reader.close();
                Log.e("asd",response);
                Calendar calendar = Calendar.getInstance();
                String day = calendar.get(Calendar.DAY_OF_MONTH) +"";
                String month = (calendar.get(Calendar.MONTH) + 1) +"";
                String year = calendar.get(Calendar.YEAR) +"";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection",day +"-" + month + "-" + year);
                editor.commit();
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(response));
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, CloseTicketResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            // Every caught failure ends here; onPostExecute then shows the something-went-wrong
            // toast.
            return null;
        }

        @Override
        protected void onPostExecute(final CloseTicketResponse response) {
            super.onPostExecute(response);
            if (pd != null && pd.isShowing() && !((Activity)context).isFinishing()){
                pd.dismiss();
            }
            if(response != null){
                // The same split as the follow-up task, with only RESPONSE_FAILED treated as
                // failure.
                if (response.getResult().equals(Constants.RESPONSE_FAILED)){
                    closeTicket_performFailedOperation(response);
                }else{
                    closeTicket_performSuccessOperation(response);
                }
            } else {
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }
    /**
     * Same handling as performFailedOperation, but for close replies; the confirmation dialog is
     * left open.
     */
    private void closeTicket_performFailedOperation(CloseTicketResponse response) {
        if (Constants.blockCodes.contains(response.getCode()))
            Constants.logout(context,lang,token,mySharedPreferences);
        else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
            editor.commit();
            ((Activity) context).finish();
        }
        Toast.makeText(context,response.getError_message(),Toast.LENGTH_LONG).show();
    }
    /**
     * Dismisses the confirmation dialog set up by the close button and toasts the server's
     * message; the follow-up sheet and the ticket rows are not refreshed here.
     */
    private void closeTicket_performSuccessOperation(CloseTicketResponse response) {
        closeTicketDialog.dismiss();
        Toast.makeText(context,response.getMessage(),Toast.LENGTH_LONG).show();
    }



}
