package com.jallevan.aqu.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CourseItem;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CoursesAdapter;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CoursesListResponse;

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
import java.util.Calendar;
import java.util.HashMap;

/**
 * Attendance report: lists this term's courses of the student (attendance_report/courses),
 * refreshed by pulling down; a tap on a course opens its sessions (CourseAttendanceDetailsActivity).
 */
public class CoursesAttendanceReportActivity extends BaseActivityTemplate {
    RecyclerView coursesRV;
    SwipeRefreshLayout refreshLayout;
    TextView emptyTV;
    CoursesAdapter adapter;
    ArrayList<CourseItem> courses;
    GetCoursesTask coursesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mainViewID = R.layout.activity_courses_attendance_report;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindLayouts() {
        coursesRV = findViewById(R.id.attendance_courses_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
        emptyTV = findViewById(R.id.attendance_empty_tv);
    }

    @Override
    protected void initActivity() {
        CURRENT_MENU_SERVICE_KEY = Constants.MENU_COURSES_ATTENDANCE_REPORT_CODE;
        courses = new ArrayList<>();
        // The adapter starts the details screen from this context, so it must be the activity.
        adapter = new CoursesAdapter(this, courses);
        coursesRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        coursesRV.setAdapter(adapter);

        loadCourses();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses();
            }
        });
    }

    private void loadCourses() {
        if (Constants.isNetworkAvailable(context)) {
            if (coursesTask != null)
                coursesTask.cancel(true);
            coursesTask = new GetCoursesTask();
            coursesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Constants.showNoInternetToast(context);
            refreshLayout.setRefreshing(false);
        }
    }

    private void performFailedOperation(CoursesListResponse response) {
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

    private void performSuccessOperation(CoursesListResponse response) {
        if ("11".equals(response.getCode())) {
            finish();
            return;
        }
        courses.clear();
        if (response.getMessage() != null)
            courses.addAll(response.getMessage());
        adapter.notifyDataSetChanged();
        emptyTV.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Posts token, device_id and lang to attendance_report/courses; null on any exception. */
    private class GetCoursesTask extends BackgroundTask<Void, Void, CoursesListResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!refreshLayout.isRefreshing())
                pd.show();
        }

        @Override
        protected CoursesListResponse doInBackground() {
            try {
                URL url = new URL(Constants.MAIN_URL + "attendance_report/courses");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", Constants.getDeviceSerial(context));
                params.put("lang", lang);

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

                Calendar now = Calendar.getInstance();
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", now.get(Calendar.DAY_OF_MONTH) + "-"
                        + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR));
                editor.commit();

                JsonReader reader_json = new JsonReader(new StringReader(response_str));
                reader_json.setLenient(true);
                return new Gson().fromJson(reader_json, CoursesListResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CoursesListResponse response) {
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
