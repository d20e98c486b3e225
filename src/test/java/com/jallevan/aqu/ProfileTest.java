/*
 * Tests the student profile screen reached from the dashboard's profile tile, with English
 * strings. It covers the record and photo, the user card and the screens it opens, the QR code
 * sheet, contact-info editing, and the e-mail password helper. It then covers access rules:
 * missing grants, the offline copy, and the limit on days without a connection. The tile field
 * ties the helpers together: openProfile stores the tile's intent, and reopen builds a fresh
 * UserProfileActivity from it. That lets a test reopen the screen after changing data,
 * connectivity or the last-connection time.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.appbar.MaterialToolbar;
import com.jallevan.aqu.Activities.FinancialCardListActivity;
import com.jallevan.aqu.Activities.NewAcademicStatusActivity;
import com.jallevan.aqu.Activities.UserProfileActivity;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The student profile from its dashboard tile against the stand-in: the record and photo, the user
 * card, the QR code, contact-info editing and the e-mail password helper, then the offline rules.
 */
public class ProfileTest extends AppTestBase {

    /**
     * Runs before every test so labels and toasts are compared in English.
     */
    @Before
    public void english() {
        setLanguage("en");
    }

    // ---- the jobs ----

    @Test
    public void theProfileShowsTheRecordAndPhotoAndCopiesTheEmailAndId() {
        UserProfileActivity screen = openProfile("20190001", "pass1234");
        assertEquals("Ahmad Yousef", text(screen, R.id.user_profile_student_name));
        assertEquals("20190001", text(screen, R.id.user_profile_student_number));
        assertEquals("Faculty of Engineering", text(screen, R.id.user_profile_college));
        assertEquals("Computer Engineering", text(screen, R.id.user_profile_speciality));
        // Passed hours are shown against the required total, 112 of 160. That leaves 160 − 112 =
        // 48 remaining, the figure on the next line.
        assertEquals("112/160", text(screen, R.id.user_profile_passed_hrs));
        assertEquals("48", text(screen, R.id.user_profile_remaining_hrs));
        assertEquals("Dr. Sami Haddad", text(screen, R.id.user_profile_advisor));
        assertEquals("40", text(screen, R.id.user_profile_completed_hrs_inside));
        ImageView photo = screen.findViewById(R.id.user_profile_student_image);
        // The photo loads after the text, so the test waits for a bitmap before checking its
        // 48-pixel width.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // The progress bar is hidden once the photo is in.
        assertEquals(View.GONE, screen.findViewById(R.id.pbar).getVisibility());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each tap replaces the primary clip, so the second check sees only the student number.
        screen.findViewById(R.id.user_profile_student_email).performClick();
        assertEquals("ahmad.yousef@students.aqu.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.user_profile_student_number).performClick();
        assertEquals("20190001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // one section open at a time: the academic one first
        ExpandableLayout academic = screen.findViewById(R.id.expandable_layout1);
        ExpandableLayout collaborative = screen.findViewById(R.id.expandable_layout2);
        // Opening the collaborative section collapses the academic one.
        assertTrue(academic.isExpanded());
        screen.findViewById(R.id.collaborativeWorkTv).performClick();
        assertTrue(collaborative.isExpanded());
        assertFalse(academic.isExpanded());
    }

    @Test
    public void theUserCardShowsTheContactAndOpensTheAcademicStatusAndFinancialCard() {
        UserProfileActivity screen = openProfile("20190001", "pass1234");
        View card = screen.findViewById(R.id.user_card);
        // The card's contents appear only after the contact reply, so the wait is on the e-mail
        // view existing.
        waitUntil(() -> card.findViewById(R.id.email_id) != null);
        assertEquals("ahmad.k.yousef@mail.example", text(card, R.id.email_id));
        assertEquals("0791234567", text(card, R.id.mobile_no_id));

        // framez1 opens NewAcademicStatusActivity, which is then built from that intent to check
        // what it reads.
        card.findViewById(R.id.framez1).performClick();
        Intent academic = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewAcademicStatusActivity.class.getName(), academic.getComponent().getClassName());
        NewAcademicStatusActivity status = Robolectric.buildActivity(NewAcademicStatusActivity.class, academic).setup().get();
        // read from the local database std_info filled
        assertEquals("Faculty of Engineering", text(status, R.id.facultyName));
        assertEquals("Mathematics", text(status, R.id.minorName));
        assertEquals("160", text(status, R.id.regHours));
        assertEquals("20", text(status, R.id.outer_coll_work));

        // The finance card only starts FinancialCardListActivity, so just the target class is
        // checked.
        card.findViewById(R.id.finance_card).performClick();
        assertEquals(FinancialCardListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theQrCodeSheetShowsTheStudentsCode() {
        UserProfileActivity screen = openProfile("20190001", "pass1234");
        // The menu item is triggered directly. The sheet shows the student's full name and number.
        menu(screen).performIdentifierAction(R.id.qr_code, 0);
        assertEquals("Ahmad Khalil Yousef", sheetText(R.id.student_name));
        assertEquals("20190001", sheetText(R.id.student_no));
        // The QR image is drawn as an 84-pixel-wide bitmap.
        assertEquals(84, ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qr_code)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void contactInfoIsEditedInItsSheetAndTheNextProfileShowsIt() {
        UserProfileActivity screen = openProfile("20190001", "pass1234");
        // The sheet opens prefilled with the current e-mail, mobile and district.
        Dialog sheet = openContactSheet(screen);
        EditText email = sheet.findViewById(R.id.editEmail);
        AutoCompleteTextView district = sheet.findViewById(R.id.editResidencePlace);
        assertEquals("ahmad.k.yousef@mail.example", email.getText().toString());
        assertEquals("0791234567", ((EditText) sheet.findViewById(R.id.editMobile)).getText().toString());
        assertEquals("Al-Hashmi", district.getText().toString());

        email.setText("ahmad.new@mail.example");
        // Passing false sets the text without filtering, so no dropdown opens. The item listener
        // is then invoked by hand, as a dropdown choice would.
        district.setText("Old town", false);
        district.getOnItemClickListener().onItemClick(null, district, 1, 1);
        // save taps save and then confirms. On success a toast appears and the sheet closes.
        save(sheet);
        waitUntil(() -> "Your contact info has been updated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isShowing());

        // A fresh instance must show the new e-mail, proving the change reached the server and not
        // only this screen.
        UserProfileActivity again = reopen();
        View card = again.findViewById(R.id.user_card);
        waitUntil(() -> card.findViewById(R.id.email_id) != null
                && "ahmad.new@mail.example".equals(text(card, R.id.email_id)));
        // The chosen district is saved as student_district_id "2" in the server's contact info.
        assertEquals("2", ask("contact_info").getAsJsonObject("message").getAsJsonObject("contact_info")
                .get("student_district_id").getAsString());
    }

    @Test
    public void theEmailPasswordHelperCopiesAGeneratedPassword() {
        UserProfileActivity screen = openProfile("20190001", "pass1234");
        screen.findViewById(R.id.user_profile_change_email_password_ib).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Generating fills the field that the positive button later copies.
        dialog.findViewById(R.id.generatePW).performClick();
        String generated = ((EditText) dialog.findViewById(R.id.generatedPassword)).getText().toString();
        // The password is 12 characters long, drawn from letters and the digits 2–9, so 0 and 1
        // never appear.
        assertTrue(generated.matches("[A-Za-z2-9]{12}"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(generated, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- the rules ----

    @Test
    public void aRefusedUpdateKeepsTheSheetOpen() {
        UserProfileActivity screen = openProfile("20190001", "pass1234");
        Dialog sheet = openContactSheet(screen);
        ((EditText) sheet.findViewById(R.id.editEmail)).setText("not-an-address");
        save(sheet);
        waitUntil(() -> "The e-mail address is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isShowing());
    }

    @Test
    public void withoutTheContactInfoServiceOrAQrCodeTheMenuHasNeither() {
        // Lina is not granted contact info and has no QR code on record.
        UserProfileActivity screen = openProfile("20200002", "lina2020");
        // Without the contact-info grant the edit item is absent from the menu. The QR item is
        // still present but only shows a not-available toast.
        Menu menu = menu(screen);
        assertNull(menu.findItem(R.id.edit_student_info));
        menu.performIdentifierAction(R.id.qr_code, 0);
        assertEquals(app.getString(R.string.feature_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheProfileShowsTheCachedCopy() {
        // The test waits for the photo so it is in the cached copy before the connection drops.
        UserProfileActivity online = openProfile("20190001", "pass1234");
        waitUntil(() -> ((ImageView) online.findViewById(R.id.user_profile_student_image)).getDrawable() != null);

        goOffline();
        UserProfileActivity offline = reopen();
        assertEquals("Ahmad Yousef", text(offline, R.id.user_profile_student_name));
        assertEquals("112/160", text(offline, R.id.user_profile_passed_hrs));
        assertNotNull(((ImageView) offline.findViewById(R.id.user_profile_student_image)).getDrawable());
        assertEquals(View.GONE, offline.findViewById(R.id.pbar).getVisibility());
        // The user card is also filled from the cached copy while offline.
        View card = offline.findViewById(R.id.user_card);
        waitUntil(() -> card.findViewById(R.id.email_id) != null);
        assertEquals("ahmad.k.yousef@mail.example", text(card, R.id.email_id));
    }

    @Test
    public void sevenDaysWithoutConnectionEndTheSessionSixDoNot() {
        // The tile intent is set directly, without openProfile's wait, because the screen is only
        // opened offline.
        tile = tapTile(openDashboard("20190001", "pass1234"), R.string.dashboard_profile_label);
        goOffline();
        // Six days since the last connection still opens the profile. Seven days finishes it,
        // which makes 7 the first day that ends the session.
        setLastConnection(6);
        assertFalse(reopen().isFinishing());

        setLastConnection(7);
        assertTrue(reopen().isFinishing());
        // Ending the session empties the token and last_connection, and sets is_active to "0".
        assertEquals("", prefs().getString("token", null));
        assertEquals("", prefs().getString("last_connection", null));
        assertEquals("0", prefs().getString("is_active", null));
    }

    // ---- helpers ----

    /** The intent the profile tile sent. */
    private Intent tile;

    /** Signs in, taps the profile tile and waits for std_info to fill the screen. */
    private UserProfileActivity openProfile(String studentId, String password) {
        // The tile must start UserProfileActivity. The screen is then built from that intent and
        // waited on until std_info has filled the student number.
        tile = tapTile(openDashboard(studentId, password), R.string.dashboard_profile_label);
        assertEquals(UserProfileActivity.class.getName(), tile.getComponent().getClassName());
        UserProfileActivity screen = reopen();
        TextView number = screen.findViewById(R.id.user_profile_student_number);
        waitUntil(() -> number.getText().length() > 0);
        return screen;
    }

    /** Opens the profile again with the intent its tile sent. */
    private UserProfileActivity reopen() {
        return Robolectric.buildActivity(UserProfileActivity.class, tile).setup().get();
    }

    /** The toolbar's menu once the activity has built it. */
    private static Menu menu(Activity screen) {
        // The wait is keyed on the QR item, which is present for every student, so it also works
        // when the edit item is absent.
        MaterialToolbar toolbar = screen.findViewById(R.id.toolbar);
        waitUntil(() -> toolbar.getMenu().findItem(R.id.qr_code) != null);
        return toolbar.getMenu();
    }

    private static Dialog openContactSheet(UserProfileActivity screen) {
        // The wait is for the sheet whose layout holds the e-mail field.
        menu(screen).performIdentifierAction(R.id.edit_student_info, 0);
        return waitForSheet(R.id.editEmail);
    }

    /** Taps save on the sheet and confirms. */
    private static void save(Dialog sheet) {
        sheet.findViewById(R.id.save_b).performClick();
        // Save asks for confirmation, and only the dialog's positive button sends the update.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

}
