/*
 * Lets a student enter a number of credit hours and posts it, with the stored token, device id and
 * language, to the server's financial_fees_inst endpoint on a background AsyncTask. The fragment
 * then shows the returned fees summary, details and notes. onClick checks the input and starts a
 * CalculateFeesTask, whose onPostExecute passes the parsed response to performFailedOperation or
 * performSuccessOperation; these fill the views or hand the response to the host activity's
 * installments screen. Every view field is set once by bindLayouts from onViewCreated, so that
 * must run before any click or task result. A floating button opens a details panel with a
 * container transform, and the close button or a downward swipe closes it, toggling detailsVisible
 * and the input controls together.
 */
package com.jallevan.aqu.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
import com.jallevan.aqu.Activities.CalculateFeesAndInstallmentsActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.CalculateFeesAndInstallments.CalculateFeesAndInstallmentsResponse;
import com.jallevan.aqu.Utils.CalculateFeesAndInstallments.CalculateFeesData;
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

public class CalculateFeesFragment extends Fragment implements View.OnClickListener ,
        View.OnTouchListener ,TextView.OnEditorActionListener{
    /**
     * token and lang are read from shared preferences in onViewCreated. creditHours holds the
     * input text at the last calculate tap and is sent as the hours form field by doInBackground.
     */
    private String token, lang, creditHours;
    SharedPreferences mySharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Minimum vertical travel, in the touch event's pixel units, between a down and an up event
     * for onTouch to treat the gesture as a swipe.
     */
    static final int MIN_DISTANCE = 100;
    float downX, downY, upX, upY;
    /**
     * True while the details panel is open. The fab sets it, the close button and a downward swipe
     * clear it, and onKeyDown reads it.
     */
    boolean detailsVisible = false;

    Context context;

    private MaterialToolbar toolbar;
    private LinearLayout coordinator;
    private MaterialButton calculateBtn;
    private ExtendedFloatingActionButton fab;
    private MaterialCardView feesCard;
    private TextView hintTv;
    private LinearLayout notesLayout;
    private ProgressBar pBar;
    private TextInputEditText inputCreditsEt;
    private TextView requiredAmountTV, label_requiredAmountTV, paidAmountTV, label_paidAmountTV,
            requiredForGuidanceTV, label_requiredForGuidanceTV, requiredForRegistrationTV,
            label_requiredForRegistrationTV, registrationFeesTV, label_registrationFeesTV,
            hourPriceTV, label_hourPriceTV, allHoursFees, label_allHoursFees;

    private FrameLayout hintAndpBarFL;
    private TextView notesTitleTV, note0TV;
    private ListView notesLV;

    private CornerDrawer cornerDrawer;
    Animation slideUp, enterFromRight;

    private TextView detailsTermTV, label_detailsRequiredAmountNoteTV, detailsRequiredAmountTV,
            label_detailsRequiredAmountTV, detailsPaidAmountTV, label_detailsPaidAmountTV,
            detailsRegisteredHoursTV, label_detailsRegisteredHoursTV, detailsHoursToRegisterTV,
            label_detailsHoursToRegisterTV, detailsTotalHoursTV, label_detailsTotalHoursTV,
            detailsGrantsTV, label_detailsGrantsTV, detailsDeferredTV, label_detailsDeferredTV, label_detailsDeferredNoteTV,
            detailsBalanceTV, label_detailsBalanceTV, label_detailsBalanceNoteTV, detailsFinancialSituationTV,
            label_detailsFinancialSituationTV, detailsTotalRequiredTV, label_detailsTotalRequiredTV;

    private LinearLayout detailsLayout, detailsLL;
    private ImageView closeBtn;

    private BottomSheetBehavior<View> behavior;

    /**
     * Backing list of notesAdapter. performSuccessOperation clears and refills this same list
     * object, so it must not be replaced by a new list or the adapter would keep showing the old
     * rows.
     */
    ArrayList<String> notes;
    ArrayAdapter<String> notesAdapter;

    /**
     * Task most recently started by onClick. Each task compares itself against this field in
     * onPostExecute, so results from older taps are dropped.
     */
    private CalculateFeesTask latestTask;

    public CalculateFeesFragment() {
    }

    CalculateFeesData calculateFeesData;

    /**
     * Only this constructor sets calculateFeesData. When the framework re-creates a fragment it
     * uses the no-argument constructor, so the field is null after such a re-creation.
     */
    public CalculateFeesFragment(CalculateFeesData calculateFeesData) {
        this.calculateFeesData = calculateFeesData;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment container attaches the returned view.
        return inflater.inflate(R.layout.calculate_fees_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This context is cast to Activity and AppCompatActivity here and in other methods, so it
        // is treated as the hosting activity throughout.
        context = view.getContext();
        mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // With nothing stored, token falls back to an empty string and lang to "ar". The "ar"
        // value also makes bindLayouts set the details panel right-to-left.
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        Constants.setFragmentLanguage(context,lang);

        // Must come before the toolbar, adapter and listener setup below, since every view field
        // they use is assigned in bindLayouts.
        bindLayouts(view);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        // Home-as-up is set only on an action bar that already exists. The toolbar then becomes
        // the support action bar, and a home item reaching onOptionsItemSelected finishes the
        // activity.
        if (((AppCompatActivity) context).getSupportActionBar() != null) {
            ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) context).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        ((AppCompatActivity) context).setSupportActionBar(toolbar);

        slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        enterFromRight = AnimationUtils.loadAnimation(context, R.anim.enter_from_right);

        notes = new ArrayList<>();
        // Adapter subclass that restyles each row as black 16sp text with 7 pixels of top and
        // bottom padding. With simple_list_item_1 the row view is itself the text1 TextView, so
        // returning tv returns the whole row.
        notesAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, notes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = view.findViewById(android.R.id.text1);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setPadding(0, 7, 0, 7);
                return tv;
            }
        };
        notesLV.setAdapter(notesAdapter);

        // All four listeners point at this fragment. onClick tells the calculate button, fab and
        // close button apart by view id, and the keyboard's Go action is turned into a calculate
        // click.
        inputCreditsEt.setOnEditorActionListener(this);
        calculateBtn.setOnClickListener(this);
        fab.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // Touches on the open details panel go to onTouch, where a long enough downward swipe
        // closes it.
        detailsLayout.setOnTouchListener(this);
    }

    private void bindLayouts(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        coordinator = view.findViewById(R.id.coordinator);
        calculateBtn = view.findViewById(R.id.calculate_fees_btn);
        feesCard = view.findViewById(R.id.feesCard);
        hintTv = view.findViewById(R.id.hintTv);
        notesLayout = view.findViewById(R.id.notesTv);
        pBar = view.findViewById(R.id.calculate_fees_pbar);
        inputCreditsEt = view.findViewById(R.id.inputCredits);
        requiredAmountTV = view.findViewById(R.id.calculate_required_amount_tv);
        label_requiredAmountTV = view.findViewById(R.id.label_calculate_required_amount_tv);
        paidAmountTV = view.findViewById(R.id.calculate_paid_amount_tv);
        label_paidAmountTV = view.findViewById(R.id.label_calculate_paid_amount_tv);
        requiredForGuidanceTV = view.findViewById(R.id.calculate_req_for_guidance_tv);
        label_requiredForGuidanceTV = view.findViewById(R.id.label_calculate_req_for_guidance_tv);
        requiredForRegistrationTV = view.findViewById(R.id.calculate_req_for_registration_tv);
        label_requiredForRegistrationTV = view.findViewById(R.id.label_calculate_req_for_registration_tv);
        registrationFeesTV = view.findViewById(R.id.calculate_registration_fees_tv);
        label_registrationFeesTV = view.findViewById(R.id.label_calculate_registration_fees_tv);
        hourPriceTV = view.findViewById(R.id.calculate_hour_price_tv);
        label_hourPriceTV = view.findViewById(R.id.label_calculate_hour_price_tv);
        allHoursFees = view.findViewById(R.id.calculate_all_hours_fees_tv);
        label_allHoursFees = view.findViewById(R.id.label_calculate_all_hours_fees_tv);
        hintAndpBarFL = view.findViewById(R.id.hint_and_pbar_frame_layout);
        notesTitleTV = view.findViewById(R.id.calculate_fees_notes_title);
        note0TV = view.findViewById(R.id.calculate_fees_notes_0);
        notesLV = view.findViewById(R.id.notes_lv);

        //Details Data
        detailsTermTV = view.findViewById(R.id.calc_fees_details_term);
        label_detailsRequiredAmountNoteTV = view.findViewById(R.id.label_calc_fees_details_req_amount_note);
        detailsRequiredAmountTV = view.findViewById(R.id.calc_fees_details_req_amount);
        label_detailsRequiredAmountTV = view.findViewById(R.id.label_calc_fees_details_req_amount);
        detailsPaidAmountTV = view.findViewById(R.id.calc_fees_details_paid_amount);
        label_detailsPaidAmountTV = view.findViewById(R.id.label_calc_fees_details_paid_amount);
        detailsRegisteredHoursTV = view.findViewById(R.id.calc_fees_details_reg_hrs);
        label_detailsRegisteredHoursTV = view.findViewById(R.id.label_calc_fees_details_reg_hrs);
        detailsHoursToRegisterTV = view.findViewById(R.id.calc_fees_details_hrs_to_reg);
        label_detailsHoursToRegisterTV = view.findViewById(R.id.label_calc_fees_details_hrs_to_reg);
        detailsTotalHoursTV = view.findViewById(R.id.calc_fees_details_total_hrs);
        label_detailsTotalHoursTV = view.findViewById(R.id.label_calc_fees_details_total_hrs);
        detailsGrantsTV = view.findViewById(R.id.calc_fees_details_grants);
        label_detailsGrantsTV = view.findViewById(R.id.label_calc_fees_details_grants);
        detailsDeferredTV = view.findViewById(R.id.calc_fees_details_deffered_amount);
        label_detailsDeferredTV = view.findViewById(R.id.label_calc_fees_details_deffered_amount);
        label_detailsDeferredNoteTV = view.findViewById(R.id.label_calc_fees_details_deffered_amount_note);
        detailsBalanceTV = view.findViewById(R.id.calc_fees_details_balance);
        label_detailsBalanceTV = view.findViewById(R.id.label_calc_fees_details_balance);
        label_detailsBalanceNoteTV = view.findViewById(R.id.label_calc_fees_details_balance_note);
        detailsFinancialSituationTV = view.findViewById(R.id.calc_fees_details_financial_situation);
        label_detailsFinancialSituationTV = view.findViewById(R.id.label_calc_fees_details_financial_situation);
        detailsTotalRequiredTV = view.findViewById(R.id.calc_fees_details_total_required_amount);
        label_detailsTotalRequiredTV = view.findViewById(R.id.label_calc_fees_details_total_required_amount);


        detailsLayout = view.findViewById(R.id.details_layout);
        closeBtn = view.findViewById(R.id.closeBtn);
        fab = view.findViewById(R.id.extFab);
        // Only the details panel is forced right-to-left for Arabic; other views keep the
        // direction their layout gives them.
        if (lang.equals("ar")) {
            detailsLayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        }
    }

    private void closeKeyboard() {
        // getCurrentFocus returns null when no view has focus; then there is no window token and
        // nothing to hide.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes the whole activity, not
        // just this fragment.
        if (item.getItemId() == android.R.id.home) {
            ((Activity) context).finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Not a Fragment callback, so it acts only when the host forwards key events. With the details
     * panel open, back closes it by simulating the close button and returns false. Any other key,
     * or back with the panel closed, returns true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (detailsVisible) {
                closeBtn.performClick();
                return false;
            }
        }
        return true;
    }

    private void performFailedOperation(CalculateFeesAndInstallmentsResponse response) {
        // Codes in Constants.blockCodes log the user out. Code "8" stores the fees menu code under
        // REVOKED_SERVICE and finishes the activity. The server's error message is toasted in
        // every case, including after logout or finish.
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_FINANCIAL_FEES_CODE);
            // commit writes synchronously, so the revoked marker is saved before finish runs.
            editor.commit();
            ((Activity) context).finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation(CalculateFeesAndInstallmentsResponse response) {

        // Code "11" on a non-failed result just finishes the activity. Otherwise, a response
        // without fees_data goes to the installments screen if it has installments_data. With
        // neither, the hint frame stays as onPreExecute left it and no card is shown.
        if (response.getCode().equals("11")) {
            ((Activity) context).finish();
        } else {
            if (response.getMessage().getFees_data() == null) {
                if (response.getMessage().getInstallments_data() != null) {
                    ((CalculateFeesAndInstallmentsActivity) context).switchToInstallmentsFragment(response);
                }
            } else {
                //setCalculate Fees Data
                hintAndpBarFL.setVisibility(View.GONE);
                hintTv.setVisibility(View.GONE);
                feesCard.setVisibility(View.VISIBLE);

                // The card and fab are made visible before their slide-in animations start, so the
                // animations run on views that are drawn.
                feesCard.startAnimation(slideUp);
                notesLayout.setVisibility(View.VISIBLE);

                fab.setVisibility(View.VISIBLE);
                fab.startAnimation(enterFromRight);
                // The summary card and fee amounts get a space and the currency type appended. For
                // example, a required amount of 1500 with currency type X shows as "1500 X".
                String currency_type = response.getMessage().getFees_data().getSummary().getCurrency_type();
                requiredAmountTV.setText(response.getMessage().getFees_data().getSummary().getRequired_amount() + " " + currency_type);
                label_requiredAmountTV.setText(response.getMessage().getFees_data().getLabels().getLabels_summery().getS_required_amount());
                paidAmountTV.setText(response.getMessage().getFees_data().getSummary().getPaid_amount() + " " + currency_type);
                label_paidAmountTV.setText(response.getMessage().getFees_data().getLabels().getLabels_summery().getS_paid_amount());
                requiredForGuidanceTV.setText(response.getMessage().getFees_data().getSummary().getRequired_for_guidance() + " " + currency_type);
                label_requiredForGuidanceTV.setText(response.getMessage().getFees_data().getLabels().getLabels_summery().getS_required_for_guidance());
                requiredForRegistrationTV.setText(response.getMessage().getFees_data().getSummary().getRequired_for_registration() + " " + currency_type);
                label_requiredForRegistrationTV.setText(response.getMessage().getFees_data().getLabels().getLabels_summery().getS_required_for_registration());

                registrationFeesTV.setText(response.getMessage().getFees_data().getMore_details().getRegister_fees() + " " + currency_type);
                label_registrationFeesTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_register_fees());

                hourPriceTV.setText(response.getMessage().getFees_data().getMore_details().getHour_price() + " " + currency_type);
                label_hourPriceTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_hour_price());

                allHoursFees.setText(response.getMessage().getFees_data().getMore_details().getTotal_hours_fees() + " " + currency_type);
                label_allHoursFees.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_total_hours_fees());

                notesTitleTV.setText(response.getMessage().getFees_data().getLabels().getLabels_notes().getNote_title());
                note0TV.setText(response.getMessage().getFees_data().getLabels().getLabels_notes().getNote_0());

                notes.clear();
                // The list from getNote must not be null, because ArrayList.addAll throws on a
                // null collection. notifyDataSetChanged afterwards redraws the ListView from the
                // refilled list.
                notes.addAll(response.getMessage().getFees_data().getLabels().getLabels_notes().getNote());

                notesAdapter.notifyDataSetChanged();

                detailsTermTV.setText(response.getMessage().getFees_data().getMore_details().getAcademic_term());
                // Values in the details panel are set as returned, with no currency suffix, unlike
                // the summary card above.
                detailsRequiredAmountTV.setText(response.getMessage().getFees_data().getSummary().getRequired_amount());
                label_detailsRequiredAmountTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_required_amount());
                label_detailsRequiredAmountNoteTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_required_amount_note());

                detailsPaidAmountTV.setText(response.getMessage().getFees_data().getSummary().getPaid_amount());
                label_detailsPaidAmountTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_paid_amount());

                detailsRegisteredHoursTV.setText(response.getMessage().getFees_data().getMore_details().getRegistered_hours());
                label_detailsRegisteredHoursTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_registered_hours());

                detailsHoursToRegisterTV.setText(response.getMessage().getFees_data().getMore_details().getNumber_hours_to_register());
                label_detailsHoursToRegisterTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_number_hours_to_register());

                detailsTotalHoursTV.setText(response.getMessage().getFees_data().getMore_details().getTotal_hours());
                label_detailsTotalHoursTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_total_hours());

                detailsGrantsTV.setText(response.getMessage().getFees_data().getMore_details().getExemption_grants());
                label_detailsGrantsTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_exemption_grants());

                detailsDeferredTV.setText(response.getMessage().getFees_data().getMore_details().getDeferred_amount());
                label_detailsDeferredTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_deferred_amount());
                label_detailsDeferredNoteTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_deferred_amount_note());

                detailsBalanceTV.setText(response.getMessage().getFees_data().getMore_details().getPrevious_balance());
                label_detailsBalanceTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_previous_balance());
                label_detailsBalanceNoteTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_previous_balance_note());

                detailsFinancialSituationTV.setText(response.getMessage().getFees_data().getMore_details().getFinancial_situation());
                label_detailsFinancialSituationTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_financial_situation());

                detailsTotalRequiredTV.setText(response.getMessage().getFees_data().getMore_details().getTotal_required_amount());
                label_detailsTotalRequiredTV.setText(response.getMessage().getFees_data().getLabels().getLabels_details().getD_total_required_amount());
            }
        }

    }

    /**
     * Runs one fees request. onPreExecute hides the card and notes and shows the progress bar;
     * onPostExecute hides the bar again. When the result is null (any exception below), it says
     * something went wrong and the hint frame stays shown with no card.
     */
    private class CalculateFeesTask extends AsyncTask<Void, Void, CalculateFeesAndInstallmentsResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hintAndpBarFL.setVisibility(View.VISIBLE);
            pBar.setVisibility(View.VISIBLE);
            feesCard.setVisibility(View.GONE);
            notesLayout.setVisibility(View.GONE);
        }

        @Override
        protected CalculateFeesAndInstallmentsResponse doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            try {
                // The endpoint is MAIN_URL with "financial_fees_inst" appended, sent as a
                // form-encoded POST.
                URL url = new URL(Constants.MAIN_URL + "financial_fees_inst");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String USER_AGENT = token;
                String deviceSerial = Constants.getDeviceSerial(context);
                // Four form fields, which Constants.getQuery encodes into the request body. A
                // HashMap gives no fixed order for them.
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", deviceSerial);
                params.put("lang", lang);
                params.put("hours", creditHours);

                // The body is written and the stream closed before the response is read. Opening
                // the output stream already connects, so the connect() call after it starts no
                // second connection.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                // HttpURLConnection throws an IOException here for HTTP error statuses. The catch
                // below then ends with a null result, which onPostExecute reports as a generic
                // failure.
                InputStream inputStream = urlConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader in = new BufferedReader(inputStreamReader);
                String line = "";
                String response = "";
                // readLine strips line terminators, so a multi-line body is joined into one
                // string. JSON does not need whitespace between tokens, so parsing is unaffected.
                while ((line = in.readLine()) != null) {
                    response += line;
                }
                in.close();

                Log.e("asd", response);

                // Calendar.MONTH counts from zero, hence the +1. Parts are not zero-padded: day 5
                // of month index 2 is stored as "5-3-" followed by the year. The value is written
                // after the body is read but before parsing, so it is saved even if parsing then
                // fails.
                Calendar calendar = Calendar.getInstance();
                String currentDay = "" + calendar.get(Calendar.DAY_OF_MONTH);
                String currentMonth = "" + (calendar.get(Calendar.MONTH) + 1);
                String currentYear = "" + calendar.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", currentDay + "-" + currentMonth + "-" + currentYear);
                editor.commit();

                Gson gson = new Gson();
                // The lenient reader accepts loosely formed JSON. A body that still fails to parse
                // throws a runtime exception, which the last catch turns into a null result.
                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);
                return gson.fromJson(reader, CalculateFeesAndInstallmentsResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, after the return value has been computed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(CalculateFeesAndInstallmentsResponse response) {
            super.onPostExecute(response);
            // A result from an older task returns here without touching any view. The progress bar
            // stays up until the latest task finishes and hides it.
            if (this != latestTask) {
                return;
            }
            pBar.setVisibility(View.GONE);
            if (response != null) {
                // Any result value other than RESPONSE_FAILED counts as success, including a code
                // "11" that only finishes the activity.
                if (response.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(response);
                } else {
                    performSuccessOperation(response);
                }
            } else {
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }

    /**
     * Morphs startView into endView inside coordinator over 250 ms, along an arc, with a
     * transparent scrim. beginDelayedTransition must be called before the visibility changes so
     * the transition captures both the before and after states. It is used both ways: fab to
     * details panel and details panel back to fab.
     */
    private void showEndView(final View startView, final View endView) {
        MaterialContainerTransform materialContainerTransform = new MaterialContainerTransform();
        materialContainerTransform.setStartView(startView);
        materialContainerTransform.setEndView(endView);
        materialContainerTransform.addTarget(endView);
        materialContainerTransform.setPathMotion(new MaterialArcMotion());
        materialContainerTransform.setScrimColor(Color.TRANSPARENT);
        materialContainerTransform.setInterpolator(new FastOutSlowInInterpolator());
        materialContainerTransform.setDuration(250);
        materialContainerTransform.setFadeMode(MaterialContainerTransform.FADE_MODE_IN);
        TransitionManager.beginDelayedTransition(coordinator, materialContainerTransform);
        startView.setVisibility(View.GONE);
        endView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calculate_fees_btn:
                closeKeyboard();
                // Read into the shared field, because doInBackground sends creditHours rather than
                // the value checked here.
                creditHours = inputCreditsEt.getText().toString();

                if (creditHours.equals("")) {
                    Snackbar.make(coordinator, R.string.enter_valid_credit_hours, Snackbar.LENGTH_SHORT).show();
                } else {

                    // Only text that Integer.parseInt accepts and that is above zero passes. For
                    // example, "15" and "+15" pass, while "0", "-3", "2.5", " 15" or a value
                    // beyond int range fail and show the snackbar.
                    boolean isNumber = false;
                    try {
                        int num = Integer.parseInt(creditHours);
                        if (num > 0) {
                            isNumber = true;
                        }
                    } catch (Exception e) {
                        // not a number, treated as invalid input
                    }
                    if (!isNumber) {
                        Snackbar.make(coordinator, R.string.enter_valid_credit_hours, Snackbar.LENGTH_SHORT).show();
                    } else {
                        // Connectivity is checked first, so with no network no task starts and
                        // only the no-internet toast appears.
                        if (Constants.isNetworkAvailable(context)) {
                            // Each valid tap starts a new task on the shared pool, so several
                            // requests can be in flight at once. Only the most recently started
                            // one fills the views.
                            latestTask = new CalculateFeesTask();
                            latestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Constants.showNoInternetToast(context);
                        }
                    }
                }
                break;

            case R.id.extFab:
                // While the details panel is open, the calculate button and input are disabled, so
                // no new request can start.
                showEndView(fab, detailsLayout);
                calculateBtn.setEnabled(false);
                inputCreditsEt.setEnabled(false);
                detailsVisible = true;
                break;

            case R.id.closeBtn:
                // Reverses the fab case: the panel shrinks back into the fab, input is re-enabled
                // and detailsVisible is cleared.
                showEndView(detailsLayout, fab);
                calculateBtn.setEnabled(true);
                inputCreditsEt.setEnabled(true);
                detailsVisible = false;
                break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN returns true so the panel consumes the gesture and keeps receiving its later
        // events, including ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Positive when the finger moved up. For example, down at y=300 and up at y=450
                // gives -150, which is past 100 and negative, so the panel closes.
                float deltaY = downY - upY;

                // swipe vertical?
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // swipe down closes the details
                    if (deltaY < 0) {
                        showEndView(detailsLayout, fab);
                        calculateBtn.setEnabled(true);
                        inputCreditsEt.setEnabled(true);
                        detailsVisible = false;
                        return true;
                    }
                } else {
                    return false;
                }
                // An upward swipe past the threshold changes nothing and is not consumed.
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // The keyboard's Go action works like tapping calculate, so validation and the request go
        // through the same onClick path.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            calculateBtn.performClick();
            closeKeyboard();
            return true;
        }
        return false;
    }
}
