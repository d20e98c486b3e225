/*
 * Shows the student's final exam schedule. On start, and on each tap of the refresh button while a
 * network is up, a background task posts the saved token, device id and language to the server's
 * std_final endpoint, parses the JSON reply with Gson, and stores a non-empty course list through
 * DatabaseHandler. Back on the UI thread, the same finalList the adapter wraps is refilled and
 * redrawn, failure codes either log out or revoke the service, and an empty schedule shows a
 * notice whose OK clears the list and the stored exams. Preferences hold the session values and
 * the last connection day, which onResume checks to force a logout after seven days.
 */
package com.jallevan.aqu.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.FinalExamsResponse;
import com.jallevan.aqu.Utils.FinalScheduleCourse;
import com.jallevan.aqu.Utils.MCrypt;
import com.jallevan.aqu.Utils.Room;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Screen listing final exams; its fields are shared between onCreate, the adapter, the fetch task
 * and the response handlers.
 */
public class FinalExamsActivity extends AppCompatActivity {
    SharedPreferences mySharedPreferences;
    private String token;
    private String lang;
    boolean isRemembered;
    private MCrypt cryptor;
    /**
     * Set by the background task: true only when the last non-failed reply held a non-empty course
     * list. performSuccessOperation reads it to decide whether to show the not-available notice; a
     * failed reply leaves it unchanged.
     */
    boolean isAvailable = false;
    Context context;
    ProgressDialog pd;
    RecyclerView mRecyclerView;
    FloatingActionButton refresh_fb;
    String user_name, password;
    SimpleItemRecyclerViewAdapter finalListAdapter;
    /**
     * The same list object the adapter holds, so it must be refilled in place; assigning a new
     * list would leave the adapter drawing the old one.
     */
    ArrayList<FinalScheduleCourse> finalList;
    DatabaseHandler db_handler;
    /**
     * Colors already given to row bars, each prefixed with a dash, e.g. "-A-B" after two rows;
     * shared by every ViewHolder and reset inside its constructor.
     */
    String used_colors = "";
    private SharedPreferences.Editor editor;
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, 0);
        editor = mySharedPreferences.edit();
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        isRemembered = mySharedPreferences.getBoolean("remembered", false);
        version = mySharedPreferences.getString("version", "");
        context = this;
        // Applied before setContentView, so the layout is inflated after the language change.
        Constants.setFragmentLanguage(this, lang);
        setContentView(R.layout.activity_final_exam_list);
        // Show the Up button in the action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setSupportActionBar(toolbar);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Encryptor
        cryptor = new MCrypt();
        // Final exams list
        finalList = new ArrayList<>();
        // Database handler
        db_handler = new DatabaseHandler(this);
        // Shared preferences
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, 0);
        editor = mySharedPreferences.edit();
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        isRemembered = mySharedPreferences.getBoolean("remembered", false);
        version = mySharedPreferences.getString("version", "");
        // Progress Dialog
        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Recycler View
        mRecyclerView = findViewById(R.id.item_list);
        refresh_fb = findViewById(R.id.refresh_final_fb);
        // Offline, a tap does nothing; online, it cancels any running fetch, so only the newest
        // task reaches onPostExecute.
        refresh_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    if (task != null) task.cancel(true);
                    task = new FinalScheduleRetrieveTask();
                    task.execute();
                }
            }
        });
        // Wraps finalList itself rather than a copy, which is what lets onPostExecute update the
        // screen by editing that list.
        finalListAdapter = new SimpleItemRecyclerViewAdapter(finalList);
        mRecyclerView.setAdapter(finalListAdapter);
        // With no network at start there is nothing to load, so the only choice offered is a
        // dialog whose OK closes the screen.
        if (isNetworkAvailable()) {
            if (task != null) task.cancel(true);
            task = new FinalScheduleRetrieveTask();
            task.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.no_internet_connection);
            builder.setPositiveButton(R.string.final_exams_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    FinalExamsActivity.this.finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * No active network gives null and so false; an active but not connected network also gives
     * false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's Up arrow arrives as android.R.id.home and just closes the screen;
            // other items get the default handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each FinalScheduleCourse to a row showing name, date, time range and rooms, and makes
     * rows with rooms open a dialog listing them all.
     */
    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {
        private final List<FinalScheduleCourse> courseList;

        SimpleItemRecyclerViewAdapter(List<FinalScheduleCourse> courseList) {
            this.courseList = courseList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_content_final_exam, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Checks the activity's finalList, which is the same object as courseList.
            if (finalList.size() != 0) {
                holder.course = courseList.get(position);
                holder.mContentView.setText(holder.course.getCourse_name());
                holder.mDate.setText(holder.course.getDatet());
                holder.mTime.setText(holder.course.getFromt() + " - " + holder.course.getTot());
                String rooms = "";
                // Rooms are joined by their toString with no separator; on reaching a third room
                // the "tap for more" text is appended instead and the loop stops. With 3 rooms
                // this gives room1, room2 and the extra text, while exactly 2 rooms give just
                // room1 and room2.
                int index = 0;
                for (Room room : holder.course.getRooms()) {
                    if (index == 2) {
                        rooms += getString(R.string.final_exams_tab_for_more);
                        break;
                    }
                    rooms += room;
                    index++;
                }
                holder.mRoom.setText(rooms);
                // Holders are recycled, so the listener from a previous course is cleared first; a
                // course with no rooms then stays unclickable.
                holder.mView.setOnClickListener(null);
                if (holder.course.getRooms().size() != 0) {
                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FinalExamsActivity.this);
                            builder.setTitle(R.string.exam_rooms_dialog_title);
                            String message = "";
                            // Unlike the row text, the dialog lists every room.
                            for (Room room : holder.course.getRooms()) {
                                message += room;
                            }
                            builder.setMessage(message);
                            builder.setNegativeButton(R.string.final_exams_ok, null);
                            builder.create().show();
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return courseList.size();
        }

        /**
         * Caches the row's views and the bound course; the constructor also gives the row's color
         * bar its background once, so a recycled row keeps its color.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            final View mView;
            final TextView mContentView;
            final TextView mTime;
            final TextView mDate;
            final TextView mRoom;
            FinalScheduleCourse course;

            ViewHolder(View view) {
                super(view);
                mView = view;
                mContentView = view.findViewById(R.id.content);
                mTime = view.findViewById(R.id.examTime);
                mDate = view.findViewById(R.id.examDate);
                mRoom = view.findViewById(R.id.examRoom);
                View bar = view.findViewById(R.id.bar_color);
                // Each new holder takes a random color from exam_color that is not yet in
                // used_colors; once every color is used, they all become free again.
                ArrayList<String> colors = new ArrayList<>(Arrays.asList(getResources()
                        .getStringArray(R.array.exam_color)));
                // With n colors, k picks make used_colors split into k+1 parts because of the
                // leading empty string, so the reset happens once k reaches n. With 3 colors,
                // "-A-B-C" splits into 4 parts and is cleared before the fourth pick.
                if (used_colors.split("-").length > colors.size()) used_colors = "";
                Random random = new Random();
                // nextInt needs a non-empty exam_color array; the retry loop ends only when some
                // color is not yet found in used_colors, which the reset above provides.
                int i = random.nextInt(colors.size());
                while (used_colors.contains(colors.get(i))) {
                    i = random.nextInt(colors.size());
                }
                GradientDrawable gradientDrawable = new GradientDrawable();
                int color = Color.parseColor(colors.get(i));
                gradientDrawable.setColor(color);
                used_colors += "-" + colors.get(i);
                bar.setBackground(gradientDrawable);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + mContentView.getText() + "'";
            }
        }
    }

    /**
     * The latest fetch, kept so that starting a new one can cancel it.
     */
    FinalScheduleRetrieveTask task;

    private void performFailedOperation(FinalExamsResponse response) {
        // Codes in Constants.blockCodes end the session through Constants.logout. Code "8" stores
        // this menu's code under REVOKED_SERVICE and closes the screen. The server's error message
        // is toasted in every case, including codes that only toast.
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(this, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_FINAL_EXAMS_CODE);
            // commit writes synchronously, so the flag is saved before finish is called.
            editor.commit();
            finish();
        }
        Toast.makeText(this, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation(FinalExamsResponse response) {
        // Code "11" closes the screen without showing or refreshing anything.
        if (response.getCode().equals("11")) {
            finish();
        } else {
            // An empty or not-available schedule gets a notice. Its OK empties the list and the
            // stored final exams before closing, so no stale exams remain.
            if (!isAvailable) {
                String message = getResources().getString(R.string.final_exams_message);
                String ok = getResources().getString(R.string.final_exams_ok);
                AlertDialog.Builder builder = new AlertDialog.Builder(FinalExamsActivity.this);
                builder.setTitle("");
                builder.setMessage(message);
                builder.setNegativeButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finalList.clear();
                        db_handler.clearFinalExams();
                        finish();
                    }
                });
                // Skips the dialog when the activity is already closing, because its window may be
                // gone.
                if (!isFinishing()) builder.create().show();
            }
            // Redraws from finalList, which onPostExecute has already refilled.
            finalListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs one request: the progress dialog shows before it, network and parsing run in the
     * background, and the results are applied on the UI thread.
     */
    private class FinalScheduleRetrieveTask extends AsyncTask<Void, Void, FinalExamsResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected FinalExamsResponse doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                // The body carries token, device_id and lang, form-encoded by Constants.getQuery.
                URL url = new URL(Constants.MAIN_URL + "std_final");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Creating data
                String token = FinalExamsActivity.this.token;
                String UDID = Constants.getDeviceSerial(FinalExamsActivity.this);
                String app_version = version;
                HashMap<String, String> data = new HashMap<>();
                data.put("token", FinalExamsActivity.this.token);
                data.put("device_id", UDID);
                data.put("lang", lang);
                // Sending data
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(Constants.getQuery(data));
                writer.flush();
                writer.close();
                outputStream.close();
                conn.connect();
                InputStream inputStream = conn.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(streamReader);
                String eventsString = "";
                String line;
                // readLine drops line breaks, and the lines are joined as they are, which still
                // leaves valid JSON.
                while ((line = bufferedReader.readLine()) != null) {
                    eventsString += line;
                }
                bufferedReader.close();
                Log.e("asd", "asd");
                Log.e("asd", eventsString);
                // Update last connection date
                Calendar c = Calendar.getInstance();
                String day = c.get(Calendar.DAY_OF_MONTH) + "";
                String month = (c.get(Calendar.MONTH) + 1) + "";
                String year = c.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(eventsString));
                // Lenient mode accepts loosely formed JSON; an empty body parses to null, and the
                // task then returns null.
                jsonReader.setLenient(true);
                FinalExamsResponse response = gson.fromJson(jsonReader, FinalExamsResponse.class);
                if (response == null) {
                    return null;
                }
                // The list is only stored here. The adapter's list is changed in onPostExecute,
                // because the adapter must not see changes made off the UI thread.
                if (!response.getResult().equals(Constants.RESPONSE_FAILED)) {
                    if (!response.getMessage().equals(Constants.FINAL_SCHEDULE_NOT_AVAILABLE)) {
                        // The adapter's list is refilled on the UI thread in onPostExecute, and
                        // the change shows once performSuccessOperation calls notifyDataSetChanged.
                        ArrayList<FinalScheduleCourse> fetched = new ArrayList<>(response.getMessage());
                        if (fetched.size() > 0) {
                            isAvailable = true;
                            // The database write runs on this background thread.
                            db_handler.addFinalSchedule(fetched);
                        } else {
                            isAvailable = false;
                        }
                    } else {
                        isAvailable = false;
                    }
                }
                return response;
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
            return null;
        }

        @Override
        protected void onPostExecute(FinalExamsResponse response) {
            super.onPostExecute(response);
            // The progress dialog is dismissed only while it is showing and the activity is not
            // finishing, so a closed screen is never touched.
            if (pd != null) if (pd.isShowing()) if (!isFinishing()) pd.dismiss();
            // A null response, from an error or an empty reply, only dismisses the progress
            // dialog: the list stays as it was and no message is shown.
            if (response != null) {
                if (response.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(response);
                } else {
                    // A not-available reply leaves finalList untouched; performSuccessOperation
                    // then shows the notice, since isAvailable is false.
                    if (!response.getMessage().equals(Constants.FINAL_SCHEDULE_NOT_AVAILABLE)) {
                        finalList.clear();
                        finalList.addAll(response.getMessage());
                    }
                    performSuccessOperation(response);
                }
            }
        }
    }

    /**
     * Forces a logout when the last successful connection is seven or more days old. It runs each
     * time the screen returns, and the first time before the initial fetch has finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String last_connection_date = mySharedPreferences.getString("last_connection", "");
            String pattern = "d-M-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // A missing date is the empty string, which fails to parse; the catch below swallows
            // the error, so no saved date means no forced logout.
            Date lastConnectionDate = sdf.parse(last_connection_date);
            Date nowDate = new Date();
            long diff = nowDate.getTime() - lastConnectionDate.getTime();
            // 86,400,000 ms per day, truncated. The saved day parses to its midnight, so a check 7
            // days and 2 hours later gives 7, while 6 days and 23 hours gives 6.
            int days = (int) (diff / (1000 * 60 * 60 * 24));
            if (days >= 7) {
                //forced to logout
                editor = mySharedPreferences.edit();
                editor.putString("token", "");
                editor.putString("last_connection", "");
                editor.putString("is_active", "0");
                editor.putString("image", "");
                editor.commit();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
