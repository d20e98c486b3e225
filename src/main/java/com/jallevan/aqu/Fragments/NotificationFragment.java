/*
 * Shows push messages and alerts in one RecyclerView and picks the list by which chip is checked.
 * In onCreateView, push messages are first loaded from the local database and then refreshed by
 * GetPushMessagesTask, which saves the result back to the database. Alerts come only from the
 * server, through AlertsRetrieveTask. Both tasks post form-encoded requests with the stored token,
 * device id and language, parse the reply with Gson, and on the main thread clear and refill the
 * shared list fields before notifying the adapter. When the shown push message list is empty, the
 * RecyclerView is hidden and a text message is shown instead.
 */
package com.jallevan.aqu.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Alerts.Alert;
import com.jallevan.aqu.Utils.Alerts.AlertsResponse;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.Notifications.NotificationsAlertsListAdapter;
import com.jallevan.aqu.Utils.Notifications.NotifyItem;
import com.jallevan.aqu.Utils.PushMessaging.NotificationsPushMessagesListAdapter;
import com.jallevan.aqu.Utils.PushMessaging.PushMessage;
import com.jallevan.aqu.Utils.PushMessaging.PushMessagesListResponse;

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

public class NotificationFragment extends Fragment {
    /**
     * Local store for push messages; it can be supplied through setDb_handler before the view is
     * created, otherwise onCreateView builds one from the view's context.
     */
    DatabaseHandler db_handler;
    private NotificationsPushMessagesListAdapter pushMessagesAdapter;
    private NotificationsAlertsListAdapter alertsAdapter;
    private OnListFragmentInteractionListener mListener;
    private SharedPreferences mPreferences;
    private NotifyItem notifyItem;

    //Notifications / Messages
    private ArrayList<PushMessage> pushMessagesList;

    //Alerts
    private ArrayList<Alert> alertsList;

    /**
     * Read from shared preferences in onCreateView, with defaults of an empty token and "ar", and
     * sent with every request made by the two tasks.
     */
    private String token;
    private String lang;

    Context context;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;

    //Views
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChipGroup chipGroup;
    private Chip notificationChip;
    private Chip alertChip;
    private RecyclerView recyclerView;
    private TextView noAlertsNotisTV;

    /**
     * When called before onCreateView, this instance is kept and no new DatabaseHandler is created
     * there.
     */
    public void setDb_handler(DatabaseHandler db_handler) {
        this.db_handler = db_handler;
    }


    public NotificationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before the listener and adapter setup in onCreateView, since every step after it
     * uses these view fields.
     */
    private void bindLayouts(View view){
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        chipGroup = view.findViewById(R.id.chipsGroup);
        recyclerView = view.findViewById(R.id.list);
        notificationChip = view.findViewById(R.id.notificationChip);
        alertChip = view.findViewById(R.id.alertChip);
        noAlertsNotisTV = view.findViewById(R.id.no_alers_notis_msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("first", "1");
        View view = inflater.inflate(R.layout.fragment_notification_alert, container, false);
        context =  view.getContext();
        // Preferences are read before any task starts, so the requests started at the end of this
        // method already have the token and language.
        mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token","");
        lang = mySharedPreferences.getString("lang","ar");

        bindLayouts(view);

        // Pull-to-refresh reloads only the list whose chip is checked, using offset 0 for push
        // messages so the list is replaced rather than extended; without a network the spinner is
        // stopped at once, because no task would stop it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                if (notificationChip.isChecked()) {
                    if (Constants.isNetworkAvailable(context)) {
                        new GetPushMessagesTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if (Constants.isNetworkAvailable(context)) {
                        new AlertsRetrieveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        //RecyclerView
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        // A maximum of zero for view type 1 keeps the pool from holding views of that type, so
        // each one is inflated anew instead of reused.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 0);

        // The alerts list starts empty each time the view is created and is filled only when
        // AlertsRetrieveTask succeeds.
        alertsList = new ArrayList<>();

        // The database is read only while no list exists yet, so a list given earlier through
        // setPushMessages, or kept from a previous view, is reused. The context is cast to
        // MainActivity, so the fragment must be hosted by that activity.
        if (pushMessagesList == null) {
            if(db_handler == null)
                db_handler = new DatabaseHandler(context);
            pushMessagesList = db_handler.getAllPushMessages();
            ((MainActivity)context).showNotificationBadge();
        }

        // The update paths below clear and refill these same list objects and then notify the
        // adapters, rather than assigning new lists.
        pushMessagesAdapter = new NotificationsPushMessagesListAdapter(pushMessagesList,context,mySharedPreferences,db_handler);
        alertsAdapter = new NotificationsAlertsListAdapter(alertsList,context);

        //FirstOpen => Notifications
        recyclerView.setVisibility(View.VISIBLE);
        noAlertsNotisTV.setVisibility(View.GONE);
        recyclerView.setAdapter(pushMessagesAdapter);
        pushMessagesAdapter.notifyDataSetChanged();
        // Example: an empty database gives size 0, so the list is hidden and the text is the "you
        // don't have any" string, a space, then the notifications string.
        if(pushMessagesList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noAlertsNotisTV.setText(getResources().getString(R.string.you_don_t_have_any) + " " + getResources().getString(R.string.notis));
            noAlertsNotisTV.setVisibility(View.VISIBLE);
        }

        //ChipGroup
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull ChipGroup group, int checkedChipId) {
                if(notificationChip.isChecked()){
                    recyclerView.setVisibility(View.VISIBLE);
                    noAlertsNotisTV.setVisibility(View.GONE);
                    recyclerView.setAdapter(pushMessagesAdapter);
                    if(pushMessagesList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noAlertsNotisTV.setText(getResources().getString(R.string.you_don_t_have_any) + " " + getResources().getString(R.string.notis));
                        noAlertsNotisTV.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noAlertsNotisTV.setVisibility(View.GONE);
                    recyclerView.setAdapter(alertsAdapter);
                    if(alertsList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noAlertsNotisTV.setText(getResources().getString(R.string.you_don_t_have_any) + " " + getResources().getString(R.string.als));
                        noAlertsNotisTV.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Both lists are fetched on first display, but only the push message fetch turns the
        // spinner on; whichever task finishes first turns it off.
        if(Constants.isNetworkAvailable(context)){
            new AlertsRetrieveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if(Constants.isNetworkAvailable(context)){
            swipeRefreshLayout.setRefreshing(true);
            new GetPushMessagesTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback a host can implement to receive a NotifyItem from this list.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(NotifyItem notifyItem);
    }

    /**
     * The adapter is created in onCreateView, so this must only be called after the view exists.
     */
    public void showNotiDetailsDialog(PushMessage pushMessage) {
        pushMessagesAdapter.showNotiDetailsDialog(pushMessage);
    }

    /**
     * Before the view exists, the given list becomes the one onCreateView shows, and the database
     * read is skipped; passing the same list object again only re-notifies the adapter.
     */
    public void setPushMessages(ArrayList<PushMessage> pushMessagesList){
        // The adapter holds the first list, so a later one is copied into it.
        if (this.pushMessagesList == null) this.pushMessagesList = pushMessagesList;
        else if (this.pushMessagesList != pushMessagesList) { this.pushMessagesList.clear(); this.pushMessagesList.addAll(pushMessagesList); }
        // Only reached once onCreateView has run, which also sets context and the views used in
        // the empty check.
        if (pushMessagesAdapter != null) {
            pushMessagesAdapter.notifyDataSetChanged();
            if(notificationChip.isChecked()){
                recyclerView.setVisibility(View.VISIBLE);
                noAlertsNotisTV.setVisibility(View.GONE);
                if(this.pushMessagesList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noAlertsNotisTV.setText(context.getResources().getString(R.string.you_don_t_have_any) + " " + context.getResources().getString(R.string.notis));
                    noAlertsNotisTV.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Fetches one page of push messages; offset 0 replaces the whole list, and a larger offset
     * appends the reply to the entries already held.
     */
    private class GetPushMessagesTask extends AsyncTask<Void,Void,PushMessagesListResponse> {
        int offset;

        public GetPushMessagesTask(int offset){
            this.offset = offset;
        }

        @Override
        protected PushMessagesListResponse doInBackground(Void... arg0) {
            try {
                String truncatedResponse = "";
                HttpURLConnection connection = (HttpURLConnection)(new URL(Constants.MAIN_URL + "user_push_notifications")).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput (true);
                connection.setDoOutput (true);

                String userToken = token;
                String deviceId = Constants.getDeviceSerial(context);
                String language = lang;

                HashMap<String,String> parameters = new HashMap<>();
                parameters.put("token",userToken);
                parameters.put("device_id",deviceId);
                parameters.put("lang",language);
                // The offset is sent as a decimal string; for example, 0 becomes "0".
                parameters.put("offset",offset+"");


                // The form body must be written and closed before the reply is read;
                // getInputStream then completes the request and blocks until the server answers.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(parameters));
                writer.flush();
                writer.close();
                os.close();

                connection.connect();
                InputStream is = connection.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;

                // Lines are joined without their line breaks; JSON treats newlines between tokens
                // only as whitespace, so the parsed result is the same.
                while ((line = br.readLine()) != null) {
                    truncatedResponse += line;
                }
                br.close();
                connection.disconnect();
                Log.e("asd",truncatedResponse);
                Gson gson = new Gson();
                StringReader reader = new StringReader(truncatedResponse);
                JsonReader jsonReader = new JsonReader(reader);
                // Lenient mode lets Gson accept replies that break strict JSON rules, for example
                // unquoted names or single-quoted strings.
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader,PushMessagesListResponse.class);
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (ProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(PushMessagesListResponse Response) {
            super.onPostExecute(Response);
            // The spinner is stopped before the reply is checked, so it also stops on a null or
            // failed reply.
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            if(Response != null){
                if(Response.getResult().equals(Constants.RESPONSE_SUCCESS)){

                    // Example: a refresh with offset 0 and a reply of 5 messages leaves exactly
                    // those 5 in the list; a call with a larger offset adds its messages after the
                    // ones already held.
                    if(offset == 0)
                        pushMessagesList.clear();
                    pushMessagesList.addAll(Response.getMessage());
                    recyclerView.setVisibility(View.VISIBLE);
                    noAlertsNotisTV.setVisibility(View.GONE);
                    // The list is refilled even while alerts are showing; the adapter is rebound
                    // only for the notification chip, and the chip listener rebinds it when the
                    // user switches back.
                    if(notificationChip.isChecked()){
                        recyclerView.setAdapter(pushMessagesAdapter);
                        pushMessagesAdapter.notifyDataSetChanged();

                        if(pushMessagesList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noAlertsNotisTV.setText(context.getResources().getString(R.string.you_don_t_have_any) + " " + context.getResources().getString(R.string.notis));
                            noAlertsNotisTV.setVisibility(View.VISIBLE);
                        }
                    }

                    // The full list is saved together with the offset, and the host's badge is
                    // then refreshed through the same MainActivity cast used in onCreateView.
                    db_handler.addPushMessages(pushMessagesList,offset);
                    ((MainActivity)context).showNotificationBadge();

                } else {
                    // On a failed result, a code listed in Constants.blockCodes logs the user out;
                    // the server's error message is shown either way.
                    if(Constants.blockCodes.contains(Response.getCode()))
                        Constants.logout(context,lang,token,mySharedPreferences);
                    Toast.makeText(context,Response.getError_message(),Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Fetches the full alert list in one request, with no offset, and records today's date as the
     * last connection time.
     */
    private class AlertsRetrieveTask extends AsyncTask<Void,Void,AlertsResponse> {
        @Override
        protected AlertsResponse doInBackground(Void... arg0) {
            // Fallback for the case where onCreateView has not yet read the preferences, so the
            // request still has a token and language.
            if(mySharedPreferences == null){
                mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,Context.MODE_PRIVATE);
                token = mySharedPreferences.getString("token","");
                lang = mySharedPreferences.getString("lang","ar");
            }
            try {
                String truncatedResponse = "";
                HttpURLConnection connection = (HttpURLConnection)(new URL(Constants.MAIN_URL + "alerts")).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput (true);
                connection.setDoOutput (true);

                String userToken = token;
                String deviceId = Constants.getDeviceSerial(context);
                String language = lang;

                HashMap<String,String> parameters = new HashMap<>();
                parameters.put("token",token);
                parameters.put("device_id",deviceId);
                parameters.put("lang",language);

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(parameters));
                writer.flush();
                writer.close();
                os.close();

                connection.connect();
                InputStream is = connection.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;

                while ((line = br.readLine()) != null)
                    truncatedResponse += line;
                br.close();
                connection.disconnect();

                // The date is saved once the reply has been read but before it is parsed, so a
                // parse failure still updates it. MONTH is zero-based, hence the +1. No zero
                // padding is added; for example, day 5 of month 3 is stored as "5-3-" followed by
                // the year.
                Calendar currentCal = Calendar.getInstance();
                String mDay = "" + currentCal.get(Calendar.DAY_OF_MONTH);
                String mMonth = "" + (currentCal.get(Calendar.MONTH) + 1);
                String mYear = "" + currentCal.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", mDay + "-" + mMonth + "-" + mYear).apply();

                Gson gson = new Gson();
                Log.e("asd",truncatedResponse);
                StringReader reader = new StringReader(truncatedResponse);
                JsonReader jsonReader = new JsonReader(reader);
                jsonReader.setLenient(true);
                AlertsResponse alertsResponse = gson.fromJson(jsonReader, AlertsResponse.class);

                int currentDayInWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                return alertsResponse;
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (ProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AlertsResponse Response) {
            super.onPostExecute(Response);
            if(swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            if(Response != null) {
                // Only RESPONSE_FAILED is treated as an error; any other result replaces the
                // alerts list with the reply's messages.
                if (Response.getResult().equals(Constants.RESPONSE_FAILED)) {
                    if(Constants.blockCodes.contains(Response.getCode()))
                        Constants.logout(context,lang,token,mySharedPreferences);
                    Toast.makeText(context,Response.getError_message(),Toast.LENGTH_LONG).show();
                }
                else {
                    alertsList.clear();
                    alertsList.addAll(Response.getMessage());
                    // The adapter is rebound only while alerts are showing; this path does not
                    // switch to the empty-list text when no alerts arrive.
                    if(alertChip.isChecked()){
                        recyclerView.setVisibility(View.VISIBLE);
                        noAlertsNotisTV.setVisibility(View.GONE);
                        recyclerView.setAdapter(alertsAdapter);
                        alertsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Handles a failed alerts reply. A blocked code logs out; code "8" stores the final exams menu
     * code under REVOKED_SERVICE and closes the host activity. The error message is shown in both
     * cases.
     */
    private void performFailedOperation(AlertsResponse response) {
        if(Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if(response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE",Constants.MENU_FINAL_EXAMS_CODE);
            // commit writes to storage before returning, so the value is saved before the activity
            // finishes.
            editor.commit();
            ((Activity)context).finish();
        }
        Toast.makeText(context,response.getError_message(),Toast.LENGTH_LONG).show();
    }

    /**
     * Code "11" closes the host activity without touching the list; any other code replaces the
     * alerts and notifies the adapter.
     */
    private void performSuccessOperation(AlertsResponse response){
        if(response.getCode().equals("11"))
            ((Activity)context).finish();
        else {
            alertsList.clear();
            alertsList.addAll(response.getMessage());
            alertsAdapter.notifyDataSetChanged();
        }
    }
}
