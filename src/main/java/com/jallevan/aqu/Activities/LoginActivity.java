/*
 * Decides whether to skip or show the sign-in form. If a non-empty token is stored and is_active
 * is "1", it restores the menu codes from the stored JSON and forwards to MainActivity at once.
 * Otherwise it inflates the form; when the network is available, Sign in runs SignInTask, which
 * posts the username, password, device id and language. On a success reply, SignInTask writes the
 * session fields to shared preferences before MainActivity opens. The guest and on-behalf links
 * replace this screen with their own activities. The preferences editor is a field reused by both
 * the background step and the result step of the task.
 */
package com.jallevan.aqu.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.gson.Gson;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.LoginResponse;
import com.jallevan.aqu.Utils.MenuClasses.MenuKeys;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Student sign-in. A stored active session goes straight on to MainActivity; otherwise the student
 * id and password are posted to the login endpoint, and on success the session and menus are
 * stored and MainActivity opens. Also leads to guest browsing and to signing in on behalf.
 */
public class LoginActivity extends AppCompatActivity {

    Button signInB, guestB;
    TextView onBehalfTV;
    CheckBox rememberCB;
    /**
     * Created only on the form path. SignInTask can start only from the form, so it finds the
     * dialog there.
     */
    ProgressDialog pd;
    EditText studentIDET, passwordET;

    /**
     * Read once in onCreate, defaulting to "ar". It sets the form's language and is sent with the
     * login request.
     */
    String lang;
    SharedPreferences mySharedPreferences;
    /**
     * Reassigned in both doInBackground and onPostExecute, and each of them commits its own edits.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The flags for full screen with no title are set before super.onCreate and before any
        // content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Content transitions let the splash's shared-element logo animation play here. Allowing
        // overlap lets the enter transition start before the exit transition ends.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        super.onCreate(savedInstanceState);

        mySharedPreferences = this.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        lang = mySharedPreferences.getString("lang", "ar");

        // The same test as SplashScreen: a stored token of an active session skips the form.
        if (!mySharedPreferences.getString("token", "").equals("") && mySharedPreferences.getString("is_active", "0").equals("1")) {
            // When no menu is stored, the fallback "{}" is parsed by Gson into an empty MenuKeys,
            // not null.
            Constants.initMenuCodes(new Gson().fromJson(mySharedPreferences.getString("all_menu_key", "{}"), MenuKeys.class));
            openMainActivity();
            // Returns before any view is set up, so none of the form fields exist on this path.
            return;
        }

        // The language is applied before the layout is inflated.
        Constants.setFragmentLanguage(LoginActivity.this, lang);
        setContentView(R.layout.activity_login);

        // The splash sends its logo's transition name so the shared element lands on this logo.
        ImageView logo = findViewById(R.id.aquLogo);
        String transitionName = getIntent().getStringExtra("TRANSITION_KEY");
        if (transitionName != null)
            ViewCompat.setTransitionName(logo, transitionName);

        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.login_dialog_title));
        pd.setMessage(getString(R.string.login_in_dialog_message));
        pd.setCancelable(false);

        studentIDET = findViewById(R.id.Student_ID);
        passwordET = findViewById(R.id.Student_PW);
        rememberCB = findViewById(R.id.remember_me_cb);
        signInB = findViewById(R.id.sign_in_button);
        guestB = findViewById(R.id.guest_button);
        onBehalfTV = findViewById(R.id.login_on_behalf_tv);

        signInB.setOnClickListener(view -> {
            // The fields are read when the button is tapped, so each tap sends the current text.
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it on AsyncTask's
            // serial default.
            if (Constants.isNetworkAvailable(LoginActivity.this))
                new SignInTask(studentIDET.getText().toString(), passwordET.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                Constants.showNoInternetToast(LoginActivity.this);
        });
        guestB.setOnClickListener(view -> {
            startActivity(new Intent(LoginActivity.this, GuestActivity.class));
            // finish removes the login screen from the back stack, so pressing back on the guest
            // screen does not return here.
            finish();
        });
        onBehalfTV.setOnClickListener(view -> {
            startActivity(new Intent(LoginActivity.this, LoginOnBehalfActivity.class));
            finish();
        });
    }

    /** Opens MainActivity, handing on the push message a notification tap brought. */
    private void openMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        Bundle bundle = getIntent().getExtras();
        // The push message is copied only when it is present, together with noti_clicked if that
        // key exists. Otherwise MainActivity starts with no extras.
        if (bundle != null && bundle.get("push_message_from_noti") != null) {
            intent.putExtra("push_message_from_noti", bundle.getSerializable("push_message_from_noti"));
            if (bundle.containsKey("noti_clicked"))
                intent.putExtra("noti_clicked", bundle.getBoolean("noti_clicked"));
        }
        startActivity(intent);
        // Finishing keeps the login screen off the back stack behind MainActivity.
        finish();
    }

    /**
     * Posts the form to the login endpoint and returns the parsed LoginResponse, or null if any
     * exception occurs.
     */
    class SignInTask extends AsyncTask<Void, Void, LoginResponse> {

        String stud_id;
        String password;

        public SignInTask(String stud_id, String password) {
            this.stud_id = stud_id;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected LoginResponse doInBackground(Void... voids) {
            // Declared outside the try so the finally block can disconnect it whether the request
            // succeeds or throws.
            HttpURLConnection conn = null;
            try {
                URL url = new URL(Constants.MAIN_URL + "login");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                HashMap<String, String> postData = new HashMap<>();
                postData.put("username", stud_id);
                postData.put("password", password);
                postData.put("device_id", Constants.getDeviceSerial(LoginActivity.this));
                postData.put("lang", lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // getQuery turns the map into the form body. Because it is a HashMap, the four
                // fields may appear in any order.
                writer.write(Constants.getQuery(postData));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                // HttpURLConnection throws here on an HTTP error status, which lands in the catch
                // and yields null.
                InputStream responseStream = conn.getInputStream();
                BufferedReader brResponse = new BufferedReader(new InputStreamReader(responseStream));
                String line;
                String response = "";
                // Lines are joined without their line breaks, which JSON parsing does not depend
                // on.
                while ((line = brResponse.readLine()) != null) {
                    response += line;
                }
                brResponse.close();

                // As in LoginOnBehalfActivity: the day of this contact, written once a reply is read.
                Calendar calendar = Calendar.getInstance();
                // Day, month and year are written without zero padding. Calendar months start at
                // 0, hence the +1. For example, day 5 with MONTH 2 gives "5-3-" followed by the
                // year.
                String D = "" + calendar.get(Calendar.DAY_OF_MONTH);
                String M = "" + (calendar.get(Calendar.MONTH) + 1);
                String Y = "" + calendar.get(Calendar.YEAR);
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", D + "-" + M + "-" + Y);
                // Committed on the background thread before the reply is parsed, so the date is
                // stored even when parsing fails.
                editor.commit();

                // Malformed JSON throws into the catch and yields null, and an empty body also
                // parses to null.
                return new Gson().fromJson(response, LoginResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            // Reached only after an exception. onPostExecute then shows the generic error toast.
            return null;
        }

        @Override
        protected void onPostExecute(LoginResponse res) {
            super.onPostExecute(res);
            // The dialog is dismissed before any branch runs, so it never stays up once the task
            // has ended.
            pd.dismiss();
            if (res == null) {
                Constants.showSomethingWentWrongToast(LoginActivity.this);
            } else if (res.getResult().equals(Constants.RESPONSE_SUCCESS)) {
                editor = mySharedPreferences.edit();
                editor.putString("token", res.getMessage().getToken());
                // A token together with is_active "1" is exactly what onCreate tests to skip the
                // form next time.
                editor.putString("is_active", "1");
                // Both menu lists are stored as JSON. all_menu_key is the one onCreate parses back
                // into MenuKeys.
                editor.putString("all_menu_key", new Gson().toJson(res.getMessage().getAll_list_menu()));
                editor.putString("menu_key", new Gson().toJson(res.getMessage().getServices_menu()));
                editor.putString("first_name_ar", res.getMessage().getFirst_name_ar());
                editor.putString("first_name_en", res.getMessage().getFirst_name_en());
                editor.putBoolean("remembered", rememberCB.isChecked());
                // The in-memory menu codes are set from the reply directly, matching what the skip
                // path later restores from the stored JSON.
                Constants.initMenuCodes(res.getMessage().getAll_list_menu());
                // commit() writes synchronously, so the session is saved before MainActivity starts.
                editor.commit();
                openMainActivity();
            } else {
                Toast.makeText(LoginActivity.this, res.getError_message(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
