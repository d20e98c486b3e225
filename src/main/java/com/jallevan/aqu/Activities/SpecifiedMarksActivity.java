/*
 * Shows the signed-in user's detailed marks in a RecyclerView, fetched by POSTing the stored
 * token, the device serial and the language to the specified_marks endpoint. Loads run only from a
 * pull-to-refresh or from a connectivity broadcast, which is received only between onResume and
 * onPause; onCreate itself starts none. Each load goes through runTask, which checks the network
 * first, and its response is routed to performFailedOperation or performSuccessOperation. Both
 * handlers update the shared marks list in place, and some server codes instead log out, record a
 * revoked service or close the screen.
 */
package com.jallevan.aqu.Activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DetailedMarks.DetailedMark;
import com.jallevan.aqu.Utils.DetailedMarks.DetailedMarksAdapter;
import com.jallevan.aqu.Utils.DetailedMarks.SpecifiedMarksResponse;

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

public class SpecifiedMarksActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private MaterialToolbar toolbar;
    private SwipeRefreshLayout swiperefresh;
    private RecyclerView recyclerView;
    Context context;
    private SharedPreferences.Editor editor;

    private DetailedMarksAdapter adapter;
    private String token, lang;
    SharedPreferences mySharedPreferences;
    /**
     * The adapter wraps this exact list, so it is always cleared and refilled, never replaced.
     */
    private ArrayList<DetailedMark> marks;

    private NetworkReciever receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,
                MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        context = this;

        Constants.setFragmentLanguage(this, lang);
        setContentView(R.layout.activity_specified_marks);

        bindLayouts();

        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        marks = new ArrayList<>();
        adapter = new DetailedMarksAdapter(marks);

        recyclerView.setAdapter(adapter);

        swiperefresh.setOnRefreshListener(this);

        // The Handler is created on the main thread here, so runnables posted by the receiver run
        // on the UI thread.
        receiver = new NetworkReciever(new Handler());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on resume and unregistered on pause, so the two calls stay
        // paired and broadcasts only trigger loads while the screen is in the foreground.
        registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    private void bindLayouts() {
        toolbar = findViewById(R.id.toolbar);
        swiperefresh = findViewById(R.id.swipeRefresh);
        recyclerView = findViewById(R.id.coursesRecyclerview);
    }

    @Override
    public void onRefresh() {
        runTask();
    }

    private void runTask() {
        if (Constants.isNetworkAvailable(SpecifiedMarksActivity.this)) {
            // The thread pool executor lets loads overlap; if a refresh and a broadcast both fire,
            // two requests run together and the one that finishes last sets the list.
            new SpecifiedMarksTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Without a network the spinner is stopped here, because no task will run to stop it.
            swiperefresh.setRefreshing(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(SpecifiedMarksActivity.this);
            builder.setMessage(getResources().getString(R.string.no_internet_connection));
            // A null listener makes the button simply dismiss the dialog.
            builder.setNegativeButton(R.string.map_start_gps_request_ok, null);
            AlertDialog noInternetDialog = builder.create();
            noInternetDialog.show();
        }
    }

    public class NetworkReciever extends BroadcastReceiver {
        private final Handler handler; // Handler used to execute code on the UI thread

        public NetworkReciever(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Posting defers runTask to the next main-thread turn instead of running it inside
            // onReceive.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runTask();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to preview activity (if there is any)
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // key events are passed on to the default handling
        return super.onKeyDown(keyCode, event);
    }

    private class SpecifiedMarksTask extends AsyncTask<Void, Void, SpecifiedMarksResponse> {
        protected void onPreExecute() {
            super.onPreExecute();

            swiperefresh.setRefreshing(true);
        }

        @Override
        protected SpecifiedMarksResponse doInBackground(Void... params) {
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL(Constants.MAIN_URL + "specified_marks");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                String token = SpecifiedMarksActivity.this.token;

                // The device serial is sent along with the token, so the server sees which device
                // is asking.
                String serial_device = Constants.getDeviceSerial(SpecifiedMarksActivity.this);
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("token", token);
                postDataParams.put("device_id", serial_device);
                postDataParams.put("lang", lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(Constants.getQuery(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader rd = new BufferedReader(isr);
                String line;
                String response = "";
                while ((line = rd.readLine()) != null) {
                    response += line;
                }
                rd.close();
                Log.e("asd", response);

                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DATE);
                // Calendar.MONTH is zero-based, so March (2) is stored as 3, giving a value such
                // as "5-3-" followed by the year.
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                // The date is saved once the response is read and before parsing, so an
                // unparseable body still updates last_connection; commit writes synchronously on
                // this worker thread.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);
                // Lenient mode lets Gson accept JSON that strict parsing would reject; any parse
                // error is caught below and turns into null.
                return gson.fromJson(reader, SpecifiedMarksResponse.class);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on every path, including the successful return, so the
                // connection is always released.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        protected void onPostExecute(final SpecifiedMarksResponse marksResponse) {
            super.onPostExecute(marksResponse);

            swiperefresh.setRefreshing(false);

            // A null response only stops the spinner; the list and its contents stay as they were.
            if (marksResponse != null) {
                if (marksResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(marksResponse);
                } else {
                    performSuccessOperation(marksResponse);
                }
            }
        }
    }

    private void performFailedOperation(SpecifiedMarksResponse response) {

        // Codes in blockCodes log the user out. Code "8" records this screen's menu code as
        // revoked and closes it. Every failure, whether handled here or not, still shows the
        // server's error message below.
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(this, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_SPECIFIED_MARKS_CODE);
            editor.commit();
            finish();
        }
        Toast.makeText(this, response.getError_message(),
                Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation(SpecifiedMarksResponse response) {
        // Code "11" closes the screen even though the result is not a failure. Any other code
        // replaces the marks in place so the adapter sees the new rows.
        if (response.getCode().equals("11")) {
            finish();
        } else {
            marks.clear();
            marks.addAll(response.getMessage());
            adapter.notifyDataSetChanged();
        }
    }


}
