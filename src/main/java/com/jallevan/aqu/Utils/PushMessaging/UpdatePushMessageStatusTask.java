/*
 * Reports a push message's noti_id and current push_status_id to the update_push_status endpoint,
 * with the login token, device id and language, as a form-encoded POST on a background thread.
 * After a reply is read it stores today's date as last_connection and parses the body with Gson.
 * Back on the main thread, a non-success result with a blocking code logs the user out or clears
 * the preferences, and callers that pass isFromActivity also see the server's error message. Any
 * exception produces a null result, which is ignored.
 */
package com.jallevan.aqu.Utils.PushMessaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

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

public class UpdatePushMessageStatusTask extends AsyncTask<Void, Void, UpdatePushMessageStatusResponse> {

    Context context;
    PushMessage pushMessage;
    SharedPreferences mSharedPreferences;
    String lang, token;
    /**
     * When true, context is treated as an activity that can host the logout flow and a toast.
     */
    boolean isFromActivity;

    public UpdatePushMessageStatusTask(PushMessage pushMessage, Context context, SharedPreferences mSharedPreferences, String lang, String token, boolean isFromActivity) {
        this.pushMessage = pushMessage;
        this.context = context;
        this.mSharedPreferences = mSharedPreferences;
        this.lang = lang;
        this.token = token;
        this.isFromActivity = isFromActivity;
    }

    @Override
    protected UpdatePushMessageStatusResponse doInBackground(Void... voids) {

        UpdatePushMessageStatusResponse updatePushMessageStatusResponse = null;
        try {

            URL url = new URL(Constants.MAIN_URL + "update_push_status");

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setDoInput(true);
            con.setDoOutput(true);

            String androidId = Constants.getDeviceSerial(context);

            HashMap<String, String> body = new HashMap<>();

            body.put("token", token);
            body.put("device_id", androidId);
            body.put("lang", lang);
            body.put("noti_id", pushMessage.getNOTI_ID());
            // The status is read when the task runs, so callers set it on pushMessage before
            // executing; PushMessageService sets STATUS_RECEIVED.
            body.put("push_status_id", pushMessage.getPUSH_STATUS_ID());


            Log.e("params", "noti_id=" + pushMessage.getNOTI_ID() + ", push_status_id=" + pushMessage.getPUSH_STATUS_ID());


            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(Constants.getQuery(body));

            writer.flush();
            writer.close();
            os.close();
            // getOutputStream has already opened the connection, so this connect call has no
            // further effect.
            con.connect();

            // HttpURLConnection throws IOException here for 4xx and 5xx replies, so those end in a
            // catch block and a null result.
            InputStream in = con.getInputStream();
            InputStreamReader isw = new InputStreamReader(in);

            BufferedReader reader = new BufferedReader(isw);

            String JsonResponse = "";
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    JsonResponse += line;
                }
            } finally {
                reader.close();
                con.disconnect();
            }

            Log.e("asd", JsonResponse);

            Calendar calendar = Calendar.getInstance();

            String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            // Calendar.MONTH is zero-based, hence the +1; values are not zero-padded, so day 4 of
            // month index 0 gives "4-1-" followed by the year.
            String month = calendar.get(Calendar.MONTH) + 1 + "";
            String year = calendar.get(Calendar.YEAR) + "";

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("last_connection", day + "-" + month + "-" + year);
            editor.commit();

            Gson gson = new Gson();

            JsonReader jsonReader = new JsonReader(new StringReader(JsonResponse));
            // Lenient mode lets Gson accept JSON that strict parsing would reject.
            jsonReader.setLenient(true);

            updatePushMessageStatusResponse = gson.fromJson(jsonReader, UpdatePushMessageStatusResponse.class);


        } catch (MalformedURLException me) {
            me.printStackTrace();
        } catch (ProtocolException pe) {
            pe.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updatePushMessageStatusResponse;
    }

    @Override
    protected void onPostExecute(UpdatePushMessageStatusResponse updatePushMessageStatusResponse) {
        super.onPostExecute(updatePushMessageStatusResponse);
        if (updatePushMessageStatusResponse!=null) {
            // getResult must be non-null here because equals is called on it.
            if (!updatePushMessageStatusResponse.getResult().equals(Constants.RESPONSE_SUCCESS)){
                // Logout uses the caller's context when it is an activity, else the live main
                // activity; with neither, all stored preferences are wiped directly.
                if (Constants.blockCodes.contains(updatePushMessageStatusResponse.getCode())){
                    if(isFromActivity){
                        Constants.logout(context,lang,token,mSharedPreferences);
                    }else if(Constants.MAIN_ACTIVITY_INSTANCE != null){
                        Constants.logout(Constants.MAIN_ACTIVITY_INSTANCE,lang,token,mSharedPreferences);
                    } else {
                        mSharedPreferences.edit().clear().commit();
                    }

                }
                // The error toast follows any non-success reply, including one that just triggered
                // logout.
                if(isFromActivity){
                    Toast.makeText(context,updatePushMessageStatusResponse.getError_message(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
