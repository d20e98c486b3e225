/*
 * Robolectric tests that drive the call-center screen, MyTicketsActivity, through its views. Each
 * test signs in and opens the screen from the dashboard through openTickets, which waits for the
 * first load of the tickets list. The tests then tap rows, menu items and dialog buttons, and
 * answer the file picker and permission requests in place of the system. The helpers at the bottom
 * chain these steps. fillTicket must pick type, department and case in that order, because each
 * list becomes enabled only after the one before it. Results are read back from list rows, toasts,
 * started intents, shared preferences and the server's stored data, which is reached through the
 * base-class helpers.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallevan.aqu.Activities.CallCenter.MyTicketsActivity;
import com.jallevan.aqu.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The call center from its dashboard tile against the stand-in (data/services.json): the tickets
 * list, a new ticket with attachments, a ticket's follow-up and its attachment, closing a ticket;
 * then the rules they rest on.
 */
public class CallCenterTest extends AppTestBase {

    /**
     * Runs before every test, so all text assertions below can compare against English labels such
     * as "In progress" and "Solved".
     */
    @Before
    public void english() {
        setLanguage("en");
        // a device has an id; the upload writes it into its multipart body
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    // ---- the jobs ----

    @Test
    public void myTicketsShowNewestFirstWithTheirStatus() {
        // The list's order is shown by the ticket numbers. Row 0 holds #1003 and row 2 holds
        // #1001, so the signed-in student's three tickets appear highest number first. The status
        // cell holds a readable label rather than a code.
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        RecyclerView list = screen.findViewById(R.id.tickets_list_rv);
        assertEquals("#1003", text(row(list, 0), R.id.ticket_no_tv));
        assertEquals("The lab fee was charged twice", text(row(list, 0), R.id.ticket_description_tv));
        assertEquals("Finance Department", text(row(list, 0), R.id.department_tv));
        assertEquals("In progress", text(row(list, 0), R.id.ticket_status_tv));
        assertEquals("#1001", text(row(list, 2), R.id.ticket_no_tv));
        assertEquals("Solved", text(row(list, 2), R.id.ticket_status_tv));
    }

    @Test
    public void newTicketIsSentAndTheListReloads() {
        // The list starts with three rows. The new ticket is expected to come back as #1005 and to
        // take row 0.
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        View sheet = openNewTicketSheet(screen);
        // Fills the sheet in the order type, department, case, description, since each field stays
        // disabled until the one before it has a value.
        fillTicket(sheet, "Academic problem", "Admission and Registration", "Mark correction", "My Math 101 mark is missing");

        // submit also confirms the dialog that appears after the button is pressed.
        submit(sheet);
        RecyclerView list = screen.findViewById(R.id.tickets_list_rv);
        // The count rising from 3 to 4 shows that the list was fetched again after the send, not
        // only that the toast appeared.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Your ticket #1005 was received", ShadowToast.getTextOfLatestToast());
        assertEquals("#1005", text(row(list, 0), R.id.ticket_no_tv));
        assertEquals("My Math 101 mark is missing", text(row(list, 0), R.id.ticket_description_tv));
        assertEquals("Open", text(row(list, 0), R.id.ticket_status_tv));
    }

    @Test
    public void attachmentIsUploadedAndSentWithTheTicket() throws Exception {
        // Covers the whole attachment path: explanation dialog, permission request, picker,
        // upload, then the file showing up on the new ticket's follow-up.
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        View sheet = openNewTicketSheet(screen);
        RecyclerView attachments = sheet.findViewById(R.id.attachments_rv);

        // the app explains, then asks; the host grants the permission and answers the picker
        sheet.findViewById(R.id.add_attachment_b).performClick();
        // The positive button of the explanation dialog is what causes the screen to request the
        // storage permission.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow application first, so any later permission check
        // also reports it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result callback is called by hand, with request code 1 and a granted result. This is
        // the step that lets the screen go on to open the picker.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        pickFile(screen, "scan.pdf", "%PDF-1.4 scanned form");

        // The row appears before the upload ends. The status icon becoming visible marks the end
        // of the upload, so both conditions are waited for together.
        waitUntil(() -> attachments.getAdapter().getItemCount() == 1
                && row(attachments, 0).itemView.findViewById(R.id.status_iv).getVisibility() == View.VISIBLE);
        // endsWith is used so the check holds whatever the row shows before the file name.
        assertTrue(text(row(attachments, 0), R.id.attachment_name_tv).endsWith("scan.pdf"));
        // A hidden retry icon means the upload did not fail.
        assertEquals(View.GONE, row(attachments, 0).itemView.findViewById(R.id.retry_iv).getVisibility());

        fillTicket(sheet, "Financial problem", "Finance Department", "Refund", "Please refund the attached receipt");
        submit(sheet);
        RecyclerView list = screen.findViewById(R.id.tickets_list_rv);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);

        // The new ticket sits at row 0. The first entry of its timeline carries the description
        // that was sent, together with the attachment.
        RecyclerView.ViewHolder followUp = row(openFollowUp(list, 0), 0);
        assertEquals("Please refund the attached receipt", text(followUp, R.id.followup_description_tv));
        assertEquals(View.VISIBLE, followUp.itemView.findViewById(R.id.attachments_iv).getVisibility());
        followUp.itemView.findViewById(R.id.attachments_iv).performClick();
        // Tapping the paperclip opens a second dialog. Its list of files is read from whichever
        // dialog was shown most recently.
        RecyclerView files = waitForSheetList(R.id.attachments_rv);
        assertTrue(((TextView) row(files, 0).itemView).getText().toString().endsWith("scan.pdf"));
    }

    @Test
    public void ticketFollowUpShowsItsTimeline() {
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        // Row 0 is ticket #1003, whose timeline has one student entry and one staff entry.
        RecyclerView timeline = openFollowUp(screen.findViewById(R.id.tickets_list_rv), 0);
        assertEquals(2, timeline.getAdapter().getItemCount());
        assertEquals("The lab fee was charged twice", text(row(timeline, 0), R.id.followup_description_tv));
        assertEquals("Student", text(row(timeline, 0), R.id.followup_participant_tv));
        assertEquals("The finance department is checking it", text(row(timeline, 1), R.id.followup_description_tv));
        assertEquals("Staff", text(row(timeline, 1), R.id.followup_participant_tv));
        // The staff reply carries no file, so its attachment icon stays hidden.
        assertEquals(View.GONE, row(timeline, 1).itemView.findViewById(R.id.attachments_iv).getVisibility());
    }

    @Test
    public void followUpAttachmentIsSavedAndOfferedToOtherApps() throws Exception {
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        // Row 2 is ticket #1001. Entry 1 of its timeline holds a file named drop_form.pdf.
        RecyclerView timeline = openFollowUp(screen.findViewById(R.id.tickets_list_rv), 2);
        row(timeline, 1).itemView.findViewById(R.id.attachments_iv).performClick();
        RecyclerView files = waitForSheetList(R.id.attachments_rv);
        assertEquals("drop_form.pdf", ((TextView) row(files, 0).itemView).getText().toString());

        // Tapping the file row starts a download. Since it finishes later, the test waits until an
        // activity has been started before taking it.
        row(files, 0).itemView.performClick();
        // peek leaves the intent in place, so the getNextStartedActivity call below still returns
        // it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The data URI uses the app's FileProvider authority, which gives the chosen app a content
        // URI in place of a raw file path.
        assertEquals("com.jallevan.aqu.fileprovider", view.getData().getAuthority());
        File saved = new File(app.getExternalCacheDir(), "drop_form.pdf");
        // ISO_8859_1 maps each byte to one character, so the first bytes of the saved file can be
        // compared with the PDF header as text.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-1.4"));
    }

    @Test
    public void ticketIsClosedWithItsReason() {
        // Row 1 is ticket #1002, the ticket whose close dialog has a notes field.
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        RecyclerView list = screen.findViewById(R.id.tickets_list_rv);
        openFollowUp(list, 1);
        Dialog closeDialog = openCloseDialog();
        ((EditText) closeDialog.findViewById(R.id.notes_et)).setText("It works again");
        closeDialog.findViewById(R.id.yes_button).performClick();
        // The toast names the closed ticket. Waiting on its exact text makes sure the close
        // request has completed before the dialog is checked.
        waitUntil(() -> "Ticket #1002 was closed".equals(ShadowToast.getTextOfLatestToast()));
        // A successful close dismisses the dialog.
        assertFalse(closeDialog.isShowing());

        // The list is only read again after a refresh, so the new status is waited for after
        // refresh runs.
        refresh(screen);
        waitUntil(() -> "Closed by the student".equals(text(row(list, 1), R.id.ticket_status_tv)));
        RecyclerView timeline = openFollowUp(list, 1);
        // The reason typed into the notes field is stored as the newest entry of the ticket's
        // timeline.
        assertEquals("It works again", text(row(timeline, 1), R.id.followup_description_tv));
        // Once the ticket is closed, its sheet no longer offers the close button.
        assertEquals(View.GONE, sheetView(R.id.close_ticket_b).getVisibility());
    }

    // ---- the rules ----

    @Test
    public void closingNeedsAReasonOnlyWhereTheTicketTakesNotes() {
        // Exercises three cases: a ticket whose close dialog has notes, one without notes, and a
        // solved ticket.
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        RecyclerView list = screen.findViewById(R.id.tickets_list_rv);

        openFollowUp(list, 1);
        Dialog withNotes = openCloseDialog();
        EditText notes = withNotes.findViewById(R.id.notes_et);
        // Pressing yes with empty notes sets the "required" error on the field and leaves the
        // dialog open.
        withNotes.findViewById(R.id.yes_button).performClick();
        assertEquals(app.getString(R.string.required), notes.getError().toString());
        assertTrue(withNotes.isShowing());
        // Cancelling closes this dialog, so openCloseDialog below picks up the next dialog rather
        // than this one.
        withNotes.findViewById(R.id.cancel_button).performClick();

        openFollowUp(list, 0);
        Dialog withoutNotes = openCloseDialog();
        // For #1003 the notes field is hidden, and yes closes the ticket with no reason.
        assertEquals(View.GONE, withoutNotes.findViewById(R.id.notes_et_layout).getVisibility());
        withoutNotes.findViewById(R.id.yes_button).performClick();
        waitUntil(() -> "Ticket #1003 was closed".equals(ShadowToast.getTextOfLatestToast()));

        // a solved ticket offers no close button
        openFollowUp(list, 2);
        // Row 2 (#1001) is solved, so the check is on visibility alone.
        assertEquals(View.GONE, sheetView(R.id.close_ticket_b).getVisibility());
    }

    @Test
    public void anotherDepartmentClearsTheCaseAndTheDescription() {
        // The sheet is filled completely first, so the reset caused by picking a new department
        // can be seen on every field.
        View sheet = openNewTicketSheet(openTickets("20190001", "pass1234"));
        fillTicket(sheet, "Academic problem", "Admission and Registration", "Mark correction", "My Math 101 mark is missing");
        AutoCompleteTextView relatedTo = sheet.findViewById(R.id.related_to);
        pick(sheet.findViewById(R.id.target), "Student Affairs");
        // Picking a new department empties the case field and reloads its choices. The test waits
        // until the field is enabled again and holds exactly one choice for Student Affairs.
        waitUntil(() -> relatedTo.isEnabled() && relatedTo.getAdapter().getCount() == 1);
        assertEquals("", relatedTo.getText().toString());
        EditText description = sheet.findViewById(R.id.description_et);
        assertEquals("", description.getText().toString());
        // Description and submit stay disabled until a case is picked again.
        assertFalse(description.isEnabled());
        assertFalse(sheet.findViewById(R.id.submit_b).isEnabled());
    }

    @Test
    public void fileOfAnotherTypeIsRefusedAndHoldsTheTicketBack() throws Exception {
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        // The permission is granted up front, so tapping add goes straight to the picker with no
        // explanation dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View sheet = openNewTicketSheet(screen);
        RecyclerView attachments = sheet.findViewById(R.id.attachments_rv);
        sheet.findViewById(R.id.add_attachment_b).performClick();
        // peek is used here so that pickFile can still take the same picker request afterwards.
        // The request lists the accepted MIME types, and application/pdf is among them.
        String[] mimes = shadowOf(screen).peekNextStartedActivityForResult().intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
        assertTrue(java.util.Arrays.asList(mimes).contains("application/pdf"));
        pickFile(screen, "tool.exe", "MZ binary");

        // A refused file still gets a row. Its visible retry icon is what marks it as failed.
        waitUntil(() -> attachments.getAdapter().getItemCount() == 1
                && row(attachments, 0).itemView.findViewById(R.id.retry_iv).getVisibility() == View.VISIBLE);
        // Tapping the status icon of a failed row shows why the file failed, here its extension.
        row(attachments, 0).itemView.findViewById(R.id.status_iv).performClick();
        assertEquals("Files of type .exe are not accepted", ShadowToast.getTextOfLatestToast());

        fillTicket(sheet, "Technical problem", "Computer Center", "E-learning access", "Cannot open my course page");
        submit(sheet);
        // Submitting while any attachment has not uploaded is blocked with a toast. The list stays
        // at its three tickets, showing that nothing was sent.
        assertEquals(app.getString(R.string.not_all_files_uploaded), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.tickets_list_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedUploadShowsTheCrossAndItsRetrySendsTheFileAgain() throws Exception {
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View sheet = openNewTicketSheet(screen);
        RecyclerView attachments = sheet.findViewById(R.id.attachments_rv);
        // the phone is online but the server can't be reached while the file goes up
        setServerReachable(false);
        // The upload starts while the server is unreachable, so the row ends up with the retry
        // icon.
        sheet.findViewById(R.id.add_attachment_b).performClick();
        pickFile(screen, "scan.pdf", "%PDF-1.4 scanned form");
        waitUntil(() -> count(attachments) == 1 && row(attachments, 0).itemView.findViewById(R.id.retry_iv).getVisibility() == View.VISIBLE);

        // Retry is pressed only after the server is reachable again, so the second attempt can
        // succeed.
        setServerReachable(true);
        row(attachments, 0).itemView.findViewById(R.id.retry_iv).performClick();
        // Success shows as the retry icon hidden and the status icon shown, both at the same time.
        waitUntil(() -> row(attachments, 0).itemView.findViewById(R.id.retry_iv).getVisibility() == View.GONE
                && row(attachments, 0).itemView.findViewById(R.id.status_iv).getVisibility() == View.VISIBLE);
        // The name shown in the row is the one the server stored among its pending uploads.
        assertTrue(serverData("pending_uploads").contains(text(row(attachments, 0), R.id.attachment_name_tv)));

        // removed, then a refused file takes the row that showed the tick: it shows the cross
        row(attachments, 0).itemView.findViewById(R.id.delete_iv).performClick();
        // The row is removed before the next pick, so the refused file reuses the row that showed
        // the tick.
        waitUntil(() -> count(attachments) == 0);
        sheet.findViewById(R.id.add_attachment_b).performClick();
        pickFile(screen, "tool.exe", "MZ binary");
        waitUntil(() -> count(attachments) == 1 && row(attachments, 0).itemView.findViewById(R.id.retry_iv).getVisibility() == View.VISIBLE);
        ImageView status = row(attachments, 0).itemView.findViewById(R.id.status_iv);
        // The icon is identified by the resource it was created from, which requires the row to
        // have switched its image to the red cross.
        assertEquals(R.drawable.ic_cross_red, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anUploadForAWithdrawnServiceClosesTheScreen() throws Exception {
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View sheet = openNewTicketSheet(screen);
        // The service is withdrawn on the server after the sheet is open, so the rejection arrives
        // with the upload reply.
        revokeService("20190001", "mk18");
        sheet.findViewById(R.id.add_attachment_b).performClick();
        pickFile(screen, "scan.pdf", "%PDF-1.4 scanned form");
        // The screen finishes on that reply and records the call-center menu code under
        // REVOKED_SERVICE in preferences.
        waitUntil(screen::isFinishing);
        assertEquals(Constants.MENU_CALL_CENTER_CODE, prefs().getString("REVOKED_SERVICE", ""));
    }

    @Test
    public void cancelledSheetDropsItsUploads() throws Exception {
        MyTicketsActivity screen = openTickets("20190001", "pass1234");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View sheet = openNewTicketSheet(screen);
        RecyclerView attachments = sheet.findViewById(R.id.attachments_rv);
        sheet.findViewById(R.id.add_attachment_b).performClick();
        // a name in Arabic reaches the server as it is
        pickFile(screen, "صورة.png", "PNG bytes");
        waitUntil(() -> attachments.getAdapter().getItemCount() == 1
                && row(attachments, 0).itemView.findViewById(R.id.status_iv).getVisibility() == View.VISIBLE);
        // The stored name is kept before cancelling, because the row disappears afterwards.
        String uploaded = text(row(attachments, 0), R.id.attachment_name_tv);
        assertTrue(serverData("pending_uploads").contains(uploaded));

        sheet.findViewById(R.id.cancel_b).performClick();
        // Confirms the cancel dialog. Its positive button is what removes the sheet's uploads from
        // the server.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> attachments.getAdapter().getItemCount() == 0);

        // Cancelling removes the upload from the server's pending list.
        assertFalse(serverData("pending_uploads").contains(uploaded));
    }

    @Test
    public void offlineListIsTheCachedListInTheSameOrderAndRefreshesOnceOnline() {
        openTickets("20190001", "pass1234");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what the screen treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // A new screen is built directly from an intent, without the dashboard. With no network,
        // its rows can only come from the cache written by the earlier load.
        MyTicketsActivity offline = Robolectric.buildActivity(MyTicketsActivity.class, new Intent(app, MyTicketsActivity.class)).setup().get();
        RecyclerView list = offline.findViewById(R.id.tickets_list_rv);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("#1003", text(row(list, 0), R.id.ticket_no_tv));
        assertEquals("#1001", text(row(list, 2), R.id.ticket_no_tv));

        // back online, a pull reloads the list (no task ran yet on this screen)
        shadowOf(connectivity).setActiveNetworkInfo(online != null ? online
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The cached list is emptied, so the wait below passes only after a fresh fetch writes it
        // again.
        prefs().edit().putString("tickets_list", "{}").commit();
        refresh(offline);
        // The refresh is confirmed through the cache, which again holds ticket 1003 after the
        // reload.
        waitUntil(() -> prefs().getString("tickets_list", "{}").contains("1003"));
        assertEquals(3, list.getAdapter().getItemCount());
        // A refresh once back online leaves the screen open.
        assertFalse(offline.isFinishing());
    }

    // ---- helpers ----

    /** Signs in and taps the call-center tile of the dashboard; returns the screen once its list has loaded. */
    private MyTicketsActivity openTickets(String id, String password) {
        // fromDashboard signs in with these credentials and taps the tile that has this label,
        // expecting MyTicketsActivity to open.
        MyTicketsActivity screen = fromDashboard(id, password, R.string.dashboard_call_center_label, MyTicketsActivity.class);
        RecyclerView list = screen.findViewById(R.id.tickets_list_rv);
        // No test continues until the first fetch has filled the list.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return screen;
    }

    private View openNewTicketSheet(MyTicketsActivity screen) {
        // The new-ticket sheet opens from the toolbar menu item add_ticket_b.
        shadowOf(screen).clickMenuItem(R.id.add_ticket_b);
        // The root view of a field inside the sheet is the sheet itself, so the caller can look up
        // all of the sheet's views from it.
        return sheetView(R.id.problem_type).getRootView();
    }

    /** Picks type, department and case in turn (each list loads after the one before) and writes. */
    private void fillTicket(View sheet, String type, String department, String theCase, String description) {
        pick(sheet.findViewById(R.id.problem_type), type);
        AutoCompleteTextView target = sheet.findViewById(R.id.target);
        waitUntil(target::isEnabled);
        pick(target, department);
        AutoCompleteTextView relatedTo = sheet.findViewById(R.id.related_to);
        waitUntil(relatedTo::isEnabled);
        pick(relatedTo, theCase);
        EditText descriptionET = sheet.findViewById(R.id.description_et);
        // The description only becomes editable once a case is picked, so the assertion also
        // checks that the fill order was followed.
        assertTrue(descriptionET.isEnabled());
        descriptionET.setText(description);
    }

    private void submit(View sheet) {
        View submit = sheet.findViewById(R.id.submit_b);
        // Submit has to be enabled already. A disabled button would point to an earlier step that
        // did not finish.
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Sending takes a confirmation, which this answers with yes.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Answers the picker with a file the student chose. */
    private void pickFile(MyTicketsActivity screen, String name, String content) throws Exception {
        // The file is written into app storage under the given name. The name can be non-ASCII, as
        // in the Arabic name used above.
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        // This takes the pending picker request, so each pickFile call must follow exactly one tap
        // on add.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The picker is answered with a file URI pointing at the file just written.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the ticket row and returns the follow-up timeline of the sheet that opens. */
    private RecyclerView openFollowUp(RecyclerView tickets, int position) {
        row(tickets, position).itemView.performClick();
        // The sheet loads its timeline after it opens, so the helper waits for rows in a showing
        // dialog.
        return waitForSheetList(R.id.follow_up_rv);
    }

    private Dialog openCloseDialog() {
        View close = sheetView(R.id.close_ticket_b);
        // The button must be visible. Tests that expect it hidden check its visibility directly
        // instead.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // The most recent dialog is accepted only once it contains yes_button, which tells the
        // close dialog apart from the sheet under it.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.yes_button) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a newly shown dialog holding this list, with rows. */
    private static RecyclerView waitForSheetList(int id) {
        waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // While nothing is showing, or the newest dialog lacks this list, the condition stays
            // false and the wait goes on.
            if (latest == null || !latest.isShowing() || latest.findViewById(id) == null) return false;
            RecyclerView list = latest.findViewById(id);
            // A list with no adapter or no rows is still loading.
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void refresh(Activity screen) {
        SwipeRefreshLayout layout = screen.findViewById(R.id.refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection and calling onRefresh runs the same code as a pull, without performing the
        // gesture.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
    }
}
