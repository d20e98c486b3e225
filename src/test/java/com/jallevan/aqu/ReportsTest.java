/*
 * Exercises the signed-in attendance report and the guest academic calendar, offered courses and
 * room search with Robolectric. Each test works the views a user would touch and reads back the
 * rows, texts and colours shown. Replies come from the test base's server data, which one test
 * rewrites with setServerData before its screen opens. Other tests use goOffline or
 * setServerReachable(false) to check what stays on screen when the server can't be reached. Two
 * private helpers keep the order the offered-courses screen needs: chooseCollege waits for the
 * college spinner to fill before selecting, then settles every reply, and applyFilter opens the
 * filter sheet, checks chips and applies them.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallevan.aqu.Activities.CourseAttendanceDetailsActivity;
import com.jallevan.aqu.Activities.CoursesAttendanceReportActivity;
import com.jallevan.aqu.Activities.OfferedCoursesActivity;
import com.jallevan.aqu.Activities.RoomSearchActivity;
import com.jallevan.aqu.Activities.TimeLineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Attendance report, academic calendar, offered courses and room search against the stand-in
 * (stubs/server/data/reports.json). The app's default language is Arabic, so the server's texts
 * below are the Arabic ones.
 */
public class ReportsTest extends AppTestBase {

    // ---- attendance report ----

    @Test
    public void attendanceReportListsCoursesAndOpensTheSessionsOfOne() {
        // The student signs in with their number and password, then opens the report from its
        // dashboard tile.
        Activity report = fromDashboard("20190001", "pass1234", R.string.dashboard_courses_attendance_report,
                CoursesAttendanceReportActivity.class);
        RecyclerView courses = report.findViewById(R.id.attendance_courses_rv);
        waitUntil(() -> count(courses) == 3);
        View first = row(courses, 0).itemView;
        assertEquals("تراكيب البيانات", text(first, R.id.courseName));
        // The course's section number is shown on its own, here "2".
        assertEquals("2", text(first, R.id.courseSection));

        first.performClick();
        Activity details = start(shadowOf(report).getNextStartedActivity(), CourseAttendanceDetailsActivity.class);
        // The summary counts the attended sessions out of all of them, 2 of 4, which matches the
        // four session rows read below.
        assertEquals("الحضور 2 من 4 محاضرة", text(details, R.id.attendance_days_tv));
        RecyclerView sessions = details.findViewById(R.id.attendance_sessions_rv);
        waitUntil(() -> count(sessions) == 4);
        View session = row(sessions, 1).itemView;
        // The weekday label is the app's own string resource, so it follows the app's language
        // rather than the server's text.
        assertEquals(details.getString(R.string.wednesday), text(session, R.id.day_tv));
        assertEquals("Feb 12, 2025", text(session, R.id.date_tv));
        // A session's time is shown as start and end times joined by " - ".
        assertEquals("10:00 - 11:30", text(session, R.id.time_tv));
        // The second session is marked absent.
        assertEquals("غائب", text(session, R.id.status_tv));
    }

    @Test
    public void attendanceReportOfAStudentWithoutTheServiceIsRevokedAndCloses() {
        signIn("20200002", "lina2020");
        // The report is opened directly rather than from the dashboard, so the revoked-service
        // path is reached on load.
        Activity report = Robolectric.buildActivity(CoursesAttendanceReportActivity.class).setup().get();
        waitUntil(report::isFinishing);
        // The screen closes and records the revoked service's id under REVOKED_SERVICE. The ""
        // default makes a missing key fail the check.
        assertEquals("124", prefs().getString("REVOKED_SERVICE", ""));
    }

    @Test
    public void attendanceReportOfMoreCoursesThanColours() {
        JsonObject attendance = JsonParser.parseString(serverData("attendance")).getAsJsonObject();
        JsonArray courses = attendance.getAsJsonArray("20190001");
        // The student's three courses are padded to nine with copies of the first one. The copies
        // get CNUM values "93" to "98", built from the array size at each step, so no two share a
        // number.
        while (courses.size() < 9) {
            // deepCopy is needed because adding the same JsonObject again would alias it. Then
            // each addProperty would change every copy.
            JsonObject copy = courses.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("CNUM", "9" + courses.size());
            courses.add(copy);
        }
        // The edited data has to be stored before the report opens, since the report fetches it on
        // load.
        setServerData("attendance", attendance.toString());
        Activity report = fromDashboard("20190001", "pass1234", R.string.dashboard_courses_attendance_report,
                CoursesAttendanceReportActivity.class);
        RecyclerView list = report.findViewById(R.id.attendance_courses_rv);
        waitUntil(() -> count(list) == 9);
        // the ninth course takes the first colour again
        assertEquals(((ColorDrawable) row(list, 0).itemView.findViewById(R.id.bar_color).getBackground()).getColor(),
                ((ColorDrawable) row(list, 8).itemView.findViewById(R.id.bar_color).getBackground()).getColor());
    }

    // ---- academic calendar ----

    @Test
    public void academicCalendarShowsEachTermAndOnlyTheDatesGiven() {
        TimeLineActivity calendar = start(guestTile(R.string.dashboard_academic_calendar_label), TimeLineActivity.class);
        RecyclerView events = calendar.findViewById(R.id.recyclerView);
        waitUntil(() -> count(events) == 3);
        // A term event with only a start date shows that date alone.
        assertEquals("2024-09-01", text(row(events, 0), R.id.text_timeline_date));
        // With an end date, the start and end dates are joined by "   :::   ".
        assertEquals("2024-09-01   :::   2024-09-07", text(row(events, 1), R.id.text_timeline_date));
        assertEquals("فترة السحب والإضافة", text(row(events, 1), R.id.text_timeline_title));

        TabLayout tabs = calendar.findViewById(R.id.tabLayout);
        // Each tab is a different term, and the waits confirm the list reloads: the second term
        // has 3 events and the third has 2.
        tabs.getTabAt(1).select();
        waitUntil(() -> count(events) == 3);
        assertEquals("2025-04-24", text(row(events, 1), R.id.text_timeline_date));
        tabs.getTabAt(2).select();
        waitUntil(() -> count(events) == 2);
    }

    @Test
    public void academicCalendarOfflineShowsTheCachedTermsWithDatesInPlace() {
        // The first visit is online, so the terms are fetched before the offline visit below.
        TimeLineActivity online = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
        RecyclerView onlineEvents = online.findViewById(R.id.recyclerView);
        waitUntil(() -> count(onlineEvents) == 3);

        goOffline();
        // A new screen opened offline shows the same rows, and the date ranges keep the same
        // format.
        TimeLineActivity offline = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
        RecyclerView events = offline.findViewById(R.id.recyclerView);
        waitUntil(() -> count(events) == 3);
        assertEquals("2024-09-01   :::   2024-09-07", text(row(events, 1), R.id.text_timeline_date));
        ((TabLayout) offline.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> count(events) == 3);
        assertEquals("2025-04-24", text(row(events, 1), R.id.text_timeline_date));
    }

    // ---- offered courses ----

    private OfferedCoursesActivity chooseCollege(OfferedCoursesActivity screen, int college) {
        Spinner colleges = screen.findViewById(R.id.spinner_faculty);
        // the spinner itself must see the colleges (placeholder + 3), not only its adapter
        waitUntil(() -> colleges.getCount() == 4);
        // Index 0 is the placeholder, so indexes 1 to 3 are the three colleges.
        colleges.setSelection(college);
        // the spinner may ask twice: let every reply come in before the list is read
        settle();
        return screen;
    }

    @Test
    public void offeredCoursesByCollegeThenByDepartment() {
        // College 1 is the engineering college that the assertion below checks by name.
        OfferedCoursesActivity screen = chooseCollege(
                start(guestTile(R.string.dashboard_offered_courses_label), OfferedCoursesActivity.class), 1);
        RecyclerView list = screen.findViewById(R.id.offeredCoursesRv);
        Spinner departments = screen.findViewById(R.id.spinner_faculty_departments);
        // The college has five sections, and the department spinner holds the placeholder plus two
        // departments.
        waitUntil(() -> count(list) == 5 && departments.getCount() == 3);
        assertEquals("كلية الهندسة وتكنولوجيا المعلومات", ((Spinner) screen.findViewById(R.id.spinner_faculty)).getSelectedItem().toString());

        // Choosing department 2 narrows the list to that department's two sections.
        departments.setSelection(2);
        settle();
        waitUntil(() -> count(list) == 2);
        View parent = row(list, 0).itemView;
        // The first child of the expandable row holds the course number and name, as "number -
        // name".
        assertEquals("211 - دوائر كهربائية 1", ((TextView) ((android.view.ViewGroup) parent.findViewById(R.id.ecv)).getChildAt(0)).getText().toString());
        assertEquals("شعبة 1", text(parent, R.id.courseDetails));
        // a full section: the status strip is the closed colour
        assertEquals(ContextCompat.getColor(screen, R.color.closedCourse),
                ((ColorDrawable) parent.findViewById(R.id.statusColor).getBackground()).getColor());
        // Tapping the section inserts a detail row right after it, so the count goes from 2 to 3.
        parent.performClick();
        // the section's details open right below it
        waitUntil(() -> count(list) == 3 && row(list, 1).itemView.findViewById(R.id.teacherTv) != null);
        View child = row(list, 1).itemView;
        assertEquals("د. عمر حداد", text(child, R.id.teacherTv));
        assertEquals("\tR 09:00-12:00", text(child, R.id.timingTv));
        assertEquals(screen.getString(R.string.offered_courses_status_closed), text(child, R.id.statusTv));
        // The second section is pushed to index 2 by the detail row. It is open, so its strip
        // shows the open colour.
        assertEquals(ContextCompat.getColor(screen, R.color.openedCourse),
                ((ColorDrawable) row(list, 2).itemView.findViewById(R.id.statusColor).getBackground()).getColor());

        // another college after a department: the drop-down is cut back to its placeholder at once
        // (offline, so no reply refreshes it), and the screen stays
        goOffline();
        chooseCollege(screen, 2);
        // The count is 1: only the placeholder is left.
        assertEquals(1, departments.getCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void offeredCoursesKeepTheirStateBeforeAnyListIsShown() {
        goOffline();
        // The saved-state Bundle makes the screen take its restore path while it has no data yet.
        ActivityController<OfferedCoursesActivity> screen = Robolectric.buildActivity(OfferedCoursesActivity.class).setup(new Bundle());
        // Saving state before any reply has arrived must not finish the screen.
        screen.pause().saveInstanceState(new Bundle()).stop();
        assertFalse(screen.get().isFinishing());
    }

    private void applyFilter(OfferedCoursesActivity screen, int... chips) {
        // Each call reopens the filter sheet and applies only the chips passed in. The counts
        // below show that each result replaces the one before.
        screen.findViewById(R.id.filterIcon).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (int chip : chips) ((Chip) sheet.findViewById(chip)).setChecked(true);
        sheet.findViewById(R.id.dialogsheet_positive).performClick();
        // The main looper is idled so the filtered list is in place before the caller counts it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void offeredCoursesSearchAndDayAndStatusFilters() {
        OfferedCoursesActivity screen = chooseCollege(Robolectric.buildActivity(OfferedCoursesActivity.class).setup().get(), 1);
        RecyclerView list = screen.findViewById(R.id.offeredCoursesRv);
        waitUntil(() -> count(list) == 5);
        SearchView search = screen.findViewById(R.id.searchView);
        // The search filters at once, with no wait: it matches course names here and course
        // numbers below.
        search.setQuery("تراكيب", false);
        assertEquals(2, count(list));
        search.setQuery("340", false);
        assertEquals(1, count(list));
        // An empty query brings back all five sections.
        search.setQuery("", false);
        assertEquals(5, count(list));

        // Monday: 231 section 2 (M, W) and 340 (S, M)
        applyFilter(screen, R.id.monChip);
        assertEquals(2, count(list));
        // open sections only: 231/2, 340, 215
        applyFilter(screen, R.id.chipOpened);
        assertEquals(3, count(list));
        // Sunday and closed: 231/1 (N, T)
        applyFilter(screen, R.id.sunChip, R.id.chipClosed);
        assertEquals(1, count(list));
        assertEquals("231 - تراكيب البيانات", ((TextView) ((android.view.ViewGroup) row(list, 0).itemView
                .findViewById(R.id.ecv)).getChildAt(0)).getText().toString());
        // clearing shows every section again
        screen.findViewById(R.id.filterIcon).performClick();
        // The sheet's neutral button clears every filter.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogsheet_neutral).performClick();
        assertEquals(5, count(list));
    }

    @Test
    public void offeredCoursesOfACollegeWithoutSectionsShowTheHint() {
        // College 3 has no offered sections.
        OfferedCoursesActivity screen = chooseCollege(Robolectric.buildActivity(OfferedCoursesActivity.class).setup().get(), 3);
        TextView hint = screen.findViewById(R.id.hintTv);
        waitUntil(() -> "No courses!".contentEquals(hint.getText()));
        // The hint replaces the list: the hint is VISIBLE while the list is GONE.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.offeredCoursesRv).getVisibility());
    }

    // ---- room search ----

    @Test
    public void roomsReadEarlierStayWhenTheServerCannotBeReached() {
        RoomSearchActivity first = start(guestTile(R.string.dashboard_room_search_label), RoomSearchActivity.class);
        ListView read = first.findViewById(R.id.list_of_rooms);
        // The first visit reads all five rooms while the server is reachable.
        waitUntil(() -> read.getAdapter().getCount() == 5 && read.getVisibility() == View.VISIBLE);
        // From here on the server can't be reached. The second visit still lists the five rooms
        // and doesn't show the no-room layout.
        setServerReachable(false);
        RoomSearchActivity screen = start(guestTile(R.string.dashboard_room_search_label), RoomSearchActivity.class);
        ListView rooms = screen.findViewById(R.id.list_of_rooms);
        waitUntil(() -> rooms.getVisibility() == View.VISIBLE);
        assertEquals(5, rooms.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.NoRoomLayout).getVisibility());
    }

    @Test
    public void roomSearchFindsRoomsByNumberAndShowsTheTappedOne() {
        RoomSearchActivity screen = start(guestTile(R.string.dashboard_room_search_label), RoomSearchActivity.class);
        ListView rooms = screen.findViewById(R.id.list_of_rooms);
        waitUntil(() -> rooms.getAdapter().getCount() == 5 && rooms.getVisibility() == View.VISIBLE);
        SearchView search = screen.findViewById(R.id.search_view);
        // The lowercase "b10" matches B101 and B102, so the search ignores case.
        search.setQuery("b10", false);
        assertEquals(2, rooms.getAdapter().getCount());
        // Each item reads as the room number, then the building in parentheses, then a newline.
        assertEquals("B101 ( مبنى الهندسة )\n", rooms.getAdapter().getItem(0).toString());

        // Position 1 in the filtered list is B102, and tapping it shows that room's number, campus
        // and type in a sheet.
        rooms.performItemClick(null, 1, 1);
        assertEquals("B102", sheetText(R.id.room_no));
        assertEquals("الحرم الرئيسي", sheetText(R.id.campus_name));
        assertEquals("قاعة محاضرات", sheetText(R.id.room_type));
        // The sheet is dismissed so that a later getLatestDialog call doesn't find it.
        ShadowDialog.getLatestDialog().dismiss();

        // With no match, the no-room layout is shown and the list is hidden.
        search.setQuery("z9", false);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.NoRoomLayout).getVisibility());
        assertEquals(View.GONE, rooms.getVisibility());
    }
}
