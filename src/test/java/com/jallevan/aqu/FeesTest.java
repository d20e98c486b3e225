/*
 * Robolectric tests of the fees and installments screen, the older fees screen, the financial card
 * and the assists screen, signed in as student 20190001, who has an installment plan, or 20200002,
 * who has not. CalculateFeesAndInstallmentsActivity shows either CalculateFeesFragment or
 * InstallmentsFragment in R.id.container, depending on the server reply. feesFragment and
 * installmentsFragment wait until the wanted one is there with a view, and calculate types the
 * hours, taps calculate and waits for the result card. Some tests rewrite the server data with
 * serverData and setServerData before or during a screen to change what the next reply holds.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallevan.aqu.Activities.AssistsDetailsActivity;
import com.jallevan.aqu.Activities.CalculateFeesActivity;
import com.jallevan.aqu.Activities.CalculateFeesAndInstallmentsActivity;
import com.jallevan.aqu.Activities.FinancialCardListActivity;
import com.jallevan.aqu.Fragments.CalculateFeesFragment;
import com.jallevan.aqu.Fragments.InstallmentsFragment;
import com.jallevan.aqu.Utils.AssistDetails;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.FinancialCardResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Fees and installments, the older fees screen, the financial card and the assists screen against
 * the stand-in (data/plansfees.json): Ahmad (20190001) has an installment plan, Lina (20200002)
 * not. Then the rules they rest on.
 */
public class FeesTest extends AppTestBase {

    /**
     * Runs before every test so that the labels asserted below are the English ones.
     */
    @Before
    public void english() {
        setLanguage("en");
    }

    // ---- the jobs ----

    @Test
    public void feesForTypedHoursShowTheSummaryAndDetails() {
        CalculateFeesAndInstallmentsActivity screen = fromDashboard("20200002", "lina2020", R.string.dashboard_fees_label,
                CalculateFeesAndInstallmentsActivity.class);
        View fees = feesFragment(screen);
        calculate(fees, "6");

        // 15 hours at 40 + 50 registration, less the 100 grant and 50 deferred; 200 paid
        assertEquals("500 JOD", text(fees, R.id.calculate_required_amount_tv));
        assertEquals("Required amount", text(fees, R.id.label_calculate_required_amount_tv));
        assertEquals("200 JOD", text(fees, R.id.calculate_paid_amount_tv));
        assertEquals("50 JOD", text(fees, R.id.calculate_req_for_guidance_tv));
        // The amount required for registration is the required 500 less the 200 already paid,
        // which gives 300.
        assertEquals("300 JOD", text(fees, R.id.calculate_req_for_registration_tv));
        assertEquals("50 JOD", text(fees, R.id.calculate_registration_fees_tv));
        assertEquals("40 JOD", text(fees, R.id.calculate_hour_price_tv));
        assertEquals("All hours fees", text(fees, R.id.label_calculate_all_hours_fees_tv));
        // The all-hours fee is the 15 hours at 40 alone (600), before the registration fee, the
        // grant and the deferred amount are applied.
        assertEquals("600 JOD", text(fees, R.id.calculate_all_hours_fees_tv));
        assertEquals("Notes", text(fees, R.id.calculate_fees_notes_title));
        assertEquals(2, ((ListView) fees.findViewById(R.id.notes_lv)).getAdapter().getCount());

        // The floating button opens the details panel, which is hidden until then.
        fees.findViewById(R.id.extFab).performClick();
        assertEquals(View.VISIBLE, fees.findViewById(R.id.details_layout).getVisibility());
        assertEquals("Second Semester 2020/2021", text(fees, R.id.calc_fees_details_term));
        assertEquals("9", text(fees, R.id.calc_fees_details_reg_hrs));
        assertEquals("6", text(fees, R.id.calc_fees_details_hrs_to_reg));
        // The total is the 9 registered hours plus the 6 typed in, which gives 15.
        assertEquals("15", text(fees, R.id.calc_fees_details_total_hrs));
        assertEquals("100", text(fees, R.id.calc_fees_details_grants));
        assertEquals("50", text(fees, R.id.calc_fees_details_deffered_amount));
        assertEquals("0", text(fees, R.id.calc_fees_details_balance));
        assertEquals("Debtor", text(fees, R.id.calc_fees_details_financial_situation));
        assertEquals("500", text(fees, R.id.calc_fees_details_total_required_amount));
    }

    @Test
    public void installmentsShowAndTheirPlanCanBeCancelled() {
        CalculateFeesAndInstallmentsActivity screen = fromDashboard("20190001", "pass1234", R.string.dashboard_fees_label,
                CalculateFeesAndInstallmentsActivity.class);
        View plan = installmentsFragment(screen);
        RecyclerView rows = plan.findViewById(R.id.installmentsRv);
        // The RecyclerView lays out its rows only after the plan arrives, so the test waits for
        // all 3 children before column reads them in order.
        waitUntil(() -> rows.getChildCount() == 3);
        // the 396 due this term split in halves and quarters
        assertEquals(List.of("Installment: 1", "Installment: 2", "Installment: 3"), column(rows, R.id.installmentTitle));
        assertEquals("Due on 2020-03-01", text(rows.getChildAt(0), R.id.installmentDueDate));
        assertEquals(List.of("198", "99", "99"), column(rows, R.id.installmentAmount));
        assertEquals(R.drawable.ic_installment_pending, icon(rows.getChildAt(0)));
        // The total due is the sum of the installments: 198 + 99 + 99 = 396.
        assertEquals("396", text(plan, R.id.totalDueAmount));
        assertEquals("Total due", text(plan, R.id.totalDueLabel));

        View delete = plan.findViewById(R.id.deleteInstallmentsBtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Confirms the deletion prompt; the toast waited for next confirms the cancelled plan.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Your installment plan is cancelled".equals(ShadowToast.getTextOfLatestToast()));

        // asked again, the server routes to the fees screen, which replaces the installments
        View fees = feesFragment(screen);
        // Exactly one fragment remains, so the fees screen replaced the installments instead of
        // being stacked on top of them.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        calculate(fees, "3");
        assertEquals("504 JOD", text(fees, R.id.calculate_required_amount_tv));
        assertEquals("450 JOD", text(fees, R.id.calculate_all_hours_fees_tv));
    }

    @Test
    public void olderFeesScreenCalculatesForTypedHours() {
        signIn("20200002", "lina2020");
        // Built directly instead of from a tile; signing in first gives the screen a session to
        // request with.
        CalculateFeesActivity screen = Robolectric.buildActivity(CalculateFeesActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        calculate(root, "1");
        assertEquals("300 JOD", text(root, R.id.calculate_required_amount_tv));
        assertEquals("0 JOD", text(root, R.id.calculate_req_for_guidance_tv));
        assertEquals("100 JOD", text(root, R.id.calculate_req_for_registration_tv));
        assertEquals("400 JOD", text(root, R.id.calculate_all_hours_fees_tv));
        assertEquals("Registration fees", text(root, R.id.label_calculate_registration_fees_tv));
    }

    @Test
    public void financialCardShowsTheTermsTotalsAndAssists() {
        FinancialCardListActivity screen = fromDashboard("20190001", "pass1234", R.string.dashboard_financial_status_label,
                FinancialCardListActivity.class);
        RecyclerView terms = screen.findViewById(R.id.new_financial_list);
        // One child per term in the reply, so the wait ends once both terms are laid out.
        waitUntil(() -> terms.getChildCount() == 2);
        assertEquals(List.of("First Semester 2019/2020", "Second Semester 2019/2020"), column(terms, R.id.new_financial_semester_tv));
        // 9 hours at 45 + 60 fees; 300 paid and a 20% grant of the tuition
        assertEquals("9", text(terms.getChildAt(0), R.id.new_financial_reg_hrs_tv));
        // The debit is 9 × 45 + 60 = 465. The credit is the 300 paid plus 81 of assists (20% of
        // the 405 tuition), which gives 381. The balance is 465 − 381 = 84.
        assertEquals("465", text(terms.getChildAt(0), R.id.new_financial_debit_tv));
        assertEquals("381", text(terms.getChildAt(0), R.id.new_financial_credit_tv));
        assertEquals("81", text(terms.getChildAt(0), R.id.new_financial_assists_tv));
        assertEquals("84", text(terms.getChildAt(0), R.id.new_financial_balance_tv));
        // The totals cover both terms: a debit of 840 less a credit of 444 leaves a balance of
        // 396.
        assertEquals("396 JOD", text(screen, R.id.total_balance));
        assertEquals("840 JOD", text(screen, R.id.total_debit));
        assertEquals("444 JOD", text(screen, R.id.total_credit));

        TabLayout tabs = screen.findViewById(R.id.tablayout);
        // The second tab switches to the assists view.
        tabs.getTabAt(1).select();
        // The assists total is the first term's 81 plus the second term's 63, which gives 144.
        assertEquals("144 JOD", text(screen, R.id.total_assists));
        ExpandableListView assists = screen.findViewById(R.id.assists_expandable_lv);
        assertEquals(View.VISIBLE, assists.getVisibility());
        ExpandableListAdapter adapter = assists.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Second Semester 2019/2020", adapter.getGroup(1));
        // The adapter's children are AssistDetails objects, so they are cast to read their fields.
        assertEquals("Excellence grant", ((AssistDetails) adapter.getChild(1, 0)).getAssist_description());
        assertEquals("63", ((AssistDetails) adapter.getChild(1, 0)).getAssist_amount());
    }

    @Test
    public void assistsDetailsListTheTermsWithAssists() {
        signIn("20200002", "lina2020");
        // Fetches the card reply directly and passes its data and total as extras, which lets the
        // assists screen be opened on its own.
        FinancialCardResponse card = new Gson().fromJson(ask("financial_card"), FinancialCardResponse.class);
        Intent intent = new Intent(app, AssistsDetailsActivity.class)
                .putExtra("financial_details", card.getMessage().getData())
                .putExtra("total_assists", card.getMessage().getTotal_assists());
        AssistsDetailsActivity screen = Robolectric.buildActivity(AssistsDetailsActivity.class, intent).setup().get();
        assertEquals("100", text(screen, R.id.total_assists));
        // the first term had no assists
        ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.assists_expandable_lv)).getExpandableListAdapter();
        // Only terms that have assists become groups, so one group remains.
        assertEquals(1, adapter.getGroupCount());
        assertEquals("Second Semester 2020/2021", adapter.getGroup(0));
        assertEquals("Siblings grant", ((AssistDetails) adapter.getChild(0, 0)).getAssist_description());
    }

    // ---- the rules ----

    @Test
    public void creditHoursMustBeAPositiveWholeNumber() {
        signIn("20200002", "lina2020");
        // Opens the screen through its menu code instead of the dashboard tile.
        CalculateFeesAndInstallmentsActivity screen = openTile(Constants.MENU_FINANCIAL_FEES_CODE);
        View fees = feesFragment(screen);
        // Covers empty text, zero, a negative number, a fraction, text that is not a number, and a
        // number beyond the int range.
        for (String hours : new String[]{"", "0", "-3", "2.5", "abc", "99999999999"}) {
            ((TextView) fees.findViewById(R.id.inputCredits)).setText(hours);
            fees.findViewById(R.id.calculate_fees_btn).performClick();
            // no request starts: the progress bar stays hidden, the message shows
            assertEquals(hours, View.GONE, fees.findViewById(R.id.calculate_fees_pbar).getVisibility());
            waitUntil(() -> snackbarText(screen) != null);
            assertEquals(hours, "Enter a valid number of credit hours", snackbarText(screen));
            // Removes the snackbar so the next iteration's wait cannot see the previous message.
            dismissSnackbars(screen);
        }
        // the typed text goes as it is: "+5" is 5 hours
        calculate(fees, "+5");
        // The student's 9 registered hours plus 5 make 14, and 14 × 40 = 560.
        assertEquals("560 JOD", text(fees, R.id.calculate_all_hours_fees_tv));
    }

    @Test
    public void theRepliesRouteToFeesOrInstallments() {
        signIn("20190001", "pass1234");
        // The other student first gets installments and then signs out, so the routing follows
        // each reply rather than the screen or the session.
        installmentsFragment(openTile(Constants.MENU_FINANCIAL_FEES_CODE));
        signOut();
        signIn("20200002", "lina2020");
        CalculateFeesAndInstallmentsActivity screen = openTile(Constants.MENU_FINANCIAL_FEES_CODE);
        View fees = feesFragment(screen);

        // the finance office gives Lina an installment plan while her fees screen is open:
        // the next calculation answers with the installments, which take the fees screen's place
        JsonArray students = JsonParser.parseString(serverData("students")).getAsJsonArray();
        // The test treats the second student record as 20200002 and sets the installment flag on
        // it.
        students.get(1).getAsJsonObject().addProperty("installment_plan", true);
        setServerData("students", students.toString());
        JsonObject plans = JsonParser.parseString(serverData("fees_installment_plans")).getAsJsonObject();
        // Gives 20200002 the same installment rows as 20190001.
        plans.add("20200002", plans.get("20190001"));
        setServerData("fees_installment_plans", plans.toString());
        ((TextView) fees.findViewById(R.id.inputCredits)).setText("3");
        fees.findViewById(R.id.calculate_fees_btn).performClick();
        View plan = installmentsFragment(screen);
        // The installments replace the open fees screen, leaving one fragment.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        assertEquals("Installment plan", text(plan, R.id.installmentsTitle));
    }

    @Test
    public void aReplyArrivingAfterTheScreenWasLeftIsShownOnReturn() {
        signIn("20190001", "pass1234");
        ActivityController<CalculateFeesAndInstallmentsActivity> screen =
                Robolectric.buildActivity(CalculateFeesAndInstallmentsActivity.class).create();
        // Drives the screen to stopped with its state saved while the first reply is still
        // pending, so the reply lands after the state was saved.
        screen.start().resume().pause().saveInstanceState(new Bundle()).stop();
        // The fragment switch has to happen even while the screen is stopped.
        waitUntil(() -> current(screen.get()) instanceof InstallmentsFragment);
        // After returning, the installments fragment must also have its view.
        screen.start().resume();
        installmentsFragment(screen.get());
    }

    @Test
    public void theCancelButtonShowsOnlyWhileNothingIsPaid() {
        // Ahmad has paid his first installment; his second payment was rejected
        JsonObject plans = JsonParser.parseString(serverData("fees_installment_plans")).getAsJsonObject();
        JsonArray parts = plans.getAsJsonArray("20190001");
        // The icons asserted below show the status each flag value yields for its row.
        parts.get(0).getAsJsonObject().addProperty("confirm_pay_flag", "1");
        parts.get(1).getAsJsonObject().addProperty("confirm_pay_flag", "2");
        setServerData("fees_installment_plans", plans.toString());
        signIn("20190001", "pass1234");
        CalculateFeesAndInstallmentsActivity screen = openTile(Constants.MENU_FINANCIAL_FEES_CODE);
        View plan = installmentsFragment(screen);
        assertEquals(View.GONE, plan.findViewById(R.id.deleteInstallmentsBtn).getVisibility());
        // With the first 198 paid, the rejected 99 and the pending 99 remain, which gives 198.
        assertEquals("198", text(plan, R.id.totalDueAmount));
        RecyclerView list = plan.findViewById(R.id.installmentsRv);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals(R.drawable.ic_installment_approved, icon(list.getChildAt(0)));
        assertEquals(R.drawable.ic_installment_rejected, icon(list.getChildAt(1)));
        assertEquals(R.drawable.ic_installment_pending, icon(list.getChildAt(2)));
    }

    @Test
    public void backClosesTheDetailsPanelBeforeTheScreen() {
        signIn("20200002", "lina2020");
        CalculateFeesAndInstallmentsActivity screen = openTile(Constants.MENU_FINANCIAL_FEES_CODE);
        View fees = feesFragment(screen);
        calculate(fees, "6");
        fees.findViewById(R.id.extFab).performClick();
        // The first back only closes the details panel, and the second one finishes the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, fees.findViewById(R.id.details_layout).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // The same back rule is checked on the older screen, still signed in as 20200002.
        CalculateFeesActivity older = Robolectric.buildActivity(CalculateFeesActivity.class).setup().get();
        View root = older.getWindow().getDecorView();
        calculate(root, "6");
        root.findViewById(R.id.extFab).performClick();
        older.onBackPressed();
        assertEquals(View.GONE, root.findViewById(R.id.details_layout).getVisibility());
        assertFalse(older.isFinishing());
        older.onBackPressed();
        assertTrue(older.isFinishing());
    }

    @Test
    public void eachTermsBarShowsItsPaidShare() {
        signIn("20200002", "lina2020");
        FinancialCardListActivity screen = openTile(Constants.MENU_FINANCIAL_STATUS_CODE);
        RecyclerView terms = screen.findViewById(R.id.new_financial_list);
        waitUntil(() -> terms.getChildCount() == 2);
        // 290 of 290 paid; then 300 of 410: 73%
        ProgressBar paidUp = terms.getChildAt(0).findViewById(R.id.new_financial_progress_bar);
        // The paid share goes to the secondary progress and the unpaid share to the primary. For
        // the second term, 300 of 410 is 73.2%, shown as 73, and the remaining 27 makes up 100.
        assertEquals(100, paidUp.getSecondaryProgress());
        assertEquals(0, paidUp.getProgress());
        ProgressBar owing = terms.getChildAt(1).findViewById(R.id.new_financial_progress_bar);
        assertEquals(73, owing.getSecondaryProgress());
        assertEquals(27, owing.getProgress());
    }

    @Test
    public void financialCardIsShownOfflineFromTheLastReply() {
        signIn("20200002", "lina2020");
        FinancialCardListActivity online = openTile(Constants.MENU_FINANCIAL_STATUS_CODE);
        waitUntil(() -> ((RecyclerView) online.findViewById(R.id.new_financial_list)).getChildCount() == 2);

        // Goes offline after the online screen has loaded the card, so the reply is already
        // stored.
        goOffline();
        FinancialCardListActivity offline = Robolectric.buildActivity(FinancialCardListActivity.class).setup().get();
        RecyclerView terms = offline.findViewById(R.id.new_financial_list);
        waitUntil(() -> terms.getChildCount() == 2);
        assertEquals("Second Semester 2020/2021", text(terms.getChildAt(1), R.id.new_financial_semester_tv));
        // The debit is 290 + 410 = 700 and the payments are 290 + 300 = 590, leaving a balance of
        // 700 − 590 = 110.
        assertEquals("110 JOD", text(offline, R.id.total_balance));
        assertEquals("700 JOD", text(offline, R.id.total_debit));
    }

    // ---- helpers ----

    private static Fragment current(CalculateFeesAndInstallmentsActivity screen) {
        // Whichever fragment currently fills the activity's container.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View feesFragment(CalculateFeesAndInstallmentsActivity screen) {
        // Waits for both the type and the view, because the swap happens asynchronously and the
        // view exists only once the fragment has created it.
        waitUntil(() -> current(screen) instanceof CalculateFeesFragment && current(screen).getView() != null);
        return current(screen).getView();
    }

    private View installmentsFragment(CalculateFeesAndInstallmentsActivity screen) {
        waitUntil(() -> current(screen) instanceof InstallmentsFragment && current(screen).getView() != null);
        return current(screen).getView();
    }

    /** Types the hours, taps calculate and waits for the fees card. */
    private void calculate(View screen, String hours) {
        ((TextView) screen.findViewById(R.id.inputCredits)).setText(hours);
        screen.findViewById(R.id.calculate_fees_btn).performClick();
        // The spinner hiding alone would also match before the request starts, so the wait also
        // requires the fees card to be visible.
        waitUntil(() -> screen.findViewById(R.id.calculate_fees_pbar).getVisibility() == View.GONE
                && screen.findViewById(R.id.feesCard).getVisibility() == View.VISIBLE);
    }

    private String snackbarText(Activity screen) {
        List<TextView> found = new ArrayList<>();
        find(screen.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, found);
        // The last match is the newest snackbar. null means none is shown yet, which the tests'
        // wait loops rely on.
        return found.isEmpty() ? null : found.get(found.size() - 1).getText().toString();
    }

    private void dismissSnackbars(Activity screen) {
        List<TextView> found = new ArrayList<>();
        find(screen.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, found);
        for (TextView text : found) {
            // The code takes the text's grandparent as the snackbar view and removes it from its
            // parent.
            View bar = (View) text.getParent().getParent();
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }

    /**
     * Depth-first walk that collects every TextView with this id, in tree order.
     */
    private static void find(View view, int id, List<TextView> found) {
        if (view.getId() == id && view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, so tests can
        // compare it to R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.installmentStatus)).getDrawable()).getCreatedFromResId();
    }
}
