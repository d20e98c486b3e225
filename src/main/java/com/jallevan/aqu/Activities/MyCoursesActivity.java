/*
 * Shows a student's weekly course schedule as seven day tabs and lets a course's syllabus PDF be
 * downloaded and opened. onCreate reads the token, language and version from shared preferences,
 * then either starts ScheduleCoursesRetrieveTask when online or loads the schedule stored in the
 * database; both paths fill mySchedule and call refreshUI, whose ViewPager2 adapter filters
 * mySchedule by day id for each tab. The schedule task caches results in the database, records the
 * last connection date that onResume checks, and routes failures by response code.
 * getCourseSyllabusPDF runs GetCourseSyllabusPDFAsync, which either reports a JSON reply or saves
 * the body as a PDF and opens it. Both tasks share the single ProgressDialog pd.
 */
package com.jallevan.aqu.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Fragments.MyCoursesFragment;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Course;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.MCrypt;
import com.jallevan.aqu.Utils.MyCourses.FailedSyllabusPDFResponse;
import com.jallevan.aqu.Utils.MyScheduleResponse;
import com.jallevan.aqu.Utils.Schedule;
import com.marcoscg.dialogsheet.DialogSheet2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringReader;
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

import org.apache.commons.io.IOUtils;

import static com.jallevan.aqu.Utils.Constants.MAIN_URL;
import static com.jallevan.aqu.Utils.Constants.MENU_COURSE_SCHEDULE_CODE;
import static com.jallevan.aqu.Utils.Constants.RESPONSE_FAILED;
import static com.jallevan.aqu.Utils.Constants.SHARED_PREFERENCES_NAME;
import static com.jallevan.aqu.Utils.Constants.blockCodes;
import static com.jallevan.aqu.Utils.Constants.logout;
import static com.jallevan.aqu.Utils.Constants.setFragmentLanguage;

public class MyCoursesActivity extends AppCompatActivity implements Serializable {
    private String user_name;
    private String lang;
    private String password;
    private String token;
    private String version;
    private FloatingActionButton refreshFB;
    Context context;
    /**
     * One dialog shared by both background tasks, so settings one task changes on it stay in
     * effect for the other.
     */
    ProgressDialog pd;

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    private MCrypt cryptor;
    /**
     * Menu codes parsed from the JSON list in the "menu_key" preference; handed to every day
     * fragment and trimmed by the syllabus task when the server answers with code "8".
     */
    ArrayList<String> menuKeys;
    TabLayout tabLayout;
    /**
     * At most one schedule download is kept here; the previous one is cancelled before a new one
     * starts.
     */
    private ScheduleCoursesRetrieveTask task;
    /**
     * Written in the background by ScheduleCoursesRetrieveTask and read on the UI thread in
     * performSuccessOperation; AsyncTask makes the background write visible to onPostExecute.
     */
    private boolean isAvailable = false;
    private DatabaseHandler db_handler;
    /**
     * Source list for the day adapters; it is only refilled on the UI thread, right before
     * refreshUI rebuilds the pager.
     */
    private ArrayList<Schedule> mySchedule = new ArrayList<>();
    ViewPager2 mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        version = mySharedPreferences.getString("version", "");
        context = this;
        // Called before setContentView, so whatever it changes is in place when the layout is
        // inflated.
        setFragmentLanguage(this, lang);
        setContentView(R.layout.activity_my_courses);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setSupportActionBar(toolbar);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        refreshFB = findViewById(R.id.refresh_fb);
        // The refresh button does nothing while offline; online, it cancels any running download
        // so only the newest result reaches the UI.
        refreshFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    if (task != null) {
                        task.cancel(true);
                    }
                    task = new ScheduleCoursesRetrieveTask();
                    task.execute();
                }
            }
        });
        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        db_handler = new DatabaseHandler(this);
        Gson gson = new Gson();
        // With no stored "menu_key" the default "[]" gives an empty list rather than null.
        menuKeys = gson.fromJson(mySharedPreferences.getString("menu_key", "[]"), new TypeToken<List<String>>() {
        }.getType());
        if (isNetworkAvailable()) {
            if (task != null) {
                task.cancel(true);
            }
            task = new ScheduleCoursesRetrieveTask();
            task.execute();
        } else {
            // Offline with an empty database, refreshUI is never called, so the pager has no
            // adapter and no tabs are shown.
            if (db_handler.getSchedule().size() != 0) {
                mySchedule.clear();
                mySchedule.addAll(db_handler.getSchedule());
                refreshUI();
            }
        }
    }

    /**
     * Runs on the thread pool executor, so the syllabus download can run alongside a schedule
     * download instead of queuing behind it on the default serial executor.
     */
    public void getCourseSyllabusPDF(Course course, DialogSheet2 sheet2) {
        if (Constants.isNetworkAvailable(MyCoursesActivity.this)) {
            (new GetCourseSyllabusPDFAsync(course.getCourse_sequence_no(), course.getCourse_no(),
                    course.getSection_no(), course.getTeacher_no(),sheet2))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the credentials to the schedule endpoint, parses the reply into MyScheduleResponse,
     * caches a non-empty schedule, and hands the result to performFailedOperation or
     * performSuccessOperation.
     */
    private class ScheduleCoursesRetrieveTask extends AsyncTask<Void, Void, MyScheduleResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected MyScheduleResponse doInBackground(Void... voids) {
            try {
                // The body is form-encoded from token, device_id and lang by Constants.getQuery.
                URL url = new URL(MAIN_URL + "std_schedule");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                String user_token = token;
                String deviceSerial = Constants.getDeviceSerial(MyCoursesActivity.this);
                String app_version = version;
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", deviceSerial);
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
                InputStreamReader tempReader = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(
                        tempReader);
                String response = "";
                String line = null;
                // readLine strips line breaks, so the body is joined into one line; that is
                // harmless for JSON.
                while ((line = reader.readLine()) != null)
                    response += line;
                reader.close();
                conn.disconnect();
                Log.e("asd", response);
                // Stored unpadded to match the "d-M-yyyy" pattern onResume parses; day 5 of the
                // third month gives "5-3-" followed by the four-digit year. Written only after a
                // reply arrives, even if that reply reports failure.
                Calendar calendar = Calendar.getInstance();
                String day = (calendar.get(Calendar.DAY_OF_MONTH) + "");
                String month = (calendar.get(Calendar.MONTH) + 1) + "";
                String year = calendar.get(Calendar.YEAR) + "";
                String dateString = day + "-" + month + "-" + year;
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", dateString);
                editor.apply();
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(response));
                // Lenient parsing accepts loosely formed JSON; a reply without a result field
                // throws here or at the next check, is caught below and ends as null.
                jsonReader.setLenient(true);
                MyScheduleResponse myScheduleResponse = gson.fromJson(jsonReader, MyScheduleResponse.class);

                if (!myScheduleResponse.getResult().equals(RESPONSE_FAILED)) {
                    // The adapter's list is refilled on the UI thread in onPostExecute.
                    ArrayList<Schedule> fetched = new ArrayList<>(myScheduleResponse.getMessage());
                    // An empty schedule is not cached and leaves isAvailable false, which later
                    // shows the not-available dialog.
                    if (fetched.size() > 0) {
                        isAvailable = true;
                        // Cached so the next offline start can build the tabs from the database.
                        db_handler.addCoursesToSchedule(fetched);
                    } else {
                        isAvailable = false;
                    }
                }
                return myScheduleResponse;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on any exception. onPostExecute then dismisses the dialog and says something
            // went wrong.
            return null;
        }

        @Override
        protected void onPostExecute(MyScheduleResponse result) {
            super.onPostExecute(result);
            if (pd != null) {
                // Skipped when the activity is finishing, and any dismiss error is swallowed,
                // because the dialog's window may already be gone.
                if (pd.isShowing() && !isFinishing()) {
                    try {
                        pd.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (result != null) {
                if (result.getResult().equals(RESPONSE_FAILED)) {
                    performFailedOperation(result);
                } else {
                    // The list is replaced before performSuccessOperation calls refreshUI, since
                    // the new adapter reads mySchedule when its fragments are created.
                    mySchedule.clear();
                    mySchedule.addAll(result.getMessage());
                    performSuccessOperation(result);
                }
            } else {
                Constants.showSomethingWentWrongToast(MyCoursesActivity.this);
            }
        }

    }

    /**
     * Codes in blockCodes log the user out; code "8" records the schedule service as revoked,
     * clears the cached schedule and closes the screen. The server's error message is toasted in
     * every case, including after finish.
     */
    private void performFailedOperation(MyScheduleResponse result) {
        if (blockCodes.contains(result.getCode())) {
            // login again needed
            logout(this, lang, token, mySharedPreferences);
        } else if (result.getCode().equals("8")) {
            // service revoked
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", MENU_COURSE_SCHEDULE_CODE);
            // commit writes synchronously, so the revoked flag is stored before the activity
            // finishes.
            editor.commit();
            db_handler.removeCoursesSchedule();
            finish();
        }
        Toast.makeText(this, result.getError_message(), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Code "11" closes the screen without building tabs; otherwise the tabs are rebuilt, with any
     * error swallowed, and an empty schedule gets a dialog whose only button closes the screen.
     */
    private void performSuccessOperation(MyScheduleResponse result) {
        if (result.getCode().equals("11")) {
            finish();
        } else {
            try {
                refreshUI();

            } catch (Exception e) {

            }
            if (!isAvailable) {
                String aMessage = getString(R.string.schedule_not_available);
                String btnTitle = getResources().getString(R.string.final_exams_ok);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(aMessage);
                dialog.setNegativeButton(btnTitle, (dialog1, id) -> finish());
                // The dialog is only shown while the activity is alive, because showing it on a
                // finishing activity can throw.
                if (!isFinishing()) {
                    dialog.create().show();
                }

            }
        }
    }


    /**
     * Posts the course identifiers and credentials, then tells apart a JSON reply from a PDF body
     * by trying to parse the response as FailedSyllabusPDFResponse.
     */
    private class GetCourseSyllabusPDFAsync extends AsyncTask<Void, Void, FailedSyllabusPDFResponse> {
        private String course_seq, course_no, course_section, teacher_no;
        DialogSheet2 dialogSheet2;
        public GetCourseSyllabusPDFAsync(String course_seq, String course_no,
                                         String course_section, String teacher_no, DialogSheet2 dialogSheet2) {
            this.course_seq = course_seq;
            this.course_no = course_no;
            this.course_section = course_section;
            this.teacher_no = teacher_no;
            this.dialogSheet2=dialogSheet2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // These settings persist on the shared dialog, so later schedule downloads also show
            // it as non-cancelable.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected FailedSyllabusPDFResponse doInBackground(Void... voids) {
            try {
                URL url = new URL(MAIN_URL + "course_syllabus_pdf");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                String deviceSerial = Constants.getDeviceSerial(MyCoursesActivity.this);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", deviceSerial);
                params.put("lang", lang);
                params.put("course_seq", course_seq);
                params.put("course_no", course_no);
                params.put("course_section", course_section);
                params.put("teacher_no", teacher_no);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                InputStream in = conn.getInputStream();


                // The whole body is buffered in memory so it can be read twice: once as text for
                // the JSON attempt and again as raw bytes for the PDF.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                IOUtils.copy(in, baos);
                in.close();
                conn.disconnect();
                byte[] bytes = baos.toByteArray();
                InputStream is = new ByteArrayInputStream(bytes);


                InputStreamReader tempReader = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(
                        tempReader);
                String response = "";
                String line = null;
                while ((line = reader.readLine()) != null)
                    response += line;
                Log.e("asd", response);
                // A JSON reply returns here for onPostExecute; a body that is not the expected
                // JSON object makes Gson throw, which the catch treats as the PDF. An empty body
                // makes Gson return null, so nothing is shown.
                try {
                    Gson gson = new Gson();
                    return gson.fromJson(response, FailedSyllabusPDFResponse.class);
                } catch (Exception e) {
                    // not JSON: the body is the PDF itself
                    e.printStackTrace();
                    // Any earlier download is deleted; the stream below also opens without
                    // appending, so the file never keeps old bytes.
                    File file = new File(getExternalCacheDir(), "course_syllabus.pdf");
                    if (file.exists()) {
                        Log.e("asd", "exists");
                        if (file.delete()) {
                            Log.e("asd", "deleted");
                        }
                    }
                    final File outputFile = new File(getExternalCacheDir(), "course_syllabus.pdf");
                    FileOutputStream fos = new FileOutputStream(outputFile, false);
                    byte[] buffer = new byte[1024];
                    int read;
                    // The original stream is already closed, so it is replaced with a fresh stream
                    // over the buffered bytes before copying them to the file in 1024-byte chunks.
                    if (in != null) {
                        in = new ByteArrayInputStream(bytes);
                        while ((read = in.read(buffer)) > 0) {
                            Log.e("asd", "true");
                            fos.write(buffer, 0, read);
                        }
                        fos.close();
                        // Triggers onProgressUpdate on the UI thread to open the saved file;
                        // returning null then makes onPostExecute only dismiss the dialog.
                        publishProgress();
                        return null;
                    }
                    return null;
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Network and file errors end here with null, so the dialog is dismissed without
                // any message.
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            Context context = MyCoursesActivity.this;
            File pdfFile = new File(context.getExternalCacheDir(), "course_syllabus.pdf");
            // FileProvider needs the authority to match a provider declared for this package,
            // otherwise getUriForFile throws; the read grant lets the chosen viewer open the
            // content URI.
            Uri pdfPath = FileProvider.getUriForFile(context, context.getApplicationContext().
                    getPackageName() + ".fileprovider", pdfFile);
            Log.e("asd", pdfPath.toString());
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(pdfPath, "application/pdf");
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(pdfIntent, getString(R.string.open_with_text)));

        }

        @Override
        protected void onPostExecute(FailedSyllabusPDFResponse failedSyllabusPDFResponse) {
            super.onPostExecute(failedSyllabusPDFResponse);
            if (pd != null) {
                // Unlike the schedule task, the dismiss is unconditional and not wrapped in a try.
                pd.dismiss();
            }
            if (failedSyllabusPDFResponse != null) {
                if (failedSyllabusPDFResponse.getResult().equals(RESPONSE_FAILED)) {
                    if (Constants.blockCodes.contains(failedSyllabusPDFResponse.getCode())) {
                        Constants.logout(MyCoursesActivity.this, lang, token, mySharedPreferences);
                    } else if (failedSyllabusPDFResponse.getCode().equals("8")) {
                        if (menuKeys.contains(Constants.MENU_COURSE_SYLLABUS_PDF_CODE)) {
                            menuKeys.remove(Constants.MENU_COURSE_SYLLABUS_PDF_CODE);
                        }
                    }
                    Toast.makeText(MyCoursesActivity.this, failedSyllabusPDFResponse.getError_message(), Toast.LENGTH_LONG).show();
                } else {
                    // A non-failed JSON reply carries only a message, which is toasted; no file is
                    // opened.
                    Toast.makeText(MyCoursesActivity.this, failedSyllabusPDFResponse.getMessage().getResult_message(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Position is the page's offset in page widths from the centre: 0 is centred, -1 is one page
     * to the left and 1 is one page to the right.
     */
    public class DepthPageTransformer implements ViewPager2.PageTransformer {

        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0f);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                page.setAlpha(1f);
                // Values are reset because pages are reused and would otherwise keep the fade,
                // offset and scale from an earlier pass through the branch below.
                page.setTranslationX(0f);
                page.setTranslationZ(0f);
                page.setScaleX(1f);
                page.setScaleY(1f);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                page.setAlpha(1 - position);

                // Counteract the default slide transition
                page.setTranslationX(pageWidth * -position);
                // Move it behind the left page
                page.setTranslationZ(-1f);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0f);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // When no date is stored the parse throws, the catch swallows it and the check is
            // skipped.
            String lastConnectionstr = mySharedPreferences.getString("last_connection", "");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d-M-yyyy");
            Date lastConnectionDate = simpleDateFormat.parse(lastConnectionstr);
            Date nowDate = new Date();
            long diff = nowDate.getTime() - lastConnectionDate.getTime();
            // Whole 24-hour periods since midnight of the stored day; a reading 7 days and 3 hours
            // later gives 7 and logs out. 1000 × 60 × 60 × 24 = 86,400,000 fits in an int.
            int days = (int) (diff / (1000 * 60 * 60 * 24));
            if (days >= 7) {
                // logout
                editor = mySharedPreferences.edit();
                editor.putString("token", "");
                editor.putString("last_connection", "");
                editor.putString("is_active", "0");
                editor.putString("image", "");
                editor.commit();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds one MyCoursesFragment per day tab from whatever mySchedule holds when the fragment is
     * created.
     */
    private class SectionsPagerAdapter2 extends FragmentStateAdapter {

        public SectionsPagerAdapter2(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            ArrayList<Course> courses = new ArrayList<>();
            for (Schedule s : mySchedule) {
                // Day ids are compared as strings with the tab index, so a schedule entry with day
                // id "3" lands on tab 3; ids outside "0" to "6" appear on no tab.
                if (s.getDay_id().equals("" + position)) {
                    courses.addAll(s.getCourses());
                }
            }
            return MyCoursesFragment.newInstance(courses, mViewPager, tabLayout, menuKeys);

        }

        @Override
        public int getItemCount() {
            // Must stay within the length of R.array.days, which refreshUI indexes by tab position
            // for the titles.
            return 7;
        }
    }
    /**
     * Builds a new adapter, attaches tab titles from R.array.days and opens the tab for the
     * current day.
     */
    private void refreshUI() {
        SectionsPagerAdapter2 sectionsPagerAdapter = new SectionsPagerAdapter2(this);
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(sectionsPagerAdapter);
        tabLayout = findViewById(R.id.tabing);
        new com.google.android.material.tabs.TabLayoutMediator(tabLayout, mViewPager, (tab, position) -> tab.setText(getResources().getStringArray(R.array.days)[position])).attach();
        mViewPager.setPageTransformer(new DepthPageTransformer());
        int day_of_the_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday opens tab 2 and
        // Saturday, being 7, falls back to tab 0.
        int today = (day_of_the_week >= 0 && day_of_the_week <= 6 ? day_of_the_week : 0);
        // The local shadows the field but finds the same view.
        ViewPager2 mViewPager = findViewById(R.id.container);
        mViewPager.setCurrentItem(today);
    }

    /**
     * Same per-day filtering as SectionsPagerAdapter2, for the older ViewPager adapter API, with
     * titles read from R.array.days.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("asd", position+"");
            ArrayList<Course> courses = new ArrayList<>();
            for (Schedule s : mySchedule) {
                if (s.getDay_id().equals("" + position)) {
                    courses.addAll(s.getCourses());
                }
            }
            return MyCoursesFragment.newInstance(courses,mViewPager, tabLayout,menuKeys);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Resources resources = getResources();
            TypedArray days = resources.obtainTypedArray(R.array.days);
            return days.getString(position);
        }

        @Override
        public int getCount() {
            return 7;
        }
    }


    /**
     * False when there is no active network or it is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow closes the screen like Back.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the activity and is reported as consumed; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        super.onKeyDown(keyCode, event);
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items of its own.
        return super.onCreateOptionsMenu(menu);
    }

}
