/*
 * Reports an FCM push token to the server with the login token, device id and language, as a
 * form-encoded POST on a background thread. Once a reply is read it records today's date as
 * last_connection and parses the body into a TokenUpdateResponse. On the main thread the reply
 * code decides between logout, no change and saving the token. A request that fails or cannot be
 * parsed gives a null response, and the token is saved in that case too.
 */
package com.jallevan.aqu.Utils.PushMessaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Utils.Constants;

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
import java.util.Calendar;
import java.util.HashMap;

/**
 * Registers a new FCM token with add_push_token, sent together with the stored login token.
 * Depending on the reply, it stores the push token under push_token.
 */
public class UpdatePushTokenTask extends AsyncTask<Void, Void, TokenUpdateResponse> {

    /**
     * token and lang are read once in the constructor, so preference changes made before the task
     * runs are not seen.
     */
    private String pushToken, token,lang;
    Context context;
    SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;

    public UpdatePushTokenTask(SharedPreferences sharedPreferences, Context context, String pushToken) {

        this.pushToken = pushToken;
        this.context = context;
        mySharedPreferences = sharedPreferences;
        token = sharedPreferences.getString("token","");
        // Language falls back to "en" here, while PushMessageService falls back to "ar".
        lang = sharedPreferences.getString("lang","en");
    }





    @Override
    protected TokenUpdateResponse doInBackground(Void... voids) {

        TokenUpdateResponse tokenUpdateResponse = null;
        HttpURLConnection con = null;
        try {

            URL url = new URL(Constants.MAIN_URL + "add_push_token");

            con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setDoInput(true);
            con.setDoOutput(true);

            String androidId = Constants.getDeviceSerial(context);

            HashMap<String, String> body = new HashMap<>();

            body.put("token", token);
            body.put("device_id", androidId );
            body.put("lang", lang);
            body.put("push_token", pushToken);


            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(Constants.getQuery(body));

            writer.flush();
            writer.close();
            os.close();
            con.connect();

            // HTTP error statuses make getInputStream throw, which ends in a null response.
            InputStream in = con.getInputStream();
            InputStreamReader isw = new InputStreamReader(in);

            BufferedReader reader = new BufferedReader(isw);

            String JsonResponse = "";
            String line;
            // readLine drops line breaks, so the lines are joined without separators; this does
            // not affect JSON parsing.
            while ((line = reader.readLine()) != null) {
                JsonResponse += line;
            }
            reader.close();

            Log.e("asd", JsonResponse);

            Calendar calendar = Calendar.getInstance();

            String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
            String month = calendar.get(Calendar.MONTH) + 1 + "";
            String year = calendar.get(Calendar.YEAR) + "";

            editor = mySharedPreferences.edit();
            editor.putString("last_connection", day + "-" + month + "-" + year);
            editor.commit();

            Gson gson = new Gson();

            JsonReader jsonReader = new JsonReader(new StringReader(JsonResponse));
            jsonReader.setLenient(true);

            tokenUpdateResponse = gson.fromJson(jsonReader, TokenUpdateResponse.class);


        } catch (MalformedURLException me) {
            me.printStackTrace();
        } catch (ProtocolException pe) {
            pe.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is released on every path, including when an exception is thrown
            // before the reply is read.
            if (con != null) {
                con.disconnect();
            }
        }

        return tokenUpdateResponse;
    }

    @Override
    protected void onPostExecute(TokenUpdateResponse tokenUpdateResponse) {
        super.onPostExecute(tokenUpdateResponse);
        if (tokenUpdateResponse != null) {

                // Blocking codes log out. "11" leaves preferences unchanged. Any other code
                // stores the push token itself.
                if (Constants.blockCodes.contains(tokenUpdateResponse.getCode())) {
                    // When started from PushMessageService, this context is the application
                    // context.
                    Constants.logout(context, lang, token, mySharedPreferences);

                } else if (tokenUpdateResponse.getCode().equals("11")){
                }else {
                    editor = mySharedPreferences.edit();
                    editor.putString("push_token", pushToken);
                    editor.commit();
                }


        } else {
            // With no parsed reply, the token is stored anyway, so push_token always holds the
            // latest token the task was given.
            editor = mySharedPreferences.edit();
            editor.putString("push_token", pushToken);
            editor.commit();
        }

    }
}
