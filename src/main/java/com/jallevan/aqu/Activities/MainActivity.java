/*
 * Hosts the home screen: onCreate reads the session token, language and last shown app version
 * from shared preferences, wires the toolbar and the bottom navigation that swaps the dashboard,
 * notifications and about fragments in one container, and starts background loads of push
 * messages, map data and the push registration token. Push messages come from the server when
 * online or from DatabaseHandler otherwise, and showNotificationBadge recounts the unread ones
 * from the database for the badge on the notifications tab. A message carried by the launching
 * intent opens in a bottom sheet that marks it read, and its status is either sent at once or
 * queued in pendingPushMessagesStatusUpdate. The connectivity receiver is registered in onResume
 * and unregistered in onPause, and each broadcast received while online refreshes the menu
 * services and sends that queue. Shared preferences tie these pieces together through keys such as
 * token, lang, version, menu_key, push_token and REVOKED_SERVICE.
 */
package com.jallevan.aqu.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.IndicatorOptions;
import com.cleveroad.slidingtutorial.PageOptions;
import com.cleveroad.slidingtutorial.TransformItem;
import com.cleveroad.slidingtutorial.TutorialFragment;
import com.cleveroad.slidingtutorial.TutorialPageOptionsProvider;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Fragments.AboutUsFragment;
import com.jallevan.aqu.Fragments.DashboardFragment;
import com.jallevan.aqu.Fragments.NotificationFragment;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Dashboard.MainScreenAdapter;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.Dialogsheet.DialogSheet;
import com.jallevan.aqu.Utils.LoginResponse;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;
import com.jallevan.aqu.Utils.MapUtils.MapDataResponse;
import com.jallevan.aqu.Utils.Notifications.NotifyItem;
import com.jallevan.aqu.Utils.PushMessaging.PushMessage;
import com.jallevan.aqu.Utils.PushMessaging.PushMessagesListResponse;
import com.jallevan.aqu.Utils.PushMessaging.UpdatePushMessageStatusTask;
import com.jallevan.aqu.Utils.PushMessaging.UpdatePushTokenTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 *
 *this is the home screen for students & Staff
 *
 */

public class MainActivity extends AppCompatActivity {




    /**
     * Serves both as the page count handed to the tutorial and as the modulus in
     * TutorialPagesProvider.provide, whose switch has cases 0 to 2. Raising it to 4 without adding
     * a case would send position 3 to the default branch and throw IllegalArgumentException;
     * mPagesColors also holds one color per page.
     */
    private static final int whatsNewActualPages = 3; // Total pages for whats new pages


    /**
     * Set during field initialization and used for every dashboard, notifications and about
     * transaction. The what's-new pages go through the framework getFragmentManager instead, which
     * keeps its own fragment list apart from this one.
     */
    private final FragmentManager fm = getSupportFragmentManager();


    /**
     * Twelve drawable ids in a fixed order, static and package-visible, so any code indexing it
     * relies on this order.
     */
    static final int[] gridViewImageId = {
            R.drawable.gridview_university,
            R.drawable.gridview_courses,
            R.drawable.gridview_calendar,
            R.drawable.gridview_student,
            R.drawable.gridview_news,
            R.drawable.gridview_exam,
            R.drawable.gridview_iqrad_logo,
            R.drawable.gridview_map,
            R.drawable.gridview_evaluation,
            R.drawable.gridview_timeline,
            R.drawable.gridview_eclass,
            R.drawable.gridview_roomlookup,


    };


    /**
     * The fields below are set in onCreate before any listener or task can read them, except
     * pushMessages, which stays null until the server list arrives or the offline database load
     * runs.
     */
    CookieManager cookieManager;
    String firstName;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    private Resources res;
    private BottomNavigationView bottomNavigationView;
    MaterialToolbar toolbar;
    private TextView greetingsMessage;
    private final int RC_LOGIN = 100;
    private final ArrayList<NotifyItem> notificationList = new ArrayList<>();
    private ImageView weatherImageView;
    private TextView weatherTextView;
    private FloatingActionButton fab;
    private final int notificationCount = 0;
    private BadgeDrawable badge;
    private DashboardFragment dashboardFragment;
    private AboutUsFragment aboutUsFragment;
    /**
     * Together with isThirdFragment this records which fragment fills the container: dashboard
     * sets isFirstFragment, notifications sets isThirdFragment, and about leaves both false.
     */
    private Boolean isFirstFragment = true;
    /**
     * Constant false, used only to give isThirdFragment its starting value.
     */
    private final Boolean isSecondFragment = false;
    private Boolean isThirdFragment = isSecondFragment;
    /**
     * Session token read from preferences under "token", empty when absent; every request task
     * posts it along with the device id and language.
     */
    private String token;
    /**
     * Either "ar" (the default when nothing is stored) or "en"; it picks fragment animation
     * directions, the request language and the language toggle's target.
     */
    private String lang;
    /**
     * App versionName for which the what's-new pages were last shown; onCreate compares the
     * installed versionName against it.
     */
    private String version;
    MapDBHelper map_db;
    private NetworkReciever receiver;
    private DatabaseHandler db_handler;
    private NotificationFragment notificationFragment;
    /**
     * When non-null, the same list object is cleared and refilled from the database by
     * showNotificationBadge and by the sheet's dismiss listener, so the fragment keeps the
     * reference it was given.
     */
    private ArrayList<PushMessage> pushMessages;
    /**
     * Messages whose read status still has to reach the server. The UI thread adds to it and
     * UpdatePendingPushMessageStatusTask removes from it in the background, so every access
     * synchronizes on the list itself.
     */
    private ArrayList<PushMessage> pendingPushMessagesStatusUpdate;
    MenuItem notificationsMenuItem;
    /**
     * At most one sheet is kept here; showNotiDetailsDialog dismisses the previous one before
     * building a new one.
     */
    DialogSheet notificationDialogSheet;
    /**
     * Taken from the "noti_clicked" extra, defaulting to true when the extra is missing, and set
     * to true again once a sheet is shown.
     */
    boolean clickedNotificationShown = false;

    /**
     * Background colors for the tutorial pages, one per page and filled with the same primary
     * color in onCreate.
     */
    private int[] mPagesColors;

    /**
     * Swaps the container only when the chosen tab's fragment is not already showing, judged by
     * the two flags, and returns true so the tab becomes selected; unknown ids return false and
     * the selection is refused.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected( MenuItem item) {
            switch (item.getItemId()) {
                case R.id.nav_dashboard:
                    if (!isFirstFragment) {
                        int enter_animation_id = R.anim.enter_from_right;
                        int exit_animation_id = R.anim.exit_to_left;
                        // Under "ar" the dashboard slides in from the right and the old fragment
                        // leaves to the left; any other language reverses both, so the direction
                        // follows the reading order.
                        if (!lang.equals("ar")) {
                            enter_animation_id = R.anim.enter_from_left;
                            exit_animation_id = R.anim.exit_to_right;
                        }
                        // replace drops whatever fragment the container holds, including the one
                        // added in onCreate, so only one of the three is attached at a time.
                        fm.beginTransaction().setCustomAnimations(enter_animation_id, exit_animation_id)
                                .replace(R.id.container, dashboardFragment).commit();
                        isFirstFragment = true;
                        isThirdFragment = false;
                    }
                    return true;
                case R.id.nav_notifications:
                    // Notifications uses the opposite test to the dashboard: under "en" it enters
                    // from the right, under "ar" from the left, so moving between the two tabs
                    // slides in mirrored directions.
                    if (!isThirdFragment) {
                        int enter_animation_id = R.anim.enter_from_right;
                        int exit_animation_id = R.anim.exit_to_left;
                        if (!lang.equals("en")) {
                            enter_animation_id = R.anim.enter_from_left;
                            exit_animation_id = R.anim.exit_to_right;
                        }
                        fm.beginTransaction().setCustomAnimations(enter_animation_id, exit_animation_id)
                                .replace(R.id.container, notificationFragment).commit();
                        isFirstFragment = false;
                        isThirdFragment = true;
                    }
                    return true;
                case R.id.nav_about:
                    // From notifications, about takes the dashboard's direction rule; from the
                    // dashboard it takes the notifications rule. When about is already showing
                    // both flags are false, neither branch runs and no transaction is made.
                    if (isThirdFragment) {
                        int enter_animation_id = R.anim.enter_from_right;
                        int exit_animation_id = R.anim.exit_to_left;
                        if (!lang.equals("ar")) {
                            enter_animation_id = R.anim.enter_from_left;
                            exit_animation_id = R.anim.exit_to_right;
                        }
                        fm.beginTransaction().setCustomAnimations(enter_animation_id, exit_animation_id)
                                .replace(R.id.container, aboutUsFragment).commit();
                    } else if (isFirstFragment) {
                        int enter_animation_id = R.anim.enter_from_right;
                        int exit_animation_id = R.anim.exit_to_left;
                        if (!lang.equals("en")) {
                            enter_animation_id = R.anim.enter_from_left;
                            exit_animation_id = R.anim.exit_to_right;
                        }
                        fm.beginTransaction().setCustomAnimations(enter_animation_id, exit_animation_id)
                                .replace(R.id.container, aboutUsFragment).commit();
                    }

                    // Both flags false is the marker for about being on screen, which is what
                    // keeps a second tap on the about tab from replacing the fragment again.
                    isFirstFragment = false;
                    isThirdFragment = false;
                    return true;


                default:
                    return false;
            }

        }
    };

    /**
     *
     *
     *  Main activity's life cycle starts here !
     */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this instance in the static Constants.MAIN_ACTIVITY_INSTANCE before anything
        // else; onDestroy clears it only while it still points here. The preferences, token,
        // language and version are read before the layout is set so the language can be applied
        // first.
        super.onCreate(savedInstanceState);
        // now we need our shared preferences
        Constants.MAIN_ACTIVITY_INSTANCE = this;
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        // An empty token is still posted by the request tasks; this class does not check for it.
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        version = mySharedPreferences.getString("version", "");
        // load the needed language
        Constants.setFragmentLanguage(this, lang);
        // load the needed layout
        setContentView(R.layout.main_activity);
        // toolbar
        toolbar = findViewById(R.id.toolbar);

        // navigation button asks to sign out
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the confirmation dialog; nothing is cleared until the user confirms.
                signOut();
            }
        });

        // Handles toolbar menu items: sign-out asks for confirmation, and the language item
        // switches between "ar" and "en" and restarts this activity.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle item selection
                switch (item.getItemId()) {
                    case R.id.action_signout:
                        signOut();
                        return true;
                    case R.id.main_lang:
                        // Anything other than "ar" counts as the second branch, so the toggle
                        // always ends on one of the two languages.
                        if (lang.equals("ar")) {
                            lang = "en";
                            Locale locale = new Locale("en");
                            // Sets the JVM default locale and pushes a configuration holding that
                            // locale into this activity's resources, so strings looked up before
                            // the restart already use it.
                            Locale.setDefault(locale);
                            Configuration config = new Configuration();
                            config.setLocale(locale);
                            // updating the config depending on the android version
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                createConfigurationContext(config);
                                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                            } else
                                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                            // setting the language in the shared preferences
                            editor = mySharedPreferences.edit();
                            editor.putString("lang", lang);
                            // commit writes synchronously, so the value is stored before the
                            // restarted activity reads "lang" in its onCreate.
                            editor.commit();

                        } else {
                            lang = "ar";
                            Locale locale = new Locale("ar");
                            Locale.setDefault(locale);
                            Configuration config = new Configuration();
                            config.setLocale(locale);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                createConfigurationContext(config);
                                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                            } else
                                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                            // setting the language in the shared preferences
                            editor = mySharedPreferences.edit();
                            editor.putString("lang", lang);
                            editor.commit();

                        }
                        // CLEAR_TASK together with NEW_TASK drops the current task and starts a
                        // fresh MainActivity, so every layout and fragment is rebuilt in the new
                        // language.
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                        break;

                }
                // Reached after the language switch and for unhandled items; only sign-out reports
                // the click as consumed.
                return false;
            }
        });
        // db_handler instantiating
        db_handler = new DatabaseHandler(this);
        // fragments's instantiations
        dashboardFragment = new DashboardFragment();
        aboutUsFragment = new AboutUsFragment();
        notificationFragment = new NotificationFragment();
        notificationFragment.setDb_handler(db_handler);
        // Must exist before onResume, which may route a notification into
        // addToPushUpdateStatusPendingQueue.
        pendingPushMessagesStatusUpdate = new ArrayList<>();

        /**
         *  bottom_navigation menu
         */
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        // isFirstFragment starts true, so if the listener runs here the dashboard case makes no
        // transaction; the dashboard itself is added explicitly further down.
        bottomNavigationView.setSelectedItemId(R.id.nav_dashboard);
        notificationsMenuItem = bottomNavigationView.getMenu().findItem(R.id.nav_notifications);
        // The badge stays hidden until an unread count is known from the database.
        badge = bottomNavigationView.getOrCreateBadge(notificationsMenuItem.getItemId());
        badge.setVisible(false);
        // Online, the server list is fetched and its onPostExecute stores it and recomputes the
        // badge; offline, the stored messages are shown and the badge is computed at once.
        if (Constants.isNetworkAvailable(this)) {
            GetPushMessagesTask pushMessagesTask = new GetPushMessagesTask();
            pushMessagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            pushMessages = db_handler.getAllPushMessages();
            notificationFragment.setPushMessages(pushMessages);
            showNotificationBadge();

        }

        mPagesColors = new int[]{
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorPrimary)
        };

        // resetting the stored revoked service
        editor.putString("REVOKED_SERVICE", "");
        // Emptying REVOKED_SERVICE on each creation means onResume reacts only to a service id
        // written after this point.
        editor.commit();


        map_db = new MapDBHelper(this, MapDBHelper.DB_NAME, null, MapDBHelper.DB_VERSION);

        // map data stuff
        if (Constants.isNetworkAvailable(this)) {
            // Map data is only fetched while online. An empty map database starts the server fetch
            // directly; otherwise GetLocalMapDataAsyncTask runs, and its onPreExecute starts the
            // same fetch, so both branches end up requesting the data again.
            if (map_db.isDBEmpty()) {
                if (Constants.isNetworkAvailable(this)) {
                    GetMapDataAsyncTask getMapDataAsyncTask = new GetMapDataAsyncTask();
                    getMapDataAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                GetLocalMapDataAsyncTask mapDataAsyncTask = new GetLocalMapDataAsyncTask();
                mapDataAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        res = getResources();

        // Runs the right-in, left-out transition for this activity's entrance; the dashboard is
        // then added with add rather than replace because the container is still empty.
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        // only one fragment holder
        // adding our dashboard fragment initially
        fm.beginTransaction().add(R.id.container, dashboardFragment).commit();
        // The what's-new pages show once per app version; SP "version" keeps the last one shown.
        String appVersion = "";
        // If the package lookup throws, appVersion stays empty and only differs from the stored
        // value when one has been stored.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh install has no stored version, so the pages show on first launch; the new
        // versionName is committed right away, so leaving before the pages end still counts as
        // shown.
        if (!appVersion.equals(version)) {
            // posted, so that the pages go over the dashboard once its view is in the container
            findViewById(R.id.container).post(this::replaceTutorialFragment);
            editor.putString("version", appVersion).commit();
        }

        // get Calendar instance
        Calendar now = Calendar.getInstance();

        Date currentDate = new Date();
        now.setTime(currentDate);
        int timeOfDay = now.get(Calendar.HOUR_OF_DAY);
        // The Handler is created on the main thread in onCreate, so the receiver's work posted to
        // it runs there; registration itself happens in onResume.
        receiver = new NetworkReciever(new Handler());

        // Fetches the push registration token asynchronously. Auto-init is enabled before the
        // success check, so it is switched on even when fetching fails; a failure is logged and
        // nothing is sent.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {

                        // Get new FCM registration token

                        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

                        if (!task.isSuccessful()) {
                            Log.e("asd", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // This local token is the push registration token and shadows the session
                        // token field of the same name.
                        String token = task.getResult();

                        Log.e("asd-token", "Received token");


                        // checking if there is an already new token and sending the new one to the server
                        String token_server = mySharedPreferences.getString("push_token", "");
                        // push_token holds the last token registered. The key is written before
                        // UpdatePushTokenTask starts.
                        if (!token.equals(token_server)) {
                            Log.e("asd-token-status", "new token");
                            mySharedPreferences.edit().putString("push_token", token).commit();
                            UpdatePushTokenTask updatePushTokenTask = new UpdatePushTokenTask(mySharedPreferences, MainActivity.this, token);
                            updatePushTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }
                });


    }

    /**
     * The count comes from the database rather than from the list in memory. When pushMessages
     * exists it is refilled in place from the database and handed to the fragment again; with 3
     * unread messages the badge shows 3 and is visible, with 0 it is hidden.
     */
    public void showNotificationBadge() {


        int notificationCount = db_handler.getUnreadNotificationsNumber();

        if (pushMessages != null) {
            pushMessages.clear();

            pushMessages.addAll(db_handler.getAllPushMessages());
            notificationFragment.setPushMessages(pushMessages);
        }

        // Recreated from the notifications menu item if missing, so the method works even if the
        // badge reference was lost.
        if (badge == null) {
            badge = bottomNavigationView.getOrCreateBadge(notificationsMenuItem.getItemId());

        }

        badge.setNumber(notificationCount);

        if (notificationCount > 0)
            badge.setVisible(true);
        else
            badge.setVisible(false);


    }

    /**
     * Adjusts only the displayed number, not the database; the sheet's dismiss listener calls it
     * for messages that were unread. A badge at 1 drops to 0 and is hidden, one at 3 drops to 2
     * and stays visible.
     */
    public void deductOneFromBadge() {

        int notificationCount = badge.getNumber();
        notificationCount--;
        badge.setNumber(notificationCount);

        if (notificationCount > 0)
            badge.setVisible(true);
        else
            badge.setVisible(false);


    }

    /**
     * Builds the what's-new tutorial with whatsNewActualPages pages, colored from mPagesColors and
     * laid out by TutorialPagesProvider, and shows it in the main container.
     */
    public void replaceTutorialFragment() {

        // Selected page dot in white, the others in the platform's darker gray.
        final IndicatorOptions indicatorOptions = IndicatorOptions.newBuilder(this)
                .setSelectedElementColor(getResources().getColor(R.color.white))
                .setElementColor(getResources().getColor(android.R.color.darker_gray))
                .build();
        // Page options provider with custom pages
        // This page options providers different layouts for pages.
        final TutorialPageOptionsProvider pageOptionsProvider = new TutorialPagesProvider();
        // Pass options to fragment
        final TutorialFragment tutorialFragment = TutorialFragment.newInstance(TutorialFragment.newTutorialOptionsBuilder(this)
                        // This option removes tutorial fragment from activity when user presses "SKIP" or "FINISH" button
                        .setUseAutoRemoveTutorialFragment(true)
                        // Set this option to true if you want to see infinity scrolling. It is false by default.
                        .setUseInfiniteScroll(false)
                        // Pass custom pages colors. This is used as page background while scrolling between pages.
                        .setPagesColors(mPagesColors)
                        // Pass count of pages to display
                        .setPagesCount(whatsNewActualPages)
                        // Pass indicator options provider
                        .setIndicatorOptions(indicatorOptions)
                        // Page options provider is used for providing page options while these pages will be created
                        .setTutorialPageProvider(pageOptionsProvider)
                        // Pass click listener for tutorial's skip and finish buttons
                        .setOnSkipClickListener(new OnSkipClickListener(this))
                        // Build actual options for tutorial fragment
                        .build()
        );
        // A framework fragment: it covers the dashboard in the main container until skipped.
        getFragmentManager().beginTransaction().replace(R.id.container, tutorialFragment).commit();
    }


    /**
     * Static, so it holds no reference to the activity; the tutorial asks it for PageOptions per
     * position. The page type is the position modulo whatsNewActualPages, so with infinite scroll
     * off positions 0 to 2 map to the three layouts one to one.
     */
    private static final class TutorialPagesProvider implements TutorialPageOptionsProvider {

        @Override
        public PageOptions provide(int position) {
            // Also passed as the page id to PageOptions.create; position 4, if it were ever asked
            // for, would give 4 % 3 = 1 and reuse the second layout.
            final int pageTypeId = position % whatsNewActualPages; // Prepare 3 different page types
            final int layout;
            final TransformItem[] transformItemArray;
            switch (pageTypeId) {
                case 0:
                    layout = R.layout.first_page_fragment; // page with layout like first page

                    // Each entry moves one view of the page while swiping, in the given direction
                    // and scaled by the float shift coefficient, so the title at 0.2f travels
                    // further than the first label at 0.06f.
                    transformItemArray = new TransformItem[]{
                            TransformItem.create(R.id.whats_new_title, Direction.LEFT_TO_RIGHT, 0.2f),
                            TransformItem.create(R.id.whats_new_label1, Direction.RIGHT_TO_LEFT, 0.06f),
                            TransformItem.create(R.id.whats_new_label2, Direction.LEFT_TO_RIGHT, 0.18f),
                            TransformItem.create(R.id.whats_new_label3, Direction.RIGHT_TO_LEFT, 0.1f)
                    };

                    break;
                case 1:
                    layout = R.layout.second_page_fragment; // page with layout like second page

                    // The second page animates two of its views; any other views on that layout
                    // stay still while swiping.
                    transformItemArray = new TransformItem[]{
                            TransformItem.create(R.id.whats_new_second_page_title, Direction.RIGHT_TO_LEFT, 0.1f),
                            TransformItem.create(R.id.whats_new_second_page_image2, Direction.LEFT_TO_RIGHT, 0.18f),

                    };


                    break;
                case 2:
                    layout = R.layout.third_page_fragment; // page with layout like third page
                    transformItemArray = new TransformItem[]{
                            TransformItem.create(R.id.whats_new_third_page_title, Direction.RIGHT_TO_LEFT, 0.2f),
                            TransformItem.create(R.id.whats_new_third_page_image2, Direction.RIGHT_TO_LEFT, 0.08f),
                    };

                    break;
                default:
                    // Not reachable while the modulus and the cases agree; it guards against a
                    // page count larger than the switch.
                    throw new IllegalArgumentException("Unknown position: " + pageTypeId);
            }
            return PageOptions.create(layout, pageTypeId, transformItemArray);
        }
    }

    /**
     * Non-static because onClick needs the activity's framework FragmentManager.
     */
    private final class OnSkipClickListener implements View.OnClickListener {
        private final Context mContext;

        OnSkipClickListener(Context context) {
            mContext = context.getApplicationContext();
        }

        /**
         * findFragmentById on the framework manager sees only framework fragments, so the fragment
         * it returns is the tutorial, not the support-managed dashboard.
         */
        @Override
        public void onClick(View v) {
            // Skip takes the pages away; the dashboard stays beneath.
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.container)).commit();
        }

    }

    /**
     *
     * This method checks on the app state when user is back again:
     *
     * --checks on the newly revoked service
     * --handles a notification that opened the app
     */

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the front: the dashboard refreshes courses, a
        // recorded revocation is applied, the connectivity receiver is registered and any
        // notification in the intent is shown.
        super.onResume();

        if (!isFinishing()) {
            // Skipped while finishing, such as during the language restart, so no courses task
            // starts for an activity on its way out.
            dashboardFragment.runCoursesTask(this);
        }

        // Any non-empty value under this key is treated as a service id. onCreate empties it.
        String revoked_id = mySharedPreferences.getString("REVOKED_SERVICE", "");
        if (!revoked_id.equals(""))
            revokeService(revoked_id);

        // Paired with unregisterReceiver in onPause. Connectivity changes are a sticky broadcast,
        // so onReceive also runs soon after registering and the menu and pending statuses are
        // refreshed on each resume while online.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Resets the adapter's static locked flag every time this screen resumes.
        MainScreenAdapter.locked = false;
        // The notification extra is removed once handled, so a later resume does not show it
        // again. onNewIntent stores the newer intent with setIntent.
        Bundle bundle = getIntent().getExtras();
        handleNotificationMatter(bundle);
        getIntent().removeExtra("push_message_from_noti");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The platform calls onResume after onNewIntent, and setIntent makes that onResume read
        // this intent with the extra already removed, so the message is shown once.
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        handleNotificationMatter(bundle);
        intent.removeExtra("push_message_from_noti");
        setIntent(intent);
    }

    /**
     * Reads the "push_message_from_noti" extra and shows it when present; with no bundle or no
     * such extra nothing is shown. The extra has to be a PushMessage, as it is cast without a
     * check.
     */
    private void handleNotificationMatter(Bundle bundle) {


        PushMessage dataPushMessage = null;
        Object noti_obj = null;
        if (bundle != null) {
            Log.e("asd-onresume", bundle.toString());
            noti_obj = bundle.get("push_message_from_noti");
            // Only updated when a bundle exists; otherwise the field keeps its previous value.
            clickedNotificationShown = bundle.getBoolean("noti_clicked", true);
        }
        if (noti_obj != null) {
            dataPushMessage = (PushMessage) noti_obj;
            Log.e("asd-onresume", dataPushMessage.toString());
        }
        Log.e("asd-onresume", clickedNotificationShown ? "1" : "0");

        if (dataPushMessage != null) { // app opened through a notification
            showNotiDetailsDialog(dataPushMessage);
        }
    }

    /**
     * Keeps the status the message had before opening, marks it read in the database, then reports
     * it: offline, or when it was already read, it joins the pending queue sent on the next
     * connectivity broadcast; otherwise UpdatePushMessageStatusTask sends it now. The bottom sheet
     * then shows title, body and send date.
     */
    public void showNotiDetailsDialog(PushMessage pushItem) {

        // Captured before the status is overwritten; the dismiss listener uses it to decide
        // whether the badge should drop.
        String push_status_id = pushItem.getPUSH_STATUS_ID();

        pushItem.setPUSH_STATUS_ID(PushMessage.STATUS_READ);
        db_handler.updatePushMessageStatus(pushItem);
        Log.e("asd-item-from-noti", pushItem.toString());

        if (!Constants.isNetworkAvailable(this) || push_status_id.equals(PushMessage.STATUS_READ)) {
            addToPushUpdateStatusPendingQueue(pushItem);

        } else {
            UpdatePushMessageStatusTask updatePushMessageStatusTask = new UpdatePushMessageStatusTask(pushItem,
                    this,
                    mySharedPreferences,
                    lang,
                    token,
                    true
            );
            updatePushMessageStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


        String noti_title_ar = pushItem.getNOTI_TITLE_AR();
        String noti_msg_ar = pushItem.getNOTI_MSG_AR();
        // Read again from preferences instead of the field; this local shadows the field inside
        // the method.
        String lang = mySharedPreferences.getString("lang", "ar");
        // The Arabic texts are the default and the English ones replace them only under "en"; an
        // empty text in the chosen language then falls back to the NVL field.
        if (lang.equals("en")) {
            noti_title_ar = pushItem.getNOTI_TITLE_EN();
            noti_msg_ar = pushItem.getNOTI_MSG_EN();
        }
        if (noti_title_ar.equals(""))
            noti_title_ar = pushItem.getNOTI_TITLE_NVL();

        if (noti_msg_ar.equals(""))
            noti_msg_ar = pushItem.getNOTI_MSG_NVL();


        // Dismiss failures are swallowed so a sheet that can no longer be dismissed does not block
        // showing the new one.
        if (notificationDialogSheet != null) {
            try {
                notificationDialogSheet.dismiss();
            } catch (Exception e) {

            }

        }

        notificationDialogSheet = new DialogSheet(this)
                .setView(R.layout.notification_item_bottom_sheet)
                .setRoundedCorners(true);

        View view = notificationDialogSheet.getInflatedView();

        TextView notiTitle = view.findViewById(R.id.dialogTitle);
        TextView notiBody = view.findViewById(R.id.dialogBody);
        TextView notiTime = view.findViewById(R.id.dialogTime);
        notiTime.setVisibility(View.VISIBLE);
        notiTitle.setText(noti_title_ar);
        notiBody.setText(noti_msg_ar);
        // Keeps only the part before the first space, so a value holding a date and a time
        // separated by a space shows just the date.
        notiTime.setText(pushItem.getSEND_DATETIME().split(" ")[0]);



        notificationDialogSheet.show();

        clickedNotificationShown = true;


        // This runs whenever the sheet is dismissed. The badge drops by one only when the message
        // was unread before opening, and the list is reloaded from the database.
        notificationDialogSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // With the status captured before opening, a message that was already read leaves
                // the badge unchanged, while an unread one lowers it by one.
                if (!push_status_id.equals(PushMessage.STATUS_READ))
                    deductOneFromBadge();
                pushItem.setPUSH_STATUS_ID(PushMessage.STATUS_READ);
                db_handler.updatePushMessageStatus(pushItem);
                // If no list exists yet a new one is built from the database; otherwise the
                // existing list is refilled in place.
                if (pushMessages == null) {
                    pushMessages = db_handler.getAllPushMessages();

                } else {
                    pushMessages.clear();

                    pushMessages.addAll(db_handler.getAllPushMessages());

                }

                notificationFragment.setPushMessages(pushMessages);
            }
        });


    }

    /**
     * Reads the JSON string list under "menu_key" (an empty array when absent), removes every
     * entry equal to the id, writes the list back and then has the dashboard drop the service. For
     * example, a list holding "a", "b", "a" with id "a" is stored as just "b".
     */
    public void revokeService(String service_id) {
        Log.e("asd", service_id);
        Gson gson = new Gson();
        String menu = mySharedPreferences.getString("menu_key", "[]");
        ArrayList<String> menuKeys = gson.fromJson(menu, new TypeToken<List<String>>() {
        }.getType());
        // The iterator's remove is used so entries can be deleted during the walk without a
        // ConcurrentModificationException.
        Iterator<String> iterator = menuKeys.iterator();
        while (iterator.hasNext())
            if (iterator.next().equals(service_id))
                iterator.remove();
        editor = mySharedPreferences.edit();
        editor.putString("menu_key", gson.toJson(menuKeys));
        editor.commit();
        // gotta revoke the service from the arraylist & remove all it's data.
        dashboardFragment.revokeMenuService(service_id);
    }

    public DashboardFragment getDashboardFragment() {
        return dashboardFragment;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must follow the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException, and the onResume/onPause pairing keeps the
        // calls matched.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled by tapping outside; only the
     * positive button calls Constants.logout with the current language, token and preferences.
     */
    private void signOut() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ExitDialog);
        builder.setTitle("").setMessage(R.string.signout_confirm_dialog_message);

        builder.setCancelable(false).setPositiveButton(getString(R.string.action_signout), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Constants.logout(MainActivity.this, lang, token, mySharedPreferences);
            }
        });
        builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // The buttons are only available after show(), which is why the colors are applied after
        // the dialog is displayed.
        AlertDialog alert = builder.create();
        // setting the dialog buttons color
        alert.show();
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);

        pbutton.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        nbutton.setTextColor(this.getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggles the language with Constants.setFragmentLanguage and stores it, without
        // restarting the activity as the toolbar path does.
        int id = item.getItemId();
        if (id == R.id.action_signout) {

            return true;
        } else if (id == R.id.main_lang) {
            if (lang.equals("ar")) {
                lang = "en";
                Constants.setFragmentLanguage(this, "en");
                editor = mySharedPreferences.edit();
                editor.putString("lang", lang);
                editor.commit();
            } else {
                lang = "ar";
                Constants.setFragmentLanguage(this, "ar");
                editor = mySharedPreferences.edit();
                editor.putString("lang", lang);
                editor.commit();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this instance, so an older
        // instance destroyed after a newer one registered itself, as can happen with the language
        // restart, leaves the newer reference in place.
        if (Constants.MAIN_ACTIVITY_INSTANCE == this) Constants.MAIN_ACTIVITY_INSTANCE = null;
    }


    /**
     * Posts token, device id and language form-encoded to the logout endpoint and parses the reply
     * as a LoginResponse; any exception yields null and onPostExecute then changes nothing.
     */
    private class SignOutTask extends AsyncTask<Void, Void, LoginResponse> {
        public SignOutTask() {
        }

        @Override
        protected LoginResponse doInBackground(Void... voids) {
            URL url = null;
            try {
                url = new URL(Constants.MAIN_URL + "logout");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                try {
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // adding token & device id & lang
                    String token = MainActivity.this.token;
                    // The version read just below is not added to the request body; only token,
                    // device_id and lang are sent.
                    String device_id = Constants.getDeviceSerial(MainActivity.this);
                    String version = MainActivity.this.version;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("token", MainActivity.this.token);
                    map.put("device_id", device_id);
                    map.put("lang", MainActivity.this.lang);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    String query = Constants.getQuery(map);
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();


                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    String response = "";// Read Server Response
                    // Lines are joined without separators, which keeps the JSON valid because line
                    // breaks are only whitespace in it.
                    while ((line = reader.readLine()) != null) {
                        // Append server _response in string
                        response += line;
                    }
                    reader.close();
                    conn.disconnect();
                    Log.e("asd", response);
                    Gson gson = new Gson();
                    JsonReader jsonReader = new JsonReader(new StringReader(response));
                    // Lenient parsing lets Gson accept replies that are not strictly well-formed
                    // JSON.
                    jsonReader.setLenient(true);
                    return gson.fromJson(jsonReader, LoginResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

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
        protected void onPostExecute(LoginResponse response) {
            super.onPostExecute(response);
            if (response != null) {
                // Only a success result clears the session: token, remembered flag, last
                // connection, active flag and image are reset and all database entries are removed
                // before the commit.
                if (response.getResult().equals(Constants.RESPONSE_SUCCESS)) {

                    editor = mySharedPreferences.edit();
                    editor.putString("token", "");
                    editor.putBoolean("remembered", false);
                    editor.putString("last_connection", "");
                    editor.putString("is_active", "0");
                    editor.putString("image", "");
                    db_handler.removeAllEntries();
                    editor.commit();
                }
            }
        }
    }


    //================================

    private class MenuServicesTask extends AsyncTask<Void, Void, LoginResponse> {
        public MenuServicesTask() {
        }

        /**
         * Posts token, device id and language to the menu endpoint, stamps "last_connection" once
         * the reply is read and parses it as a LoginResponse; any failure returns null.
         */
        @Override
        protected LoginResponse doInBackground(Void... voids) {
            URL url = null;
            try {
                url = new URL(Constants.MAIN_URL + "menu");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                try {
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // adding token & device id & lang
                    String token = MainActivity.this.token;
                    String device_id = Constants.getDeviceSerial(MainActivity.this);
                    String version = MainActivity.this.version;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("token", MainActivity.this.token);
                    map.put("device_id", device_id);
                    map.put("lang", MainActivity.this.lang);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    String query = Constants.getQuery(map);
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();


                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    String response = "";// Read Server Response
                    while ((line = reader.readLine()) != null) {
                        // Append server _response in string
                        response += line;
                    }
                    reader.close();
                    Log.e("asd-live-menu", response);
                    Calendar now = Calendar.getInstance();
                    String day = now.get(Calendar.DAY_OF_MONTH) + "";
                    // Calendar.MONTH counts from 0, hence the +1; day and month are not
                    // zero-padded, so the stamp has the form day-month-year with one- or two-digit
                    // parts.
                    String month = (now.get(Calendar.MONTH) + 1) + "";
                    String year = now.get(Calendar.YEAR) + "";
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    // Written as soon as a reply is read, before its result is checked, so a
                    // failed result still updates the stamp.
                    editor.putString("last_connection", day + "-" + month + "-" + year);
                    editor.commit();
                    Gson gson = new Gson();
                    JsonReader jsonReader = new JsonReader(new StringReader(response));
                    jsonReader.setLenient(true);
                    return gson.fromJson(jsonReader, LoginResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block disconnects on every outcome of the inner request,
                    // including exceptions.
                    conn.disconnect();
                }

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
        protected void onPostExecute(LoginResponse response) {
            super.onPostExecute(response);
            // On success the full list and the enabled services are stored under "all_menu_key"
            // and "menu_key" and the dashboard is told to reload; a code in Constants.blockCodes
            // logs the user out and shows the server's message.
            if (response != null) {
                if (response.getResult().equals(Constants.RESPONSE_SUCCESS)) {
                    Gson gson = new Gson();
                    editor = mySharedPreferences.edit();
                    editor.putString("all_menu_key", gson.toJson(response.getMessage().getAll_list_menu()));
                    editor.putString("menu_key", gson.toJson(response.getMessage().getServices_menu()));
                    editor.commit();
                    dashboardFragment.notifyMenuChanged();
                } else if (Constants.blockCodes.contains(response.getCode())) {
                    Constants.logout(MainActivity.this, lang, token, mySharedPreferences);
                    Toast.makeText(MainActivity.this, response.getError_message(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

        /*

     Network broadcasting

      */


    public class NetworkReciever extends BroadcastReceiver {
        /**
         * Handler created on the main thread in onCreate; work posted to it runs on that thread.
         */
        private final Handler handler;

        public NetworkReciever(Handler handler) {
            this.handler = handler;
        }

        /**
         * For each connectivity broadcast, checks the network on the handler's thread and, when
         * online, starts a menu refresh and a pass over the pending status queue.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            handler.post(new Runnable() {
                public void run() {

                    if (Constants.isNetworkAvailable(MainActivity.this)) {
                        MenuServicesTask sendRequestTask = new MenuServicesTask();
                        sendRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        UpdatePendingPushMessageStatusTask updatePendingPushMessageStatusTask = new UpdatePendingPushMessageStatusTask();
                        // SERIAL_EXECUTOR runs these passes one at a time, so two quick broadcasts
                        // do not send the same queued messages concurrently.
                        updatePendingPushMessageStatusTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

                    }
                }
            });

        }
    }

    /**
     * Synchronizes on the same list as UpdatePendingPushMessageStatusTask's snapshot and remove,
     * so adding from the UI thread cannot interleave with them. The same message can be queued
     * more than once.
     */
    public void addToPushUpdateStatusPendingQueue(PushMessage pushMessage) {

        synchronized (pendingPushMessagesStatusUpdate) {
            pendingPushMessagesStatusUpdate.add(pushMessage);
        }

    }


    /// ================================================

    private class GetPushMessagesTask extends AsyncTask<Void, Void, PushMessagesListResponse> {
        public GetPushMessagesTask() {
        }

        /**
         * Posts token, device id, language and offset 0 to the push notifications endpoint, stamps
         * "last_connection" and parses a PushMessagesListResponse; any failure returns null.
         */
        @Override
        protected PushMessagesListResponse doInBackground(Void... voids) {
            URL url = null;
            try {
                url = new URL(Constants.MAIN_URL + "user_push_notifications");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                try {
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // adding token & device id & lang
                    String _token = MainActivity.this.token;
                    String device_id = Constants.getDeviceSerial(MainActivity.this);
                    String version = MainActivity.this.version;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("token", MainActivity.this.token);
                    map.put("device_id", device_id);
                    map.put("lang", MainActivity.this.lang);
                    map.put("offset", (0) + "");

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    String query = Constants.getQuery(map);
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();


                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    String response = "";// Read Server Response
                    while ((line = reader.readLine()) != null) {
                        // Append server _response in string
                        response += line;
                    }
                    reader.close();
                    conn.disconnect();
                    Log.e("asd-pushmessages-list", response);
                    Calendar now = Calendar.getInstance();

                    String day = now.get(Calendar.DAY_OF_MONTH) + "";
                    String month = (now.get(Calendar.MONTH) + 1) + "";
                    String year = now.get(Calendar.YEAR) + "";
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("last_connection", day + "-" + month + "-" + year);
                    editor.commit();
                    Gson gson = new Gson();
                    JsonReader jsonReader = new JsonReader(new StringReader(response));
                    jsonReader.setLenient(true);
                    return gson.fromJson(jsonReader, PushMessagesListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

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
        protected void onPostExecute(PushMessagesListResponse response) {
            super.onPostExecute(response);
            if (response != null) {
                // The server list becomes pushMessages and goes to the fragment and to the
                // database; showNotificationBadge then clears that same list and refills it from
                // the database, so the fragment ends up showing the stored messages with their
                // local read states.
                if (response.getResult().equals(Constants.RESPONSE_SUCCESS)) {
                    MainActivity.this.pushMessages = response.getMessage();
                    notificationFragment.setPushMessages(response.getMessage()); // will update the ui
                    db_handler.addPushMessages(pushMessages, 0);
                    showNotificationBadge();


                    Log.e("asdpushes", pushMessages.toString());


                } else if (Constants.blockCodes.contains(response.getCode())) {
                    Constants.logout(MainActivity.this, lang, token, mySharedPreferences);
                    Toast.makeText(MainActivity.this, response.getError_message(), Toast.LENGTH_LONG).show();
                }
            }

        }
    }


    // map api stuff
    class GetMapDataAsyncTask extends AsyncTask<Void, Void, MapDataResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts only the language to the map data endpoint. On a success result the seven kinds of
         * map records are written to the local database before the response is returned.
         */
        @Override
        protected MapDataResponse doInBackground(Void... voids) {
            URL url = null;
            try {
                url = new URL(Constants.MAIN_URL + "map_data".trim());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                try {

                    HashMap<String, String> map = new HashMap<>();

                    map.put("lang", MainActivity.this.lang);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    String query = Constants.getQuery(map);
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();


                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    String response = "";// Read Server Response
                    while ((line = reader.readLine()) != null) {
                        // Append server _response in string
                        response += line;
                    }
                    reader.close();
                    conn.disconnect();
                    Log.e("asd", response);
                    Gson gson = new Gson();
                    JsonReader jsonReader = new JsonReader(new StringReader(response));
                    jsonReader.setLenient(true);
                    MapDataResponse mapDataResponse = gson.fromJson(jsonReader, MapDataResponse.class);
                    if (mapDataResponse != null && mapDataResponse.getResult().equals(Constants.RESPONSE_SUCCESS)) {
                        // Writing inside a lock on map_db keeps inserts from two runs of this task
                        // from interleaving.
                        synchronized (map_db) {
                            map_db.addBuildings(mapDataResponse.getMessage().getBuildings());
                            map_db.addColleges(mapDataResponse.getMessage().getColleges());
                            map_db.addDepartments(mapDataResponse.getMessage().getDepartments());
                            map_db.addFacilities(mapDataResponse.getMessage().getFacilities());
                            map_db.addRooms(mapDataResponse.getMessage().getRooms());
                            map_db.addShortcuts(mapDataResponse.getMessage().getShortcuts());
                            map_db.addEntrances(mapDataResponse.getMessage().getMain_enterances());
                        }

                    }

                    return mapDataResponse;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * All storing happens in doInBackground, so nothing is left to do on the main thread.
         */
        @Override
        protected void onPostExecute(MapDataResponse mapDataResponse) {
            super.onPostExecute(mapDataResponse);


        }
    }

    /**
     * Does no local work in doInBackground; its onPreExecute starts GetMapDataAsyncTask, so
     * running it has the same effect as fetching the map data from the server.
     */
    class GetLocalMapDataAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GetMapDataAsyncTask getMapDataAsyncTask = new GetMapDataAsyncTask();
            getMapDataAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    private class UpdatePendingPushMessageStatusTask extends AsyncTask<Void, Void, PushMessagesListResponse> {
        public UpdatePendingPushMessageStatusTask() {
        }

        /**
         * Works on a copy taken under the lock, so the UI can keep queueing while requests run.
         * Each message posts its noti_id and push_status_id; a FAILED result returns at once and
         * leaves that message and the rest queued, any other result removes it. For a queue A, B,
         * C where A succeeds and B fails, B and C stay for the next broadcast.
         */
        @Override
        protected PushMessagesListResponse doInBackground(Void... voids) {

            String response = "";


            List<PushMessage> snapshot;
            synchronized (pendingPushMessagesStatusUpdate) {
                snapshot = new ArrayList<>(pendingPushMessagesStatusUpdate);
            }
            for (Iterator<PushMessage> iterator = snapshot.iterator(); iterator.hasNext(); ) {
                PushMessage pushMessage = iterator.next();

                // An exception for one message, including a null parse result, is caught here; the
                // message stays queued and the loop goes on to the next one.
                try {
                    URL url = new URL(Constants.MAIN_URL + "update_push_status");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                    try {
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        String _token = MainActivity.this.token;
                        String device_id = Constants.getDeviceSerial(MainActivity.this);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("token", MainActivity.this.token);
                        map.put("device_id", device_id);
                        map.put("lang", MainActivity.this.lang);
                        map.put("noti_id", pushMessage.getNOTI_ID());
                        map.put("push_status_id", pushMessage.getPUSH_STATUS_ID());
                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                        String query = Constants.getQuery(map);
                        writer.write(query);
                        writer.flush();
                        writer.close();
                        os.close();
                        conn.connect();


                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line = null;
                        response = "";
                        // Read Server Response
                        while ((line = reader.readLine()) != null) {
                            // Append server _response in string
                            response += line;
                        }
                        reader.close();
                        Log.e("asd", response);
                        Calendar now = Calendar.getInstance();
                        String day = now.get(Calendar.DAY_OF_MONTH) + "";
                        String month = (now.get(Calendar.MONTH) + 1) + "";
                        String year = now.get(Calendar.YEAR) + "";
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("last_connection", day + "-" + month + "-" + year);
                        editor.commit();
                        Gson gson = new Gson();
                        JsonReader jsonReader = new JsonReader(new StringReader(response));
                        jsonReader.setLenient(true);
                        PushMessagesListResponse pushMessagesListResponse = gson.fromJson(jsonReader, PushMessagesListResponse.class);

                        if (pushMessagesListResponse.getResult().equals(Constants.RESPONSE_FAILED))
                            return pushMessagesListResponse;
                        else
                            synchronized (pendingPushMessagesStatusUpdate) {
                                pendingPushMessagesStatusUpdate.remove(pushMessage);
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        conn.disconnect();
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            // Reached when the loop ends without a FAILED result, so onPostExecute does nothing.
            return null;
        }

        /**
         * Only a FAILED response arrives here as non-null: a block code logs the user out, and the
         * server's error message is shown as a toast either way.
         */
        @Override
        protected void onPostExecute(PushMessagesListResponse response) {
            super.onPostExecute(response);
            if (response != null) {
                if (response.getResult().equals(Constants.RESPONSE_SUCCESS)) {


                } else {
                    if (Constants.blockCodes.contains(response.getCode())) {
                        Constants.logout(MainActivity.this, lang, token, mySharedPreferences);
                    }
                    Toast.makeText(MainActivity.this, response.getError_message(), Toast.LENGTH_LONG).show();
                }
            }

        }

    }
}
