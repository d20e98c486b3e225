/*
 * Shows the student's faculty, major, minor, status, averages, registration year, hours,
 * supervisor and collaborative-work values. Each time the view is created it reads four records
 * through DatabaseHandler and copies their strings straight into TextViews. A host can be reached
 * through OnFragmentInteractionListener: onButtonPressed forwards a Uri only while mListener is
 * non-null, and onDetach clears it.
 */
package com.jallevan.aqu.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AcademicInfo;
import com.jallevan.aqu.Utils.ContactInfo;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.PersonalInfo;
import com.jallevan.aqu.Utils.StatusInfo;

/**
 * A simple {@link Fragment} subclass showing the student's academic status.
 */
public class AcademicStatusFragment extends Fragment {
    /**
     * Null unless assigned; onButtonPressed checks it before each call.
     */
    private OnFragmentInteractionListener mListener;
    private PersonalInfo personalInfo;
    private ContactInfo contactInfo;
    private AcademicInfo academicInfo;
    private StatusInfo statusInfo;
    private DatabaseHandler db_handler;
    private TextView facultyNameTV, majorNameTV, minorNameTV, currentStatusTV, majorAvgTV, cumAvgTV
            , regYearTV, passedHoursTV, regHoursTV, supervisorTV, innerCollaborative, outerCollaborative;

    public AcademicStatusFragment() {
        // Required empty public constructor
    }

    public static AcademicStatusFragment newInstance(String param1, String param2) {
        AcademicStatusFragment fragment = new AcademicStatusFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Records are read before inflating, on every onCreateView, so a recreated view shows the
        // current stored values.
        db_handler = new DatabaseHandler(getContext());
        academicInfo = db_handler.getAcadamicInfo();
        statusInfo = db_handler.getStatusInfo();
        contactInfo = db_handler.getContactInfo();
        personalInfo = db_handler.getPersonalInfo();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_academic_status, container, false);
        facultyNameTV = view.findViewById(R.id.facultyName);
        majorNameTV = view.findViewById(R.id.majorName);
        minorNameTV = view.findViewById(R.id.minorName);
        currentStatusTV = view.findViewById(R.id.currentStatus);
        majorAvgTV = view.findViewById(R.id.majorAvg);
        cumAvgTV = view.findViewById(R.id.cumAvg);
        regYearTV = view.findViewById(R.id.regYear);
        passedHoursTV = view.findViewById(R.id.passedHours);
        regHoursTV = view.findViewById(R.id.regHours);
        supervisorTV = view.findViewById(R.id.supervisor);
        innerCollaborative = view.findViewById(R.id.inner_coll_work);
        outerCollaborative = view.findViewById(R.id.outer_coll_work);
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
        // Any exception while reading or setting the required hours leaves that field empty
        // instead of failing the whole view.
        try {
            regHoursTV.setText(statusInfo.getReq_major_hours());
        } catch (Exception e) {
            regHoursTV.setText("");
        }
        return view;

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach stops calls reaching a host that is no longer attached.
        mListener = null;
    }

    /**
     * Implemented by a host to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
