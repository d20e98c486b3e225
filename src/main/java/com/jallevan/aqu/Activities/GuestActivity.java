/*
 * Shows the dashboard for users who are not signed in: nine tiles in a two-column grid, with an
 * options item and the back key both leading to LoginActivity. When the device is online it also
 * downloads map data in the background and stores it through MapDBHelper. It runs
 * GetMapDataAsyncTask directly when the map database is empty, or through GetLocalMapDataAsyncTask
 * when the database already holds data. Without a connection nothing is downloaded and the tiles
 * are still shown. The map tasks only store data; nothing on screen waits for them or reads their
 * result.
 */
package com.jallevan.aqu.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Dashboard.MainScreenAdapter;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;
import com.jallevan.aqu.Utils.MapUtils.MapDataResponse;
import com.jallevan.aqu.Utils.MenuClasses.ActivityAndMenu;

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

public class GuestActivity extends AppCompatActivity {

    private int RC_LOGIN = 100;
    private ArrayList<ActivityAndMenu> dashboardList;
    private MainScreenAdapter mainScreenAdapter;
    private RecyclerView recyclerView;
    private SharedPreferences mySharedPreferences;
    private String lang;
    /**
     * Opened in onCreate and written to from the download task's background thread.
     */
    MapDBHelper map_db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        lang = mySharedPreferences.getString("lang", "ar");
        // This runs before setContentView, so any locale it applies is in place when the layout's
        // strings are inflated.
        Constants.setFragmentLanguage(this, lang);

        setContentView(R.layout.activity_two_);

        map_db = new MapDBHelper(this, MapDBHelper.DB_NAME, null, MapDBHelper.DB_VERSION);
        // The outer if has no braces, so the else binds to the inner isDBEmpty check. Online with
        // an empty database, the download runs directly; online with stored data, it runs through
        // GetLocalMapDataAsyncTask; offline, neither runs.
        if (Constants.isNetworkAvailable(this))
            if (map_db.isDBEmpty()) {
                if (Constants.isNetworkAvailable(this)) {
                    // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks
                    // instead of queuing behind them on the serial default executor.
                    new GetMapDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                new GetLocalMapDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.main_toolbar_title));

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        dashboardList = new ArrayList<>();
        /**
         * (1) => University
         */
        ActivityAndMenu universityTile = new ActivityAndMenu(AboutUniversityActivity.class, R.string.dashboard_about_label, R.drawable.ic_dashboard_university, null);
        // Only this tile carries an activity class; the other eight pass null in that slot. The
        // order in which tiles are added sets their order in the grid.
        dashboardList.add(universityTile);
        /*
         * (2) => Academic Calender
         */
        ActivityAndMenu academicCalendarTile = new ActivityAndMenu(null, R.string.dashboard_academic_calendar_label, R.drawable.ic_dashboard_academic_calender, null);
        dashboardList.add(academicCalendarTile);
        /*
         * (3) => Admission Gate
         */
        ActivityAndMenu admissionGateTile = new ActivityAndMenu(null, R.string.dashboard_admission_gate_label, R.drawable.ic_dashboard_admission_gate, null);
        dashboardList.add(admissionGateTile);
        /*
         * (4) => E-Class
         */
        ActivityAndMenu eClassTile = new ActivityAndMenu(null, R.string.dashboard_eclass_label, R.drawable.ic_dashboard_eclass, null);
        dashboardList.add(eClassTile);
        /*
         * (5) => Room Search
         */
        ActivityAndMenu roomSearchTile = new ActivityAndMenu(null, R.string.dashboard_room_search_label, R.drawable.ic_dashboard_room_search, null);
        dashboardList.add(roomSearchTile);
        /*
         * (6) => MAP
         */
        ActivityAndMenu mapTile = new ActivityAndMenu(null, R.string.dashboard_map_label, R.drawable.ic_dashboard_map, null);
        dashboardList.add(mapTile);
        /*
         * (7) => IQRAD
         */
        ActivityAndMenu iqradTile = new ActivityAndMenu(null, R.string.dashboard_iqrad_label, R.drawable.ic_dashboard_iqrad, null);
        dashboardList.add(iqradTile);
        /*
         * (8) => News
         */
        ActivityAndMenu newsTile = new ActivityAndMenu(null, R.string.dashboard_news_label, R.drawable.ic_dashboard_news, null);
        dashboardList.add(newsTile);
        /*
         * (9) => Offered Courses
         */
        ActivityAndMenu offeredCoursesTile = new ActivityAndMenu(null, R.string.dashboard_offered_courses_label, R.drawable.ic_dashboard_offered_courses, null);
        dashboardList.add(offeredCoursesTile);

        // If the adapter shows one cell per tile, two columns with nine tiles give five rows, and
        // the last row holds only the offered courses tile.
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        mainScreenAdapter = new MainScreenAdapter(this, dashboardList);
        recyclerView.setAdapter(mainScreenAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is only a hint, and the runtime may ignore it.
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.guest_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The guest item opens login and finishes this screen, so the guest screen does not stay
        // on the back stack.
        if (item.getItemId() == R.id.guest_item) {
            startActivity(new Intent(GuestActivity.this, LoginActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back also opens login and finishes this screen, but unlike the menu item the event
            // is then passed on to the default handling.
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(GuestActivity.this, LoginActivity.class));
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // locked is a static field, so resetting it here changes the value seen by every
        // MainScreenAdapter in the process each time this screen resumes.
        MainScreenAdapter.locked = false;

    }

    /**
     * Posts only lang to map_data. On a success result it writes buildings, colleges, departments,
     * facilities, rooms, shortcuts and main entrances to map_db, in that order, from the
     * background thread.
     */
    class GetMapDataAsyncTask extends AsyncTask<Void, Void, MapDataResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected MapDataResponse doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(Constants.MAIN_URL + "map_data");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                HashMap<String, String> data = new HashMap<>();
                data.put("lang", lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(data));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                InputStream inputStream = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String output = "";
                String s = "";
                // readLine strips line ends, so a reply split over several lines is joined into
                // one string without them before parsing.
                while ((s = bufferedReader.readLine()) != null) {
                    output += s;
                }
                bufferedReader.close();
                Log.e("asd", output);

                Gson gsonObj = new Gson();
                Object obj = null;
                JsonReader jsonReader = new JsonReader(new StringReader(output));
                jsonReader.setLenient(true);
                obj = gsonObj.fromJson(jsonReader, MapDataResponse.class);
                MapDataResponse mapDataResponse = (MapDataResponse) obj;
                // The null check covers a reply that Gson parses to null; a result other than
                // success stores nothing.
                if (mapDataResponse != null && mapDataResponse.getResult().equals(Constants.RESPONSE_SUCCESS)) {
                    map_db.addBuildings(mapDataResponse.getMessage().getBuildings());
                    map_db.addColleges(mapDataResponse.getMessage().getColleges());
                    map_db.addDepartments(mapDataResponse.getMessage().getDepartments());
                    map_db.addFacilities(mapDataResponse.getMessage().getFacilities());
                    map_db.addRooms(mapDataResponse.getMessage().getRooms());
                    map_db.addShortcuts(mapDataResponse.getMessage().getShortcuts());
                    map_db.addEntrances(mapDataResponse.getMessage().getMain_enterances());
                }
                return mapDataResponse;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        /**
         * The response is not used on the main thread; the useful work ends once the inserts
         * finish in the background.
         */
        @Override
        protected void onPostExecute(MapDataResponse response) {
            super.onPostExecute(response);
        }
    }

    /**
     * Reads nothing from the database. Its background step starts a fresh GetMapDataAsyncTask on
     * the thread pool and returns at once without waiting for it.
     */
    class GetLocalMapDataAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            new GuestActivity.GetMapDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return null;
        }

        @Override
        protected void onPostExecute(Void response) {
            super.onPostExecute(response);
        }
    }


}
