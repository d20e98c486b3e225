/*
 * Shows a university academic calendar as a timeline in a RecyclerView, with three tabs for the
 * first, second and summer semesters. onCreate reads the language from shared preferences, sets up
 * the toolbar, tab listener and RecyclerView, then starts InitViewAsyncTask, whose onPostExecute
 * calls initView on the main thread. With a network, initView starts AcademicCalendarTask, which
 * downloads all three semesters, stores each in DatabaseHandler under the keys "1", "2" and "3",
 * and then shows the semester in current_semester. Without a network, initView loads the cached
 * semesters from the database. The tab listener and both tasks share the semester lists, mDataList
 * and current_semester.
 */
package com.jallevan.aqu.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Adapters.TimeLineAdapter;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AcademicCalendarResponse;
import com.jallevan.aqu.Utils.AcademicTermItem;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.TimeLine.model.Orientation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeLineActivity extends AppCompatActivity {

    private FloatingActionButton refreshFloatingActionButton;
    Context context;
    private DisplayMetrics metrics;
    private SharedPreferences mySharedPreferences;
    private AcademicCalendarTask task;
    private String lang;
    private String version;
    /**
     * Per-semester caches; an empty list means "not loaded yet", and the tab listener then reads
     * that semester from the database.
     */
    private List<AcademicTermItem> first_sem_list;
    private List<AcademicTermItem> second_sem_list;
    private List<AcademicTermItem> summer_sem_list;
    /**
     * Holds 1, 2 or 3, matching tab positions 0, 1 and 2 and the database keys;
     * AcademicCalendarTask.onPostExecute uses it to choose which semester to show after a
     * download.
     */
    private int current_semester;
    private Button first_sem_btn;
    private Button second_sem_btn;
    private Button summer_sem_btn;
    public static final String EXTRA_ORIENTATION = "EXTRA_ORIENTATION";
    public static final String EXTRA_WITH_LINE_PADDING = "EXTRA_WITH_LINE_PADDING";

    /**
     * The list currently handed to the adapter; code that points this field at a new list also
     * builds a new TimeLineAdapter.
     */
    private List<AcademicTermItem> mDataList = new ArrayList<>();
    private TabLayout tabLayout;

    private RecyclerView mRecyclerView;
    private TimeLineAdapter mTimeLineAdapter;
    private boolean mWithLinePadding;
    /**
     * Stays null unless restored from saved state; getLinearLayoutManager treats null as vertical.
     */
    private Orientation mOrientation;
    private ProgressBar p_bar;
    private DatabaseHandler db_handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        first_sem_list = new ArrayList<>();
        second_sem_list = new ArrayList<>();
        summer_sem_list = new ArrayList<>();
        // Starts at the first semester, matching tab 0, which is selected by default.
        current_semester = 1;
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, 0);
        // Language code sent to the server as the lang form field; defaults to "ar".
        lang = mySharedPreferences.getString("lang", "ar");
        version = mySharedPreferences.getString("version", "");
        context = this;
        Constants.setFragmentLanguage(TimeLineActivity.this, lang);
        setContentView(R.layout.activity_timeline);
        tabLayout = findViewById(R.id.tabLayout);
        db_handler = new DatabaseHandler(TimeLineActivity.this);

        p_bar = findViewById(R.id.acad_cal_p_bar);
        p_bar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1883c0"),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        p_bar.setVisibility(View.GONE);

        metrics = getResources().getDisplayMetrics();
        // mDataList starts as the same object as first_sem_list, so the adapter created in
        // initView is bound to that list.
        mDataList = first_sem_list;
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setSupportActionBar(toolbar);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Semester lists are loaded from the local database the first time their tab is shown
                switch (tab.getPosition()) {
                    case 0:
                        mDataList.clear();
                        mDataList = new ArrayList<>(first_sem_list.size() == 0 ? (first_sem_list = new ArrayList<>(db_handler.getAcademicCalendar("1"))) : first_sem_list);
                        // A new adapter is needed because mDataList now refers to a different list
                        // object.
                        mTimeLineAdapter = new TimeLineAdapter(mDataList, mOrientation, mWithLinePadding);
                        mRecyclerView.setAdapter(mTimeLineAdapter);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        current_semester = 1;
                        break;

                    case 1:
                        mDataList.clear();
                        mDataList = new ArrayList<>(second_sem_list.size() == 0 ? (second_sem_list = new ArrayList<>(db_handler.getAcademicCalendar("2"))) : second_sem_list);
                        mTimeLineAdapter = new TimeLineAdapter(mDataList, mOrientation, mWithLinePadding);
                        mRecyclerView.setAdapter(mTimeLineAdapter);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        current_semester = 2;
                        break;

                    case 2:
                        mDataList.clear();
                        mDataList = new ArrayList<>(summer_sem_list.size() == 0 ? (summer_sem_list = new ArrayList<>(db_handler.getAcademicCalendar("3"))) : summer_sem_list);
                        mTimeLineAdapter = new TimeLineAdapter(mDataList, mOrientation, mWithLinePadding);
                        mRecyclerView.setAdapter(mTimeLineAdapter);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        current_semester = 3;
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The tab listener uses mRecyclerView only when a tab is selected, so finding it after the
        // listener is registered still works.
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(getLinearLayoutManager());
        mRecyclerView.setHasFixedSize(true);

        // doInBackground does nothing, so the effect is to run initView on the main thread after
        // onCreate has returned.
        new InitViewAsyncTask().execute();


    }

    /**
     * Chooses the scroll direction from mOrientation; any value other than HORIZONTAL, including
     * null, gives a vertical list.
     */
    private LinearLayoutManager getLinearLayoutManager() {
        if (mOrientation == Orientation.HORIZONTAL) {
            return new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        } else {
            return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        }
    }

    /**
     * Binds the adapter to the current mDataList, then either refreshes from the network or falls
     * back to the database cache.
     */
    private void initView() {
        mTimeLineAdapter = new TimeLineAdapter(mDataList, mOrientation, mWithLinePadding);
        mRecyclerView.setAdapter(mTimeLineAdapter);
        //get Academic Calendar
        if (isNetworkAvailable()) {
            // Cancelling with interruption stops a previous download, so only one
            // AcademicCalendarTask writes the shared lists and the database at a time.
            if (task != null) {
                task.cancel(true);
            }
            task = new AcademicCalendarTask();
            task.execute();
        } else {
            // Offline: fall back to the cached calendar
            if (!db_handler.isAcademicCalendarEmptyy()) {
                first_sem_list = new ArrayList<>(db_handler.getAcademicCalendar("1"));
                second_sem_list = new ArrayList<>(db_handler.getAcademicCalendar("2"));
                summer_sem_list = new ArrayList<>(db_handler.getAcademicCalendar("3"));
                Log.e("asdasd", first_sem_list.toString());
                // mDataList is changed in place instead of being replaced, because the adapter set
                // at the top of this method was built from this list object; notifyDataSetChanged
                // then redraws it.
                mDataList.clear();
                mDataList.addAll(first_sem_list);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * Reports only whether an active network is connected; it says nothing about whether the
     * server can be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the activity, the same as its navigation click listener.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the orientation is saved; the lists and current_semester are rebuilt by onCreate,
        // which resets the semester to 1.
        if (mOrientation != null) {
            outState.putSerializable(EXTRA_ORIENTATION, mOrientation);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_ORIENTATION)) {
            // This runs after onCreate has already built the layout manager, so the restored
            // orientation takes effect only where getLinearLayoutManager is called again, as in
            // AcademicCalendarTask.onPostExecute.
            mOrientation = (Orientation) savedInstanceState.getSerializable(EXTRA_ORIENTATION);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Back closes the screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Non-back keys keep their default handling; back is passed to the superclass and the
        // activity is then finished explicitly.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        super.onKeyDown(keyCode, event);
        finish();
        return true;
    }

    /**
     * Exists only to defer initView through the AsyncTask callback on the main thread.
     */
    private class InitViewAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            initView();
        }
    }

    // Downloads the academic calendar and caches each semester in the local database
    class AcademicCalendarTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for the length of the download and hidden again in onPostExecute, whether or
            // not the request succeeded.
            p_bar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Collects the response line by line; readLine drops line breaks, which does not
            // matter for JSON.
            String responseBody = "";
            HttpURLConnection connection = null;

            try {
                // The request is a form-encoded POST whose only field is the current language.
                URL url = new URL(Constants.MAIN_URL + "calendar");
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                HashMap<String, String> data = new HashMap<>();
                data.put("lang", lang);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                try {
                    writer.write(Constants.getQuery(data));
                    writer.flush();
                } finally {
                    writer.close();
                }
                os.close();
                // getInputStream throws for an HTTP error status; the catch below then leaves the
                // lists and the database as they were.
                InputStream inputStream = connection.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(streamReader);
                String inputStr;
                try {
                    while ((inputStr = reader.readLine()) != null) {
                        responseBody += inputStr;
                    }
                } finally {
                    reader.close();
                }
                Log.e("asd", responseBody);
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(responseBody));
                // Lenient parsing lets Gson accept a response that is not strictly valid JSON.
                jsonReader.setLenient(true);
                AcademicCalendarResponse response = gson.fromJson(jsonReader, AcademicCalendarResponse.class);
                mDataList = new ArrayList<>();
                // The message is read as a list of at least three semester lists in the order
                // first, second, summer. If there are fewer, the index error is caught, but any
                // semesters already stored in the database remain.
                first_sem_list = new ArrayList<>(response.getMessage().get(0));
                db_handler.addToAcadamicCalendar(first_sem_list, "1");
                second_sem_list = new ArrayList<>(response.getMessage().get(1));
                db_handler.addToAcadamicCalendar(second_sem_list, "2");
                summer_sem_list = new ArrayList<>(response.getMessage().get(2));
                db_handler.addToAcadamicCalendar(summer_sem_list, "3");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            p_bar.setVisibility(View.GONE);
            // The list to show is read back from the database, so after a failed download the last
            // cached data for the current tab is displayed.
            if (current_semester == 1) {
                mDataList = new ArrayList<>();
                mDataList = db_handler.getAcademicCalendar("1");

            } else if (current_semester == 2) {
                mDataList = new ArrayList<>();
                mDataList = db_handler.getAcademicCalendar("2");

            } else if (current_semester == 3) {
                mDataList = new ArrayList<>();
                mDataList = db_handler.getAcademicCalendar("3");

            }
            // A new adapter is created because mDataList now refers to the list returned by the
            // database.
            mTimeLineAdapter = new TimeLineAdapter(mDataList, mOrientation, mWithLinePadding);
            // Reapplying the layout manager picks up an orientation restored after onCreate.
            mRecyclerView.setLayoutManager(getLinearLayoutManager());
            mRecyclerView.setAdapter(mTimeLineAdapter);
            mRecyclerView.getAdapter().notifyDataSetChanged();

        }


    }


}
