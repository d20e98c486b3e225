/*
 * Tests the signed-in main screen by opening the dashboard for a stored student and reading its
 * tiles, today's class strip, toolbar and bottom navigation. Tests also change the server's
 * answers, connectivity or preferences and then check what the screen and stored settings become.
 * `todaysCourses` picks the expected courses from the server's schedule data for today's weekday,
 * and `assertStripShows` matches them row by row against the strip. Where the app reacts
 * asynchronously, assertions wait through `waitUntil` before checking.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cleveroad.slidingtutorial.TutorialFragment;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallevan.aqu.Activities.LoginActivity;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Activities.MyCoursesActivity;
import com.jallevan.aqu.Activities.NewsActivity;
import com.jallevan.aqu.Utils.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The main screen (dashboard, today's classes, menus, about tab, language, sign out). */
public class MainScreenTest extends AppTestBase {

    /**
     * The eight tiles every user gets, in the order they must end the dashboard.
     */
    static final List<Integer> FIXED_TILES = Arrays.asList(R.string.dashboard_offered_courses_label,
            R.string.dashboard_academic_calendar_label, R.string.dashboard_admission_gate_label,
            R.string.dashboard_eclass_label, R.string.dashboard_room_search_label, R.string.dashboard_map_label,
            R.string.dashboard_iqrad_label, R.string.dashboard_news_label);

    @Test
    public void dashboardShowsTheAboutTileTheGrantedServicesAndTheFixedTiles() {
        MainActivity main = openDashboard("20200002", "lina2020");

        List<String> labels = tileLabels(main);
        assertEquals(main.getString(R.string.dashboard_about_label), labels.get(0));
        List<String> fixed = new ArrayList<>();
        for (int id : FIXED_TILES) fixed.add(main.getString(id));
        // Compares in order, so a fixed tile that is moved or reordered fails here and not only in
        // the count below.
        assertEquals(fixed, labels.subList(labels.size() - 8, labels.size()));
        // one tile for each of Lina's nine services; the ones she is not granted are absent
        assertEquals(1 + 9 + 8, labels.size());
        assertTrue(labels.contains(main.getString(R.string.dashboard_course_schedule_label)));
        assertTrue(labels.contains(main.getString(R.string.dashboard_study_plans_label)));
        assertFalse(labels.contains(main.getString(R.string.dashboard_specified_marks_label)));

        // The date line is in Arabic, the default language, and must begin with today's weekday
        // name and a comma.
        String weekday = new SimpleDateFormat("EEEE", new Locale("ar")).format(new Date());
        assertTrue(text(main, R.id.date).startsWith(weekday + ","));

        // no Gmail app on this device
        main.findViewById(R.id.gmail).performClick();
        // With no mail app installed, the gmail button shows this toast instead of starting
        // anything.
        assertEquals("Sorry...You don't have Gmail app on your device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTileOpensItsScreenAndATapThatStaysLeavesTheOtherTilesWorking() {
        MainActivity main = openDashboard("20190001", "pass1234");
        assertEquals(MyCoursesActivity.class.getName(), tapTile(main, R.string.dashboard_course_schedule_label).getComponent().getClassName());
        // Pauses and resumes the main screen as returning from the tile's screen would, before the
        // other tiles are tried.
        mainScreen.pause().resume();

        // E-Class needs a browser; there is none, so the tap stays on the dashboard
        shadowOf(app).checkActivities(true);
        assertNull(tapTile(main, R.string.dashboard_eclass_label));
        assertEquals(main.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // The news tile still starts its screen after the failed tap.
        assertEquals(NewsActivity.class.getName(), tapTile(main, R.string.dashboard_news_label).getComponent().getClassName());
    }

    @Test
    public void todaysClassesShowTheCoursesOfTodayOnlyAndATapOpensTheTimetable() {
        MainActivity main = openDashboard("20190001", "pass1234");

        assertEquals(View.VISIBLE, main.findViewById(R.id.todays_schedlule_layout).getVisibility());
        assertStripShows(main, todaysCourses("20190001"));
        List<RecyclerView.ViewHolder> strip = rows(main.findViewById(R.id.classesRv));
        // Tapping the first class in the strip starts the timetable screen.
        strip.get(0).itemView.performClick();
        assertEquals(MyCoursesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheLastFetchedWeekAndMessagesAreShown() {
        openDashboard("20190001", "pass1234");
        // the rooms change on the server; the next fetch caches the week anew
        setServerData("schedules", serverData("schedules").replace("\"room_no\":\"", "\"room_no\":\"N-"));
        // A second main screen fetches again and caches the changed rooms; the wait below also
        // requires the three push messages to be stored before going offline.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> second.findViewById(R.id.dashboard_courses_loading_view).getVisibility() == View.GONE
                && new DatabaseHandler(second).getAllPushMessages().size() == 3);

        goOffline();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<JsonObject> today = todaysCourses("20190001");
        // The expected rows come from the changed server data, so they already carry the "N-"
        // rooms.
        assertStripShows(offline, today);
        // The "N-" prefix shows the offline strip comes from the second fetch's cache, not the
        // first.
        assertTrue(text(rows(offline.findViewById(R.id.classesRv)).get(0), R.id.courseRoom).startsWith("N-"));
        // Messages are read from the notifications tab of the offline screen, so they come from
        // local storage too.
        List<RecyclerView.ViewHolder> messages = rows(NotificationsTest.openNotificationsTab(offline));
        assertEquals(3, messages.size());
        assertEquals("التسجيل للفصل الصيفي", text(messages.get(0), R.id.notificationTitle));
    }

    @Test
    public void theServerRevokingAServiceRemovesItsTile() {
        MainActivity main = openDashboard("20190001", "pass1234");
        String transcript = main.getString(R.string.dashboard_marks_label);
        assertTrue(tileLabels(main).contains(transcript));

        // a menu refresh (on every connectivity change) drops the marks the server took away
        revokeService("20190001", "mk7");
        // The connectivity broadcast triggers the menu refresh; `waitUntil` is needed because the
        // refresh answers asynchronously.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> !tileLabels(main).contains(transcript));
        // The cached menu in preferences loses the entry along with the tile.
        assertFalse(prefs().getString("menu_key", "").contains("\"107\""));

        // the timetable answers "revoked" on the next resume: its tile and today's classes go
        revokeService("20190001", "mk2");
        mainScreen.pause().resume();
        String timetable = main.getString(R.string.dashboard_course_schedule_label);
        waitUntil(() -> !tileLabels(main).contains(timetable));
        // The today's-classes section is hidden when the timetable service is gone.
        assertEquals(View.GONE, main.findViewById(R.id.todays_schedlule_layout).getVisibility());
        assertFalse(prefs().getString("menu_key", "").contains("\"102\""));
        // Services still granted keep their tiles.
        assertTrue(tileLabels(main).contains(main.getString(R.string.dashboard_final_exams_label)));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSignsOut() throws Exception {
        MainActivity main = openDashboard("20190001", "pass1234");
        // Ends the session on the server directly, so the app still holds a token the server no
        // longer knows.
        post("logout", "token=" + prefs().getString("token", "") + "&lang=ar");

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The default "x" makes a removed key fail; the token must be stored as an empty string.
        assertEquals("", prefs().getString("token", "x"));
        assertEquals("0", prefs().getString("is_active", ""));
    }

    @Test
    public void signOutAsksThenEndsTheSession() throws Exception {
        MainActivity main = openDashboard("20190001", "pass1234");
        String token = prefs().getString("token", "");
        MaterialToolbar toolbar = main.findViewById(R.id.toolbar);
        // Clicks every image button in the toolbar; the sign-out confirmation is expected as the
        // latest dialog afterwards.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.signout_confirm_dialog_message),
                text(confirm, android.R.id.message));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs().getString("token", "x"));
        // The server's menu answer for the old token must come to carry code "3", showing the app
        // ended the session there too; it is awaited because the logout call is asynchronous.
        waitUntil(() -> post("menu", "token=" + token + "&lang=en").contains("\"code\":\"3\""));
    }

    @Test
    public void languageSwitchRestartsTheMainScreenInEnglish() {
        MainActivity main = openDashboard("20190001", "pass1234");
        // Arabic, the default: the app's own labels too
        assertTrue(tileLabels(main).contains("المساقات المطروحة"));
        assertEquals("حول", navTitle(main, R.id.nav_about));
        ((MaterialToolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.main_lang, 0);

        assertEquals("en", prefs().getString("lang", ""));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so the Arabic screen does not remain behind the English
        // one.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restarted screen is built from the captured intent, as the system would do.
        MainActivity english = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        String weekday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        assertTrue(text(english, R.id.date).startsWith(weekday + ","));
        assertTrue(tileLabels(english).contains("Offered Courses"));
        assertEquals("About", navTitle(english, R.id.nav_about));
    }

    @Test
    public void aboutTabShowsTheUniversityAndOpensItsLinks() {
        MainActivity main = openDashboard("20190001", "pass1234");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_about);
        // The about tab's views exist only once its fragment is attached, so the test waits for
        // them.
        waitUntil(() -> main.findViewById(R.id.about_us_website) != null);

        assertEquals(main.getString(R.string.contact_with_us), text(main, R.id.contact_with_us));
        main.findViewById(R.id.about_us_website).performClick();
        Intent website = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.university.example", website.getDataString());
        main.findViewById(R.id.about_us_email).performClick();
        // The email button starts a chooser; the send intent travels inside it as `EXTRA_INTENT`.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("apps@university.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theMainScreenFillsTheCampusMapAndShowsWhatsNewOncePerVersionUntilSkipped() {
        MainActivity main = openDashboard("20190001", "pass1234");
        // Filling the campus map database is part of main screen start-up.
        waitUntil(() -> !mapDb().isDBEmpty());

        // The tutorial sits in the platform fragment manager, while the dashboard is in the
        // support manager under the same container id.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof TutorialFragment);
        assertEquals("1.0", prefs().getString("version", ""));
        // Skip takes the pages away and leaves the dashboard
        ((TutorialFragment) main.getFragmentManager().findFragmentById(R.id.container)).getSkipButton().performClick();
        // Idling runs the pending fragment transaction that removes the tutorial.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getFragmentManager().findFragmentById(R.id.container));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container).isVisible());
        // With the version now stored, a new main screen shows no tutorial.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(again.getFragmentManager().findFragmentById(R.id.container));
    }

    // ---- helpers ----

    static String navTitle(MainActivity main, int item) {
        return ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().findItem(item).getTitle().toString();
    }

    /** The student's courses (stand-in data) on today's weekday: "0" Saturday, "1" Sunday .. "6" Friday. */
    static List<JsonObject> todaysCourses(String studentId) {
        // `DayOfWeek` numbers Monday 1 to Sunday 7, and adding 1 mod 7 shifts that to the app's
        // codes. For example, Saturday is (6 + 1) % 7 = 0 and Friday is (5 + 1) % 7 = 6.
        String today = "" + (LocalDate.now().getDayOfWeek().getValue() + 1) % 7;
        List<JsonObject> courses = new ArrayList<>();
        // Courses keep the server's order; a course is added once for each matching entry in its
        // days.
        for (JsonElement c : JsonParser.parseString(serverData("schedules")).getAsJsonObject().getAsJsonArray(studentId)) {
            for (JsonElement day : c.getAsJsonObject().getAsJsonArray("days")) {
                if (day.getAsString().equals(today)) courses.add(c.getAsJsonObject());
            }
        }
        return courses;
    }

    /**
     * The strip must show exactly these courses in this order, with the Arabic name, the room and
     * the time range. For example, "08:00:00" and "09:30:00" become "08:00-09:30".
     */
    static void assertStripShows(MainActivity main, List<JsonObject> courses) {
        List<RecyclerView.ViewHolder> strip = rows(main.findViewById(R.id.classesRv));
        assertEquals(courses.size(), strip.size());
        for (int i = 0; i < courses.size(); i++) {
            JsonObject c = courses.get(i);
            assertEquals(c.getAsJsonObject("course_name").get("ar").getAsString(), text(strip.get(i), R.id.courseName));
            assertEquals(c.get("room_no").getAsString(), text(strip.get(i), R.id.courseRoom));
            assertEquals(c.get("fromt").getAsString().substring(0, 5) + "-" + c.get("tot").getAsString().substring(0, 5),
                    text(strip.get(i), R.id.courseTime));
        }
    }
}
