/*
 * Drives the app's entry screens under Robolectric and checks where each one leads. Each test
 * builds an activity, fills or taps its controls, waits for the asynchronous answer, then reads
 * the next started activity, the latest toast and the stored preferences. The sign-in test follows
 * the splash screen's own intent into the login screen, so the intent passed between those two
 * screens is the one the app made. The other tests build the login screen directly and branch off
 * it: a wrong password, guest browsing and signing in on behalf of a student.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.jallevan.aqu.Activities.GuestActivity;
import com.jallevan.aqu.Activities.LoginActivity;
import com.jallevan.aqu.Activities.LoginOnBehalfActivity;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Activities.NewsActivity;
import com.jallevan.aqu.Activities.SplashScreen;
import com.jallevan.aqu.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start of the app, from the launcher to the main screen; and the other ways on from the
 * login screen: guest browsing and signing in on behalf of a student.
 */
public class StartTest extends AppTestBase {

    @Test
    public void splashLeadsToLoginAndSignInStoresTheSession() {
        // setup() runs create, start and resume, so the splash screen has already asked for its
        // next screen when get() returns.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // getNextStartedActivity takes the recorded intent off the queue; handing it to
        // buildActivity below keeps whatever extras the splash screen put in it.
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // the form in Arabic, the default language
        assertEquals("الرقم الجامعي", ((TextView) login.findViewById(R.id.Student_ID)).getHint().toString());
        // The hint and button text come from the default-language resources, since this test sets
        // no language.
        assertEquals("تسجيل الدخول", text(login, R.id.sign_in_button));
        submitSignIn(login, "20190001", "pass1234");
        // Sign-in answers asynchronously; peek leaves the intent queued so the assert below can
        // still take it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences sp = prefs();
        assertEquals("1", sp.getString("is_active", ""));
        // The token is checked only by its length of 32 characters, not by its value.
        assertEquals(32, sp.getString("token", "").length());
        // The menu keys are stored as one JSON array string of service codes, eighteen of them for
        // this student signing in directly.
        assertEquals("[\"101\",\"102\",\"103\",\"104\",\"105\",\"106\",\"107\",\"108\",\"109\",\"110\",\"113\",\"114\",\"115\",\"116\",\"118\",\"123\",\"124\",\"125\"]",
                sp.getString("menu_key", ""));
        // Ties the course-schedule constant to one of the codes stored above, so a change to that
        // constant fails here.
        assertEquals("102", Constants.MENU_COURSE_SCHEDULE_CODE);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitSignIn(login, "20190001", "wrong");
        // A failed sign-in shows a toast instead of starting a screen, so the wait is on the
        // toast.
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("الرقم الجامعي أو كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast());
        // Nothing was started and no token was stored: the login screen stays and the session
        // stays empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void aGuestBrowsesTheFixedTilesAndCanGoBackToSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.guest_button).performClick();
        Intent toGuest = shadowOf(login).getNextStartedActivity();
        assertEquals(GuestActivity.class.getName(), toGuest.getComponent().getClassName());

        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class, toGuest).setup().get();
        List<String> expected = new ArrayList<>();
        // The expected labels are read from string resources in tile order, so the comparison
        // holds in whichever language is active.
        for (int id : new int[]{R.string.dashboard_about_label, R.string.dashboard_academic_calendar_label,
                R.string.dashboard_admission_gate_label, R.string.dashboard_eclass_label, R.string.dashboard_room_search_label,
                R.string.dashboard_map_label, R.string.dashboard_iqrad_label, R.string.dashboard_news_label,
                R.string.dashboard_offered_courses_label}) expected.add(guest.getString(id));
        // List equality compares position by position, so the tiles must appear in exactly this
        // order.
        assertEquals(expected, tileLabels(guest));
        assertEquals(NewsActivity.class.getName(), tapTile(guest, R.string.dashboard_news_label).getComponent().getClassName());
        // the campus map is there for the map tile
        waitUntil(() -> !mapDb().isDBEmpty());

        // The guest screen's menu item leads back to the login screen.
        shadowOf(guest).clickMenuItem(R.id.guest_item);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmployeeSignsInOnBehalfOfAStudentWithTheirOwnPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_on_behalf_tv).performClick();
        LoginOnBehalfActivity onBehalf = Robolectric.buildActivity(LoginOnBehalfActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) onBehalf.findViewById(R.id.emp_id_et)).setText("E7001");
        // The first try uses a password other than the employee's own; it ends in a toast and no
        // started screen.
        submitSignIn(onBehalf, "20200002", "lina2020");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(onBehalf).getNextStartedActivity());

        ((EditText) onBehalf.findViewById(R.id.Student_PW)).setText("staff7001");
        onBehalf.findViewById(R.id.sign_in_button).performClick();
        waitUntil(() -> shadowOf(onBehalf).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(onBehalf).getNextStartedActivity().getComponent().getClassName());
        // On behalf of this student nine codes are stored, fewer than the eighteen a direct
        // student sign-in stores in the first test.
        assertEquals("[\"101\",\"102\",\"103\",\"105\",\"106\",\"107\",\"113\",\"118\",\"125\"]", prefs().getString("menu_key", ""));
    }
}
