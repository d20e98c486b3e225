/*
 * Turns incoming FCM data messages into user notifications and registers refreshed FCM tokens with
 * the server. A data payload is copied key by key into a PushMessage, and sendNotification reports
 * it to the server as received through UpdatePushMessageStatusTask. For the matching service id it
 * also saves the message locally, badges the main screen and posts a tappable system notification.
 * The code shares state through the "lang" and "token" shared preferences and the static
 * Constants.MAIN_ACTIVITY_INSTANCE, which decides both UI updates and which activity a tap opens.
 * New tokens go to UpdatePushTokenTask on the thread pool.
 */
package com.jallevan.aqu.Utils.PushMessaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Activities.SplashScreen;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DatabaseHandler;

import java.util.Map;

/**
 * FCM calls onMessageReceived off the main thread, which is why any UI change below is posted to
 * the activity with runOnUiThread.
 */
public class PushMessageService extends FirebaseMessagingService {
    private static final String TAG = "asd-fcm";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "push recieved");
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().toString());

            PushMessage pushMessage = new PushMessage();

            // Map.get returns null for an absent key, so any key the server leaves out reaches its
            // setter as null.
            Map<String, String> map = remoteMessage.getData();

            pushMessage.setPUSH_SERVICE_AR(map.get("PUSH_SERVICE_AR"));
            pushMessage.setPUSH_SERVICE_EN(map.get("PUSH_SERVICE_EN"));
            pushMessage.setPUSH_SERVICE_ID(map.get("PUSH_SERVICE_ID"));
            pushMessage.setNOTI_MSG(map.get("NOTI_MSG"));
            pushMessage.setSENDER_AR(map.get("SENDER_AR"));
            pushMessage.setSENDER_EN(map.get("SENDER_EN"));
            pushMessage.setNOTI_ID(map.get("NOTI_ID"));
            pushMessage.setNOTI_MSG_NVL(map.get("NOTI_MSG_NVL"));
            pushMessage.setPUSH_SERVICE(map.get("PUSH_SERVICE"));
            pushMessage.setPUSH_STATUS_AR(map.get("PUSH_STATUS_AR"));
            pushMessage.setPUSH_STATUS_EN(map.get("PUSH_STATUS_EN"));
            pushMessage.setPUSH_STATUS_ID(map.get("PUSH_STATUS_ID"));
            pushMessage.setPUSH_MSG_TYPE(map.get("PUSH_MSG_TYPE"));
            pushMessage.setNOTI_TITLE(map.get("NOTI_TITLE"));
            pushMessage.setPUSH_MSG_TYPE_AR(map.get("PUSH_MSG_TYPE_AR"));
            pushMessage.setPUSH_MSG_TYPE_EN(map.get("PUSH_MSG_TYPE_EN"));
            pushMessage.setPUSH_MSG_TYPE_ID(map.get("PUSH_MSG_TYPE_ID"));
            pushMessage.setPUSH_STATUS(map.get("PUSH_STATUS"));

            pushMessage.setNOTI_MSG_AR(map.get("NOTI_MSG_AR"));
            pushMessage.setNOTI_MSG_EN(map.get("NOTI_MSG_EN"));

            pushMessage.setNOTI_TITLE_NVL(map.get("NOTI_TITLE_NVL"));
            pushMessage.setNOTI_MSG_NVL(map.get("NOTI_MSG_NVL"));
            pushMessage.setSEND_DATETIME(map.get("SEND_DATETIME"));
            pushMessage.setNOTI_TITLE_AR(map.get("NOTI_TITLE_AR"));
            pushMessage.setNOTI_TITLE_EN(map.get("NOTI_TITLE_EN"));
            pushMessage.setPOSITION_AR(map.get("POSITION_AR"));
            pushMessage.setPOSITION_EN(map.get("POSITION_EN"));


            sendNotification(pushMessage);
            scheduleJob();

        }


        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


    }



    @Override
    public void onNewToken(String s) {
        // Called when FCM issues or rotates the token; the new value is forwarded straight to the
        // server.
        Log.d(TAG, "Refreshed token");

        sendRegistrationToServer(s);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String pushToken) {
        Context context = getApplicationContext();
        // The application context is used so the background task does not hold on to the service
        // itself.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);

        UpdatePushTokenTask task = new UpdatePushTokenTask(mySharedPreferences, context,pushToken);

        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void sendNotification(PushMessage pushMessage) {
        Log.e("asd","1");
        SharedPreferences mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Language defaults to Arabic and the token to the literal "token" when the preferences
        // have no entry.
        String lang = mySharedPreferences.getString("lang", "ar");
        String token = mySharedPreferences.getString("token", "token");
        // Only a non-empty stored token lets the message be acknowledged and shown; otherwise only
        // the final log line runs.
        if (!token.equals("")) {
            // The status is overwritten before the task is built, so the server always receives
            // STATUS_RECEIVED here; isFromActivity false means no toast, and a blocking code logs
            // out through the main activity or clears the preferences.
            pushMessage.setPUSH_STATUS_ID(PushMessage.STATUS_RECEIVED);
            UpdatePushMessageStatusTask updateStatusTask = new UpdatePushMessageStatusTask(pushMessage, this, mySharedPreferences, lang, token, false);
            updateStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            // Only PUSH_SERVICE_ID "2" is stored and notified; the key must be present because
            // equals is called on the value.
            if (pushMessage.getPUSH_SERVICE_ID().equals("2")) {
                final DatabaseHandler databaseHandler = new DatabaseHandler(this);
                databaseHandler.addPushMessage(pushMessage);

                if (Constants.MAIN_ACTIVITY_INSTANCE != null) {
                    // showNotificationBadge touches views, so it must run on the activity's UI
                    // thread rather than this service thread.
                    Constants.MAIN_ACTIVITY_INSTANCE.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // the main screen may have closed since this was posted
                            if (Constants.MAIN_ACTIVITY_INSTANCE != null) Constants.MAIN_ACTIVITY_INSTANCE.showNotificationBadge();
                        }
                    });
                }

                // Arabic is preferred unless lang is "en", and each side falls back to the other
                // when empty: with lang "en", an empty NOTI_TITLE_EN and NOTI_TITLE_AR "X", the
                // title is "X". The English title and body must not be null, since equals is
                // called on them.
                String msgTitle = pushMessage.getNOTI_TITLE_AR();
                String msgBody = pushMessage.getNOTI_MSG_AR();
                boolean titleEnEmpty = pushMessage.getNOTI_TITLE_EN().equals("");
                boolean bodyEnEmpty = pushMessage.getNOTI_MSG_EN().equals("");

                if (lang.equals("en")) {
                    msgTitle = titleEnEmpty ? msgTitle : pushMessage.getNOTI_TITLE_EN();
                    msgBody = bodyEnEmpty ? msgBody : pushMessage.getNOTI_MSG_EN();
                } else {
                    msgTitle = msgTitle.equals("") && !titleEnEmpty ? pushMessage.getNOTI_TITLE_EN() : msgTitle;
                    msgBody = msgBody.equals("") && !bodyEnEmpty ? pushMessage.getNOTI_MSG_EN() : msgBody;
                }

                Intent intent;
                // A tap goes to MainActivity when it is already alive, otherwise through
                // SplashScreen.
                Class activity = Constants.MAIN_ACTIVITY_INSTANCE != null? MainActivity.class:SplashScreen.class;

                intent = new Intent(this, activity);
                // PendingIntents with equal intents and request code 0 would be shared, and
                // FLAG_UPDATE_CURRENT would then replace the extras of earlier notifications; a
                // time-based action keeps each notification's message separate.
                intent.setAction("actionstring"+System.currentTimeMillis());
                intent.putExtra("push_message_from_noti",pushMessage);
                intent.putExtra("noti_clicked",false);
                if (Constants.MAIN_ACTIVITY_INSTANCE!=null){
                    // CLEAR_TOP with SINGLE_TOP hands the intent to the running MainActivity
                    // instead of stacking a new copy; the else branch starts a fresh task, which
                    // also requires NEW_TASK when launching from a service.
                    intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent,
                         PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "AQU_STUDENT_NOTIFICATION_CHANNEL_ID")
                                .setSmallIcon(R.drawable.ic_logo2)
                                .setContentTitle(msgTitle)
                                .setContentText(msgBody)
                                .setSound(defaultSoundUri)
                                 .setLargeIcon( BitmapFactory.decodeResource(getResources(), R.drawable.aqu)  )

                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


          Notification notification = notificationBuilder.build();

                // Auto-cancel removes the notification once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;


                // NOTI_ID must parse as an int or parseInt throws NumberFormatException; a later
                // push with the same id replaces the notification already shown.
                notificationManager.notify(Integer.parseInt(pushMessage.getNOTI_ID()), notification);

            }
            Log.e("asd","4");

        }
              Log.e("asd", "5");
    }
}
