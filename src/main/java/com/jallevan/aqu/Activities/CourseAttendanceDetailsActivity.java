package com.jallevan.aqu.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.BackgroundTask;
import com.jallevan.aqu.Utils.BaseActivityTemplate;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CourseAttendance;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CourseAttendanceDetailsAdapter;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CourseAttendanceResponse;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CourseItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Attendance of one course (extra "course", a CourseItem): its details and attended/total
 * sessions in the header, and one row per held session (attendance_report/course_details).
 */
public class CourseAttendanceDetailsActivity extends BaseActivityTemplate {
    CourseItem course;
    TextView courseNameTV, teacherTV, sectionTV, classTypeTV, hoursTV, attendanceTV;
    RecyclerView sessionsRV;
    SwipeRefreshLayout refreshLayout;
    CourseAttendanceDetailsAdapter adapter;
    ArrayList<CourseAttendance> sessions;
    GetSessionsTask sessionsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mainViewID = R.layout.activity_course_attendance_details;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindLayouts() {
        courseNameTV = findViewById(R.id.attendance_course_name_tv);
        teacherTV = findViewById(R.id.attendance_teacher_tv);
        sectionTV = findViewById(R.id.attendance_section_tv);
        classTypeTV = findViewById(R.id.attendance_class_type_tv);
        hoursTV = findViewById(R.id.attendance_hours_tv);
        attendanceTV = findViewById(R.id.attendance_days_tv);
        sessionsRV = findViewById(R.id.attendance_sessions_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    @Override
    protected void initActivity() {
        CURRENT_MENU_SERVICE_KEY = Constants.MENU_COURSES_ATTENDANCE_REPORT_CODE;
        course = (CourseItem) getIntent().getSerializableExtra("course");
        courseNameTV.setText(course.getCRS_NAME());
        teacherTV.setText(course.getTCHR_NAME());
        sectionTV.setText(getString(R.string.section_word) + " " + course.getSECTION());
        classTypeTV.setText(course.getCLASS_TYPE());
        hoursTV.setText(getString(R.string.attendance_credit_hours, course.getSR_CR_HOURS()));
        attendanceTV.setText(getString(R.string.attendance_attended_days, course.getTOTAL_ATTEND_DAYS(), course.getTOTAL_DAYS()));

        sessions = new ArrayList<>();
        adapter = new CourseAttendanceDetailsAdapter(this, sessions);
        sessionsRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        sessionsRV.setAdapter(adapter);

        loadSessions();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSessions();
            }
        });
    }

    private void loadSessions() {
        if (Constants.isNetworkAvailable(context)) {
            if (sessionsTask != null)
                sessionsTask.cancel(true);
            sessionsTask = new GetSessionsTask();
            sessionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Constants.showNoInternetToast(context);
            refreshLayout.setRefreshing(false);
        }
    }

    private void performFailedOperation(CourseAttendanceResponse response) {
        if (Constants.blockCodes.contains(response.getCode()))
            Constants.logout(context, lang, token, mySharedPreferences);
        else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", CURRENT_MENU_SERVICE_KEY);
            editor.commit();
            finish();
        }
        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    private void performSuccessOperation(CourseAttendanceResponse response) {
        if ("11".equals(response.getCode())) {
            finish();
            return;
        }
        sessions.clear();
        if (response.getMessage() != null)
            sessions.addAll(response.getMessage());
        adapter.notifyDataSetChanged();
    }

    /** Posts the session and the course's keys to attendance_report/course_details; null on any exception. */
    private class GetSessionsTask extends BackgroundTask<Void, Void, CourseAttendanceResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!refreshLayout.isRefreshing())
                pd.show();
        }

        @Override
        protected CourseAttendanceResponse doInBackground() {
            try {
                URL url = new URL(Constants.MAIN_URL + "attendance_report/course_details");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", Constants.getDeviceSerial(context));
                params.put("lang", lang);
                params.put("class_yyt", course.getCLASS_YYT());
                params.put("cnum", course.getCNUM());
                params.put("cseq", course.getCSEQ());
                params.put("section", course.getSECTION());
                params.put("class_type_no", course.getCLASS_TYPE_NO());
                params.put("crs_num_rowid", course.getCRS_NUM_ROWID());

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                InputStream responseStream = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(responseStream));
                String response_str = "", line;
                while ((line = br.readLine()) != null) {
                    response_str += line;
                }
                Log.e("asd", response_str);

                JsonReader reader_json = new JsonReader(new StringReader(response_str));
                reader_json.setLenient(true);
                return new Gson().fromJson(reader_json, CourseAttendanceResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CourseAttendanceResponse response) {
            super.onPostExecute(response);
            refreshLayout.setRefreshing(false);
            if (pd != null && pd.isShowing() && !isFinishing()) {
                pd.dismiss();
            }
            if (response == null) {
                Constants.showSomethingWentWrongToast(context);
            } else if (Constants.RESPONSE_FAILED.equals(response.getResult()))
                performFailedOperation(response);
            else
                performSuccessOperation(response);
        }
    }
}
