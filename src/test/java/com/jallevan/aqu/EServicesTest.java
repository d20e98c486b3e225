/*
 * Robolectric tests that open the e-services and official-document screens from their dashboard
 * tiles as a student granted every service, then read the rendered rows, alerts and bottom sheets.
 * The lists load asynchronously, so open and openRequests wait until they reach their known sizes
 * (2 applied forms, 3 document requests) before any test acts. openRequests stores the documents
 * screen in a field that openNewRequestSheet reads, so the sheet can only be opened after it.
 * waitForAlert returns the newest showing AlertDialog that passes a check, and clickAlertButton
 * and every message assertion are built on it.
 */
package com.jallevan.aqu;

import static com.jallevan.aqu.CallCenterTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.Activities.E_Services.E_ServicesActivity;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Activities.RequestOfficialDocumentActivity;
import com.jallevan.aqu.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * E-services and official documents from their dashboard tiles against the stand-in
 * (data/services.json): applied forms, allowed forms, a form's clearance offices, cancelling a
 * form; document requests, their notes and cancelling, a new request; then the rules they rest on.
 */
public class EServicesTest extends AppTestBase {

    /**
     * Set by openRequests and read by openNewRequestSheet, so it is null until openRequests has
     * run in the current test.
     */
    private RequestOfficialDocumentActivity documents;

    /**
     * Runs before every test so that each expected string below is the English text.
     */
    @Before
    public void english() {
        setLanguage("en");
    }

    // ---- e-services ----

    @Test
    public void appliedFormsAreListed() {
        RecyclerView forms = open(R.string.dashboard_e_services_label, E_ServicesActivity.class).findViewById(R.id.applied_forms_rv);
        // The adapter fills only after the screen opens, so asserting before this wait would see
        // an empty list.
        waitUntil(() -> forms.getAdapter().getItemCount() == 2);
        assertEquals("Graduation clearance", text(row(forms, 0), R.id.form_title_tv));
        assertEquals("Term postponement", text(row(forms, 1), R.id.form_title_tv));
    }

    @Test
    public void newRequestListsTheAllowedFormsWithTheirPrice() {
        E_ServicesActivity screen = open(R.string.dashboard_e_services_label, E_ServicesActivity.class);
        // Waiting for the forms first makes the menu click happen on a fully loaded screen.
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.applied_forms_rv)).getAdapter().getItemCount() == 2);
        shadowOf(screen).clickMenuItem(R.id.e_services_new_request_b);
        // The allowed-forms chooser is told apart from message alerts by having a list view.
        AlertDialog dialog = waitForAlert(d -> d.getListView() != null);
        ListAdapter rows = dialog.getListView().getAdapter();
        assertEquals(2, rows.getCount());
        // Each item's text is the form name, a newline, then its price with three decimals and the
        // currency.
        assertEquals("Change of major\n20.000 JOD", rows.getItem(0).toString());
        assertEquals("Withdrawal from the university\n0.000 JOD", rows.getItem(1).toString());
    }

    @Test
    public void appliedFormShowsItsClearanceOffices() {
        RecyclerView forms = open(R.string.dashboard_e_services_label, E_ServicesActivity.class).findViewById(R.id.applied_forms_rv);
        waitUntil(() -> forms.getAdapter().getItemCount() == 2);
        row(forms, 0).itemView.performClick();
        // The clearance dialog is matched by an office name in its message. The expected text
        // shows each office as "name: status date", then its note line when it has one, with blank
        // lines between offices.
        String offices = message(waitForAlert(d -> message(d).contains("Library")));
        assertEquals("Library: Approved 2025-01-21\n\n\n"
                + "Finance Department: Rejected 2025-01-22\nUnpaid lab fees\n\n"
                + "Admission and Registration: Waiting", offices);
    }

    @Test
    public void formIsCancelledAndLeavesTheList() {
        E_ServicesActivity screen = open(R.string.dashboard_e_services_label, E_ServicesActivity.class);
        RecyclerView forms = screen.findViewById(R.id.applied_forms_rv);
        waitUntil(() -> forms.getAdapter().getItemCount() == 2);
        row(forms, 1).itemView.findViewById(R.id.cancel_request_b).performClick();
        // Confirms the cancel prompt; the alert waited for on the next line carries the result.
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Your request \"Term postponement\" was cancelled", message(waitForAlert(d -> message(d).contains("cancelled"))));
        // The cancelled form leaves the list at once, without reopening the screen.
        assertEquals(1, forms.getAdapter().getItemCount());
        assertEquals("Graduation clearance", text(row(forms, 0), R.id.form_title_tv));

        // the server has it too: the next list, and the form may be applied for again
        shadowOf(screen).clickMenuItem(R.id.e_services_new_request_b);
        // After the cancel the allowed list grows from 2 to 3, and the cancelled form comes first
        // at its own price.
        ListAdapter allowed = waitForAlert(d -> d.getListView() != null).getListView().getAdapter();
        assertEquals(3, allowed.getCount());
        assertEquals("Term postponement\n10.000 JOD", allowed.getItem(0).toString());
    }

    @Test
    public void onlyFormsNoOfficeHandledYetCanBeCancelled() {
        RecyclerView forms = open(R.string.dashboard_e_services_label, E_ServicesActivity.class).findViewById(R.id.applied_forms_rv);
        waitUntil(() -> forms.getAdapter().getItemCount() == 2);
        // The first form, whose offices already gave decisions in
        // appliedFormShowsItsClearanceOffices, has its cancel button disabled, while the second's
        // stays enabled.
        assertFalse(row(forms, 0).itemView.findViewById(R.id.cancel_request_b).isEnabled());
        assertTrue(row(forms, 1).itemView.findViewById(R.id.cancel_request_b).isEnabled());
    }

    // ---- official documents ----

    @Test
    public void documentRequestsAreListedWithTheirStatus() {
        // openRequests has already waited for all three rows, so rows 0 to 2 can be read directly.
        RecyclerView requests = openRequests();
        RecyclerView.ViewHolder ready = row(requests, 0);
        assertEquals("Sealed transcript", text(ready, R.id.document_name_tv));
        assertEquals("2025-01-05", text(ready, R.id.request_date_tv));
        assertEquals("5 days", text(ready, R.id.delivery_period_tv));
        assertEquals("10.000 JOD", text(ready, R.id.price_tv));
        assertEquals("Ready", text(ready, R.id.status_tv));
        // A Ready status tints the status background with this fixed color. It is compared as a
        // ColorStateList because getBackgroundTintList returns one.
        assertEquals(ColorStateList.valueOf(Color.parseColor("#eeddfedd")), ready.itemView.findViewById(R.id.status_layout).getBackgroundTintList());
        assertEquals("Rejected", text(row(requests, 1), R.id.status_tv));
        assertEquals("In progress", text(row(requests, 2), R.id.status_tv));
    }

    @Test
    public void requestNotesAreShownAndARequestInProgressIsCancelled() {
        // Seeds the call center's offline ticket list with an empty message array, so the last
        // assertion can tell whether the cancel reply was written into it.
        prefs().edit().putString("tickets_list", "{\"message\":[]}").commit();
        RecyclerView requests = openRequests();
        // Row 2 is the In progress request, the only status this test expects to offer a cancel.
        row(requests, 2).itemView.performClick();
        // Waits for the bottom sheet that holds the notes view, since it appears after the click.
        Dialog sheet = waitForSheet(R.id.student_notes_tv);
        assertEquals("For the embassy", text(sheet, R.id.student_notes_tv));
        View cancel = sheet.findViewById(R.id.cancel_b);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Your request was cancelled", message(waitForAlert(d -> message(d).contains("cancelled"))));
        // The list drops from 3 to 2 once the cancel reply arrives.
        waitUntil(() -> requests.getAdapter().getItemCount() == 2);
        // the reply does not land in the call center's offline list
        assertEquals("{\"message\":[]}", prefs().getString("tickets_list", ""));
    }

    @Test
    public void newDocumentRequestShowsThePriceOfEachDocumentAndIsAdded() {
        RecyclerView requests = openRequests();
        View sheet = openNewRequestSheet();
        TextView price = sheet.findViewById(R.id.price_tv);
        View submit = sheet.findViewById(R.id.submit_b);
        // Submit starts disabled and is enabled only once a document is picked.
        assertFalse(submit.isEnabled());

        pick(sheet.findViewById(R.id.document_ac), "Sealed transcript");
        // A second pick follows, to check that the price tracks the latest pick rather than the
        // first.
        waitUntil(() -> "10.000 JOD".equals(price.getText().toString()));
        pick(sheet.findViewById(R.id.document_ac), "Expected graduation letter");
        waitUntil(() -> "7.500 JOD".equals(price.getText().toString()));
        assertTrue(submit.isEnabled());

        ((EditText) sheet.findViewById(R.id.notes_et)).setText("For a scholarship");
        submit.performClick();
        // The delivery period in the confirmation comes from the picked document.
        assertEquals("Your request was received; it will be ready in 3 days", message(waitForAlert(d -> message(d).contains("received"))));
        // The new request is appended, so it becomes the fourth row at index 3.
        waitUntil(() -> requests.getAdapter().getItemCount() == 4);
        assertEquals("Expected graduation letter", text(row(requests, 3), R.id.document_name_tv));
        assertEquals("In progress", text(row(requests, 3), R.id.status_tv));
    }

    // ---- the rules ----

    @Test
    public void secondRequestForADocumentInProgressIsRefusedAndTheSheetStays() {
        // This test expects Enrollment certificate to already have a request in progress, so its
        // submission is refused.
        RecyclerView requests = openRequests();
        View sheet = openNewRequestSheet();
        pick(sheet.findViewById(R.id.document_ac), "Enrollment certificate");
        waitUntil(() -> sheet.findViewById(R.id.submit_b).isEnabled());
        sheet.findViewById(R.id.submit_b).performClick();
        assertEquals("You already have a request for this document in progress",
                message(waitForAlert(d -> message(d).contains("already"))));
        // After the refusal the sheet stays open for another choice, and the list keeps its three
        // rows.
        assertTrue(sheet.isShown());
        assertEquals(3, requests.getAdapter().getItemCount());
    }

    @Test
    public void aNarrowedDocumentListPricesTheDocumentPicked() {
        openRequests();
        View sheet = openNewRequestSheet();
        AutoCompleteTextView documentAC = sheet.findViewById(R.id.document_ac);
        ((Filterable) documentAC.getAdapter()).getFilter().filter("Expected");
        // Once filtered, the adapter holds only one entry, so the pick sits at position 0. The
        // price must still be that of the picked document (7.500 JOD) and not of whatever was
        // first in the unfiltered list.
        waitUntil(() -> documentAC.getAdapter().getCount() == 1);
        pick(documentAC, "Expected graduation letter");
        TextView price = sheet.findViewById(R.id.price_tv);
        waitUntil(() -> "7.500 JOD".equals(price.getText().toString()));
    }

    @Test
    public void requestNoLongerInProgressHasNoCancel() {
        RecyclerView requests = openRequests();
        // Row 0 is the Ready request.
        row(requests, 0).itemView.performClick();
        Dialog sheet = waitForSheet(R.id.student_notes_tv);
        assertEquals("Ready at the registration desk", text(sheet, R.id.notes_tv));
        // A request that is no longer in progress hides the cancel button entirely rather than
        // disabling it.
        assertEquals(View.GONE, sheet.findViewById(R.id.cancel_b).getVisibility());
    }

    @Test
    public void serviceWithdrawnAfterSignInClosesTheScreenAndIsMarkedRevoked() {
        // Signs in first so the dashboard shows the tile, and only then withdraws service "mk23",
        // so the screen meets the withdrawal after sign-in.
        MainActivity dashboard = openDashboard("20190001", "pass1234");
        revokeService("20190001", "mk23");

        RequestOfficialDocumentActivity screen = start(tapTile(dashboard, R.string.dashboard_request_official_document),
                RequestOfficialDocumentActivity.class);
        // The screen finishes by itself once the server refuses the service.
        waitUntil(screen::isFinishing);
        // The withdrawn service's menu code is recorded in preferences under REVOKED_SERVICE.
        assertEquals(Constants.MENU_REQUEST_OFFICIAL_DOCUMENT_CODE, prefs().getString("REVOKED_SERVICE", ""));
        assertEquals("This service is not available to you", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Signs in as the student granted every service and opens the screen from the dashboard tile with this label. */
    private <T extends Activity> T open(int label, Class<T> screen) {
        return fromDashboard("20190001", "pass1234", label, screen);
    }

    /**
     * Signs in, opens the documents screen, keeps it in documents for openNewRequestSheet, and
     * waits for the three requests.
     */
    private RecyclerView openRequests() {
        documents = open(R.string.dashboard_request_official_document, RequestOfficialDocumentActivity.class);
        RecyclerView requests = documents.findViewById(R.id.requests_rv);
        waitUntil(() -> requests.getAdapter().getItemCount() == 3);
        return requests;
    }

    /** The new-request sheet, opened from the menu once the documents have loaded. */
    private View openNewRequestSheet() {
        shadowOf(documents).clickMenuItem(R.id.official_document_new_request_b);
        // sheetView finds the sheet holding the document field, and getRootView reaches the
        // sheet's whole view tree so that every field and button can be looked up from it.
        return sheetView(R.id.document_ac).getRootView();
    }

    /**
     * A predicate on a dialog, which lets each test pass a lambda to waitForAlert.
     */
    private interface AlertCheck {
        boolean matches(AlertDialog dialog);
    }

    /** Waits for a showing AppCompat alert that passes the check (the newest such one). */
    private static AlertDialog waitForAlert(AlertCheck check) {
        // A one-element array lets the lambda hand its match out, because captured locals must be
        // effectively final.
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scans from the end so the newest dialog wins while older alerts are still recorded
            // in the shown list.
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                // isShowing skips dialogs that were dismissed but remain in ShadowDialog's record.
                if (d instanceof AlertDialog && d.isShowing() && check.matches((AlertDialog) d)) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String message(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Returns an empty string for alerts without a message view, such as list choosers, so
        // that contains checks fail instead of throwing.
        return message == null ? "" : message.getText().toString();
    }

    private static void clickAlertButton(int which) {
        // Waits for an alert that has this button, because the prompt may appear only after the
        // preceding click.
        AlertDialog dialog = waitForAlert(d -> d.getButton(which) != null);
        dialog.getButton(which).performClick();
    }
}
