/*
 * Shows a read-only academic summary. On creation it reads the stored academic and status records
 * once from DatabaseHandler and copies their values into the layout's text views. The toolbar's
 * navigation button closes the screen. Nothing refreshes afterwards, so the values reflect the
 * database as it was when the screen was created.
 */
package com.jallevan.aqu.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.appbar.MaterialToolbar;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AcademicInfo;
import com.jallevan.aqu.Utils.ContactInfo;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.PersonalInfo;
import com.jallevan.aqu.Utils.StatusInfo;

public class NewAcademicStatusActivity extends AppCompatActivity {

    private TextView
            facultyNameTV, majorNameTV, minorNameTV, currentStatusTV, majorAvgTV,
            cumAvgTV, regYearTV, passedHoursTV, regHoursTV, supervisorTV,
            innerCollaborative, outerCollaborative;

    private PersonalInfo personalInfo;
    private ContactInfo contactInfo;
    private AcademicInfo academicInfo;
    private StatusInfo statusInfo;


    private DatabaseHandler db_handler;


    MaterialToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_academic_status);
        toolbar = findViewById(R.id.toolbar);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The toolbar navigation button only finishes the activity and returns no result to the
        // caller.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // All four records are read synchronously before any view is filled. The text assignments
        // below need academicInfo and statusInfo to be non-null.
        db_handler = new DatabaseHandler(this);
        academicInfo = db_handler.getAcadamicInfo();
        statusInfo = db_handler.getStatusInfo();
        contactInfo = db_handler.getContactInfo();
        personalInfo = db_handler.getPersonalInfo();


        facultyNameTV = findViewById(R.id.facultyName);
        majorNameTV = findViewById(R.id.majorName);
        minorNameTV = findViewById(R.id.minorName);
        currentStatusTV = findViewById(R.id.currentStatus);
        majorAvgTV = findViewById(R.id.majorAvg);
        cumAvgTV = findViewById(R.id.cumAvg);
        regYearTV = findViewById(R.id.regYear);
        passedHoursTV = findViewById(R.id.passedHours);
        regHoursTV = findViewById(R.id.regHours);
        supervisorTV = findViewById(R.id.supervisor);
        innerCollaborative = findViewById(R.id.inner_coll_work);
        outerCollaborative = findViewById(R.id.outer_coll_work);

        // Faculty, major, minor, status, registration year and supervisor come from AcademicInfo.
        // Both averages, passed hours and the two work fields come from StatusInfo.
        facultyNameTV.setText(academicInfo.getCollage_name());
        majorNameTV.setText(academicInfo.getStudent_major());
        minorNameTV.setText(academicInfo.getStudent_minor());
        currentStatusTV.setText(academicInfo.getStudent_status());
        majorAvgTV.setText(statusInfo.getMajor_avg());
        cumAvgTV.setText(statusInfo.getCum_avg());
        regYearTV.setText(academicInfo.getReg_year());
        passedHoursTV.setText(statusInfo.getPass_hours());
        supervisorTV.setText(academicInfo.getStudent_supervisor());
        innerCollaborative.setText(statusInfo.getWork_in());
        outerCollaborative.setText(statusInfo.getWork_out());
        // Only the required-hours value is guarded: if reading or setting it throws, the field is
        // shown empty instead of the screen failing.
        try{
            regHoursTV.setText(statusInfo.getReq_major_hours());
        } catch (Exception e) {
            regHoursTV.setText("");
        }



    }
}
