/*
 * Lets the user drill down from a college to a department to a study plan, loading each level from
 * the server, then shows the chosen plan's hour and term figures and its list of requirements.
 * Five AsyncTask classes share one request pipeline: each POSTs form parameters (token, device_id,
 * lang plus level-specific ids), stores a "last_connection" date, parses the JSON with Gson, and
 * hands the result to a matching performSuccessOperation or performFailedOperation method.
 * Selection order matters: colleges load in onCreate, departments on a college pick, plans on a
 * department pick, and plan info on a plan pick. Tapping a requirement later fetches its courses
 * into a bottom sheet. The three spinner lists, the requirements list, the progress dialog and
 * current_department are state shared between the UI callbacks and the tasks.
 */
package com.jallevan.aqu.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.GeneralStudyPlan.CoursesAdapter;
import com.jallevan.aqu.Utils.GeneralStudyPlan.GeneralPlanCollege;
import com.jallevan.aqu.Utils.GeneralStudyPlan.GeneralPlanCollegesResponse;
import com.jallevan.aqu.Utils.GeneralStudyPlan.GeneralPlanDepartment;
import com.jallevan.aqu.Utils.GeneralStudyPlan.GeneralPlanDepartmentsResponse;
import com.jallevan.aqu.Utils.GeneralStudyPlan.GeneralPlanPlanIdItem;
import com.jallevan.aqu.Utils.GeneralStudyPlan.GeneralPlanPlanRequirement;
import com.jallevan.aqu.Utils.GeneralStudyPlan.GeneralPlanPlanResponse;
import com.jallevan.aqu.Utils.GeneralStudyPlan.GeneralPlanPlansIdsResponse;
import com.jallevan.aqu.Utils.GeneralStudyPlan.GeneralStudyPlanPlanInfo;
import com.jallevan.aqu.Utils.GeneralStudyPlan.GeneralStudyPlanRequirementsResponse;
import com.jallevan.aqu.Utils.GeneralStudyPlan.RequirementsAdapter;
import com.marcoscg.dialogsheet.DialogSheet;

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

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * One instance acts as the listener for all three spinners and for both section headers, so
 * onItemSelected and onClick tell the sources apart by view id.
 */
public class GeneralStudyPlanActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private MaterialToolbar toolbar;
    /**
     * These spinners form a cascade: picking in one reloads the next, and each holds a
     * non-selectable hint at position 0.
     */
    private Spinner collegeSpinner, specializationSpinner, plansSpinner;
    /**
     * Read once in onCreate and then sent unchanged with every request; token defaults to an empty
     * string and lang to "ar".
     */
    private String lang, token;
    private MaterialTextView planInformationTv, requirementsTv;
    private CoordinatorLayout coordinateLayout;
    /**
     * The header arrow shows the panel state: arrowUp while the panel is expanded and arrowDown
     * while it is collapsed.
     */
    private Drawable arrowUp, arrowDown;
    /**
     * expandableLayout1 is toggled by planInformationTv and expandableLayout2 by requirementsTv.
     */
    private ExpandableLayout expandableLayout1, expandableLayout2;
    private RecyclerView requirementsRv;
    Context context;
    /**
     * These lists are the backing storage of their adapters and are changed in place, never
     * replaced, so notifyDataSetChanged is enough to refresh the views.
     */
    private ArrayList<GeneralPlanCollege> collegeList;
    private ArrayList<GeneralPlanDepartment> departmentsList;
    private ArrayList<GeneralPlanPlanIdItem> plansList;
    /**
     * Unlike the spinner lists, the requirements list holds no hint item, so clearing it leaves
     * the list truly empty.
     */
    ArrayList<GeneralPlanPlanRequirement> requirementsList;
    GeneralPlanCollege dummyCollege;
    /**
     * current_department is set when a department is picked and is read later by GetPlanInfoTask,
     * so the plan request always uses the most recently picked department.
     */
    GeneralPlanDepartment dummyDepartment, current_department;
    GeneralPlanPlanIdItem dummyPlan;
    private ArrayAdapter<GeneralPlanCollege> collegeAdapter;
    private ArrayAdapter<GeneralPlanDepartment> departmentsAdapter;
    private ArrayAdapter<GeneralPlanPlanIdItem> plansAdapter;
    RequirementsAdapter requirementsAdapter;
    /**
     * One progress dialog is shared by every task: each task shows it in onPreExecute and
     * dismisses it in its result path.
     */
    private ProgressDialog pd;
    private LinearLayout planInfo1, planInfo2, planInfo3, planInfo4, planInfo5, planInfo6, planInfo7, planInfo8;
    /**
     * performSuccessOperation4 fills these views from the plan info, and clearPlanInfo empties
     * them.
     */
    TextView hrsFullMajorSpecTV, hrsMajorSpecTV, hrsMinorSpecTV, hrsCollaborativeTV, hrsFieldTrainingTV, expectedNoOfTermsTV, minTermsTV, maxTermsTV;
    SharedPreferences mySharedPreferences;
    /**
     * A fresh editor is taken from the preferences before each write, including writes from
     * background threads.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token and language come from the app's private preferences, so they must be stored
        // there before this screen opens.
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");

        context = GeneralStudyPlanActivity.this;
        // The language is applied before setContentView and before the getString calls below, so
        // the layout and the hint texts are created after it is set.
        Constants.setFragmentLanguage(this, lang);
        setContentView(R.layout.activity_general_study_plan);

        // The dialog must exist before any task starts, because each task's onPreExecute calls
        // pd.show() without a null check.
        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));

        // The hint college has an empty CODE and the hint department an empty DEPT_NO, but neither
        // is ever sent, because every selection handler ignores position 0.
        dummyCollege = new GeneralPlanCollege();
        dummyCollege.setCODE("");
        dummyCollege.setDESCR(getString(R.string.choose_college));

        dummyDepartment = new GeneralPlanDepartment();
        dummyDepartment.setDEPT_NO("");
        dummyDepartment.setDESCR(getString(R.string.choose_department));

        dummyPlan = new GeneralPlanPlanIdItem();
        // For the plan hint, the hint text is stored in SPEC_YYT. That is the same field
        // GetPlanInfoTask sends as plan_id, which is safe only because position 0 is never
        // requested.
        dummyPlan.setSPEC_YYT(getString(R.string.choose_plan));

        collegeList = new ArrayList<>();
        departmentsList = new ArrayList<>();
        plansList = new ArrayList<>();
        requirementsList = new ArrayList<>();

        // The lists are seeded with their hints before the adapters are built, so each spinner
        // shows its hint straight away.
        collegeList.add(dummyCollege);
        departmentsList.add(dummyDepartment);
        plansList.add(dummyPlan);

        // View lookup must come before the collapse and drawable calls below, because those fields
        // are null until bindLayouts runs.
        bindLayouts();
        // Both panels start collapsed with a down arrow, which matches the state that onClick
        // tests when it toggles.
        expandableLayout1.collapse();
        expandableLayout2.collapse();
        planInformationTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
        requirementsTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The adapters are created here, so they must exist before the setAdapter calls that
        // follow.
        adapters();
        collegeSpinner.setAdapter(collegeAdapter);
        specializationSpinner.setAdapter(departmentsAdapter);
        plansSpinner.setAdapter(plansAdapter);

        // A Spinner can report its initial position-0 selection once it is laid out. Every branch
        // in onItemSelected requires position > 0, so that first callback starts no request.
        collegeSpinner.setOnItemSelectedListener(this);
        specializationSpinner.setOnItemSelectedListener(this);
        plansSpinner.setOnItemSelectedListener(this);

        planInformationTv.setOnClickListener(this);
        requirementsTv.setOnClickListener(this);

        // The adapter receives the same requirementsList object that clearPlanInfo and
        // performSuccessOperation4 later mutate. It is also given this activity.
        requirementsAdapter = new RequirementsAdapter(requirementsList, this);
        requirementsRv.setAdapter(requirementsAdapter);
        planInfo1.setOnClickListener(this);

        // Colleges, the first level of the cascade, are fetched once on create, and only when a
        // network is available. Otherwise only a toast appears and the spinner keeps just its
        // hint.
        if (Constants.isNetworkAvailable(context)) {
            new GetCollegesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Constants.showNoInternetToast(context);
        }

    }

    /**
     * Looks up every view used by the activity and loads the two arrow drawables with the current
     * theme. It must run after setContentView.
     */
    private void bindLayouts() {
        coordinateLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        collegeSpinner = findViewById(R.id.collegeSpinner);
        specializationSpinner = findViewById(R.id.specializationSpinner);
        plansSpinner = findViewById(R.id.plansSpinner);
        planInformationTv = findViewById(R.id.planInformationTv);
        requirementsTv = findViewById(R.id.requirementsTv);
        expandableLayout1 = findViewById(R.id.expandable_layout1);
        expandableLayout2 = findViewById(R.id.expandable_layout2);
        arrowUp = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_up_backdrop, getTheme());
        arrowDown = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_down_backdrop, getTheme());
        requirementsRv = findViewById(R.id.requirementsRv);
        planInfo1 = findViewById(R.id.planInfo1);
        planInfo2 = findViewById(R.id.planInfo2);
        planInfo3 = findViewById(R.id.planInfo3);
        planInfo4 = findViewById(R.id.planInfo4);
        planInfo5 = findViewById(R.id.planInfo5);
        planInfo6 = findViewById(R.id.planInfo6);
        planInfo7 = findViewById(R.id.planInfo7);
        planInfo8 = findViewById(R.id.planInfo8);
        hrsFullMajorSpecTV = findViewById(R.id.hrs_full_major_spec_tv);
        hrsMajorSpecTV = findViewById(R.id.hrs_major_spec_tv);
        hrsMinorSpecTV = findViewById(R.id.hrs_minor_spec_tv);
        hrsCollaborativeTV = findViewById(R.id.hrs_collaborative_tv);
        hrsFieldTrainingTV = findViewById(R.id.hrs_field_training_tv);
        expectedNoOfTermsTV = findViewById(R.id.hrs_expected_no_terms_tv);
        minTermsTV = findViewById(R.id.hrs_min_terms_tv);
        maxTermsTV = findViewById(R.id.hrs_max_terms_tv);

    }

    /**
     * Builds three ArrayAdapters that behave the same and differ only in item type. Each shows an
     * item's toString() as its row text, greys out the row at position 0, and disables it.
     */
    private void adapters() {
        // The first item of each spinner is a greyed-out, non-selectable hint.
        collegeAdapter = new ArrayAdapter<GeneralPlanCollege>(this, android.R.layout.simple_spinner_dropdown_item, collegeList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                // The cast holds because android.R.layout.simple_spinner_dropdown_item inflates a
                // TextView.
                TextView mTextView = (TextView) mView;
                // Dropdown rows are recycled, so both branches set a colour. Otherwise a reused
                // row could keep the grey of the hint row.
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        // The same platform layout serves as both the closed-spinner view and the dropdown rows.
        collegeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The departments adapter wraps departmentsList, which starts as just the hint and is
        // refilled by performSuccessOperation2.
        departmentsAdapter = new ArrayAdapter<GeneralPlanDepartment>(this, android.R.layout.simple_spinner_dropdown_item, departmentsList){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        departmentsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The plans adapter wraps plansList, which starts as just the hint and is refilled by
        // performSuccessOperation3.
        plansAdapter = new ArrayAdapter<GeneralPlanPlanIdItem>(this, android.R.layout.simple_spinner_dropdown_item, plansList){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        plansAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();
        if (parentId == R.id.collegeSpinner) {
            if (position > 0) {
                // Dependent lists are reset before the request, so stale departments and plans
                // from the previous college cannot be picked while the new ones load.
                departmentsList.clear();
                departmentsList.add(dummyDepartment);
                departmentsAdapter.notifyDataSetChanged();
                plansList.clear();
                plansList.add(dummyPlan);
                plansAdapter.notifyDataSetChanged();
                clearPlanInfo();

                if (Constants.isNetworkAvailable(context)) {
                    // The list item at the chosen position is passed in at the moment of
                    // selection, so a later refill of collegeList does not change which college is
                    // requested.
                    new GetDepartmentsTask(collegeList.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Constants.showNoInternetToast(context);
                }
            }
        } else if (parentId == R.id.specializationSpinner) {
            if (position > 0) {
                plansList.clear();
                plansList.add(dummyPlan);
                plansAdapter.notifyDataSetChanged();
                if (Constants.isNetworkAvailable(context)) {
                    // current_department is stored only when the request actually starts.
                    // GetPlanInfoTask later reads this field instead of taking a department
                    // argument.
                    current_department = departmentsList.get(position);
                    new GetPlansIdsTask(current_department).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Constants.showNoInternetToast(context);
                }
            }
        } else if (parentId == R.id.plansSpinner) {
            if (position > 0) {
                if (Constants.isNetworkAvailable(context)) {
                    // The old plan's figures and requirements are cleared before the new request,
                    // so they do not remain visible if the request fails.
                    clearPlanInfo();
                    new GetPlanInfoTask(plansList.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Constants.showNoInternetToast(context);
                }
            }
        }
    }

    /** Empties the chosen plan's hours and requirements. */
    private void clearPlanInfo() {
        hrsFullMajorSpecTV.setText("");
        hrsMajorSpecTV.setText("");
        hrsMinorSpecTV.setText("");
        hrsCollaborativeTV.setText("");
        hrsFieldTrainingTV.setText("");
        expectedNoOfTermsTV.setText("");
        minTermsTV.setText("");
        maxTermsTV.setText("");

        // The list is shared with requirementsAdapter, so clearing it and notifying empties the
        // requirements RecyclerView.
        requirementsList.clear();
        requirementsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.planInformationTv) {
            if (expandableLayout1.isExpanded()) {
                planInformationTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                expandableLayout1.collapse();

            } else {
                planInformationTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                expandableLayout1.expand();
            }
        } else if (v.getId() == R.id.requirementsTv) {
            if (expandableLayout2.isExpanded()) {
                requirementsTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                expandableLayout2.collapse();
            } else {
                requirementsTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                expandableLayout2.expand();
            }
        }

    }

    /**
     * This is the only public task starter. It takes a requirement that already carries its own
     * department, plan and major ids, so it does not depend on the spinner state.
     */
    public void startRequiredCoursesTask(GeneralPlanPlanRequirement planRequirement) {
        if (Constants.isNetworkAvailable(context)) {
            new GetRequirementsTask(planRequirement).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Constants.showNoInternetToast(context);
        }
    }

    /**
     * Loads the college list. The request sends only token, device_id and lang, and the result
     * goes to performSuccessOperation or performFailedOperation.
     */
    private class GetCollegesTask extends AsyncTask<Void, Void, GeneralPlanCollegesResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the shared dialog can be shown here before
            // the network work starts.
            pd.show();
        }

        @Override
        protected GeneralPlanCollegesResponse doInBackground(Void... voids) {
            GeneralPlanCollegesResponse generalPlanCollegesResponse = null;
            try {
                // The endpoint name is appended to Constants.MAIN_URL, and each task uses a
                // different name.
                URL url = new URL(Constants.MAIN_URL + "general_study_plan_colleges");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                final String token = GeneralStudyPlanActivity.this.token;

                final String device_id = Constants.getDeviceSerial(context);
                // These three parameters are common to every request on this screen. The other
                // tasks add their level-specific ids to the same map.
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", device_id);
                params.put("lang", lang);

                // The encoded body is written and the stream closed before the reply is read. With
                // HttpURLConnection, getOutputStream already opens the connection, so the body is
                // sent as part of this request.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                connection.connect();
                // getInputStream throws an IOException for an HTTP error status. That exception is
                // caught below, and the task returns null.
                InputStream inputStream = connection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String response = "";
                String buffer;
                // Lines are joined without separators, which keeps a JSON reply intact because
                // JSON does not depend on line breaks.
                while ((buffer = bufferedReader.readLine()) != null) {
                    response += buffer;
                }
                bufferedReader.close();
                connection.disconnect();
                Log.e("asd", response);
                final String day, month, year;

                // Calendar.MONTH counts from 0, hence the + 1. For example, DATE 5 with MONTH 2
                // gives "5-3-" followed by the year. The value is written only when a reply was
                // actually read, because an earlier exception skips this block.
                Calendar calendar = Calendar.getInstance();
                day = calendar.get(Calendar.DATE) + "";
                month = (calendar.get(Calendar.MONTH) + 1) + "";
                year = calendar.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                // commit() writes synchronously, which is acceptable here because this code runs
                // on a background thread.
                editor.commit();

                Gson gson = new Gson();
                // A lenient JsonReader lets Gson accept replies that are not strictly valid JSON
                // instead of throwing on them.
                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);
                generalPlanCollegesResponse = gson.fromJson(reader, GeneralPlanCollegesResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return generalPlanCollegesResponse;
        }

        @Override
        protected void onPostExecute(GeneralPlanCollegesResponse generalPlanCollegesResponse) {
            super.onPostExecute(generalPlanCollegesResponse);
            if (generalPlanCollegesResponse != null) {
                if (generalPlanCollegesResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    if (pd != null && pd.isShowing()) {
                        // isFinishing guards every dismiss, so the dialog is not touched on an
                        // activity that is closing.
                        if (!isFinishing()) {
                            pd.dismiss();
                        }
                    }
                    performFailedOperation(generalPlanCollegesResponse);
                } else {
                    performSuccessOperation(generalPlanCollegesResponse);
                }
            } else {
                if (pd != null && !isFinishing()) {
                    pd.dismiss();
                }
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }

    /**
     * Reacts to a failed colleges response by its code. A code in Constants.blockCodes triggers
     * logout. Code "8" stores this screen's menu code under "REVOKED_SERVICE" and closes the
     * activity. In every case, the server's error message is shown as a long toast.
     */
    private void performFailedOperation(GeneralPlanCollegesResponse response) {
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_GENERAL_STUDY_PLAN_CODE);
            editor.commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds collegeList with the hint first and then the server's colleges, so position 0 keeps
     * its hint role and server item i ends up at position i + 1.
     */
    private void performSuccessOperation(GeneralPlanCollegesResponse response) {
        if (pd != null) {
            if (!isFinishing()) {
                pd.dismiss();
            }
        }
        collegeList.clear();
        collegeList.add(dummyCollege);
        collegeList.addAll(response.getMessage());
        collegeAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the departments of one college, sending that college's CODE as college_id. It uses the
     * same request and result pipeline as GetCollegesTask.
     */
    private class GetDepartmentsTask extends AsyncTask<Void, Void, GeneralPlanDepartmentsResponse> {

        /**
         * This is the college captured when the task was created, not whatever the spinner shows
         * when the task runs.
         */
        GeneralPlanCollege college;

        public GetDepartmentsTask(GeneralPlanCollege college) {
            this.college = college;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected GeneralPlanDepartmentsResponse doInBackground(Void... voids) {
            GeneralPlanDepartmentsResponse generalPlanDepartmentsResponse = null;
            try {
                // Only the endpoint and the extra college_id parameter differ from the colleges
                // request. The body writing, reply reading, date stamp and lenient parsing are the
                // same.
                URL url = new URL(Constants.MAIN_URL + "general_study_plan_college_departments");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                final String token = GeneralStudyPlanActivity.this.token;

                final String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", device_id);
                params.put("lang", lang);
                // college_id is the only parameter this request adds to the common token,
                // device_id and lang.
                params.put("college_id", college.getCODE());

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                connection.connect();
                InputStream inputStream = connection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String response = "";
                String buffer;
                while ((buffer = bufferedReader.readLine()) != null) {
                    response += buffer;
                }
                bufferedReader.close();
                connection.disconnect();
                Log.e("asd", response);
                final String day, month, year;

                Calendar calendar = Calendar.getInstance();
                day = calendar.get(Calendar.DATE) + "";
                month = (calendar.get(Calendar.MONTH) + 1) + "";
                year = calendar.get(Calendar.YEAR) + "";
                // As in every task, "last_connection" is refreshed only after a reply has been
                // read in full.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);
                generalPlanDepartmentsResponse = gson.fromJson(reader, GeneralPlanDepartmentsResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return generalPlanDepartmentsResponse;
        }

        @Override
        protected void onPostExecute(GeneralPlanDepartmentsResponse generalPlanDepartmentsResponse) {
            super.onPostExecute(generalPlanDepartmentsResponse);
            if (generalPlanDepartmentsResponse != null) {
                if (generalPlanDepartmentsResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    if (pd != null && pd.isShowing()) {
                        if (!isFinishing()) {
                            pd.dismiss();
                        }
                    }
                    performFailedOperation2(generalPlanDepartmentsResponse);
                } else {
                    performSuccessOperation2(generalPlanDepartmentsResponse);
                }
            } else {
                if (pd != null && !isFinishing()) {
                    pd.dismiss();
                }
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }

    /**
     * Applies the same code rules as performFailedOperation (logout, revoked service or message
     * only) to a departments response.
     */
    private void performFailedOperation2(GeneralPlanDepartmentsResponse response) {
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_GENERAL_STUDY_PLAN_CODE);
            editor.commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Puts the hint back at position 0 ahead of the server's departments and refreshes the
     * spinner.
     */
    private void performSuccessOperation2(GeneralPlanDepartmentsResponse response) {
        if (pd != null) {
            if (!isFinishing()) {
                pd.dismiss();
            }
        }
        departmentsList.clear();
        departmentsList.add(dummyDepartment);
        departmentsList.addAll(response.getMessage());
        departmentsAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the plans for one department, sending its DEPT_NO as department_id.
     */
    private class GetPlansIdsTask extends AsyncTask<Void, Void, GeneralPlanPlansIdsResponse> {

        GeneralPlanDepartment department;

        public GetPlansIdsTask(GeneralPlanDepartment department) {
            this.department = department;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected GeneralPlanPlansIdsResponse doInBackground(Void... voids) {
            GeneralPlanPlansIdsResponse generalPlanPlansIdsResponse = null;
            try {
                // Apart from the endpoint and department_id, the request is built and read exactly
                // like the other tasks.
                URL url = new URL(Constants.MAIN_URL + "general_study_plan_plans_list");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                final String token = GeneralStudyPlanActivity.this.token;

                final String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", device_id);
                params.put("lang", lang);
                params.put("department_id", department.getDEPT_NO());

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                connection.connect();
                InputStream inputStream = connection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String response = "";
                String buffer;
                while ((buffer = bufferedReader.readLine()) != null) {
                    response += buffer;
                }
                bufferedReader.close();
                connection.disconnect();
                Log.e("asd", response);
                final String day, month, year;

                Calendar calendar = Calendar.getInstance();
                day = calendar.get(Calendar.DATE) + "";
                month = (calendar.get(Calendar.MONTH) + 1) + "";
                year = calendar.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);
                generalPlanPlansIdsResponse = gson.fromJson(reader, GeneralPlanPlansIdsResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return generalPlanPlansIdsResponse;
        }

        @Override
        protected void onPostExecute(GeneralPlanPlansIdsResponse generalPlanPlansIdsResponse) {
            super.onPostExecute(generalPlanPlansIdsResponse);
            if (generalPlanPlansIdsResponse != null) {
                if (generalPlanPlansIdsResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    if (pd != null && pd.isShowing()) {
                        if (!isFinishing()) {
                            pd.dismiss();
                        }
                    }
                    performFailedOperation3(generalPlanPlansIdsResponse);
                } else {
                    performSuccessOperation3(generalPlanPlansIdsResponse);
                }
            } else {
                if (pd != null && !isFinishing()) {
                    pd.dismiss();
                }
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }

    /**
     * Applies the same code rules (logout, revoked service or message only) to a plan list
     * response.
     */
    private void performFailedOperation3(GeneralPlanPlansIdsResponse response) {
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_GENERAL_STUDY_PLAN_CODE);
            editor.commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Refills plansList with the hint first and then the server's plans, which keeps position 0
     * excluded from selection.
     */
    private void performSuccessOperation3(GeneralPlanPlansIdsResponse response) {
        if (pd != null) {
            if (!isFinishing()) {
                pd.dismiss();
            }
        }
        plansList.clear();
        plansList.add(dummyPlan);
        plansList.addAll(response.getMessage());
        plansAdapter.notifyDataSetChanged();
    }

    /**
     * Loads one plan's figures and requirement list. The plan comes from the constructor, and the
     * department comes from the current_department field.
     */
    private class GetPlanInfoTask extends AsyncTask<Void, Void, GeneralPlanPlanResponse> {

        GeneralPlanPlanIdItem plan;

        public GetPlanInfoTask(GeneralPlanPlanIdItem plan) {
            this.plan = plan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected GeneralPlanPlanResponse doInBackground(Void... voids) {
            GeneralPlanPlanResponse generalPlanPlanResponse = null;
            try {
                // This request follows the same POST, read, date stamp and Gson steps, against the
                // plan endpoint.
                URL url = new URL(Constants.MAIN_URL + "general_study_plan");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                final String token = GeneralStudyPlanActivity.this.token;

                final String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", device_id);
                params.put("lang", lang);
                // current_department is read on the background thread when the request is built,
                // and it holds the department picked most recently before the plan.
                params.put("department_id", current_department.getDEPT_NO());
                // The plan's SPEC_YYT is what identifies it to the server as plan_id.
                params.put("plan_id", plan.getSPEC_YYT());

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                connection.connect();
                InputStream inputStream = connection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String response = "";
                String buffer;
                while ((buffer = bufferedReader.readLine()) != null) {
                    response += buffer;
                }
                bufferedReader.close();
                connection.disconnect();
                Log.e("asd", response);
                final String day, month, year;

                Calendar calendar = Calendar.getInstance();
                day = calendar.get(Calendar.DATE) + "";
                month = (calendar.get(Calendar.MONTH) + 1) + "";
                year = calendar.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);
                generalPlanPlanResponse = gson.fromJson(reader, GeneralPlanPlanResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return generalPlanPlanResponse;
        }

        @Override
        protected void onPostExecute(GeneralPlanPlanResponse generalPlanPlanResponse) {
            super.onPostExecute(generalPlanPlanResponse);
            if (generalPlanPlanResponse != null) {
                if (generalPlanPlanResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    if (pd != null && pd.isShowing()) {
                        if (!isFinishing()) {
                            pd.dismiss();
                        }
                    }
                    performFailedOperation4(generalPlanPlanResponse);
                } else {
                    performSuccessOperation4(generalPlanPlanResponse);
                }
            } else {
                if (pd != null && !isFinishing()) {
                    pd.dismiss();
                }
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }

    /**
     * Applies the same failure rules (logout, revoked service or message only) to a plan info
     * response.
     */
    private void performFailedOperation4(GeneralPlanPlanResponse response) {
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_GENERAL_STUDY_PLAN_CODE);
            editor.commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Fills both panels from one response. The requirements replace requirementsList in place, and
     * each hour and term field goes to its own TextView. It then opens the plan info panel and
     * sets the up arrow, so the next header tap collapses it.
     */
    private void performSuccessOperation4(GeneralPlanPlanResponse response) {
        if (pd != null) {
            if (!isFinishing()) {
                pd.dismiss();
            }
        }
        requirementsList.clear();
        // getMessage() bundles two parts, the requirements list and plan_info, and both are read
        // from it here.
        requirementsList.addAll(response.getMessage().getRequirements());
        requirementsAdapter.notifyDataSetChanged();
        /*
            SH_CR_HOURS, SH_MAJOR_CR_HOURS, SH_MINOR_CR_HOURS, SH_TRAINING_CR_HOURS, SH_TRAINING_HOURS,
            SH_NUM_TERMS, SH_MIN_TERMS, SH_MAX_TERMS;
         */

        GeneralStudyPlanPlanInfo planInfo = response.getMessage().getPlan_info();
        // Each getter's value goes straight into a TextView, so what the server sends is shown
        // unchanged.
        hrsFullMajorSpecTV.setText(planInfo.getSH_CR_HOURS());
        hrsMajorSpecTV.setText(planInfo.getSH_MAJOR_CR_HOURS());
        hrsMinorSpecTV.setText(planInfo.getSH_MINOR_CR_HOURS());
        hrsCollaborativeTV.setText(planInfo.getSH_TRAINING_CR_HOURS());
        hrsFieldTrainingTV.setText(planInfo.getSH_TRAINING_HOURS());
        expectedNoOfTermsTV.setText(planInfo.getSH_NUM_TERMS());
        minTermsTV.setText(planInfo.getSH_MIN_TERMS());
        maxTermsTV.setText(planInfo.getSH_MAX_TERMS());
        // The panel is expanded in code, so the arrow is switched below as well. onClick relies on
        // the arrow and isExpanded staying in step.
        expandableLayout1.expand();
        planInformationTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
    }

    /**
     * Fetches the courses behind one requirement and shows them in a bottom sheet. All ids come
     * from the requirement itself.
     */
    private class GetRequirementsTask extends AsyncTask<Void, Void, GeneralStudyPlanRequirementsResponse> {

        GeneralPlanPlanRequirement planRequirement;

        public GetRequirementsTask(GeneralPlanPlanRequirement planRequirement) {
            this.planRequirement = planRequirement;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected GeneralStudyPlanRequirementsResponse doInBackground(Void... voids) {
            GeneralStudyPlanRequirementsResponse generalStudyPlanRequirementsResponse = null;
            try {
                // The request pipeline matches the other tasks, with the endpoint switched to the
                // required courses list.
                URL url = new URL(Constants.MAIN_URL + "general_study_plan_required_courses");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                final String token = GeneralStudyPlanActivity.this.token;

                final String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", device_id);
                params.put("lang", lang);
                // Three requirement fields become request parameters: SPEC_NO as department_id,
                // SPEC_YYT as plan_id and COURSE_MAJ_TYPE as major_id.
                params.put("department_id", planRequirement.getSPEC_NO());
                params.put("plan_id", planRequirement.getSPEC_YYT());
                params.put("major_id", planRequirement.getCOURSE_MAJ_TYPE());

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                connection.connect();
                InputStream inputStream = connection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String response = "";
                String buffer;
                while ((buffer = bufferedReader.readLine()) != null) {
                    response += buffer;
                }
                bufferedReader.close();
                connection.disconnect();
                Log.e("asd", response);
                final String day, month, year;

                Calendar calendar = Calendar.getInstance();
                day = calendar.get(Calendar.DATE) + "";
                month = (calendar.get(Calendar.MONTH) + 1) + "";
                year = calendar.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);
                generalStudyPlanRequirementsResponse = gson.fromJson(reader, GeneralStudyPlanRequirementsResponse.class);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return generalStudyPlanRequirementsResponse;
        }

        @Override
        protected void onPostExecute(GeneralStudyPlanRequirementsResponse generalStudyPlanRequirementsResponse) {
            super.onPostExecute(generalStudyPlanRequirementsResponse);
            if (generalStudyPlanRequirementsResponse != null) {
                if (generalStudyPlanRequirementsResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    if (pd != null && pd.isShowing()) {
                        if (!isFinishing()) {
                            pd.dismiss();
                        }
                    }
                    performFailedOperation5(generalStudyPlanRequirementsResponse);
                } else {
                    performSuccessOperation5(generalStudyPlanRequirementsResponse, planRequirement);
                }
            } else {
                if (pd != null && !isFinishing()) {
                    pd.dismiss();
                }
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }

    /**
     * Applies the same failure rules (logout, revoked service or message only) to a required
     * courses response.
     */
    private void performFailedOperation5(GeneralStudyPlanRequirementsResponse response) {
        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_GENERAL_STUDY_PLAN_CODE);
            editor.commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Dismisses the dialog, builds a bottom sheet titled with the requirement's COURSE_MAJ_TYPE1,
     * puts the returned courses into its RecyclerView, and shows the sheet only if the activity is
     * still running.
     */
    private void performSuccessOperation5(GeneralStudyPlanRequirementsResponse response, GeneralPlanPlanRequirement requirement) {
        if (pd != null) {
            if (!isFinishing()) {
                pd.dismiss();
            }
        }
        DialogSheet dialogSheet = new DialogSheet(context, true);
        dialogSheet
                .setTitle(requirement.getCOURSE_MAJ_TYPE1())
                .setBackgroundColor(Color.WHITE)
                .setView(R.layout.general_plan_bottom_sheet_requirements_details_layout)
                .setPositiveButtonColor(context.getResources().getColor(R.color.colorPrimary))
                .setPositiveButton(R.string.cancel_button, new DialogSheet.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSheet.dismiss();
                    }
                });

        // The course list lives in the layout given to setView, so it is looked up through
        // getInflatedView after setView has run.
        RecyclerView recyclerViewDialog = dialogSheet.getInflatedView().findViewById(R.id.coursesRv);
        // The adapter gets its own copy of the courses, so it does not share a list with the
        // response object.
        ArrayList list = new ArrayList<>(response.getMessage());
        recyclerViewDialog.setAdapter(new CoursesAdapter(list, context));

        // The sheet is shown only while the activity is running, so no dialog is attached to a
        // closing activity.
        if (!isFinishing()) {
            dialogSheet.show();
        }
    }
}
