/*
 * Builds a dashboard screen with three parts: a date header, a two-column grid of menu tiles, and
 * a horizontal strip of today's courses. onViewCreated reads the token and language from shared
 * preferences, formats the date, connects two adapters to list fields, and calls notifyMenuChanged
 * to fill the grid from the cached menu JSON. runCoursesTask is called from outside with a Context
 * and fills the course strip. Online, it runs ScheduleCoursesRetrieveTask, which posts to the
 * std_schedule endpoint and saves the week to DatabaseHandler. Offline, it reads that stored
 * schedule instead. Both paths change the views created in onViewCreated, so runCoursesTask must
 * run after it.
 */
package com.jallevan.aqu.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Activities.AboutUniversityActivity;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Course;
import com.jallevan.aqu.Utils.Dashboard.MainScreenAdapter;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.MenuClasses.ActivityAndMenu;
import com.jallevan.aqu.Utils.MenuClasses.DashboardCoursesScheduleAdapter;
import com.jallevan.aqu.Utils.MenuClasses.MenuKeys;
import com.jallevan.aqu.Utils.MyScheduleResponse;
import com.jallevan.aqu.Utils.Schedule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DashboardFragment extends Fragment {

    private View mainView;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    private String token, lang, version;
    /**
     * Backing list of MainScreenAdapter. notifyMenuChanged clears and refills this same object
     * instead of reassigning it, so the adapter keeps seeing the current tiles.
     */
    private ArrayList<ActivityAndMenu> dashboardList = new ArrayList<>();
    private RecyclerView recyclerView, classedRv;
    private MainScreenAdapter mainScreenAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Created on demand in runCoursesTask. The offline path, the background task and
     * performFailedScheduleOperation all use it after that call.
     */
    private DatabaseHandler db_handler;
    private Context context;
    DashboardCoursesScheduleAdapter coursesScheduleAdapter;
    /**
     * Backing list of DashboardCoursesScheduleAdapter. It is only changed with clear and addAll,
     * so the adapter and this fragment always share one list.
     */
    private ArrayList<Course> courseSchedules = new ArrayList<>();
    private LinearLayout loadingCoursesView, todaysScheduleView;
    private TextView date;

    //this method will specify the view that will be used in our fragment
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dashboard, container, false);

    }

    //here we can instantiate our view and write our code
    @Override
    public void onViewCreated(final @NonNull View mainView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);
        // This context is used later by the task, the Gmail click and the schedule handlers, so it
        // must be set before runCoursesTask is called from outside.
        context=mainView.getContext();
        this.mainView = mainView;
        mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        version = mySharedPreferences.getString("version", "");

        // Applies the stored language, which defaults to "ar", before the getString calls below so
        // that the separator and labels match it.
        Constants.setFragmentLanguage(context, lang);
        loadingCoursesView = mainView.findViewById(R.id.dashboard_courses_loading_view);
        todaysScheduleView = mainView.findViewById(R.id.todays_schedlule_layout);
        recyclerView = mainView.findViewById(R.id.recyclerView);
        classedRv = mainView.findViewById(R.id.classesRv);
        date = mainView.findViewById(R.id.date);
        // The list is created together with the fragment, so this check passes and the loading
        // view starts hidden. ScheduleCoursesRetrieveTask shows it only while a fetch is running.
        if(courseSchedules!= null ){
            loadingCoursesView.setVisibility(View.GONE);
        }
        Calendar calendar = Calendar.getInstance();
        Date currentDate= calendar.getTime();
        // The pattern is an abbreviated month, a two-digit day, the localized separator from
        // R.string.coma, and a four-digit year, all in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd" + getString(R.string.coma) + " yyyy", Locale.getDefault());
        String dateToShow = format.format(currentDate);

        // The weekday name is put in front with the same separator, giving "Weekday<sep> Mon
        // dd<sep> yyyy" in the header.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        Date d = new Date();
        String dayOfTheWeek = dayFormat.format(d);
        dateToShow = dayOfTheWeek + getString(R.string.coma) + " " + dateToShow;
        date.setText(dateToShow);

        // The menu tiles are laid out two per row. Each tile comes from one dashboardList entry,
        // in the order notifyMenuChanged adds them.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mainScreenAdapter = new MainScreenAdapter(context, dashboardList);
        recyclerView.setAdapter(mainScreenAdapter);
        coursesScheduleAdapter = new DashboardCoursesScheduleAdapter(context, courseSchedules);
        // Today's courses scroll sideways. scrollToCourse moves this strip to a position in
        // courseSchedules.
        classedRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        classedRv.setAdapter(coursesScheduleAdapter);
        MaterialCardView mGmail =  mainView.findViewById(R.id.gmail);
        mGmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // getLaunchIntentForPackage returns null when the package is not installed,
                    // and starting a null intent then fails. The catch turns any such failure into
                    // a short toast.
                    Intent sendIntent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Sorry...You don't have Gmail app on your device." , Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });
        // Runs after the preferences and todaysScheduleView are set above, because
        // notifyMenuChanged reads both.
        notifyMenuChanged();
    }

    /**
     * Rebuilds the grid in a fixed order. About University comes first. Next come entries that
     * appear only when the user's login menu contains the matching key from the full menu map.
     * Last come eight entries that always appear. The tile order on screen is exactly the order of
     * these add calls.
     */
    public void notifyMenuChanged() {
        dashboardList.clear();


        Gson gson = new Gson();
        String json = mySharedPreferences.getString("all_menu_key", "{}");//this return all menus with service key ......key is a specific value to get the menu name by its key(obtained from ws)

        Log.e("asd-cached-all-menu", mySharedPreferences.getString("all_menu_key", "{}"));
        Log.e("asd-cached-menu", mySharedPreferences.getString("menu_key", "[]"));

        // The "{}" default parses to a MenuKeys object with no values read from JSON, so the key
        // checks below then depend only on what mainMenuList holds.
        MenuKeys dashboardMenuItems = gson.fromJson(json, MenuKeys.class);

        ArrayList<String> mainMenuList;

        json = mySharedPreferences.getString("menu_key", "[]");//this retur the menu returned by login ws after its has been resolved
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // menu_key holds a JSON array of strings. With the "[]" default the list is empty, so no
        // conditional tile is added and only the fixed entries appear.
        mainMenuList = gson.fromJson(json, type);

        // Runs with the parsed keys before any of the Constants.activityForMenu lookups below.
        Constants.initMenuCodes(dashboardMenuItems);

        ActivityAndMenu aboutUniversityItem = new ActivityAndMenu(AboutUniversityActivity.class, R.string.dashboard_about_label, R.drawable.ic_dashboard_university, null);
        this.dashboardList.add(aboutUniversityItem);

        // Each check looks for one key from the full menu map in the user's menu. On a match, the
        // entry stored under the related code is appended. The code is turned into the map's
        // String key by joining it with "".
        if (mainMenuList.contains(dashboardMenuItems.getMk1())) {

            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_PROFILE_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk2())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_COURSE_SCHEDULE_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk3())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_FINAL_EXAMS_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk4())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_COURSE_EVALUATION_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk5())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_FINANCIAL_STATUS_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk6())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_FINANCIAL_FEES_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk7())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_MARKS_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk8())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_SPECIFIED_MARKS_CODE);
            this.dashboardList.add(activityandmenu);
        }
        // Any of these three keys adds one shared Advising Plans entry. Its map key is a literal
        // rather than a code, and it is added once even when all three keys match.
        if (mainMenuList.contains(dashboardMenuItems.getMk13()) || mainMenuList.contains(dashboardMenuItems.getMk14()) || mainMenuList.contains(dashboardMenuItems.getMk15())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("Advising Plans");
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk16())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_SOCIAL_SURVEY_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk18())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_CALL_CENTER_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk23())) {//official documents
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_REQUEST_OFFICIAL_DOCUMENT_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk24())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_COURSES_ATTENDANCE_REPORT_CODE);
            this.dashboardList.add(activityandmenu);
        }
        if (mainMenuList.contains(dashboardMenuItems.getMk25())) {
            ActivityAndMenu activityandmenu = (ActivityAndMenu) Constants.activityForMenu.get("" + Constants.MENU_ELECTRONIC_SERVICES_CODE);
            this.dashboardList.add(activityandmenu);

        }

        // These fixed entries pass a null activity class and are added for every user, after all
        // the permission-based tiles.
        ActivityAndMenu offered_courses = new ActivityAndMenu(null, R.string.dashboard_offered_courses_label, R.drawable.ic_dashboard_offered_courses, null);
        this.dashboardList.add(offered_courses);

        ActivityAndMenu academic_calender = new ActivityAndMenu(null, R.string.dashboard_academic_calendar_label, R.drawable.ic_dashboard_academic_calender, null);
        this.dashboardList.add(academic_calender);
        ActivityAndMenu admissionGate = new ActivityAndMenu(null, R.string.dashboard_admission_gate_label, R.drawable.ic_dashboard_admission_gate, null);
        this.dashboardList.add(admissionGate);
        ActivityAndMenu eClass = new ActivityAndMenu(null, R.string.dashboard_eclass_label, R.drawable.ic_dashboard_eclass, null);
        this.dashboardList.add(eClass);
        ActivityAndMenu roomSearch = new ActivityAndMenu(null, R.string.dashboard_room_search_label, R.drawable.ic_dashboard_room_search, null);
        this.dashboardList.add(roomSearch);
        ActivityAndMenu map = new ActivityAndMenu(null, R.string.dashboard_map_label, R.drawable.ic_dashboard_map, null);
        this.dashboardList.add(map);
        ActivityAndMenu iqrad = new ActivityAndMenu(null, R.string.dashboard_iqrad_label, R.drawable.gridview_iqrad_logo, null);
        this.dashboardList.add(iqrad);
        ActivityAndMenu news = new ActivityAndMenu(null, R.string.dashboard_news_label, R.drawable.ic_dashboard_news, null);
        this.dashboardList.add(news);

        // Hides today's schedule when the user lacks the course schedule code. This method never
        // shows the section again; runCoursesTask and the task handlers do that.
        if (!mainMenuList.contains(Constants.MENU_COURSE_SCHEDULE_CODE)) {
            todaysScheduleView.setVisibility(View.GONE);
        }

        // Before onViewCreated runs, the adapter may not exist yet. In that case the list is
        // rebuilt but nothing is redrawn.
        if (mainScreenAdapter != null) {
            mainScreenAdapter.notifyDataSetChanged();
            Log.e("asd", "menu grid notified");

        } else
            Log.e("asd", "menu adapter is null");
    }

    public void scrollToCourse(int courseIndex) {
        classedRv.scrollToPosition(courseIndex);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Fills today's course strip. The passed context and the preferences are used only when this
     * fragment has not set its own yet. The method touches todaysScheduleView and
     * coursesScheduleAdapter, so the view must already be created.
     */
    public void runCoursesTask(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        if(db_handler == null){
            db_handler = new DatabaseHandler(context);
        }
        if(Constants.isNetworkAvailable(context)){
            if (mySharedPreferences == null) {
                mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
                token = mySharedPreferences.getString("token", "");
                lang = mySharedPreferences.getString("lang", "ar");
                version = mySharedPreferences.getString("version", "");
            }
            Gson gson = new Gson();
            ArrayList<String> mainMenu = gson.fromJson(mySharedPreferences.getString("menu_key", "[]"),
                    new TypeToken<List<String>>() {
                    }.getType());
                // With the schedule permission, today's courses come from the network on a
                // thread-pool executor. Without it, the section is hidden.
                if (mainMenu.contains(Constants.MENU_COURSE_SCHEDULE_CODE)) {
                    new ScheduleCoursesRetrieveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    todaysScheduleView.setVisibility(View.GONE);
                }
        } else {
                if(mySharedPreferences == null){
                    mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
                }
                Gson gson = new Gson();
                ArrayList<String> mainMenu = gson.fromJson(mySharedPreferences.getString("menu_key", "[]"),
                        new TypeToken<List<String>>() {
                        }.getType());
                if (mainMenu.contains(Constants.MENU_COURSE_SCHEDULE_CODE)) {

                        // offline: show today's courses from the locally stored schedule
                        int index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)%7;
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so %7 maps Saturday to
                        // 0, Sunday to 1 and Friday to 6; for example, Tuesday (3) gives 3.
                        // get(index) reads that position, so the stored list is expected to hold
                        // the days in this order. Only an empty list is checked first.
                        ArrayList<Schedule> mainList = db_handler.getSchedule();
                        if (mainList.size() > 0) {
                            ArrayList<Course> list = mainList.get(index).getCourses();
                            // A day with courses is copied into the shared list and shown. A day
                            // with no courses hides the section.
                            if (list.size() != 0) {
                                courseSchedules.clear();
                                courseSchedules.addAll(list);
                                todaysScheduleView.setVisibility(View.VISIBLE);
                                loadingCoursesView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                coursesScheduleAdapter.notifyDataSetChanged();
                            } else {
                                todaysScheduleView.setVisibility(View.GONE);
                            }
                        } else {
                            todaysScheduleView.setVisibility(View.GONE);
                        }

                } else {
                    // Without the schedule permission, the stored schedule is deleted, so it
                    // cannot reappear on a later offline start.
                    db_handler.removeCoursesSchedule();
                    todaysScheduleView.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Rebuilds the grid from the cached preferences alone. The service argument is not read.
     */
    public void revokeMenuService(String service) {
        notifyMenuChanged();
    }


    /**
     * Fetches the whole weekly schedule in the background and picks out today's courses. It saves
     * the week to the database and hands the response to onPostExecute, which chooses the success
     * or failure handling.
     */
    private class ScheduleCoursesRetrieveTask extends AsyncTask<Void, Void, MyScheduleResponse> {
        /**
         * Set in doInBackground only when the response is not a failure, and read on the UI thread
         * in onPostExecute on that same branch.
         */
        private ArrayList<Course> todayCourses;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so the spinner shows during the network
            // call. onPostExecute hides it again on every outcome.
            loadingCoursesView.setVisibility(View.VISIBLE);
        }

        @Override
        protected MyScheduleResponse doInBackground(Void... voids) {
            String result = "";
            if (mySharedPreferences == null) {
                mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
                token = mySharedPreferences.getString("token", "");
                lang = mySharedPreferences.getString("lang", "ar");
                version = mySharedPreferences.getString("version", "");
            }
            try {
                // Sends a form-encoded POST to the std_schedule endpoint. Constants.getQuery
                // builds the body from the token, device serial and language.
                String link = Constants.MAIN_URL + "std_schedule";
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", device_id);
                params.put("lang", lang);

                // The body is written and its streams closed before the response is read. The
                // lines read back are joined with no separator, which is enough for a JSON body.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                try (InputStream is = conn.getInputStream();
                     InputStreamReader isr = new InputStreamReader(is);
                     BufferedReader br = new BufferedReader(isr)) {

                    String line;
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                } finally {
                    conn.disconnect();
                }
                // Saves last_connection as day-month-year without zero padding. Calendar.MONTH
                // starts at 0, hence the +1, so the fifth day of the third month is stored as
                // "5-3-" followed by the year. It is written after any successful read, even when
                // the server reports failure.
                Calendar cal = Calendar.getInstance();
                String day = cal.get(Calendar.DAY_OF_MONTH) + "",
                        month = (cal.get(Calendar.MONTH) + 1) + "",
                        year = cal.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year).apply();
                Gson gson = new Gson();
                Log.e("asd", result);
                JsonReader reader = new JsonReader(new StringReader(result));
                // Lenient mode lets Gson accept JSON that is not strictly valid, such as unquoted
                // names.
                reader.setLenient(true);
                MyScheduleResponse dashBoardCoursesResponse = gson.fromJson(reader, MyScheduleResponse.class);
                int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                if (!dashBoardCoursesResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    // Uses the same %7 day index as the offline path, but compares it as text with
                    // day_id. For example, Saturday (7) matches "0".
                    int index = d%7;
                    ArrayList<Course> list = new ArrayList<>();
                    for (Schedule element : dashBoardCoursesResponse.getMessage()) {
                        if (element.getDay_id().equals(index + ""))
                            list.addAll(element.getCourses());
                    }
                    todayCourses = list;
                    Log.e("asd", index + "-" + result);
                    // The week is stored only when today has at least one course. The lock on
                    // db_handler keeps this write from overlapping with another task writing
                    // through the same handler.
                    if (list.size() > 0) {
                        synchronized (db_handler) {
                            db_handler.addCoursesToSchedule(dashBoardCoursesResponse.getMessage());
                        }
                    }
                }
                // A failed response is still returned so that onPostExecute can read its code. Any
                // exception, including a null field in the parsed response, is logged and leads to
                // the null return below.
                return dashBoardCoursesResponse;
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
        protected void onPostExecute(MyScheduleResponse myScheduleResponse) {
            super.onPostExecute(myScheduleResponse);
            loadingCoursesView.setVisibility(View.GONE);
            // A null result means the request or parsing failed, so the section is hidden.
            if (myScheduleResponse != null) {
                if (myScheduleResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedScheduleOperation(myScheduleResponse);
                } else {
                    // Copies today's courses into the shared list first, because
                    // performSuccessScheduleOperation decides visibility from its size.
                    courseSchedules.clear();
                    courseSchedules.addAll(todayCourses);
                    performSuccessScheduleOperation(myScheduleResponse);
                }
            } else {
                todaysScheduleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts on a failure code. A code in Constants.blockCodes logs the user out and shows the
     * server's message. Code "8" saves the revoked service with a synchronous commit, clears the
     * stored schedule, notifies MainActivity and hides the section. Any other code changes nothing
     * beyond the loading view already hidden. The "8" branch requires the context to be a
     * MainActivity.
     */
    private void performFailedScheduleOperation(MyScheduleResponse myScheduleResponse) {
        if (Constants.blockCodes.contains(myScheduleResponse.getCode()))//if true then this means that this user is added for blocking on server level, so logout it out from local level also
        {
            Constants.logout(context, lang, token, mySharedPreferences);
            Toast.makeText(context, myScheduleResponse.getError_message(), Toast.LENGTH_LONG).show();
        } else if (myScheduleResponse.getCode().equals("8"))//delete all locally stored data for this service since the service was removed/revoked
        {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_COURSE_SCHEDULE_CODE);
            editor.commit();
            db_handler.removeCoursesSchedule();
            ((MainActivity) context).revokeService(Constants.MENU_COURSE_SCHEDULE_CODE);
            todaysScheduleView.setVisibility(View.GONE);
        }
    }

    private void performSuccessScheduleOperation(MyScheduleResponse myScheduleResponse) {
        // Code "11" closes the hosting activity, which requires the context to be an Activity.
        if (myScheduleResponse.getCode().equals("11"))
        {
            ((Activity) context).finish();
        } else {
            // An empty today hides the section. Otherwise the strip is refreshed from the list
            // copied in onPostExecute.
            if (courseSchedules.size() == 0) {
                todaysScheduleView.setVisibility(View.GONE);
            } else {
                coursesScheduleAdapter.notifyDataSetChanged();
                todaysScheduleView.setVisibility(View.VISIBLE);
                loadingCoursesView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);


            }
        }
    }

    /**
     * Replaces the strip's contents with the given day's courses and hides the loading view. It
     * does not change whether todaysScheduleView is visible, and it requires the adapter created
     * in onViewCreated.
     */
    public void updateCoursesSchedule(Schedule todaySchedule){
        courseSchedules.clear();
        courseSchedules.addAll(todaySchedule.getCourses());
        coursesScheduleAdapter.notifyDataSetChanged();
        loadingCoursesView.setVisibility(View.GONE);
    }

}
