/*
 * Lists the student's courses for the attendance report. initActivity builds the adapter over a
 * list the activity owns, loads attendance_report/courses, and reloads on each pull-down. A
 * successful reply replaces the list's contents in place and shows or hides the empty-state text.
 * A reply coded "11" closes the screen instead.
 */
package com.jallevan.aqu.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.BaseActivityTemplate;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CourseItem;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CoursesAdapter;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CoursesListResponse;

import java.util.ArrayList;

/**
 * Attendance report: lists this term's courses of the student (attendance_report/courses),
 * refreshed by pulling down; a tap on a course opens its sessions (CourseAttendanceDetailsActivity).
 */
public class CoursesAttendanceReportActivity extends BaseActivityTemplate {
    RecyclerView coursesRV;
    SwipeRefreshLayout refreshLayout;
    TextView emptyTV;
    CoursesAdapter adapter;
    /**
     * Shared with the adapter. Only its contents change, never the object itself.
     */
    ArrayList<CourseItem> courses;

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

        // The first load runs at once. The listener below repeats it on each pull-down.
        loadCourses();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses();
            }
        });
    }

    private void loadCourses() {
        // Unlike the details request, no parameters are put on this one.
        new PostTask<CoursesListResponse>("attendance_report/courses", CoursesListResponse.class) {
            @Override
            protected void onSuccess(CoursesListResponse response) {
                performSuccessOperation(response);
            }
        }.start();
    }

    @Override
    protected void onLoaded() {
        // This template hook stops the pull-down spinner after a reload.
        refreshLayout.setRefreshing(false);
    }

    private void performSuccessOperation(CoursesListResponse response) {
        // A reply coded "11" closes the screen. The literal is compared first, so a null code does
        // not throw.
        if ("11".equals(response.getCode())) {
            finish();
            return;
        }
        courses.clear();
        if (response.getMessage() != null)
            courses.addAll(response.getMessage());
        adapter.notifyDataSetChanged();
        // This is checked after the refill, so the empty text shows only when the reply had no
        // courses or a null message.
        emptyTV.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
