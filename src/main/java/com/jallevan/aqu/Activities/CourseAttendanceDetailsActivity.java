/*
 * Shows one course's attendance. The CourseItem passed under the "course" extra fills the header,
 * and its identifying fields are posted to attendance_report/course_details to fetch the session
 * rows. initActivity reads the extra, fills the header, wires the list to the sessions list and
 * loads it. Each pull-down repeats the request, and each successful reply replaces the list's
 * contents in place.
 */
package com.jallevan.aqu.Activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.BaseActivityTemplate;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CourseAttendance;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CourseAttendanceDetailsAdapter;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CourseAttendanceResponse;
import com.jallevan.aqu.Utils.CoursesAttendanceReport.CourseItem;

import java.util.ArrayList;

/**
 * Attendance of one course (extra "course", a CourseItem): its details and attended/total
 * sessions in the header, and one row per held session (attendance_report/course_details).
 */
public class CourseAttendanceDetailsActivity extends BaseActivityTemplate {
    /**
     * Set from the intent in initActivity. Every reload reuses it to build the request parameters.
     */
    CourseItem course;
    TextView courseNameTV, teacherTV, sectionTV, classTypeTV, hoursTV, attendanceTV;
    RecyclerView sessionsRV;
    SwipeRefreshLayout refreshLayout;
    CourseAttendanceDetailsAdapter adapter;
    /**
     * This is the list the adapter was built with. It is cleared and refilled rather than
     * replaced, so the adapter keeps seeing the same object.
     */
    ArrayList<CourseAttendance> sessions;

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
        // The caller must pass a CourseItem under "course", because every header line and every
        // reload reads it.
        course = (CourseItem) getIntent().getSerializableExtra("course");
        courseNameTV.setText(course.getCRS_NAME());
        teacherTV.setText(course.getTCHR_NAME());
        sectionTV.setText(getString(R.string.section_word) + " " + course.getSECTION());
        classTypeTV.setText(course.getCLASS_TYPE());
        // Each formatted string receives its values as arguments. Here the credit hours fill
        // attendance_credit_hours, and on the next line the attended count, then the total, fill
        // attendance_attended_days in that order.
        hoursTV.setText(getString(R.string.attendance_credit_hours, course.getSR_CR_HOURS()));
        attendanceTV.setText(getString(R.string.attendance_attended_days, course.getTOTAL_ATTEND_DAYS(), course.getTOTAL_DAYS()));

        sessions = new ArrayList<>();
        adapter = new CourseAttendanceDetailsAdapter(this, sessions);
        sessionsRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        sessionsRV.setAdapter(adapter);

        // The first load runs at once. The listener below repeats the same request on each
        // pull-down.
        loadSessions();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSessions();
            }
        });
    }

    private void loadSessions() {
        // An anonymous PostTask is given the endpoint path and the reply class, and its onSuccess
        // hands the parsed reply on.
        PostTask<CourseAttendanceResponse> task = new PostTask<CourseAttendanceResponse>("attendance_report/course_details", CourseAttendanceResponse.class) {
            @Override
            protected void onSuccess(CourseAttendanceResponse response) {
                performSuccessOperation(response);
            }
        };
        // Six fields of the same CourseItem identify the course and its section in the request.
        task.params.put("class_yyt", course.getCLASS_YYT());
        task.params.put("cnum", course.getCNUM());
        task.params.put("cseq", course.getCSEQ());
        task.params.put("section", course.getSECTION());
        task.params.put("class_type_no", course.getCLASS_TYPE_NO());
        task.params.put("crs_num_rowid", course.getCRS_NUM_ROWID());
        task.start();
    }

    @Override
    protected void onLoaded() {
        // This template hook stops the pull-down spinner so it does not stay shown after a reload.
        refreshLayout.setRefreshing(false);
    }

    private void performSuccessOperation(CourseAttendanceResponse response) {
        // A reply whose code is "11" closes the screen without touching the list. The literal is
        // compared first, so a null code does not throw.
        if ("11".equals(response.getCode())) {
            finish();
            return;
        }
        // The list is cleared before it is refilled, so a reload never duplicates rows. A null
        // message leaves the list empty.
        sessions.clear();
        if (response.getMessage() != null)
            sessions.addAll(response.getMessage());
        adapter.notifyDataSetChanged();
    }
}
