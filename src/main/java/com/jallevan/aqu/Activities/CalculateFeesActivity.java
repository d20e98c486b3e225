/*
 * Screen where a student enters a number of credit hours and gets a fee estimate from the server.
 * The calculate button, or the keyboard's Go action, checks that the input is a positive integer.
 * It then starts CalculateFeesTask, which posts the session token, device id, language and hours
 * as a form and parses the JSON reply with Gson. The reply goes to either performFailedOperation
 * or performSuccessOperation. Success fills the summary card, the notes list and a hidden details
 * panel. The extended FAB morphs into that panel; the close button, back or a downward swipe
 * morphs it back, and detailsVisible records which state is showing.
 */
package com.jallevan.aqu.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.TransitionManager;

import com.github.heyalex.CornerDrawer;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.transition.MaterialArcMotion;
import com.google.android.material.transition.MaterialContainerTransform;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.CalculateFees.CalculateFeesResponse;
import com.jallevan.aqu.Utils.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One instance serves as click listener for the calculate button, FAB and close button, touch
 * listener for the details panel and editor-action listener for the hours field, so each callback
 * dispatches on the view or action it receives.
 */
public class CalculateFeesActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener {

    // ============== Initializing Variables ==============

    SharedPreferences mySharedPreferences;
    /**
     * Shared by performFailedOperation and the background task; each takes a fresh edit() from
     * mySharedPreferences before writing, so no pending edits carry over.
     */
    private SharedPreferences.Editor editor;
    /**
     * Session token read in onCreate, with an empty string when none is stored; it is sent with
     * every request and handed to logout on blocked codes.
     */
    private String token;
    /**
     * Language code, defaulting to "ar"; it drives the locale setup, the right-to-left details
     * panel and the lang form field.
     */
    private String lang;
    Context context;
    private BottomSheetBehavior<View> behavior;

    private CornerDrawer cornerDrawer;
    /**
     * Raw text of the hours field, set in onClick before validation; doInBackground only reads it
     * after onClick has accepted it as a positive integer.
     */
    private String creditHours;
    /**
     * Frame holding the hint and progress bar; onPreExecute shows it and only a successful
     * response hides it again.
     */
    private FrameLayout hintAndpBarFL;
    /**
     * Backing list handed to notesAdapter; the same instance is cleared and refilled, so the
     * adapter sees new notes once notifyDataSetChanged is called.
     */
    ArrayList<String> notes;
    ArrayAdapter<String> notesAdapter;

    /**
     * True while the details panel is open; the FAB, close button and swipe set it and
     * onBackPressed reads it.
     */
    boolean detailsVisible = false;

    /**
     * Loaded once in onCreate and replayed on every successful response.
     */
    Animation slideUp, enterFromRight;

    // ============== Initializing Layouts ==============

    private MaterialToolbar toolbar;

    /**
     * Anchor for snackbars and the scene root that showEndView animates.
     */
    private CoordinatorLayout coordinator;

    private ExtendedFloatingActionButton fab;

    /**
     * Panel the FAB expands into; it receives the swipe gestures handled in onTouch.
     */
    private LinearLayout detailsLayout;

    private MaterialButton calculateBtn;

    private MaterialCardView feesCard;

    private TextInputEditText inputCreditsEt;

    private TextView hintTv;

    private TextView requiredAmountTV, label_requiredAmountTV;
    private TextView paidAmountTV, label_paidAmountTV;
    private TextView requiredForGuidanceTV, label_requiredForGuidanceTV;
    private TextView requiredForRegistrationTV, label_requiredForRegistrationTV;
    private TextView registrationFeesTV, label_registrationFeesTV;
    private TextView hourPriceTV, label_hourPriceTV;
    private TextView label_allHoursFees, allHoursFees;

    private LinearLayout notesLayout;
    private ListView notesLV;
    private TextView notesTitleTV;
    private TextView note0TV;

    private ProgressBar pBar;

    /**
     * The details views below receive raw values without the currency suffix added on the summary
     * card.
     */
    private TextView detailsTermTV;
    private TextView label_detailsRequiredAmountNoteTV;
    private TextView detailsRequiredAmountTV, label_detailsRequiredAmountTV;
    private TextView detailsPaidAmountTV, label_detailsPaidAmountTV;
    private TextView detailsRegisteredHoursTV, label_detailsRegisteredHoursTV;
    private TextView detailsHoursToRegisterTV, label_detailsHoursToRegisterTV;
    private TextView detailsTotalHoursTV, label_detailsTotalHoursTV;
    private TextView detailsGrantsTV, label_detailsGrantsTV;
    private TextView detailsDeferredTV, label_detailsDeferredTV, label_detailsDeferredNoteTV;
    private TextView detailsBalanceTV, label_detailsBalanceTV, label_detailsBalanceNoteTV;
    private TextView detailsFinancialSituationTV, label_detailsFinancialSituationTV;
    private TextView detailsTotalRequiredTV, label_detailsTotalRequiredTV;

    private LinearLayout detailsLL;

    private ImageView closeBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is Context.MODE_PRIVATE.
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, 0);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");

        context = this;
        // Called before setContentView, so the layout inflated next comes after whatever this call
        // applies for lang.
        Constants.setFragmentLanguage(this, lang);

        setContentView(R.layout.activity_calculate_fees);
        // Must run before any listener or adapter is attached, since every view field is null
        // until it does.
        bindLayouts();

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setSupportActionBar(toolbar);

        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        enterFromRight = AnimationUtils.loadAnimation(this, R.anim.enter_from_right);

        notes = new ArrayList<>();
        // Overrides getView only to restyle each row; simple_list_item_1 inflates a lone TextView
        // with id text1, so the view returned is the same one the superclass built.
        notesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, notes) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);
                // Padding values here are raw pixels, not density-independent units.
                textView.setPadding(0, 7, 0, 7);

                return textView;
            }
        };
        notesLV.setAdapter(notesAdapter);

        // ============== Setting Listeners ==============

        inputCreditsEt.setOnEditorActionListener(this);
        calculateBtn.setOnClickListener(this);
        fab.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // Needed for the downward swipe that closes the panel.
        detailsLayout.setOnTouchListener(this);
    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing when no view is focused.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Looks up every view this screen uses; the details-panel fields filled here are written only
     * by performSuccessOperation.
     */
    private void bindLayouts() {
        toolbar = findViewById(R.id.toolbar);
        coordinator = findViewById(R.id.coordinator);
        calculateBtn = findViewById(R.id.calculate_fees_btn);
        feesCard = findViewById(R.id.feesCard);
        hintTv = findViewById(R.id.hintTv);
        notesLayout = findViewById(R.id.notesTv);
        pBar = findViewById(R.id.calculate_fees_pbar);
        inputCreditsEt = findViewById(R.id.inputCredits);

        requiredAmountTV = findViewById(R.id.calculate_required_amount_tv);
        label_requiredAmountTV = findViewById(R.id.label_calculate_required_amount_tv);
        paidAmountTV = findViewById(R.id.calculate_paid_amount_tv);
        label_paidAmountTV = findViewById(R.id.label_calculate_paid_amount_tv);
        requiredForGuidanceTV = findViewById(R.id.calculate_req_for_guidance_tv);
        label_requiredForGuidanceTV = findViewById(R.id.label_calculate_req_for_guidance_tv);
        requiredForRegistrationTV = findViewById(R.id.calculate_req_for_registration_tv);
        label_requiredForRegistrationTV = findViewById(R.id.label_calculate_req_for_registration_tv);
        registrationFeesTV = findViewById(R.id.calculate_registration_fees_tv);
        label_registrationFeesTV = findViewById(R.id.label_calculate_registration_fees_tv);
        hourPriceTV = findViewById(R.id.calculate_hour_price_tv);
        label_hourPriceTV = findViewById(R.id.label_calculate_hour_price_tv);
        allHoursFees = findViewById(R.id.calculate_all_hours_fees_tv);
        label_allHoursFees = findViewById(R.id.label_calculate_all_hours_fees_tv);

        hintAndpBarFL = findViewById(R.id.hint_and_pbar_frame_layout);

        notesTitleTV = findViewById(R.id.calculate_fees_notes_title);
        note0TV = findViewById(R.id.calculate_fees_notes_0);
        notesLV = findViewById(R.id.notes_lv);

        detailsTermTV = findViewById(R.id.calc_fees_details_term);
        label_detailsRequiredAmountNoteTV = findViewById(R.id.label_calc_fees_details_req_amount_note);
        detailsRequiredAmountTV = findViewById(R.id.calc_fees_details_req_amount);
        label_detailsRequiredAmountTV = findViewById(R.id.label_calc_fees_details_req_amount);
        detailsPaidAmountTV = findViewById(R.id.calc_fees_details_paid_amount);
        label_detailsPaidAmountTV = findViewById(R.id.label_calc_fees_details_paid_amount);
        detailsRegisteredHoursTV = findViewById(R.id.calc_fees_details_reg_hrs);
        label_detailsRegisteredHoursTV = findViewById(R.id.label_calc_fees_details_reg_hrs);
        detailsHoursToRegisterTV = findViewById(R.id.calc_fees_details_hrs_to_reg);
        label_detailsHoursToRegisterTV = findViewById(R.id.label_calc_fees_details_hrs_to_reg);
        detailsTotalHoursTV = findViewById(R.id.calc_fees_details_total_hrs);
        label_detailsTotalHoursTV = findViewById(R.id.label_calc_fees_details_total_hrs);
        detailsGrantsTV = findViewById(R.id.calc_fees_details_grants);
        label_detailsGrantsTV = findViewById(R.id.label_calc_fees_details_grants);
        detailsDeferredTV = findViewById(R.id.calc_fees_details_deffered_amount);
        label_detailsDeferredTV = findViewById(R.id.label_calc_fees_details_deffered_amount);
        label_detailsDeferredNoteTV = findViewById(R.id.label_calc_fees_details_deffered_amount_note);
        detailsBalanceTV = findViewById(R.id.calc_fees_details_balance);
        label_detailsBalanceTV = findViewById(R.id.label_calc_fees_details_balance);
        label_detailsBalanceNoteTV = findViewById(R.id.label_calc_fees_details_balance_note);
        detailsFinancialSituationTV = findViewById(R.id.calc_fees_details_financial_situation);
        label_detailsFinancialSituationTV = findViewById(R.id.label_calc_fees_details_financial_situation);
        detailsTotalRequiredTV = findViewById(R.id.calc_fees_details_total_required_amount);
        label_detailsTotalRequiredTV = findViewById(R.id.label_calc_fees_details_total_required_amount);


        detailsLayout = findViewById(R.id.details_layout);
        closeBtn = findViewById(R.id.closeBtn);
        fab = findViewById(R.id.extFab);

        // Only the details panel is forced right-to-left for Arabic; other views keep their layout
        // direction.
        if (lang.equals("ar"))
            detailsLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar's up arrow through onBackPressed, so an open details panel closes
        // first instead of the screen finishing.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //changing on back button behavior
    @Override
    public void onBackPressed() {
        // With the panel open, back closes it through the same click path as the close button;
        // otherwise the activity handles back as usual.
        if (detailsVisible) closeBtn.performClick();
        else super.onBackPressed();
    }


    /**
     * Blocked codes log the user out; code "8" stores the fees service code under REVOKED_SERVICE
     * and finishes. The server's error_message is toasted in every case, including after logout or
     * finish.
     */
    private void performFailedOperation(CalculateFeesResponse response) {

        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(CalculateFeesActivity.this, lang, token, mySharedPreferences);
        }
        else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_FINANCIAL_FEES_CODE);
            // commit writes synchronously, so the flag is stored before finish runs.
            editor.commit();
            finish();
        }

        Toast.makeText(CalculateFeesActivity.this, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * A successful result with code "11" just closes the screen; any other code reveals the card,
     * notes and FAB and fills every view from the response.
     */
    private void performSuccessOperation(CalculateFeesResponse response) {

        if (response.getCode().equals("11")) {
            finish();
        }
        // Response Successed
        else {
            hintAndpBarFL.setVisibility(View.GONE);
            hintTv.setVisibility(View.GONE);
            feesCard.setVisibility(View.VISIBLE);
            feesCard.startAnimation(slideUp);
            notesLayout.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
            fab.startAnimation(enterFromRight);

            // ============ Setting required data in the right views ============
            String currency_type = response.getMessage().getSummary().getCurrency_type();

            requiredAmountTV.setText(response.getMessage().getSummary().getRequired_amount()+" "+currency_type);
            // Label text comes from the response, so captions follow the language sent in the
            // request rather than local string resources.
            label_requiredAmountTV.setText(response.getMessage().getLabels().getLabels_summery().getS_required_amount());
            paidAmountTV.setText(response.getMessage().getSummary().getPaid_amount()+" "+currency_type);
            label_paidAmountTV.setText(response.getMessage().getLabels().getLabels_summery().getS_paid_amount());
            requiredForGuidanceTV.setText(response.getMessage().getSummary().getRequired_for_guidance()+" "+currency_type);
            label_requiredForGuidanceTV.setText(response.getMessage().getLabels().getLabels_summery().getS_required_for_guidance());
            requiredForRegistrationTV.setText(response.getMessage().getSummary().getRequired_for_registration()+" "+currency_type);
            label_requiredForRegistrationTV.setText(response.getMessage().getLabels().getLabels_summery().getS_required_for_registration());

            registrationFeesTV.setText(response.getMessage().getMore_details().getRegister_fees()+" "+currency_type);
            label_registrationFeesTV.setText(response.getMessage().getLabels().getLabels_details().getD_register_fees());
            hourPriceTV.setText(response.getMessage().getMore_details().getHour_price()+" "+currency_type);
            label_hourPriceTV.setText(response.getMessage().getLabels().getLabels_details().getD_hour_price());
            allHoursFees.setText(response.getMessage().getMore_details().getTotal_hours_fees()+" "+currency_type);
            label_allHoursFees.setText(response.getMessage().getLabels().getLabels_details().getD_total_hours_fees());

            notesTitleTV.setText(response.getMessage().getLabels().getLabels_notes().getNote_title());
            note0TV.setText(response.getMessage().getLabels().getLabels_notes().getNote_0());

            // Clearing before addAll makes a repeated calculation replace the previous notes
            // instead of appending to them.
            notes.clear();
            notes.addAll(response.getMessage().getLabels().getLabels_notes().getNote());
            notesAdapter.notifyDataSetChanged();

            detailsTermTV.setText(response.getMessage().getMore_details().getAcademic_term());
            // The panel shows the same summary amounts as the card, but without the currency.
            detailsRequiredAmountTV.setText(response.getMessage().getSummary().getRequired_amount());
            label_detailsRequiredAmountTV.setText(response.getMessage().getLabels().getLabels_details().getD_required_amount());
            label_detailsRequiredAmountNoteTV.setText(response.getMessage().getLabels().getLabels_details().getD_required_amount_note());
            detailsPaidAmountTV.setText(response.getMessage().getSummary().getPaid_amount());
            label_detailsPaidAmountTV.setText(response.getMessage().getLabels().getLabels_details().getD_paid_amount());
            detailsRegisteredHoursTV.setText(response.getMessage().getMore_details().getRegistered_hours());
            label_detailsRegisteredHoursTV.setText(response.getMessage().getLabels().getLabels_details().getD_registered_hours());

            detailsHoursToRegisterTV.setText(response.getMessage().getMore_details().getNumber_hours_to_register());
            label_detailsHoursToRegisterTV.setText(response.getMessage().getLabels().getLabels_details().getD_number_hours_to_register());

            detailsTotalHoursTV.setText(response.getMessage().getMore_details().getTotal_hours());
            label_detailsTotalHoursTV.setText(response.getMessage().getLabels().getLabels_details().getD_total_hours());

            detailsGrantsTV.setText(response.getMessage().getMore_details().getExemption_grants());
            label_detailsGrantsTV.setText(response.getMessage().getLabels().getLabels_details().getD_exemption_grants());

            detailsDeferredTV.setText(response.getMessage().getMore_details().getDeferred_amount());
            label_detailsDeferredTV.setText(response.getMessage().getLabels().getLabels_details().getD_deferred_amount());
            label_detailsDeferredNoteTV.setText(response.getMessage().getLabels().getLabels_details().getD_deferred_amount_note());

            detailsBalanceTV.setText(response.getMessage().getMore_details().getPrevious_balance());
            label_detailsBalanceTV.setText(response.getMessage().getLabels().getLabels_details().getD_previous_balance());
            label_detailsBalanceNoteTV.setText(response.getMessage().getLabels().getLabels_details().getD_previous_balance_note());

            detailsFinancialSituationTV.setText(response.getMessage().getMore_details().getFinancial_situation());
            label_detailsFinancialSituationTV.setText(response.getMessage().getLabels().getLabels_details().getD_financial_situation());

            detailsTotalRequiredTV.setText(response.getMessage().getMore_details().getTotal_required_amount());
            label_detailsTotalRequiredTV.setText(response.getMessage().getLabels().getLabels_details().getD_total_required_amount());
        }
    }

    /**
     * Morphs startView into endView with a Material container transform: it arcs for 500 ms, fades
     * in and leaves the background unscrimmed. The transition is targeted at endView.
     */
    private void showEndView (View startView, View endView) {
        MaterialContainerTransform transform = new MaterialContainerTransform();
        transform.setStartView(startView);
        transform.setEndView(endView);
        transform.addTarget(endView);

        transform.setPathMotion(new MaterialArcMotion());
        transform.setScrimColor(Color.TRANSPARENT);
        transform.setInterpolator(new FastOutSlowInInterpolator());
        transform.setDuration(500);
        transform.setFadeMode(MaterialContainerTransform.FADE_MODE_IN);

        // Must come before the visibility changes below: it captures the current layout and
        // animates the changes made afterwards within coordinator.
        TransitionManager.beginDelayedTransition(coordinator, transform);

        startView.setVisibility(View.GONE);
        endView.setVisibility(View.VISIBLE);
    }

    /**
     * Inner task using the activity's fields. onPreExecute and onPostExecute run on the main
     * thread and doInBackground on a worker thread.
     */
    private class CalculateFeesTask extends AsyncTask<Void, Void, CalculateFeesResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the progress bar and hides any earlier card and notes, so stale figures are
            // not visible while a new request runs.
            hintAndpBarFL.setVisibility(View.VISIBLE);
            pBar.setVisibility(View.VISIBLE);

            feesCard.setVisibility(View.GONE);
            notesLayout.setVisibility(View.GONE);
        }

        @Override
        protected CalculateFeesResponse doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            try {
                // Endpoint is the app's base URL followed by "financial_fees", posted as a
                // URL-encoded form.
                URL url = new URL(Constants.MAIN_URL+"financial_fees");

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                connection.setDoInput(true);
                connection.setDoOutput(true);

                String device_serial_no = token;
                String aquId = Constants.getDeviceSerial(CalculateFeesActivity.this);

                // Form fields: token, device_id from Constants.getDeviceSerial, lang and hours;
                // Constants.getQuery turns this map into the request body.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("device_id", aquId);
                params.put("lang", lang);
                params.put("hours", creditHours);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));

                writer.write(Constants.getQuery(params));
                writer.flush();
                // The body is written and the writer closed before the response is read.
                writer.close();
                outputStream.close();
                connection.connect();

                // HttpURLConnection throws an IOException here for error statuses of 400 and
                // above, which ends in the catch blocks below.
                InputStream _inputStream = connection.getInputStream();
                InputStreamReader _inputStreamReader = new InputStreamReader(_inputStream);
                BufferedReader _bufferedReader = new BufferedReader(_inputStreamReader);

                String result = "", _line;
                // readLine drops line breaks, so the lines are joined with no separator; this is
                // harmless for JSON.
                while ((_line = _bufferedReader.readLine()) != null) {
                    result += _line;
                }
                _bufferedReader.close();

                Log.e("asd",result);


                // Save last connection information into SharedPreferences
                Calendar c = Calendar.getInstance();
                String day = c.get(Calendar.DAY_OF_MONTH)+"";
                String month = (c.get(Calendar.MONTH)+1)+"";
                String year = c.get(Calendar.YEAR)+"";
                // Written after a body was read but before parsing, so the date is recorded even
                // when parsing fails.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day+"-"+month+"-"+year);
                editor.commit();


                // Parsing Response
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(result));
                // Lenient mode lets Gson accept JSON that a strict reader would reject, such as
                // unquoted names.
                jsonReader.setLenient(true);

                return gson.fromJson(jsonReader, CalculateFeesResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both the success and failure paths, including after the return above.
                if (connection != null) connection.disconnect();
            }
            // Any failure, whether network, HTTP or parsing, yields null. onPostExecute then
            // hides the progress bar and shows an error message.
            return null;
        }

        @Override
        protected void onPostExecute(final CalculateFeesResponse calculateFeesResponse) {
            super.onPostExecute(calculateFeesResponse);

            // The progress bar is hidden for every outcome; the hint frame stays visible unless
            // the response succeeds.
            pBar.setVisibility(View.GONE);

            if (calculateFeesResponse != null) {
                // Only a result equal to RESPONSE_FAILED counts as failure; any other result value
                // goes to performSuccessOperation.
                if (calculateFeesResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(calculateFeesResponse);
                }
                else {
                    performSuccessOperation(calculateFeesResponse);
                }


            }
            else {
                Constants.showSomethingWentWrongToast(CalculateFeesActivity.this);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view clicked, since one listener serves three views.
        switch (v.getId()) {
            case R.id.calculate_fees_btn:
                closeKeyboard();

                creditHours = inputCreditsEt.getText().toString();

                // An empty field shows the same snackbar as an invalid number and sends nothing.
                if (creditHours.equals(""))
                    Snackbar.make(coordinator, R.string.enter_valid_credit_hours, Snackbar.LENGTH_SHORT).show();

                else {

                    boolean isnum = false;
                    try {
                        // parseInt rejects blanks, decimals, letters and values outside int range,
                        // and the >0 check rejects zero and negatives: "12" passes, while "0",
                        // "-3" and "1.5" leave isnum false.
                        isnum = Integer.parseInt(creditHours)>0;
                    } catch (Exception e) {}

                    if (!isnum)
                        Snackbar.make(coordinator, R.string.enter_valid_credit_hours, Snackbar.LENGTH_SHORT).show();

                    else {
                        // The network check runs before the task starts; THREAD_POOL_EXECUTOR runs
                        // each started task on its own pool thread rather than the default serial
                        // queue.
                        if (Constants.isNetworkAvailable(this))
                            new CalculateFeesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            Toast.makeText(CalculateFeesActivity.this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                    }

                }

                break;

            case R.id.closeBtn:
                // Morphs the panel back into the FAB and re-enables input, matching the swipe-down
                // path in onTouch.
                showEndView(detailsLayout, fab);
                calculateBtn.setEnabled(true);
                inputCreditsEt.setEnabled(true);
                detailsVisible = false;
                break;

            case R.id.extFab:
                showEndView(fab, detailsLayout);
                // Input and the calculate button stay disabled while the panel is open, so no new
                // request can replace its figures while they are shown.
                calculateBtn.setEnabled(false);
                inputCreditsEt.setEnabled(false);
                detailsVisible = true;
                break;
        }
    }

    /**
     * Compared against the raw difference of event coordinates, so the threshold is 100 pixels.
     */
    static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning true on the down event is what lets this listener receive the matching
                // up event.
                downX = event.getX();
                downY = event.getY();
                return true;
            }

            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();
                // Negative when the finger moved down: down at 200 and up at 350 gives -150, which
                // passes the 100 threshold and closes the panel, while 200 to 250 gives -50 and is
                // ignored.
                float deltaY = downY - upY;
                // a downward swipe closes the details panel
                if (Math.abs(deltaY) > MIN_DISTANCE && (deltaY < 0)) {
                    showEndView(detailsLayout, fab);
                    calculateBtn.setEnabled(true);
                    inputCreditsEt.setEnabled(true);
                    detailsVisible = false;
                    return true;
                }

                else
                    return false;
            }
            default: {
                // Moves, cancels and other actions are not consumed.
                return false;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Go action runs the same validation and request path as tapping the
        // button.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            calculateBtn.performClick();
            closeKeyboard();
            return true;
        }

        return false;
    }
}
