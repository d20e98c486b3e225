/*
 * Lets the user pick a college and then a department from two spinners, fetches that unit's
 * offered course sections from the server, and shows them as an expandable list with one parent
 * row and one detail child row per section. The shared lists listOfColleges, listOfDeparments and
 * listOfCourses are filled by three AsyncTasks: colleges at start, departments plus courses when a
 * college is chosen, and courses when a department is chosen. Each task replaces list contents on
 * the UI thread and then rebuilds the RecyclerView adapter. The search box and a bottom-sheet chip
 * filter build filteredCourses from listOfCourses and show only that subset. A backdrop panel,
 * toggled from the menu item, the arrow button or the hint text, slides the front layout down and
 * back up.
 */
package com.jallevan.aqu.Activities;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Adapters.OfferedCoursesAdapter;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.College;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.Department;
import com.jallevan.aqu.Utils.OfferedCourse;
import com.jallevan.aqu.Utils.OfferedCoursesCollegeResponse;
import com.jallevan.aqu.Utils.OfferedCoursesDepartmentCoursesResponse;
import com.jallevan.aqu.Utils.Offered_Courses.OfferedCoursesBottomDialog;
import com.jallevan.aqu.Utils.Offered_Courses.TitleChild;
import com.jallevan.aqu.Utils.Offered_Courses.TitleParent;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OfferedCoursesActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    FloatingActionButton refresh_btn;
    Spinner spinnerCollege, spinnerDepartment;
    /**
     * Holds the last real college picked in the college spinner; it is assigned on selection and
     * not read again in this class.
     */
    College selectedCollege;
    /**
     * The colleges task started from onCreate, kept only when the device is online at launch.
     */
    CollegesRetrieverTask task;
    /**
     * One progress dialog shared by the tasks; the colleges and departments tasks show it in
     * onPreExecute, and every task dismisses it only if it is showing.
     */
    ProgressDialog pd;
    /**
     * Backs collegesSpinnerAdapter; index 0 is always defaultCollege, so spinner position 0 is the
     * prompt and real colleges start at position 1.
     */
    ArrayList<College> listOfColleges;
    /**
     * Backs departmentsSpinnerAdapter; each refill puts defaultDepartment at index 0 so spinner
     * position 0 means no department chosen.
     */
    ArrayList<Department> listOfDeparments;
    /**
     * Course sections for the current college or department; the source that initData, filter and
     * filterDays read, and replaced wholesale by each fetch.
     */
    ArrayList<OfferedCourse> listOfCourses;
    /**
     * Scratch list of the sections currently shown after a search or chip filter, rebuilt on every
     * search keystroke or filter run.
     */
    ArrayList<OfferedCourse> filteredCourses = new ArrayList<>();
    private SharedPreferences mySharedPreferences;
    /**
     * Placeholder department with an empty id and the prompt text; it is never sent to the server,
     * since selection at position 0 skips the fetch.
     */
    Department defaultDepartment;
    College defaultCollege;
    DatabaseHandler db_handler;
    ArrayAdapter collegesSpinnerAdapter;
    ArrayAdapter departmentsSpinnerAdapter;
    private SearchView searchView;
    private Chip chipOpened;
    private Chip chipClosed;
    private TextView hintTv;
    private MenuItem itemCheck;
    private ChipGroup chipGroup;

    private Chip satChip;
    private Chip sunChip;
    private Chip monChip;
    private Chip tueChip;
    private Chip wenChip;
    private Chip thuChip;
    private Chip friChip;
    private ChipGroup chipGroupStatus;
    private LinearLayout frontLayout, backLayout;
    private RelativeLayout.LayoutParams lp;
    private MaterialToolbar toolbar;
    /**
     * Upper-case day letters of the checked day chips, compared by filterDays against the first
     * letter of each schedule segment.
     */
    ArrayList<String> daysFilterList = new ArrayList<>();
    private ImageButton dropDown, filterBtn;
    private String searchText, lang;
    /**
     * True while at least one day chip in the current dialog is checked; the chip handlers set it
     * on check and clear it when daysFilterList empties.
     */
    boolean applyDaysFilter = false;
    /**
     * Status text chosen in the last positive-button press, or empty when no status chip is
     * checked; compared with equals against each course's status.
     */
    String status = "";
    /**
     * Returns true as soon as any entry of wordList occurs inside line1 as a substring, and false
     * for an empty list. With the one-letter inputs filterDays passes, this is a plain equality
     * test: line1 "W" and list ["M", "W"] gives false then true. Every comparison is written to
     * the log.
     */
    public static boolean containsWords(String line1, ArrayList<String> wordList) {
        boolean contains=false;
        for (String word : wordList) {
            Log.e("dsa",line1+"-"+word);

            if (line1.contains(word)) {
                contains=true;
                break;
            }
        }
        return contains;
    }

    /**
     * Whether the back panel is open; flipped at the start of each dropLayout call and used to
     * choose the icons and animation.
     */
    private boolean showBackLayout = false;
    Context context;


    /**
     * Hands the list's own state to the adapter so it goes into the bundle; the null check covers
     * the case where no adapter has been set yet.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recyclerView.getAdapter() != null) {
            ((OfferedCoursesAdapter) recyclerView.getAdapter()).onSaveInstanceState(outState);
        }
    }

    /**
     * Gives the saved bundle back to whichever adapter is attached at this moment; an adapter that
     * a task attaches later is a new object and does not get this call.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (recyclerView.getAdapter() != null) {
            ((OfferedCoursesAdapter) recyclerView.getAdapter()).onRestoreInstanceState(savedInstanceState);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is read before setContentView so Constants.setFragmentLanguage runs before
        // the layout and its strings are inflated; "ar" is used when nothing is stored.
        mySharedPreferences  = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        lang = mySharedPreferences.getString("lang", "ar");
        this.context=OfferedCoursesActivity.this;

        Constants.setFragmentLanguage(this, lang);
        setContentView(R.layout.activity_offered_courses);
        db_handler = new DatabaseHandler(this);
        // Placeholder college with an empty id whose name is the prompt string; the spinner shows
        // it at position 0.
        defaultCollege = new College("", getString(R.string.choose_college_offerred_courses));


        defaultDepartment = new Department("", getString(R.string.choose_department_offerred_courses), "");
        // Title and message come from string resources, so they follow the language set just
        // above.
        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        listOfCourses = new ArrayList<>();
        listOfDeparments = new ArrayList<>();
        // Placeholders go in before the adapters are built, so each spinner opens with its prompt
        // selected.
        listOfDeparments.add(defaultDepartment);
        listOfColleges = new ArrayList<>();
        listOfColleges.add(defaultCollege);
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        searchView = findViewById(R.id.searchView);
        hintTv = findViewById(R.id.hintTv);
        recyclerView = findViewById(R.id.offeredCoursesRv);
        spinnerCollege = findViewById(R.id.spinner_faculty);
        spinnerDepartment = findViewById(R.id.spinner_faculty_departments);
        frontLayout = findViewById(R.id.front_layout);
        backLayout = findViewById(R.id.back_layout);
        dropDown = findViewById(R.id.dropdown);
        toolbar = findViewById(R.id.toolbar);
        filterBtn = findViewById(R.id.filterIcon);
        // The arrow button and the hint text both call dropLayout, so either one opens or closes
        // the back panel.
        dropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dropLayout();
            }
        });
        hintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropLayout();
            }
        });
        // The title is cleared, which leaves the toolbar free for the backdrop controls; the
        // navigation icon's clicks reach onOptionsItemSelected and finish the activity.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        // These calls run before setSupportActionBar below, so they act on whatever action bar
        // exists at that point and are skipped when there is none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setSupportActionBar(toolbar);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        spinnerCollege = findViewById(R.id.spinner_faculty);
        spinnerDepartment = findViewById(R.id.spinner_faculty_departments);
        // Only position 0, the prompt, gets white text in the spinner's closed view; setCentered
        // changes the text colour only, and the drop-down rows keep the layout's own style because
        // getDropDownView is not overridden.
        collegesSpinnerAdapter = new ArrayAdapter(this, R.layout.offered_courses_drop_down_item, listOfColleges) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position == 0) {
                    return setCentered(super.getView(position, convertView, parent));
                } else {
                    return super.getView(position, convertView, parent);
                }
            }

            private View setCentered(View view) {

                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.WHITE);

                return view;
            }
        };
        // Same treatment as the colleges adapter: white text for the prompt at position 0 in the
        // closed view only.
        departmentsSpinnerAdapter = new ArrayAdapter(this, R.layout.offered_courses_drop_down_item, listOfDeparments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position == 0) {
                    return setCentered(super.getView(position, convertView, parent));
                } else {
                    return super.getView(position, convertView, parent);
                }
            }

            private View setCentered(View view) {

                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.WHITE);

                return view;
            }
        };
        spinnerCollege.setAdapter(collegesSpinnerAdapter);
        spinnerDepartment.setAdapter(departmentsSpinnerAdapter);
        spinnerCollege.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recolours whatever item is now shown in the closed spinner, covering positions
                // other than 0 that the adapter leaves alone; getChildAt can return null before
                // layout, hence the check.
                TextView tv = (TextView) parent.getChildAt(0);
                if (tv != null) {
                    tv.setTextColor(Color.WHITE);
                }
                // A real college was chosen: the department spinner is cut back to the placeholder
                // at once, then DepartmentsAndCoursesRetrieverTask fetches departments and courses
                // for the college id. When offline only a toast is shown, and the courses list
                // keeps its previous contents.
                if (position != 0) {
                    selectedCollege = listOfColleges.get(position);
                    College college = listOfColleges.get(position);
                    // Resets departments to just the placeholder before the fetch, and tells the
                    // spinner; it is refreshed again when the task finishes.
                    listOfDeparments.clear();
                    listOfDeparments.add(defaultDepartment);
                    departmentsSpinnerAdapter.notifyDataSetChanged();
                    if (Constants.isNetworkAvailable(OfferedCoursesActivity.this)) {
                        new DepartmentsAndCoursesRetrieverTask().execute(college.getCollege_id());
                    } else {
                        Toast.makeText(OfferedCoursesActivity.this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                    }

                } else {
                    listOfCourses.clear();
                    listOfDeparments.clear();
                    departmentsSpinnerAdapter.notifyDataSetChanged();
                    OfferedCoursesAdapter adapter = new OfferedCoursesAdapter(OfferedCoursesActivity.this, initData());
                    adapter.setParentClickableViewAnimationDefaultDuration();
                    adapter.setParentAndIconExpandOnClick(true);
                    recyclerView.setAdapter(adapter);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same white recolouring as the college spinner, for the department shown in the
                // closed view.
                TextView tv = (TextView) parent.getChildAt(0);
                if (tv != null) {
                    tv.setTextColor(Color.WHITE);
                }
                // Arguments go in the order department id, then college id, because
                // CoursesByDepartmentRetrieverTask reads strings[0] as the department and
                // strings[1] as the college.
                if (position != 0) {
                    Department department = listOfDeparments.get(position);
                    if (Constants.isNetworkAvailable(OfferedCoursesActivity.this)) {
                        new CoursesByDepartmentRetrieverTask().execute(department.getDepartment_id(), department.getCollege_id());
                    } else {
                        Toast.makeText(OfferedCoursesActivity.this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                    }
                } else {
                    OfferedCoursesAdapter adapter = new OfferedCoursesAdapter(OfferedCoursesActivity.this, initData());
                    adapter.setParentClickableViewAnimationDefaultDuration();
                    adapter.setParentAndIconExpandOnClick(true);
                    recyclerView.setAdapter(adapter);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // SRC_ATOP tints the spinner background, including its arrow, in the white colour
        // resource.
        spinnerCollege.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        spinnerDepartment.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        recyclerView = findViewById(R.id.offeredCoursesRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Colleges are fetched only when online; the offline case is reported by the snackbar near
        // the end of onCreate.
        if (Constants.isNetworkAvailable(OfferedCoursesActivity.this)) {

            task = new CollegesRetrieverTask();

            task.execute();


        }


        // The search view is widened to the full width, expanded rather than iconified, and left
        // without focus.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        searchText = query;
                        filter();
                        return false;
                    }
                });
        searchView.setOnCloseListener(
                new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        OfferedCoursesAdapter adapter = new OfferedCoursesAdapter(OfferedCoursesActivity.this, initData());
                        adapter.setParentClickableViewAnimationDefaultDuration();
                        adapter.setParentAndIconExpandOnClick(true);
                        recyclerView.setAdapter(adapter);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        return true;
                    }
                });

        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bottom sheet is built on every click, so each chip starts from the
                // layout's default state.
                OfferedCoursesBottomDialog dialog = new OfferedCoursesBottomDialog(v.getContext())
                        .setView(R.layout.offered_courses_bottom_sheet_filter)
                        .setRoundedCorners(true)
                        .setCancelable(true);
                // The chip fields are rebound to this dialog's views, and the day selection is
                // reset to match freshly built chips; status keeps its old value until the
                // positive button recomputes it.
                View view = dialog.getInflatedView();
                chipGroup = view.findViewById(R.id.chipGroup);
                satChip = view.findViewById(R.id.satChip);
                sunChip = view.findViewById(R.id.sunChip);
                monChip = view.findViewById(R.id.monChip);
                tueChip = view.findViewById(R.id.tueChip);
                wenChip = view.findViewById(R.id.wenChip);
                thuChip = view.findViewById(R.id.thuChip);
                friChip = view.findViewById(R.id.friChip);
                chipOpened = view.findViewById(R.id.chipOpened);
                chipClosed = view.findViewById(R.id.chipClosed);
                chipGroupStatus = view.findViewById(R.id.chipGroupStatus);
                daysFilterList.clear();
                applyDaysFilter = false;

                // Checking the Saturday chip adds "S" and turns on the day filter. Unchecking
                // removes every "S" through the iterator, because removing inside a for-each loop
                // would throw ConcurrentModificationException, and turns the filter off once no
                // letters remain. Example: S and M checked, then S unchecked leaves ["M"] with the
                // filter still on.
                satChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            applyDaysFilter=true;
                            daysFilterList.add("S");
                        } else {

                            for (Iterator<String> iter = daysFilterList.iterator(); iter.hasNext(); ) {
                                String element = iter.next();
                                if (element.equals("S")) {
                                    iter.remove();
                                }
                            }
                            if (daysFilterList.size()==0){
                                applyDaysFilter=false;
                            }
                        }
                    }
                });

                // Same add and remove pattern as the Saturday chip, using the letter "N".
                sunChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            applyDaysFilter=true;
                            daysFilterList.add("N");
                        } else {
                            for (Iterator<String> iter = daysFilterList.iterator(); iter.hasNext(); ) {
                                String element = iter.next();
                                if (element.equals("N")) {
                                    iter.remove();
                                }
                            }
                            if (daysFilterList.size()==0){
                                applyDaysFilter=false;
                            }
                        }
                    }
                });

                // Same pattern with the letter "M"; the letters added here must match what
                // filterDays compares against the first letter of each schedule segment.
                monChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            applyDaysFilter=true;
                            daysFilterList.add("M");
                        } else {
                            for (Iterator<String> iter = daysFilterList.iterator(); iter.hasNext(); ) {
                                String element = iter.next();
                                if (element.equals("M")) {
                                    iter.remove();
                                }
                            }
                            if (daysFilterList.size()==0){
                                applyDaysFilter=false;
                            }
                        }
                    }
                });

                // Same pattern with the letter "T".
                tueChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            applyDaysFilter=true;
                            daysFilterList.add("T");
                        } else {
                            for (Iterator<String> iter = daysFilterList.iterator(); iter.hasNext(); ) {
                                String element = iter.next();
                                if (element.equals("T")) {
                                    iter.remove();
                                }
                            }
                            if (daysFilterList.size()==0){
                                applyDaysFilter=false;
                            }
                        }
                    }
                });

                // Same pattern with the letter "W".
                wenChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            applyDaysFilter=true;
                            daysFilterList.add("W");
                        } else {
                            for (Iterator<String> iter = daysFilterList.iterator(); iter.hasNext(); ) {
                                String element = iter.next();
                                if (element.equals("W")) {
                                    iter.remove();
                                }
                            }
                            if (daysFilterList.size()==0){
                                applyDaysFilter=false;
                            }
                        }
                    }
                });

                // Same pattern with the letter "R".
                thuChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            applyDaysFilter=true;
                            daysFilterList.add("R");
                        } else {
                            for (Iterator<String> iter = daysFilterList.iterator(); iter.hasNext(); ) {
                                String element = iter.next();
                                if (element.equals("R")) {
                                    iter.remove();
                                }
                            }
                            if (daysFilterList.size()==0){
                                applyDaysFilter=false;
                            }
                        }
                    }
                });

                // Same pattern with the letter "F".
                friChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            applyDaysFilter=true;
                            daysFilterList.add("F");
                        } else {
                            for (Iterator<String> iter = daysFilterList.iterator(); iter.hasNext(); ) {
                                String element = iter.next();
                                if (element.equals("F")) {
                                    iter.remove();
                                }
                            }
                            if (daysFilterList.size()==0){
                                applyDaysFilter=false;
                            }
                        }
                    }
                });

                dialog.setPositiveButton(R.string.offered_courses_done_search, new OfferedCoursesBottomDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts from the full course list. The no-filter branch below and
                        // filterDays with null days both read filteredCourses as it is left here.
                        filteredCourses.clear();
                        filteredCourses.addAll(listOfCourses);
                        // getCheckedChipId returns View.NO_ID when no status chip is checked,
                        // which falls into the default case and clears the status filter. The
                        // status strings come from the current language's resources and must equal
                        // the server's status text exactly to match.
                        int chipId = chipGroupStatus.getCheckedChipId();
                        switch (chipId) {
                            case R.id.chipClosed:
                                status = getResources().getString(R.string.offered_courses_status_closed);
                                break;
                            case R.id.chipOpened:
                                status = getResources().getString(R.string.offered_courses_status_open);
                                break;
                            default:
                                status = "";
                                break;
                        }
                        // Three cases. With days checked, filterDays applies days and status
                        // together. With no days but a status, filterDays(null, status) tests
                        // status only. With neither, filteredCourses still holds every course from
                        // the refill above, so the full list is shown.
                        if (applyDaysFilter) {
                            filterDays(daysFilterList, status);
                        } else {
                            if (!status.equals("")){
                                filterDays(null, status);
                            } else {
                                // Builds the same parent and child rows as initData, but from
                                // filteredCourses; this adapter is given no animation or
                                // expand-on-click settings.
                                List<ParentObject> mParentObjectList = new ArrayList<>();
                                for (int i = 0; i < filteredCourses.size(); i++) {
                                    TitleParent mParent = new TitleParent(filteredCourses.get(i).getCourse_no() + " - " + filteredCourses.get(i).getCourse_name()
                                            , getString(R.string.section_word) + " " + filteredCourses.get(i).getSection_no(), filteredCourses.get(i).getStatus());
                                    List<Object> mChildList = new ArrayList<>();
                                    // The schedule text gets a leading tab; double spaces become
                                    // single in one pass, and each "|" becomes a newline and tab,
                                    // so every segment sits on its own indented line. Example: "X
                                    // Y|Z" becomes "\tX Y\n\tZ".
                                    mChildList.add(new TitleChild(filteredCourses.get(i).getSection_no(), filteredCourses.get(i).getTeacher()
                                            , "\t" + filteredCourses.get(i).getTo().replace("  ", " ").replace("|", "\n\t"), filteredCourses.get(i).getStatus()));
                                    mParent.setChildObjectList(mChildList);
                                    mParentObjectList.add(mParent);
                                }
                                OfferedCoursesAdapter adapter = new OfferedCoursesAdapter(OfferedCoursesActivity.this, mParentObjectList);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                // Clear shows the full list again but leaves daysFilterList, applyDaysFilter,
                // status and the chip check states as they are.
                dialog.setNeutralButton(R.string.offered_courses_clear_search, new OfferedCoursesBottomDialog.OnNeutralClickListener() {
                    @Override
                    public void onClick(View v) {

                        OfferedCoursesAdapter adapter = new OfferedCoursesAdapter(OfferedCoursesActivity.this, initData());
                        adapter.setParentClickableViewAnimationDefaultDuration();
                        adapter.setParentAndIconExpandOnClick(true);
                        recyclerView.setAdapter(adapter);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });

        // Offline at launch: the snackbar stays up until its dismiss action is pressed, since
        // LENGTH_INDEFINITE does not time out.
        if (!Constants.isNetworkAvailable(OfferedCoursesActivity.this)) {
            Snackbar snackbar = Snackbar
                    .make(frontLayout, R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.it_message_dialog_dissmiss_msg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }


    }

    /**
     * Opens or closes the back panel by moving the front layout. It needs itemCheck, which
     * onCreateOptionsMenu assigns.
     */
    private void dropLayout()
    {
        showBackLayout = !showBackLayout;
        // The menu icon shows a close symbol while the panel is open and the backdrop icon while
        // it is closed.
        itemCheck.setIcon(ContextCompat.getDrawable(this,showBackLayout ?
                R.drawable.ic_close_2 : R.drawable.ic_backdrop_menu));

        // lp is kept in a field so the animator callback below can keep updating the same params
        // object.
        lp = (RelativeLayout.LayoutParams) frontLayout.getLayoutParams();

        if(showBackLayout)
        {
            // Opening animates the front layout's top margin to backLayout's current height over
            // 100 ms, re-applying the params on every frame. A back panel that has not been laid
            // out yet has height 0 and gives no visible shift.
            ValueAnimator anim = ValueAnimator.ofInt(backLayout.getHeight());
            anim.setDuration(100);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    lp.setMargins(0,(Integer)valueAnimator.getAnimatedValue(),0,0);
                    frontLayout.setLayoutParams(lp);
                }
            });
            anim.start();
            dropDown.setImageDrawable(getDrawable(R.drawable.ic_arrow_up_backdrop));
        }
        else
        {
            // Closing drops the margin to 0 at once, then a 200 ms TranslateAnimation draws the
            // front layout from backLayout's height back to 0, so it appears to slide up. Example:
            // with a 300 px back panel, the front starts drawn 300 px lower and glides to the top.
            lp.setMargins(0,0,0,0);
            frontLayout.setLayoutParams(lp);
            TranslateAnimation translateAnimation = new TranslateAnimation(0,0,
                    backLayout.getHeight(), 0);
            translateAnimation.setStartOffset(0);
            translateAnimation.setDuration(200);
            frontLayout.startAnimation(translateAnimation);
            dropDown.setImageDrawable(getDrawable(R.drawable.ic_arrow_down_backdrop));
        }
    }

    /**
     * Rebuilds the list from courses that meet at least one chosen day and, when term is not
     * empty, whose status equals term exactly. With days null, only the status test runs, and only
     * when term is not empty; otherwise filteredCourses is shown as the caller left it. The dialog's positive
     * button refills filteredCourses with every course before calling, so that case shows the full list.
     */
    private void filterDays(ArrayList<String> days,String term) {

        List<ParentObject> mParentObjectList = new ArrayList<>();

        if (days!=null){
            filteredCourses.clear();
            for (OfferedCourse item : listOfCourses) {
                // With a day filter, courses whose schedule is empty are skipped, since they have
                // no day letter to test.
                if (!item.getTo().equals("")) {
                    // split takes a regex, so the pipe is escaped to split on a literal "|"
                    // between schedule segments.
                    String[]initials=item.getTo().split("\\|");
                    for (String in:initials) {
                        // Only the upper-cased first character of each segment is compared. A
                        // segment starting with "w" becomes "W" and matches when the Wednesday
                        // chip is checked.
                        if (containsWords(in.substring(0,1).toUpperCase(),days)) {
                            if (!term.equals("")) {
                                if (item.getStatus().equals(term)) {
                                    filteredCourses.add(item);
                                }
                            } else {
                                filteredCourses.add(item);
                            }
                            // one matching day is enough, so the course is listed once
                            break;
                        }
                    }
                }
            }
        } else {
            if (!term.equals("")){
                filteredCourses.clear();
                for (OfferedCourse item : listOfCourses) {
                    if (item.getStatus().equals(term)) {
                        filteredCourses.add(item);
                    }
                }
            }
        }

        // Turns the chosen sections into rows with the same layout initData uses, then swaps in a
        // new adapter.
        for (int i = 0; i < filteredCourses.size(); i++) {
            TitleParent mParent = new TitleParent(filteredCourses.get(i).getCourse_no() + " - " + filteredCourses.get(i).getCourse_name()
                    , getString(R.string.section_word) + " " + filteredCourses.get(i).getSection_no(), filteredCourses.get(i).getStatus());
            List<Object> mChildList = new ArrayList<>();
            mChildList.add(new TitleChild(filteredCourses.get(i).getSection_no(), filteredCourses.get(i).getTeacher()
                    , "\t" + filteredCourses.get(i).getTo().replace("  ", " ").replace("|", "\n\t"), filteredCourses.get(i).getStatus()));
            mParent.setChildObjectList(mChildList);
            mParentObjectList.add(mParent);
        }
        OfferedCoursesAdapter adapter = new OfferedCoursesAdapter(OfferedCoursesActivity.this, mParentObjectList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches the search text as a case-insensitive substring of the course name or number, using
     * the default locale's lower-casing. It always starts from listOfCourses, so a search replaces
     * any chip filter instead of narrowing it, and empty text matches every course. searchText is
     * set by onQueryTextChange just before each call.
     */
    private void filter() {
        filteredCourses.clear();
        List<ParentObject> mParentObjectList = new ArrayList<>();
        String query = searchText.toLowerCase();
        for (OfferedCourse item : listOfCourses) {
            if (item.getCourse_name().toLowerCase().contains(query) ||
                    item.getCourse_no().toLowerCase().contains(query)) {
                filteredCourses.add(item);
            }
        }
        // Builds the same parent and child rows as initData, but only for the matching sections.
        for (int i = 0; i < filteredCourses.size(); i++) {
            TitleParent mParent = new TitleParent(filteredCourses.get(i).getCourse_no() + " - " + filteredCourses.get(i).getCourse_name()
                    , getString(R.string.section_word) + " " + filteredCourses.get(i).getSection_no(), filteredCourses.get(i).getStatus());
            List<Object> mChildList = new ArrayList<>();
            mChildList.add(new TitleChild(filteredCourses.get(i).getSection_no(), filteredCourses.get(i).getTeacher()
                    , "\t" + filteredCourses.get(i).getTo().replace("  ", " ").replace("|", "\n\t"), filteredCourses.get(i).getStatus()));
            mParent.setChildObjectList(mChildList);
            mParentObjectList.add(mParent);
        }
        OfferedCoursesAdapter adapter = new OfferedCoursesAdapter(OfferedCoursesActivity.this, mParentObjectList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the college list. Only the lang parameter is posted, and any failure is printed and
     * otherwise silent, leaving just the placeholder college in the spinner.
     */
    private class CollegesRetrieverTask extends AsyncTask<Void, ArrayList<College>, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... strings) {
            try {
                // Every request in this class posts form-encoded parameters to the same
                // offered_courses endpoint; which parameters are sent decides what the server
                // returns.
                URL url = new URL(Constants.MAIN_URL + "offered_courses");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                HashMap<String, String> params = new HashMap<>();

                params.put("lang", lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Constants.getQuery turns the map into the request body, written as UTF-8.
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                // The connection is already open once the output stream has been written, so this
                // connect call does nothing further.
                conn.connect();
                String serverResponse = "";
                try {
                    InputStream in = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(in);
                    BufferedReader reader = new BufferedReader(isr);

                    String line;
                    // Lines are joined without separators; the JSON parse that follows does not
                    // depend on line breaks.
                    while ((line = reader.readLine()) != null) {
                        serverResponse += line;
                    }
                    reader.close();
                } finally {
                    conn.disconnect();
                }
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(serverResponse));
                // Lenient mode lets Gson accept JSON that is slightly malformed instead of
                // throwing.
                jsonReader.setLenient(true);
                OfferedCoursesCollegeResponse myDataSet =
                        gson.fromJson(jsonReader, OfferedCoursesCollegeResponse.class);
                // A null parse result or a non-success result publishes nothing, so the spinner
                // keeps only its placeholder.
                if (myDataSet != null) {
                    if (myDataSet.getResult().equals(Constants.RESPONSE_SUCCESS)) {
                        // publishProgress hands the college list to onProgressUpdate on the UI
                        // thread, where the shared list can be changed safely.
                        publishProgress(myDataSet.getMessage());
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(ArrayList<College>... values) {
            super.onProgressUpdate(values);
            if (values != null) {
                ArrayList<College> content = values[0];
                if (content != null ) {
                    // The placeholder is put back first and the fetched colleges follow from index
                    // 1, keeping position 0 as the prompt; the adapter is then told about the
                    // change.
                    listOfColleges.clear();
                    listOfColleges.add(defaultCollege);
                    listOfColleges.addAll(1,content);
                    collegesSpinnerAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is only touched while the activity is still alive.
            if (!isFinishing()) {
                if(pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }
    }

    /**
     * Fetches both the departments and the course sections of one college; the college id arrives
     * as strings[0].
     */
    private class DepartmentsAndCoursesRetrieverTask extends AsyncTask<String, OfferedCoursesDepartmentCoursesResponse, Void> {
        /**
         * Set only when an exception is thrown; a response whose result is not success leaves it
         * false and publishes nothing.
         */
        private boolean failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();

        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                URL url = new URL(Constants.MAIN_URL + "offered_courses");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String collegeNo = strings[0];
                String lang = OfferedCoursesActivity.this.lang;

                HashMap<String, String> params = new HashMap<>();
                params.put("college_no", strings[0]);
                params.put("lang", lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                String serverResponse = "";
                try {
                    InputStream in = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(in);
                    BufferedReader reader = new BufferedReader(isr);

                    String line;
                    while ((line = reader.readLine()) != null) {
                        serverResponse += line;
                    }
                    reader.close();
                } finally {
                    conn.disconnect();
                }
                Log.e("asd", serverResponse);
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(serverResponse));
                jsonReader.setLenient(true);

                OfferedCoursesDepartmentCoursesResponse myDataSet =
                        gson.fromJson(jsonReader, OfferedCoursesDepartmentCoursesResponse.class);
                // Only a success response is published, and the whole response object is passed on
                // so the UI thread can read both the department and the course lists.
                if (myDataSet != null) {
                    if (myDataSet.getResult().equals(Constants.RESPONSE_SUCCESS)) {
                        Log.e("asd", myDataSet.getMessage().getOffered_courses_list().toString());
                        publishProgress(myDataSet);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                failed = true;
            } catch (ProtocolException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(OfferedCoursesDepartmentCoursesResponse... values) {
            super.onProgressUpdate(values);
            if (values != null) {
                OfferedCoursesDepartmentCoursesResponse content = values[0];
                if (content != null) {
                    // Departments are replaced with the placeholder first, so position 0 stays the
                    // prompt; the spinner is refreshed later in onPostExecute.
                    ArrayList<Department> departments_list = content.getMessage().getDepartment_list();
                    listOfDeparments.clear();
                    listOfDeparments.add(defaultDepartment);
                    listOfDeparments.addAll(1, departments_list);

                    ArrayList<OfferedCourse> offered_courses_list = content.getMessage().getOffered_courses_list();
                    listOfCourses.clear();
                    listOfCourses.addAll(offered_courses_list);

                    // An empty course list hides the list, search box and filter button and shows
                    // the hint text in their place; a non-empty list restores them and hides the
                    // hint.
                    if (listOfCourses.isEmpty()) {
                        hintTv.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        searchView.setVisibility(View.GONE);
                        filterBtn.setVisibility(View.GONE);
                        hintTv.setText("No courses!");
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        searchView.setVisibility(View.VISIBLE);
                        filterBtn.setVisibility(View.VISIBLE);

                        hintTv.setVisibility(View.GONE);
                    }


                }
            }
        }

        /**
         * Runs after success and failure alike: a failure empties the courses and shows a toast.
         * The department spinner is refreshed here, which also reflects the placeholder-only reset
         * made when the college was picked, and the list is rebuilt with a 100 ms expand
         * animation.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (failed) {
                listOfCourses.clear();
                Constants.showSomethingWentWrongToast(OfferedCoursesActivity.this);
            }
            departmentsSpinnerAdapter.notifyDataSetChanged();
            OfferedCoursesAdapter adapter = new OfferedCoursesAdapter(OfferedCoursesActivity.this, initData());
            adapter.setParentClickableViewAnimationDuration(100);
            adapter.setParentAndIconExpandOnClick(true);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Fetches the course sections of one department. It has no onPreExecute, so it never shows the
     * progress dialog; strings[0] is the department id and strings[1] the college id.
     */
    private class CoursesByDepartmentRetrieverTask extends AsyncTask<String, ArrayList<OfferedCourse>, Void> {
        private boolean failed = false;

        @Override
        protected Void doInBackground(String... strings) {
            try {
                URL url = new URL(Constants.MAIN_URL + "offered_courses");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String departmentNo = strings[0];
                String collegeNo = strings[1];

                HashMap<String, String> params = new HashMap<>();
                params.put("department_no", strings[0]);
                params.put("college_no", strings[1]);
                params.put("lang", lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                InputStream in = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(isr);

                String line;
                String serverResponse = "";
                while ((line = reader.readLine()) != null) {
                    serverResponse += line;
                }
                reader.close();
                conn.disconnect();
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(serverResponse));
                jsonReader.setLenient(true);
                OfferedCoursesDepartmentCoursesResponse myDataSet =
                        gson.fromJson(jsonReader, OfferedCoursesDepartmentCoursesResponse.class);
                if (myDataSet != null) {
                    // Only the course list of the response is published; the department list it
                    // may carry is ignored here.
                    if (myDataSet.getResult().equals(Constants.RESPONSE_SUCCESS)) {
                        publishProgress(myDataSet.getMessage().getOffered_courses_list());
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                failed = true;
            } catch (ProtocolException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(ArrayList<OfferedCourse>... values) {
            super.onProgressUpdate(values);
            if (values != null) {
                ArrayList<OfferedCourse> content = values[0];
                if (content != null) {
                    // Courses are replaced but the visibility of the list, search box and hint is
                    // left as the last college fetch set it.
                    listOfCourses.clear();

                    listOfCourses.addAll(content);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Any exception empties the course list and shows a toast; the list is then rebuilt
            // from listOfCourses in every case, wiping any search or chip filter view.
            if (failed) {
                listOfCourses.clear();
                Constants.showSomethingWentWrongToast(OfferedCoursesActivity.this);
            }
            OfferedCoursesAdapter adapter = new OfferedCoursesAdapter(OfferedCoursesActivity.this, initData());
            adapter.setParentClickableViewAnimationDefaultDuration();
            adapter.setParentClickableViewAnimationDuration(100);
            adapter.setParentAndIconExpandOnClick(true);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Turns every entry of listOfCourses into one parent row, titled course number and name with
     * the section as subtitle, holding one child row with section, teacher, schedule and status.
     * Example: number "X1", name "Y" and section "2" give the title "X1 - Y" and the subtitle
     * built from the section word and "2". An empty list gives an empty result.
     */
    private List<ParentObject> initData() {
        List<ParentObject> mParentObjectList = new ArrayList<>();
        for (int i = 0; i < listOfCourses.size(); i++) {
            TitleParent mParent = new TitleParent(listOfCourses.get(i).getCourse_no() + " - " + listOfCourses.get(i).getCourse_name(),
                    getString(R.string.section_word) + " " + listOfCourses.get(i).getSection_no(), listOfCourses.get(i).getStatus());
            List<Object> mChildList = new ArrayList<>();
            mChildList.add(new TitleChild(listOfCourses.get(i).getSection_no(), listOfCourses.get(i).getTeacher()
                    , "\t" + listOfCourses.get(i).getTo().replace("  ", " ").replace("|", "\n\t"), listOfCourses.get(i).getStatus()));
            mParent.setChildObjectList(mChildList);
            mParentObjectList.add(mParent);
        }
        return mParentObjectList;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.offered_courses_menu_backdrop, menu);
        // Kept so dropLayout can swap this item's icon; it stays null until the menu has been
        // created.
        this.itemCheck = menu.findItem(R.id.action_backdrop);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The backdrop item toggles the panel. Every other item, including the toolbar's
        // navigation icon, finishes the activity and still passes the item to the superclass.
        if(item.getItemId() == R.id.action_backdrop)
        {
            dropLayout();
            return true;
        }
        else
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes the key on for default handling.
        return super.onKeyDown(keyCode, event);
    }

}
