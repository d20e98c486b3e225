package com.jallevan.aqu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.jallevan.aqu.Activities.LoginActivity;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Dashboard.MainScreenAdapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in web service once per JVM on the port Constants.MAIN_URL names, with its data
 * read anew before each test, and signs in the way a student does. Helpers for the other tests:
 * open the dashboard after signing in and tap a tile by its label, read and change the stand-in's
 * data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startStandIn() throws Exception {
        // Robolectric may load this class in more than one class loader: the server, once bound,
        // leaves its reload in the JVM-wide properties.
        Runnable reload = (Runnable) System.getProperties().get("aqu.standin.reload");
        if (reload == null) {
            try {
                StandInServer server = StandInServer.start(new URL(Constants.MAIN_URL).getPort(), new File("stubs/server/data"));
                reload = () -> {
                    try {
                        server.load();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                };
                System.getProperties().put("aqu.standin.reload", reload);
                // key -> the JSON held under that top-level data key; with a JSON value, it is
                // replaced first (as the university's staff would change the record).
                BiFunction<String, String, String> data = (key, json) -> {
                    synchronized (server) {
                        if (json != null) server.data.add(key, JsonParser.parseString(json));
                        return String.valueOf(server.data.get(key));
                    }
                };
                System.getProperties().put("aqu.standin.data", data);
            } catch (BindException e) {
                throw new IllegalStateException("port of MAIN_URL is taken", e);
            }
        }
        reload.run();
        // each test starts as a fresh process of the app would: the platform creates the
        // process's content providers, Firebase's init provider among them (Robolectric only
        // creates a provider when it is first asked for)
        Context app = RuntimeEnvironment.getApplication();
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".firebaseinitprovider").close();
        Constants.MAIN_ACTIVITY_INSTANCE = null;
        MainScreenAdapter.locked = false;
        // FileProvider keeps each authority's roots statically; each test has its own cache folder
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The app's preferences (SHARED_PREFERENCES_NAME): the session, menus, language. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** A form POST to the stand-in, as another client of the web service would send; returns the reply. */
    public static String post(String path, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Constants.MAIN_URL + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's data under a top-level key (e.g. "students"), as JSON. */
    @SuppressWarnings("unchecked")
    public static String serverData(String key) {
        return ((BiFunction<String, String, String>) System.getProperties().get("aqu.standin.data")).apply(key, null);
    }

    /** Replaces the stand-in's data under a top-level key until the next test. */
    @SuppressWarnings("unchecked")
    public static void setServerData(String key, String json) {
        ((BiFunction<String, String, String>) System.getProperties().get("aqu.standin.data")).apply(key, json);
    }

    /** Runs the main looper until the condition holds, while background tasks go on (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through LoginActivity; returns the intent it starts (MainActivity on success). */
    protected Intent signIn(String studentId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.Student_ID)).setText(studentId);
        ((EditText) login.findViewById(R.id.Student_PW)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The controller of the main screen openDashboard opened (to pause, resume or destroy it). */
    protected ActivityController<MainActivity> mainScreen;

    /**
     * Signs in and opens the main screen the login started; returns it once the dashboard grid is
     * built and the first replies (today's classes, push messages) are in.
     */
    protected MainActivity openDashboard(String studentId, String password) {
        Intent intent = signIn(studentId, password);
        mainScreen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = mainScreen.get();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0
                && main.findViewById(R.id.dashboard_courses_loading_view).getVisibility() == View.GONE);
        return main;
    }

    /** The labels of the dashboard tiles in their order. */
    protected static List<String> tileLabels(Activity dashboard) {
        List<String> labels = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : tiles(dashboard)) labels.add(text(holder, R.id.name));
        return labels;
    }

    /**
     * Taps the dashboard tile (MainActivity or GuestActivity) whose label is this string and
     * returns the intent the tap starts, or null when it starts none.
     */
    protected static Intent tapTile(Activity dashboard, int labelId) {
        String label = dashboard.getString(labelId);
        for (RecyclerView.ViewHolder holder : tiles(dashboard)) {
            if (text(holder, R.id.name).equals(label)) {
                holder.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(dashboard).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + label + " in " + tileLabels(dashboard));
    }

    private static List<RecyclerView.ViewHolder> tiles(Activity dashboard) {
        return rows(dashboard.findViewById(R.id.recyclerView));
    }

    /** Lays a list out in full (every row, not just those on screen) and returns a holder per row. */
    protected static List<RecyclerView.ViewHolder> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) holders.add(list.findViewHolderForAdapterPosition(i));
        return holders;
    }

    /** The text of a row's view. */
    protected static String text(RecyclerView.ViewHolder row, int viewId) {
        return ((TextView) row.itemView.findViewById(viewId)).getText().toString();
    }
}
