package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jallevan.aqu.Activities.GuestActivity;
import com.jallevan.aqu.Activities.LoginActivity;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Dashboard.MainScreenAdapter;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;
import com.jallevan.aqu.Utils.MenuClasses.ActivityAndMenu;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.StandInServer;

/**
 * Starts the stand-in web service once per JVM on the port Constants.MAIN_URL names, with its data
 * read anew before each test, and signs in the way a student does. Helpers for the other tests:
 * open the dashboard after signing in and tap a tile by its label, start a tile's screen, read
 * lists, texts and dialogs, read and change the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The application under test. */
    protected Application app;

    /** The stand-in's address, as the app starts with it. */
    private static final String SERVER_URL = Constants.MAIN_URL;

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
                Consumer<Runnable> hold = steps -> {
                    synchronized (server) {
                        steps.run();
                    }
                };
                System.getProperties().put("aqu.standin.hold", hold);
            } catch (BindException e) {
                throw new IllegalStateException("port of MAIN_URL is taken", e);
            }
        }
        reload.run();
        setServerReachable(true);
        // each test starts as a fresh process of the app would: the platform creates the
        // process's content providers, Firebase's init provider among them (Robolectric only
        // creates a provider when it is first asked for)
        app = RuntimeEnvironment.getApplication();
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

    /** Sets the app's language ("en"; "ar" is the default) as its language switch does. */
    public static void setLanguage(String lang) {
        prefs().edit().putString("lang", lang).commit();
    }

    /** Forgets the session, as signing out does, so the next sign-in shows the form. */
    public static void signOut() {
        prefs().edit().putString("token", "").putString("is_active", "0").commit();
    }

    /** Records the last time the app reached the server as this many days ago. */
    public static void setLastConnection(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        prefs().edit().putString("last_connection", day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1)
                + "-" + day.get(Calendar.YEAR)).commit();
    }

    /** Takes the device off the network. */
    public static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Points the app at the stand-in, or at a port where no server listens (until the next test). */
    public static void setServerReachable(boolean reachable) {
        Constants.MAIN_URL = reachable ? SERVER_URL : "http://localhost:1/";
    }

    /** The campus map's local database, as the app opens it. */
    public static MapDBHelper mapDb() {
        return new MapDBHelper(RuntimeEnvironment.getApplication(), MapDBHelper.DB_NAME, null, MapDBHelper.DB_VERSION);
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

    /** A request of the signed-in student to the stand-in as the app sends it (lang en), with more form fields. */
    public static JsonObject ask(String path, String... fields) {
        String form = "lang=en&token=" + prefs().getString("token", "");
        for (String field : fields) form += "&" + field;
        return JsonParser.parseString(post(path, form)).getAsJsonObject();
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

    /** Runs the steps while the stand-in answers nothing, as over a slow network; the held replies come after. */
    @SuppressWarnings("unchecked")
    public static void whileServerIsSlow(Runnable steps) {
        ((Consumer<Runnable>) System.getProperties().get("aqu.standin.hold")).accept(steps);
    }

    /** Takes a service (its menu key, e.g. "mk8") from the student in the stand-in's record. */
    public static void revokeService(String studentId, String menuKey) {
        JsonArray students = JsonParser.parseString(serverData("students")).getAsJsonArray();
        for (JsonElement student : students) {
            if (student.getAsJsonObject().get("id").getAsString().equals(studentId))
                student.getAsJsonObject().getAsJsonArray("services").remove(new JsonPrimitive(menuKey));
        }
        setServerData("students", students.toString());
    }

    /** Runs the main looper for a second, so that replies still on their way come in. */
    public static void settle() {
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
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
        submitSignIn(login, studentId, password);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Types the student's number and password into a sign-in form and taps sign in. */
    protected static void submitSignIn(Activity form, String studentId, String password) {
        ((EditText) form.findViewById(R.id.Student_ID)).setText(studentId);
        ((EditText) form.findViewById(R.id.Student_PW)).setText(password);
        form.findViewById(R.id.sign_in_button).performClick();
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

    /** Taps a tile of the guest dashboard; returns the intent it starts. */
    protected static Intent guestTile(int label) {
        return tapTile(Robolectric.buildActivity(GuestActivity.class).setup().get(), label);
    }

    /** Signs in, taps the dashboard tile with this label and starts the screen it asks for, which must be this one. */
    protected <T extends Activity> T fromDashboard(String studentId, String password, int label, Class<T> screen) {
        return start(tapTile(openDashboard(studentId, password), label), screen);
    }

    /** Starts the screen the intent names, after checking it is the expected one. */
    protected static <T extends Activity> T start(Intent intent, Class<T> screen) {
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen of a dashboard tile with the intent the tile sends (without the dashboard). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openTile(String menuCode) {
        ActivityAndMenu tile = (ActivityAndMenu) Constants.activityForMenu.get("" + menuCode);
        assertNotNull("no tile for " + menuCode, tile);
        Class<T> type = (Class<T>) tile.getActivity();
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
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

    /** The row at this position of a list laid out in full. */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        return rows(list).get(position);
    }

    /** How many rows the list's adapter holds (0 before it has one). */
    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts of this view in each row the list shows (its child views). */
    protected static List<String> column(RecyclerView list, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), viewId));
        return texts;
    }

    /** The text of a row's view. */
    protected static String text(RecyclerView.ViewHolder row, int viewId) {
        return text(row.itemView, viewId);
    }

    /** The text of the TextView with this id in the view or below it. */
    protected static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    /** The text of a screen's view. */
    protected static String text(Activity screen, int viewId) {
        return text(screen.getWindow().getDecorView(), viewId);
    }

    /** The text of a dialog's view. */
    protected static String text(Dialog dialog, int viewId) {
        return text(dialog.getWindow().getDecorView(), viewId);
    }

    /** The text of a view of the dialog shown last, which must be showing. */
    protected static String sheetText(int viewId) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return text(sheet, viewId);
    }

    /** The dialog shown last, once it shows and holds this view (not the progress dialog before it). */
    protected static Dialog waitForSheet(int viewId) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The view with this id in the dialog shown last, once it shows (see waitForSheet). */
    protected static <T extends View> T sheetView(int viewId) {
        return waitForSheet(viewId).findViewById(viewId);
    }

    /** Waits for the platform alert that shows this message and returns it. */
    protected static AlertDialog waitForAlert(String message) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the platform alert with this message, taps its button and checks that the screen closes. */
    protected static void assertClosesAfterAlert(Activity screen, String message, int button) {
        waitForAlert(message).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** Taps a button of the dialog shown last (a platform or an AppCompat alert) and lets the app answer. */
    protected static void clickDialogButton(int which) {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) latest).getButton(which).performClick();
        } else {
            ((AlertDialog) latest).getButton(which).performClick();
        }
        waitUntil(() -> true);
    }

    /** What a drop-down does when the student taps the row showing this text. */
    protected static void pick(AutoCompleteTextView field, String text) {
        ListAdapter options = field.getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            if (options.getItem(i).toString().equals(text)) {
                field.setText(text, false);
                field.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }
}
