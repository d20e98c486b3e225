/*
 * Shows the campus map image in a zoomable view and loads the campus directory data (buildings,
 * colleges, departments, facilities, rooms and shortcuts) into six list fields. On start,
 * CheckMapTask asks the local MapDBHelper database whether it is empty. If it is empty and a
 * network is up, GetMapDataAsyncTask fetches the data from the server's map_data endpoint.
 * Otherwise GetLocalMapDataAsyncTask reads the six lists from the database and then starts the
 * same server fetch. A successful fetch is written to the database and replaces the in-memory
 * lists, and the language saved in preferences sets the locale and is sent with the request.
 */
package com.jallevan.aqu.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.MapUtils.Building;
import com.jallevan.aqu.Utils.MapUtils.College;
import com.jallevan.aqu.Utils.MapUtils.Department;
import com.jallevan.aqu.Utils.MapUtils.Facility;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;
import com.jallevan.aqu.Utils.MapUtils.MapDataResponse;
import com.jallevan.aqu.Utils.MapUtils.Room;
import com.jallevan.aqu.Utils.MapUtils.Shortcut;
import com.jallevan.aqu.Utils.ZoomableImageView;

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
import java.util.Locale;

public class MapActivity extends AppCompatActivity {


    MapDBHelper map_db;

    /**
     * Filled first from the database when it has data, then replaced by the server's lists after a
     * successful fetch.
     */
    ArrayList<Building>   buildings ;
    ArrayList<College>    colleges  ;
    ArrayList<Department> departments ;
    ArrayList<Facility>   facilities  ;
    ArrayList<Room>       rooms   ;
    ArrayList<Shortcut>   shortcuts   ;

    /**
     * Made visible by CheckMapTask and hidden again only in GetMapDataAsyncTask.onPostExecute.
     */
    ProgressBar progressBar ;

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;

    String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqu_map);

        progressBar = findViewById(R.id.progress_bar);

        // Must run before CheckMapTask, because the tasks read map_db and lang, which are set
        // there.
        initializeActivity();
        new CheckMapTask().execute();
    }


    /**
     * Decides the loading path; it returns nothing itself and only starts one of the other tasks.
     */
    class CheckMapTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // If the database is empty and no network is available, no further task is started.
            if(map_db.isDBEmpty()) {

                if(isNetworkAvailable())
                    new GetMapDataAsyncTask().execute();


            }else {
                new GetLocalMapDataAsyncTask().execute();

            }


            return null;
        }
    }

    /**
     * Loads the stored lists so data is present before the network reply, then always asks the
     * server for fresh data.
     */
    class GetLocalMapDataAsyncTask extends AsyncTask<Void , Void , Void >{


        @Override
        protected Void doInBackground(Void... voids) {

            buildings = map_db.getBuildings();
            colleges = map_db.getColleges();
            departments = map_db.getDepartments();
            facilities = map_db.getFacilities();
            rooms = map_db.getRooms();
            shortcuts = map_db.getShortcuts();


            new GetMapDataAsyncTask().execute();
            return null;
        }
    }

    class GetMapDataAsyncTask extends AsyncTask<Void,Void,MapDataResponse>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected MapDataResponse doInBackground(Void... voids) {

            // Declared outside the try block so the finally clause can disconnect it on every
            // path, including exceptions.
            HttpURLConnection conn = null;
            try {

                URL url = new URL(Constants.MAIN_URL + "map_data");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                HashMap<String, String> postData = new HashMap<>();
                // The language is the only field posted; the server uses it to choose the language
                // of the returned data.
                postData.put("lang",lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(postData));

                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                InputStream responseStream = conn.getInputStream();

                InputStreamReader isrResponse = new InputStreamReader(responseStream);

                BufferedReader brResponse = new BufferedReader(isrResponse);

                String line;

                String response = "";

                while ((line = brResponse.readLine()) != null) {
                    response += line;
                }
                brResponse.close();
                // The raw reply is logged at error level under the tag "asd".
                Log.e("asd" ,response);

                Gson gson = new Gson();
                // Lenient mode lets Gson accept JSON that bends the strict syntax instead of
                // throwing.
                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);

                MapDataResponse res  = gson.fromJson(reader, MapDataResponse.class);


                return  res ;



            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(MapDataResponse res) {
            super.onPostExecute(res);
            // Views change only on the main thread, so the spinner is hidden here.
            progressBar.setVisibility(View.GONE);


            // A null or non-success result leaves both the database and the current lists as they
            // were.
            if(res != null){
                if(res.getResult().equals(Constants.RESPONSE_SUCCESS)){
                    // Data is written to the database, so later launches can load it through the
                    // local path.
                    map_db.addBuildings(res.getMessage().getBuildings());
                    map_db.addColleges(res.getMessage().getColleges());
                    map_db.addDepartments(res.getMessage().getDepartments());
                    map_db.addFacilities(res.getMessage().getFacilities());
                    map_db.addRooms(res.getMessage().getRooms());
                    map_db.addShortcuts(res.getMessage().getShortcuts());


                    // The in-memory lists then point at the lists from this response.
                    buildings = res.getMessage().getBuildings();
                    colleges  = res.getMessage().getColleges();
                    departments  = res.getMessage().getDepartments();
                    facilities  = res.getMessage().getFacilities();
                    rooms  = res.getMessage().getRooms();
                    shortcuts  = res.getMessage().getShortcuts();


                }
            }


        }


    }








    /**
     * True only when there is an active network that reports itself connected;
     * getActiveNetworkInfo returns null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /**
     * Reads the language, opens the map database, applies the locale, sets up the toolbar with an
     * Up button and loads the campus image.
     */
    private void initializeActivity() {

        mySharedPreferences = this.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        lang = mySharedPreferences.getString("lang","ar");

        map_db = new MapDBHelper(this, MapDBHelper.DB_NAME, null, MapDBHelper.DB_VERSION);

        // The language code becomes the process default locale and is written into the resources
        // configuration, so string lookups after this point, such as the toolbar title, use it.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.map_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        // The campus image is decoded from the drawable resource as one bitmap and handed to the
        // zoomable view.
        ZoomableImageView map = findViewById(R.id.map);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.aqu_campus);
        map.setImageBitmap(bitmap);
    }



    /**
     * The back key finishes the activity directly; other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The Up button in the toolbar also just finishes the activity; any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                finish();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }
}
