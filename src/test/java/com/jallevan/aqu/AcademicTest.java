/*
 * Drives the academic screens against the local test server: each test signs in, opens a screen
 * from a dashboard tile or directly by menu code, and compares what it shows with the server's own
 * replies (ask) or with academic.json, read before each test. The later tests change the
 * conditions instead (an empty week, no network, an unreachable server, an old last connection, a
 * revoked service, an unknown token) and check that the screen closes, falls back to its stored
 * copy or sends the student to sign in. The helpers at the end find a day's page, open a course's
 * sheet and search the week's JSON.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallevan.aqu.Activities.FinalExamsActivity;
import com.jallevan.aqu.Activities.LoginActivity;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Activities.MyCoursesActivity;
import com.jallevan.aqu.Activities.SpecifiedMarksActivity;
import com.jallevan.aqu.Activities.TranscriptActivity;
import com.jallevan.aqu.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * The academic screens (timetable, course sheet and syllabus PDF, final exams, transcript,
 * current-term marks) from their dashboard tiles against the stand-in, then the rules they rest on.
 */
public class AcademicTest extends AppTestBase {

    private JsonObject data;

    /**
     * Runs after the base class's setup, so the server data is already reloaded when the language
     * is set and the file is read.
     */
    @Before
    public void english() throws Exception {
        // Set before any screen is built, so the screens show English texts, matching the "en"
        // values that en() picks from the JSON.
        setLanguage("en");
        // Read from the same data folder the server is started with, so the expected values follow
        // the data rather than being written into the tests.
        data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data/academic.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---- the jobs ----

    @Test
    public void timetableOpensOnTodayWithTheWeeksCourses() {
        MyCoursesActivity screen = fromDashboard("20190001", "pass1234", R.string.dashboard_course_schedule_label, MyCoursesActivity.class);
        ViewPager2 pager = screen.findViewById(R.id.container);
        // The pager gets its adapter only once the schedule reply has been handled, so nothing on
        // it can be checked before then.
        waitUntil(() -> pager.getAdapter() != null);

        TabLayout tabs = screen.findViewById(R.id.tabing);
        assertEquals(7, tabs.getTabCount());
        assertEquals(app.getString(R.string.saturday), tabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.friday), tabs.getTabAt(6).getText().toString());
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so % 7 gives Saturday 0, Sunday 1 …
        // Friday 6, the same order as the tabs checked above.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
        assertEquals(today, pager.getCurrentItem());

        // The week is asked of the server with the signed-in token, so the test compares the
        // screen with what the app itself was sent.
        JsonArray week = ask("std_schedule").getAsJsonArray("message");
        JsonObject course = firstCourse(week);
        int day = Integer.parseInt(dayOf(week, course));
        RecyclerView list = showDay(screen, day);
        TextView name = list.getChildAt(0).findViewById(R.id.name);
        // A card's title is the course name followed by its number in brackets; openSheet relies
        // on the same form.
        assertEquals(course.get("course_name").getAsString() + " (" + course.get("course_no").getAsString() + ")", name.getText().toString());
        // Only the first five characters are shown, so a time such as 08:30:00 is expected on the
        // card as 08:30.
        assertEquals(course.get("fromt").getAsString().substring(0, 5),
                text(list.getChildAt(0), R.id.startTime));
    }

    @Test
    public void courseSheetShowsTheCourseAndOpensItsSyllabusPdf() throws Exception {
        MyCoursesActivity screen = fromDashboard("20190001", "pass1234", R.string.dashboard_course_schedule_label, MyCoursesActivity.class);
        waitUntil(() -> ((ViewPager2) screen.findViewById(R.id.container)).getAdapter() != null);
        JsonArray week = ask("std_schedule").getAsJsonArray("message");
        JsonObject syllabus = data.getAsJsonArray("syllabi").get(0).getAsJsonObject();
        // A course of this week whose number, section and teacher match the first stored syllabus,
        // so its sheet must offer the outline.
        JsonObject course = courseOf(week, syllabus.get("course_no").getAsString(), true);

        View sheet = openSheet(screen, week, course);
        assertEquals(course.get("fromt").getAsString().substring(0, 5) + " - " + course.get("tot").getAsString().substring(0, 5),
                text(sheet, R.id.sheet_from_to_tv));
        assertEquals(course.get("day_time").getAsString(), text(sheet, R.id.sheet_days_tv));
        // The days text must end with the same "from - to" range the sheet shows on its own.
        assertTrue(text(sheet, R.id.sheet_days_tv).endsWith(text(sheet, R.id.sheet_from_to_tv)));
        assertEquals(course.get("teacher_name").getAsString(), text(sheet, R.id.sheet_teacher_name_tv));
        View outline = sheet.findViewById(R.id.sheet_outline_btn);
        assertEquals(View.VISIBLE, outline.getVisibility());

        outline.performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser carries the real view intent in EXTRA_INTENT; its type and provider
        // authority are what the PDF viewer receives.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals("com.jallevan.aqu.fileprovider", view.getData().getAuthority());
        // ISO-8859-1 maps every byte to one character, so the binary PDF can be read as text and
        // searched without decoding errors.
        String pdf = new String(Files.readAllBytes(new File(screen.getExternalCacheDir(), "course_syllabus.pdf").toPath()),
                StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains(syllabus.get("title").getAsString()));
    }

    @Test
    public void finalExamsListDateTimeAndRooms() {
        FinalExamsActivity screen = fromDashboard("20190001", "pass1234", R.string.dashboard_final_exams_label, FinalExamsActivity.class);
        JsonArray exams = data.getAsJsonObject("final_exams").getAsJsonArray("20190001");
        RecyclerView list = screen.findViewById(R.id.item_list);
        // Waits for both the full count and laid-out rows, because the first child is read right
        // after.
        waitUntil(() -> list.getAdapter().getItemCount() == exams.size() && list.getChildCount() > 0);

        JsonObject exam = exams.get(0).getAsJsonObject();
        JsonArray rooms = exam.getAsJsonArray("rooms");
        View row = list.getChildAt(0);
        assertEquals(en(exam, "course_name"), text(row, R.id.content));
        assertEquals(exam.get("datet").getAsString(), text(row, R.id.examDate));
        assertEquals(exam.get("fromt").getAsString() + " - " + exam.get("tot").getAsString(),
                text(row, R.id.examTime));
        // The row shows only the first two rooms followed by the "for more" hint, while the dialog
        // opened by a tap lists three rooms, so the data's first exam needs at least three.
        assertEquals(room(rooms, 0) + room(rooms, 1) + app.getString(R.string.final_exams_tab_for_more),
                text(row, R.id.examRoom));

        row.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(room(rooms, 0) + room(rooms, 1) + room(rooms, 2), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void transcriptShowsSemestersAndTheirCourseMarks() {
        TranscriptActivity screen = fromDashboard("20190001", "pass1234", R.string.dashboard_marks_label, TranscriptActivity.class);
        ListView list = screen.findViewById(R.id.new_gradeLV);
        // Two semester rows appear once the transcript reply is in; the averages below are worked
        // out from academic.json.
        waitUntil(() -> list.getChildCount() == 2);

        // From the marks in academic.json: (88*3 + 45*3 + 79*3) / 9 hours, then with 91*3 + 70*3
        // (the lab's "*" is not evaluated yet); major courses only for the major averages.
        View second = list.getChildAt(1);
        assertEquals("Second Semester 2019/2020", text(second, R.id.semseter_title_tv));
        // As traced from the marks: the first semester gives 636 / 9 = 70.67, checked in its sheet
        // below, and adding 483 over 6 more hours gives 1119 / 15 = 74.60.
        assertEquals("74.60", text(second, R.id.cumm_avg_tv));
        assertEquals("7", text(second, R.id.reg_hrs_tv));
        assertEquals("89.50", text(second, R.id.spec_cumm_avg_tv));

        list.getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("70.67", text(sheet, R.id.semester_avg_tv));
        ListView courses = sheet.findViewById(R.id.grades_courses_details_list);
        // The row is built straight from the adapter, so the check does not depend on which rows
        // the sheet's list has laid out.
        View failed = courses.getAdapter().getView(1, null, courses);
        assertEquals("3 hrs | Calculus 1", text(failed, R.id.course_grade_name));
        assertEquals(app.getColor(R.color.fail), ((ColorDrawable) failed.findViewById(R.id.course_grade_container).getBackground()).getColor());
        // The evaluation notice stays hidden in the first semester's sheet and shows in the
        // second's, checked after the next tap.
        assertEquals(View.GONE, sheet.findViewById(R.id.course_evaluation_tv).getVisibility());

        second.performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.course_evaluation_tv).getVisibility());
    }

    @Test
    public void currentTermMarksLoadWhenTheNetworkIsAnnounced() {
        SpecifiedMarksActivity screen = fromDashboard("20190001", "pass1234", R.string.dashboard_specified_marks_label, SpecifiedMarksActivity.class);
        // This screen loads its marks on the connectivity broadcast, which Robolectric does not
        // send by itself.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        JsonArray marks = data.getAsJsonObject("specified_marks").getAsJsonArray("20190001");
        RecyclerView list = screen.findViewById(R.id.coursesRecyclerview);
        waitUntil(() -> list.getChildCount() == marks.size());

        // The second mark and the second row are compared, so the rows must be in the order of the
        // data.
        JsonObject mark = marks.get(1).getAsJsonObject();
        View row = list.getChildAt(1);
        assertEquals(en(mark, "course_name"), text(row, R.id.courseName));
        assertEquals(mark.get("first_mark").getAsString(), text(row, R.id.firstMark));
        assertEquals(mark.get("second_mark").getAsString(), text(row, R.id.secondMark));
        assertEquals(mark.get("other_mark").getAsString(), text(row, R.id.thirdMark));
    }

    // ---- the rules ----

    @Test
    public void syllabusWithoutAFileIsToldByTheJsonReply() {
        signIn("20190001", "pass1234");
        // Opens the screen directly with the intent its tile would send, so no dashboard replies
        // are waited for.
        MyCoursesActivity screen = openTile(Constants.MENU_COURSE_SCHEDULE_CODE);
        waitUntil(() -> ((ViewPager2) screen.findViewById(R.id.container)).getAdapter() != null);
        JsonArray week = ask("std_schedule").getAsJsonArray("message");
        // A null course number accepts any course; false asks for one with no matching syllabus
        // entry.
        JsonObject course = courseOf(week, null, false);

        openSheet(screen, week, course).findViewById(R.id.sheet_outline_btn).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The syllabus of this section has not been uploaded yet", ShadowToast.getTextOfLatestToast());
        // No viewer or chooser is started when the reply says there is no file.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anEmptyWeekOrExamListShowsNotAvailableAndCloses() {
        // Lina has no final exams yet; her week is emptied here
        JsonObject schedules = JsonParser.parseString(serverData("schedules")).getAsJsonObject();
        // Only this student's schedule is replaced; the change lasts until the next test reloads
        // the data.
        schedules.add("20200002", new JsonArray());
        setServerData("schedules", schedules.toString());
        signIn("20200002", "lina2020");

        // Each screen must show its own not-available alert and finish once its negative button is
        // tapped.
        assertClosesAfterAlert(openTile(Constants.MENU_COURSE_SCHEDULE_CODE), app.getString(R.string.schedule_not_available),
                AlertDialog.BUTTON_NEGATIVE);
        assertClosesAfterAlert(openTile(Constants.MENU_FINAL_EXAMS_CODE), app.getString(R.string.final_exams_message),
                AlertDialog.BUTTON_NEGATIVE);
    }

    @Test
    public void offlineTheTimetableAndTranscriptShowTheCachedCopyAndExamsClose() {
        signIn("20190001", "pass1234");
        // Visiting both screens online first is what stores the copies they fall back to offline.
        MyCoursesActivity online = openTile(Constants.MENU_COURSE_SCHEDULE_CODE);
        waitUntil(() -> ((ViewPager2) online.findViewById(R.id.container)).getAdapter() != null);
        TranscriptActivity onlineMarks = openTile(Constants.MENU_MARKS_CODE);
        waitUntil(() -> ((ListView) onlineMarks.findViewById(R.id.new_gradeLV)).getChildCount() == 2);
        JsonArray week = ask("std_schedule").getAsJsonArray("message");

        // The server stays up; only the device's network is removed, so what follows shows what
        // each screen keeps for itself.
        goOffline();
        MyCoursesActivity timetable = openTile(Constants.MENU_COURSE_SCHEDULE_CODE);
        JsonObject course = firstCourse(week);
        // The timetable page is found from the week fetched while online, so the cached copy must
        // match it.
        RecyclerView day = showDay(timetable, Integer.parseInt(dayOf(week, course)));
        assertEquals(course.get("course_name").getAsString() + " (" + course.get("course_no").getAsString() + ")",
                text(day.getChildAt(0), R.id.name));

        TranscriptActivity transcript = openTile(Constants.MENU_MARKS_CODE);
        ListView semesters = transcript.findViewById(R.id.new_gradeLV);
        waitUntil(() -> semesters.getChildCount() == 2);
        assertEquals("First Semester 2019/2020", text(semesters.getChildAt(0), R.id.semseter_title_tv));

        FinalExamsActivity exams = openTile(Constants.MENU_FINAL_EXAMS_CODE);
        // The exams screen keeps no copy: it shows the no-connection alert and closes after the
        // positive button.
        assertClosesAfterAlert(exams, app.getString(R.string.no_internet_connection), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void anUnreachableServerLeavesTheTranscriptsStoredCopy() {
        TranscriptActivity online = fromDashboard("20190001", "pass1234", R.string.dashboard_marks_label, TranscriptActivity.class);
        waitUntil(() -> ((ListView) online.findViewById(R.id.new_gradeLV)).getChildCount() == 2);
        // Points the app at a port with no server until the next test, while the network stays on.
        setServerReachable(false);
        TranscriptActivity transcript = openTile(Constants.MENU_MARKS_CODE);
        // The error toast comes first; the stored semesters must still fill the list after it.
        waitUntil(() -> app.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        ListView semesters = transcript.findViewById(R.id.new_gradeLV);
        waitUntil(() -> semesters.getChildCount() == 2);
        assertEquals("First Semester 2019/2020", text(semesters.getChildAt(0), R.id.semseter_title_tv));
    }

    @Test
    public void aWeekWithoutConnectionEndsTheSession() {
        signIn("20190001", "pass1234");
        goOffline();
        // Eight days back is more than a week; the check also needs the device offline, set just
        // above.
        setLastConnection(8);

        TranscriptActivity screen = openTile(Constants.MENU_MARKS_CODE);
        // The screen finishes during its own setup, before any reply could arrive.
        assertTrue(screen.isFinishing());
        // The session is cleared the same way signOut does it: an empty token and is_active "0".
        assertEquals("", prefs().getString("token", null));
        assertEquals("0", prefs().getString("is_active", null));
    }

    @Test
    public void revokedServiceIsMarkedItsScreenClosesAndItsTileGoes() {
        MainActivity dashboard = openDashboard("20190001", "pass1234");
        // the university takes the current-term marks (mk8) from Ahmad while his dashboard shows the tile
        revokeService("20190001", "mk8");

        // The tile is still shown, because the revoke happens after the dashboard was built.
        Intent tap = tapTile(dashboard, R.string.dashboard_specified_marks_label);
        SpecifiedMarksActivity screen = Robolectric.buildActivity(SpecifiedMarksActivity.class, tap).setup().get();
        // The broadcast makes the screen ask for its marks, and the server's answer for the
        // revoked service closes it.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitUntil(screen::isFinishing);
        // The revoked service's menu code is kept in the preferences for the dashboard to act on.
        assertEquals(Constants.MENU_SPECIFIED_MARKS_CODE, prefs().getString("REVOKED_SERVICE", null));
        assertEquals("This service is no longer available to you", ShadowToast.getTextOfLatestToast());

        // A pause and resume of the dashboard is what makes it drop the tile recorded above.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tileLabels(dashboard).contains(app.getString(R.string.dashboard_specified_marks_label)));
    }

    @Test
    public void aBlockCodeSignsOutOfEveryScreen() {
        // The four screens that talk to the server are tried in turn with the same unknown token.
        String[] tiles = {Constants.MENU_COURSE_SCHEDULE_CODE, Constants.MENU_FINAL_EXAMS_CODE, Constants.MENU_MARKS_CODE,
                Constants.MENU_SPECIFIED_MARKS_CODE};
        for (String tile : tiles) {
            // Signing in again on each pass restores a valid session, since the previous pass
            // cleared the token.
            signIn("20190001", "pass1234");
            // a token the server no longer knows: it answers block code "3"
            prefs().edit().putString("token", "ended-session").commit();
            Activity screen = openTile(tile);
            // Screens that load on the connectivity broadcast need it to make their first request.
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            // Each screen must answer the block code by starting LoginActivity and clearing the
            // token.
            waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("", prefs().getString("token", null));
            assertEquals("Your session has ended, please sign in again", ShadowToast.getTextOfLatestToast());
        }
    }

    // ---- helpers ----

    /** Shows the day's page and returns its course list once it is laid out. */
    private RecyclerView showDay(MyCoursesActivity screen, int day) {
        // The day number is the pager position: Saturday 0 to Friday 6, as on the tabs.
        ViewPager2 pager = screen.findViewById(R.id.container);
        waitUntil(() -> pager.getAdapter() != null);
        // false switches without the smooth scroll, so the page is created on the next looper
        // runs.
        pager.setCurrentItem(day, false);
        waitUntil(() -> {
            // ViewPager2's fragment adapter tags each page "f" plus its item id, which here is the
            // page position.
            Fragment page = screen.getSupportFragmentManager().findFragmentByTag("f" + day);
            // Waits until the page is created, has a view and shows at least one course card.
            return page != null && page.getView() != null && ((RecyclerView) page.getView()).getChildCount() > 0;
        });
        // The page's root view is used as the course list.
        return (RecyclerView) screen.getSupportFragmentManager().findFragmentByTag("f" + day).getView();
    }

    /** Taps the course's card and returns the course sheet. */
    private View openSheet(MyCoursesActivity screen, JsonArray week, JsonObject course) {
        // Shows the day that holds the course in the week's JSON.
        RecyclerView day = showDay(screen, Integer.parseInt(dayOf(week, course)));
        for (int i = 0; i < day.getChildCount(); i++) {
            TextView name = day.getChildAt(i).findViewById(R.id.name);
            // Matched by the "(course_no)" ending of the card title, so two sections of a course
            // on one day would match the first.
            if (name.getText().toString().endsWith("(" + course.get("course_no").getAsString() + ")")) {
                day.getChildAt(i).performClick();
                // The sheet is the latest dialog; a view known to be in it leads to its root view.
                return ShadowDialog.getLatestDialog().findViewById(R.id.sheet_from_to_tv).getRootView();
            }
        }
        // Thrown when the day page has no card for the course.
        throw new AssertionError("no card for " + course);
    }

    /**
     * Returns the first course of the first day with any courses, in the order of the week's JSON.
     */
    private static JsonObject firstCourse(JsonArray week) {
        for (JsonElement day : week) {
            JsonArray courses = day.getAsJsonObject().getAsJsonArray("courses");
            if (courses.size() > 0) return courses.get(0).getAsJsonObject();
        }
        // A week with no courses on any day is thrown as an error, since no course can be taken
        // from it.
        throw new AssertionError("empty week");
    }

    /** A course of the week with (or without) a stored syllabus for its section and teacher. */
    private JsonObject courseOf(JsonArray week, String courseNo, boolean withSyllabus) {
        for (JsonElement day : week) {
            for (JsonElement e : day.getAsJsonObject().getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject();
                // With a course number, the other courses are skipped; null accepts every course.
                if (courseNo != null && !course.get("course_no").getAsString().equals(courseNo)) continue;
                // has is ORed over every stored syllabus, so one matching entry is enough.
                boolean has = false;
                for (JsonElement s : data.getAsJsonArray("syllabi")) {
                    JsonObject syllabus = s.getAsJsonObject();
                    // A match needs the same course number, section and teacher; Gson compares the
                    // JSON values, not object identity.
                    has |= syllabus.get("course_no").equals(course.get("course_no"))
                            && syllabus.get("section_no").equals(course.get("section_no"))
                            && syllabus.get("teacher_no").equals(course.get("teacher_no"));
                }
                // Returns the first course, in week order, whose match state equals the one asked
                // for.
                if (has == withSyllabus) return course;
            }
        }
        // Thrown when no course in the week fits.
        throw new AssertionError("no such course in the week");
    }

    private static String dayOf(JsonArray week, JsonObject course) {
        for (JsonElement day : week) {
            // contains compares by value, so the course is found in the first day holding an equal
            // entry, and that day's day_id is returned.
            if (day.getAsJsonObject().getAsJsonArray("courses").contains(course)) return day.getAsJsonObject().get("day_id").getAsString();
        }
        // Thrown for a course that no day holds.
        throw new AssertionError("course not in the week");
    }

    private static String en(JsonObject o, String key) {
        JsonElement value = o.get(key);
        // A localized field is an object keyed by language and gives its "en" text; a plain value
        // is used as it stands.
        return value.isJsonObject() ? value.getAsJsonObject().get("en").getAsString() : value.getAsString();
    }

    /** A room as the exam screens print it: "room_no ( building )" and a newline. */
    private static String room(JsonArray rooms, int i) {
        // Rooms are built the same way for the row and for the dialog; concatenating several of
        // them gives one line per room.
        return rooms.get(i).getAsJsonObject().get("room_no").getAsString() + " ( " + en(rooms.get(i).getAsJsonObject(), "building_name") + " )\n";
    }
}
