/*
 * Tests the study-plans hub and its three plan screens, reached from the dashboard's plans tile
 * with English strings. It first covers what each screen shows for student 20190001 (and 20200002
 * on the hub), then covers the rules: cascading spinners, offline display, a revoked service and a
 * block code. The tall screen qualifier makes each RecyclerView lay out all its rows, so
 * getChildCount equals the item count and getChildAt reaches every row. Navigation chains through
 * the helpers: openHub follows the dashboard tile's intent into StudyPlansActivity, and openCard
 * follows a hub card's intent into the plan screen, with a type check on each hop.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.Activities.AdvisingPlanActivity;
import com.jallevan.aqu.Activities.GeneralStudyPlanActivity;
import com.jallevan.aqu.Activities.LoginActivity;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Activities.PrivateStudyPlanActivity;
import com.jallevan.aqu.Activities.StudyPlansActivity;
import com.jallevan.aqu.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The study plans (hub, advising plan, general plan, the student's own plan) from the dashboard's
 * "Advising Plans" tile against the stand-in (data/plansfees.json, marks from academic.json), then
 * the rules they rest on. A tall screen lays out every row of the lists.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class PlansTest extends AppTestBase {

    /**
     * Runs before every test so the asserted labels, such as "First year", match the English
     * resources.
     */
    @Before
    public void english() {
        setLanguage("en");
    }

    // ---- the jobs ----

    @Test
    public void hubShowsACardPerGrantedPlan() {
        // Student 20190001 is granted all three plans, so all three cards are visible.
        StudyPlansActivity hub = openHub("20190001", "pass1234").get();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.advising_plan_cv).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.general_plan_cv).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.private_plan_cv).getVisibility());

        // Lina is granted the advising plan only
        signOut();
        // A second sign-in follows signOut, so the hub reflects the second student's grants only.
        hub = openHub("20200002", "lina2020").get();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.advising_plan_cv).getVisibility());
        // Cards that are not granted are GONE, not merely INVISIBLE.
        assertEquals(View.GONE, hub.findViewById(R.id.general_plan_cv).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.private_plan_cv).getVisibility());
    }

    @Test
    public void advisingPlanShowsTheYearsAndATappedYearsTerms() {
        AdvisingPlanActivity screen = openCard(openHub("20190001", "pass1234").get(), R.id.advising_plan_cv, AdvisingPlanActivity.class);
        RecyclerView years = screen.findViewById(R.id.acad_years_rv);
        // Two rows mean the plan has two academic years.
        waitUntil(() -> years.getChildCount() == 2);
        assertEquals("First year", text(years.getChildAt(0), R.id.acad_year));
        assertEquals("Second year", text(years.getChildAt(1), R.id.acad_year));

        // the first year is shown: its courses with the marks of Ahmad's transcript
        RecyclerView first = screen.findViewById(R.id.first_term_rv);
        RecyclerView second = screen.findViewById(R.id.second_term_rv);
        // The first year is preselected, and its first term has three courses.
        waitUntil(() -> first.getChildCount() == 3);
        assertEquals(List.of("UNI101", "MATH101", "CS111"), column(first, R.id.course_no_tv));
        // The marks are matched to plan courses in row order: CS111 shows 88 and MATH101 shows 45.
        assertEquals(List.of("79", "45", "88"), column(first, R.id.mark_plan));
        assertEquals("University Requirements", text(first.getChildAt(0), R.id.course_type_tv));
        assertEquals("Arabic Language", text(first.getChildAt(0), R.id.course_name_tv));
        assertEquals("3", text(first.getChildAt(0), R.id.credits_plan));
        // The second term of the first year has four courses.
        waitUntil(() -> second.getChildCount() == 4);
        // English is not taken, the lab is registered this term: no mark yet
        assertEquals(List.of("", "70", "91", ""), column(second, R.id.mark_plan));

        // Clicking the second year reloads both term lists. The wait covers both lists changing to
        // two rows each.
        years.getChildAt(1).performClick();
        waitUntil(() -> first.getChildCount() == 2 && second.getChildCount() == 2);
        assertEquals(List.of("CS231", "CS340"), column(first, R.id.course_no_tv));
        assertEquals(List.of("CS350", "CS360"), column(second, R.id.course_no_tv));
        assertEquals("Major Elective Courses", text(second.getChildAt(0), R.id.course_type_tv));
    }

    @Test
    public void generalPlanShowsAChosenPlanAndARequirementsCourses() {
        GeneralStudyPlanActivity screen = openCard(openHub("20190001", "pass1234").get(), R.id.general_plan_cv, GeneralStudyPlanActivity.class);
        // Each choose waits for its item to appear, which happens only after the choice above it
        // has loaded the next spinner.
        choose(screen, R.id.collegeSpinner, "Engineering and IT");
        choose(screen, R.id.specializationSpinner, "Computer Science");
        choose(screen, R.id.plansSpinner, "2019");
        // The figures fill in only after the plan's reply arrives.
        waitUntil(() -> !text(screen, R.id.hrs_full_major_spec_tv).isEmpty());

        // the plan's figures: the total and major hours are the sums of its requirement rows
        assertEquals("22", text(screen, R.id.hrs_full_major_spec_tv));
        // Major hours are 10 compulsory plus 3 elective, which gives 13. The total is 3 + 6 + 10 +
        // 3 = 22, matching the requirement rows checked below.
        assertEquals("13", text(screen, R.id.hrs_major_spec_tv));
        assertEquals("0", text(screen, R.id.hrs_minor_spec_tv));
        assertEquals("8", text(screen, R.id.hrs_expected_no_terms_tv));
        assertEquals("12", text(screen, R.id.hrs_max_terms_tv));

        // Tapping the requirements label shows the plan's requirement rows.
        screen.findViewById(R.id.requirementsTv).performClick();
        RecyclerView requirements = screen.findViewById(R.id.requirementsRv);
        waitUntil(() -> requirements.getChildCount() == 4);
        assertEquals(List.of("University Requirements", "College Requirements", "Major Compulsory Courses", "Major Elective Courses"),
                column(requirements, R.id.requirementsNameTv));
        assertEquals(List.of("3", "6", "10", "3"), column(requirements, R.id.numberOfRequiredHoursTv));
        assertEquals("Compulsory", text(requirements.getChildAt(2), R.id.typeOfSpecializationTv));

        // Row 2, the major compulsory requirement, opens a bottom sheet listing its courses.
        // sheetView looks inside that sheet.
        requirements.getChildAt(2).performClick();
        RecyclerView courses = sheetView(R.id.coursesRv);
        waitUntil(() -> courses.getChildCount() == 4);
        assertEquals(List.of("CS111", "CS112", "CS113", "CS231"), column(courses, R.id.courseNumberBottomSheet));
        assertEquals("Data Structures", text(courses.getChildAt(3), R.id.courseNameBottomSheet));
    }

    @Test
    public void privatePlanShowsTheGroupsAndAGroupsCoursesByStatus() {
        PrivateStudyPlanActivity screen = openCard(openHub("20190001", "pass1234").get(), R.id.private_plan_cv, PrivateStudyPlanActivity.class);
        RecyclerView groups = screen.findViewById(R.id.sectionsRv);
        // The four groups are the same requirements as in the general plan, but for the student's
        // own progress.
        waitUntil(() -> groups.getChildCount() == 4);
        assertEquals(List.of("University Requirements", "College Requirements", "Major Compulsory Courses", "Major Elective Courses"),
                column(groups, R.id.requiermentSection));
        assertEquals(List.of("3", "6", "10", "3"), column(groups, R.id.requiredHoursSection));
        // passed hours: Arabic 79; Calculus 2 (Calculus 1 failed at 45); the two programming courses
        assertEquals(List.of("3", "3", "6", "0"), column(groups, R.id.passedHoursSection));
        // Only the first group is fulfilled: 3 of 3 hours passed. The others fall short: 3 of 6, 6
        // of 10 and 0 of 3.
        assertEquals(List.of("Fulfilled", "Not fulfilled", "Not fulfilled", "Not fulfilled"), column(groups, R.id.statusSection));

        groups.getChildAt(2).performClick();
        RecyclerView courses = sheetView(R.id.requirementsRv);
        waitUntil(() -> courses.getChildCount() == 4);
        assertEquals(List.of("CS111", "CS112", "CS113", "CS231"), column(courses, R.id.courseNumber_privateTv));
        // Row colour follows each course's status. Row 0, CS111, is passed; row 2, CS113, is the
        // one reported below as registered this term; row 3, CS231, is untaken and white.
        assertEquals(Color.parseColor("#C8E6C9"), background(courses.getChildAt(0)));
        assertEquals(Color.parseColor("#FFF9C4"), background(courses.getChildAt(2)));
        assertEquals(Color.parseColor("#FFFFFF"), background(courses.getChildAt(3)));

        // Tapping a course opens a further sheet whose status text names its state.
        courses.getChildAt(2).performClick();
        assertEquals("Registered this term", ((TextView) sheetView(R.id.status_tv)).getText().toString());
    }

    // ---- the rules ----

    @Test
    public void eachSpinnerListsWhatTheOneAboveChose() {
        GeneralStudyPlanActivity screen = openCard(openHub("20190001", "pass1234").get(), R.id.general_plan_cv, GeneralStudyPlanActivity.class);
        Spinner departments = screen.findViewById(R.id.specializationSpinner);
        Spinner plans = screen.findViewById(R.id.plansSpinner);
        choose(screen, R.id.collegeSpinner, "Engineering and IT");
        // The size check skips the moment when only the placeholder entry is present.
        waitUntil(() -> items(departments).size() > 1);
        assertEquals(List.of("Choose a department", "Computer Science", "Electrical Engineering"), items(departments));
        choose(screen, R.id.specializationSpinner, "Computer Science");
        waitUntil(() -> items(plans).size() > 1);
        // Plans are listed in the order the reply gives them, with 2019 before 2015.
        assertEquals(List.of("Choose a plan", "2019", "2015"), items(plans));
        // the test's selection is answered twice (Robolectric's spinner and the platform's):
        // both replies are in before the next choice
        settle();

        // another college: its own departments, then the plans of the department chosen there
        choose(screen, R.id.collegeSpinner, "Business");
        // Changing the college replaces the department list rather than appending to it.
        waitUntil(() -> items(departments).contains("Accounting"));
        assertEquals(List.of("Choose a department", "Accounting"), items(departments));
        // The plans spinner falls back to its placeholder alone until a department is chosen in
        // the new college.
        assertEquals(List.of("Choose a plan"), items(plans));
        choose(screen, R.id.specializationSpinner, "Accounting");
        waitUntil(() -> items(plans).contains("2020"));
        assertEquals(List.of("Choose a plan", "2020"), items(plans));
    }

    @Test
    public void advisingPlanIsShownOfflineFromTheLastReply() {
        // The online visit comes first so that a reply exists to be reused.
        AdvisingPlanActivity online = openCard(openHub("20190001", "pass1234").get(), R.id.advising_plan_cv, AdvisingPlanActivity.class);
        RecyclerView onlineYears = online.findViewById(R.id.acad_years_rv);
        waitUntil(() -> onlineYears.getChildCount() == 2);

        goOffline();
        // Built without an intent, this second instance must render both years and the first-term
        // marks from the saved reply alone.
        AdvisingPlanActivity offline = Robolectric.buildActivity(AdvisingPlanActivity.class).setup().get();
        RecyclerView years = offline.findViewById(R.id.acad_years_rv);
        RecyclerView first = offline.findViewById(R.id.first_term_rv);
        waitUntil(() -> years.getChildCount() == 2 && first.getChildCount() == 3);
        assertEquals("Second year", text(years.getChildAt(1), R.id.acad_year));
        assertEquals(List.of("79", "45", "88"), column(first, R.id.mark_plan));
    }

    @Test
    public void aRevokedPlanLeavesTheHubAndTheDashboard() {
        // The dashboard is kept for the final check on its tiles after the revocation.
        MainActivity dashboard = openDashboard("20190001", "pass1234");
        ActivityController<StudyPlansActivity> hub = openHub(dashboard);
        assertEquals(View.VISIBLE, hub.get().findViewById(R.id.general_plan_cv).getVisibility());
        // the university withdraws Ahmad's general plan (mk14) while he is signed in
        revokeService("20190001", "mk14");

        // Opening the revoked plan makes the screen finish itself with a toast instead of showing
        // the plan.
        GeneralStudyPlanActivity screen = openCard(hub.get(), R.id.general_plan_cv, GeneralStudyPlanActivity.class);
        waitUntil(screen::isFinishing);
        assertEquals("This service is no longer available to you", ShadowToast.getTextOfLatestToast());
        // The revoked menu code is recorded in preferences under REVOKED_SERVICE for the other
        // screens to read.
        assertEquals(Constants.MENU_GENERAL_STUDY_PLAN_CODE, prefs().getString("REVOKED_SERVICE", null));

        // On resume the hub hides the revoked card and leaves the advising card visible.
        hub.pause().resume();
        assertEquals(View.GONE, hub.get().findViewById(R.id.general_plan_cv).getVisibility());
        assertEquals(View.VISIBLE, hub.get().findViewById(R.id.advising_plan_cv).getVisibility());
        // the hub leaves the mark for the dashboard, which drops the code from the menu as it resumes
        hub.pause().stop().destroy();
        mainScreen.pause().resume();
        // The quoted code "114" leaves the stored menu while "113" stays. Because of that, the
        // plans tile is still listed.
        assertFalse(prefs().getString("menu_key", "").contains("\"114\""));
        assertTrue(prefs().getString("menu_key", "").contains("\"113\""));
        assertTrue(tileLabels(dashboard).contains(app.getString(R.string.dashboard_study_plans_label)));
    }

    @Test
    public void aBlockCodeSignsOut() {
        ActivityController<StudyPlansActivity> hub = openHub("20190001", "pass1234");
        // a token the server no longer knows: it answers block code "3"
        prefs().edit().putString("token", "ended-session").commit();
        PrivateStudyPlanActivity screen = openCard(hub.get(), R.id.private_plan_cv, PrivateStudyPlanActivity.class);
        // The wait ends when the screen has started another activity, which must be LoginActivity.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Signing out clears the token to an empty string rather than removing the key.
        assertEquals("", prefs().getString("token", null));
        assertEquals("Your session has ended, please sign in again", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Signs in, taps the dashboard's "Advising Plans" tile and starts the hub it asks for. */
    private ActivityController<StudyPlansActivity> openHub(String studentId, String password) {
        // Shorthand for signing in and then opening the hub from the new dashboard.
        return openHub(openDashboard(studentId, password));
    }

    private ActivityController<StudyPlansActivity> openHub(MainActivity dashboard) {
        // The assertions catch a tile that starts nothing or starts the wrong screen. The hub is
        // then built from that same intent so its extras reach it.
        Intent intent = tapTile(dashboard, R.string.dashboard_study_plans_label);
        assertNotNull("the plans tile starts nothing", intent);
        assertEquals(StudyPlansActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StudyPlansActivity.class, intent).setup();
    }

    /** Taps a card of the hub and starts the screen it asks for, which must be this one. */
    private <T extends Activity> T openCard(StudyPlansActivity hub, int card, Class<T> screen) {
        // The hub's next started intent is handed to start together with the expected class.
        hub.findViewById(card).performClick();
        return start(shadowOf(hub).getNextStartedActivity(), screen);
    }

    /** Waits for the spinner to hold the item, then selects it. */
    private void choose(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        waitUntil(() -> items(spinner).contains(item));
        // The index comes from the same list the wait checked. Selecting it fires the spinner's
        // listener, which loads the next spinner.
        spinner.setSelection(items(spinner).indexOf(item));
        waitUntil(() -> true);
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // String.valueOf lets adapters holding non-String items compare through their toString.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return items;
    }

    private static int background(View row) {
        // The row's background must be a ColorDrawable, or the cast throws ClassCastException.
        return ((ColorDrawable) row.getBackground()).getColor();
    }
}
