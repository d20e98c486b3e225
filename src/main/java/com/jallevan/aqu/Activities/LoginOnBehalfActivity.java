/*
 * Signs a user in on behalf of a student. The employee ID, student ID and password typed into the
 * form are posted to the server's login endpoint from a background task, while a progress dialog
 * that cannot be cancelled covers the screen. The inner SignInTask shares the activity's
 * preferences, editor and language fields. It records the date of the last connection and parses
 * the JSON reply into a LoginResponse. On success it stores the token, menus and first names and
 * opens MainActivity; on failure it shows the server's error as a toast, and the back link returns
 * to LoginActivity.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.LoginResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

public class LoginOnBehalfActivity extends AppCompatActivity {


    Button signInB;
    TextView backTV;
    ProgressDialog pd;
    EditText studentIDET,passwordET,employeeIDET;


    /**
     * Language code read from preferences in onCreate, defaulting to "ar"; it is also sent with
     * the login request.
     */
    String lang;
    SharedPreferences mySharedPreferences;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features are requested here, before super.onCreate and setContentView, because
        // Android rejects feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The saved language is applied before setContentView, so the layout inflates with that
        // locale's strings.
        mySharedPreferences = this.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        lang = mySharedPreferences.getString("lang","ar");
        Constants.setFragmentLanguage(LoginOnBehalfActivity.this, lang);

        setContentView(R.layout.activity_login_on_behalf);

        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.login_dialog_title));
        pd.setMessage(getString(R.string.login_in_dialog_message));
        // The dialog cannot be dismissed by the user; only onPostExecute closes it, after the
        // request finishes or fails.
        pd.setCancelable(false);


        employeeIDET = findViewById(R.id.emp_id_et);
        studentIDET = findViewById(R.id.Student_ID);
        passwordET = findViewById(R.id.Student_PW);
        backTV = findViewById(R.id.action_back);

        signInB = findViewById(R.id.sign_in_button);
        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the normal login screen and finishes this one, so it is not left on
                // the back stack.
                Intent intent = new Intent(LoginOnBehalfActivity.this ,LoginActivity.class);

                startActivity(intent);
                finish();
            }
        });
        signInB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, only the no-internet toast appears and no request starts. The task
                // runs on the thread pool executor, so it can run alongside other AsyncTasks
                // instead of waiting in the default serial queue.
                if(Constants.isNetworkAvailable(LoginOnBehalfActivity.this))

                new SignInTask(studentIDET.getText().toString() , employeeIDET.getText().toString(),passwordET.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                else
                    Constants.showNoInternetToast(LoginOnBehalfActivity.this);

            }
        });


    }

    /**
     * Inner class: it uses the activity's pd, lang, mySharedPreferences and editor directly, and
     * returns null whenever any exception is thrown.
     */
    class SignInTask extends AsyncTask<Void, Void, LoginResponse> {

        String stud_id;
        String emp_id;
        String password;


        /**
         * The field texts are captured as strings at click time, so later edits to the form do not
         * affect a running request.
         */
        public SignInTask(String stud_id,String emp_id,String password) {
            this.stud_id = stud_id;
            this.emp_id = emp_id;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected LoginResponse doInBackground(Void... voids) {

            try {

                URL url = new URL(Constants.MAIN_URL + "login");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                String device_id=Constants.getDeviceSerial(LoginOnBehalfActivity.this);


                // The employee ID goes out as emp_code and the student ID as username, together
                // with the device serial and language, and Constants.getQuery encodes them as the
                // form body.
                HashMap<String, String> postData = new HashMap<>();
                postData.put("emp_code",emp_id);
                postData.put("username" ,stud_id);
                postData.put("password" , password);
                postData.put("device_id",device_id);
                postData.put("lang",lang);


                // The body must be written and its stream closed before getInputStream, which
                // sends the request and waits for the reply.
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

                // Lines are joined without separators, which a single JSON document tolerates.
                while ((line = brResponse.readLine()) != null) {
                    response += line;
                }
                brResponse.close();
                conn.disconnect();

                // Calendar months start at zero, hence the +1. Values are not zero-padded, so day
                // 7 of month index 2 is stored with "7" and "3". The date is committed before
                // parsing, so it is saved even if the JSON parse below throws.
                Calendar calendar = Calendar.getInstance();
                String D = ""+calendar.get(Calendar.DAY_OF_MONTH);
                String M = ""+(calendar.get(Calendar.MONTH) + 1);
                String Y = ""+calendar.get(Calendar.YEAR);
                editor = mySharedPreferences.edit();
                editor.putString("last_connection" , D + "-" + M + "-" + Y);
                editor.commit();

                LoginResponse res = new Gson().fromJson(response, LoginResponse.class);

                return  res ;



            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(LoginResponse res) {
            super.onPostExecute(res);
            pd.dismiss();
            // A null result only dismisses the dialog; no message is shown.
            if(res != null) {
                if (res.getResult().equals(Constants.RESPONSE_SUCCESS)) {


                    // Menus are stored as JSON strings, and commit writes synchronously, so the
                    // values are in place before MainActivity starts.
                    editor = mySharedPreferences.edit();
                    String token = res.getMessage().getToken();
                    editor.putString("token", token);
                    editor.putString("is_active" , "1");
                    editor.putString("all_menu_key" , new Gson().toJson(res.getMessage().getAll_list_menu()));
                    editor.putString("menu_key" , new Gson().toJson(res.getMessage().getServices_menu()));
                    editor.putString("first_name_ar", res.getMessage().getFirst_name_ar());
                    editor.putString("first_name_en", res.getMessage().getFirst_name_en());
                    // The menu codes are initialised from the full menu list as well as being
                    // persisted above.
                    Constants.initMenuCodes(res.getMessage().getAll_list_menu());



                    editor.commit();


                    Intent i = new Intent(LoginOnBehalfActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();


                } else {
                    // Any result other than RESPONSE_SUCCESS shows the server's error_message and
                    // keeps the user on this screen.
                    String error_message = res.getError_message();
                    Toast.makeText(LoginOnBehalfActivity.this, error_message, Toast.LENGTH_LONG).show();


                }
            }
        }
    }
}
