/*
 * Shows the launch screen, registers the notification channel, then leaves for LoginActivity once
 * it has decided whether an app update must come first. onCreate reads the saved token and
 * is_active flag, and the same test later picks how startActivitySmoothly launches. If there is no
 * network it waits one second and moves on. Otherwise, when MAIN_URL equals REAL_URL,
 * checkForUpdate asks the Play update manager for update info and either starts an immediate
 * update or moves on. onActivityResult handles how the update flow ended, and
 * startActivitySmoothly always ends by finishing the splash.
 */
package com.jallevan.aqu.Activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeImageTransform;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.PushMessaging.PushMessage;

public class SplashScreen extends AppCompatActivity {
    // for checking for update//
    Task<AppUpdateInfo> appUpdateInfoTask=null;
    ProgressBar progressBar;
    TextView resultTV;
    Button updateB;
    AppUpdateManager appUpdateManager;

    private ImageView logo;
    private String token;
    private String is_active;
    private SharedPreferences mySharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On API 26 and above, notifications can only be posted to a channel, so the channel is
        // created on every launch before anything else runs.
        createNotificationChannel();

        // Window features must be requested before any content is added, so these calls come
        // before super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,MODE_PRIVATE);
        token = mySharedPreferences.getString("token","");
        is_active = mySharedPreferences.getString("is_active","0");

        // A user with a saved token or an active flag of "1" gets no content transitions; only
        // other users get the shared-element setup below. startActivitySmoothly repeats this same
        // test, so the two must stay in step.
        if (!token.equals("") || is_active.equals("1")){

        } else {
            // Enables the ChangeImageTransform that lets the logo animate into the next screen
            // through makeSceneTransitionAnimation in startActivitySmoothly.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setAllowEnterTransitionOverlap(true);
            getWindow().setSharedElementEnterTransition(new ChangeImageTransform());
            getWindow().setExitTransition(null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        resultTV=findViewById(R.id.result_tv);
        updateB=findViewById(R.id.update_btn);
        progressBar=findViewById(R.id.progress_bar);
        appUpdateManager= AppUpdateManagerFactory.create(this);
        // The button lets the user retry the update check after an update was declined or failed
        // (see onActivityResult).
        updateB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForUpdate();
            }
        });


        logo = findViewById(R.id.aquLogo);
        boolean isNetWorkAvailable = Constants.isNetworkAvailable(this);
        if (!isNetWorkAvailable){
            // The Handler is created on the main thread, so the delayed runnable runs there and
            // can start the next activity after 1000 ms.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivitySmoothly();
                }
            },1000);
        } else {
            // The update check runs only when the two URL constants match; in every other case the
            // splash moves straight on.
            if (Constants.MAIN_URL.equals(Constants.REAL_URL)) {
                checkForUpdate();

            } else {

                startActivitySmoothly();
            }
    }

    }
    /**
     * Does nothing below API 26, where channels do not exist; the same string serves as both
     * channel id and visible name.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "AQU_STUDENT_NOTIFICATION_CHANNEL_ID";
            String description = "Al-Quds University students app notification channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("AQU_STUDENT_NOTIFICATION_CHANNEL_ID", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The query is asynchronous, so the progress bar stays visible until one of the two listeners
     * below hides it or the activity moves on.
     */
    private void checkForUpdate() {

        progressBar.setVisibility(View.VISIBLE);
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.e("asd-update",appUpdateInfo.toString());
                Log.e("asd-update2",appUpdateInfo.updateAvailability()+"");
                Log.e("asd-update3",UpdateAvailability.UPDATE_AVAILABLE+"");
                // IMMEDIATE runs a blocking full-screen update, and its result returns through
                // onActivityResult with request code 1. The message and retry button are shown
                // first, so they are already in place if the flow cannot start.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    progressBar.setVisibility(View.GONE);
                    resultTV.setText(R.string.update_app_msg);
                    resultTV.setVisibility(View.VISIBLE);
                    updateB.setVisibility(View.VISIBLE);
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, SplashScreen.this, 1);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    startActivitySmoothly();
                }
            }
        });
        // A failed query must not trap the user on the splash, so failure also continues to the
        // next screen.
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("asd-update", "update info query failed", e);
                progressBar.setVisibility(View.GONE);
                startActivitySmoothly();
            }
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user cancelling the immediate update, keeps
        // the user here with the update message and retry button instead of continuing.
        if (resultCode != RESULT_OK) {
            progressBar.setVisibility(View.GONE);
            resultTV.setText(R.string.update_app_msg);
            resultTV.setVisibility(View.VISIBLE);
            updateB.setVisibility(View.VISIBLE);
        } else startActivitySmoothly();
    }

    /**
     * Builds the LoginActivity intent, chooses a plain or animated start, and always finishes the
     * splash so Back does not return to it.
     */
    private void startActivitySmoothly() {
        PushMessage message = null;
        // A push message that opened the app arrives as an extra under push_message_from_noti and
        // is passed on unchanged.
        Bundle bundle = getIntent().getExtras();
        Object object = null;
        if (bundle != null){
            object = bundle.get("push_message_from_noti");
        }
        if (object != null){
            message = (PushMessage) object;
        }
        Intent intent = new Intent(this, LoginActivity.class);
        if (message != null)
            intent.putExtra("push_message_from_noti",message);
        // Users with a token or an active flag start without animation, because onCreate set up
        // content transitions only for the other users.
        if (!token.equals("") || is_active.equals("1")){
            startActivity(intent);
        } else {
            // If the animated start throws, the plain startActivity below still opens the next
            // screen.
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TRANSITION_KEY", ViewCompat.getTransitionName(logo));
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(this,
                                logo,
                                ViewCompat.getTransitionName(logo));
                startActivity(intent, options.toBundle());
            } catch (Exception ignored) {
                startActivity(intent);
            }
        }
        finish();
    }
}
