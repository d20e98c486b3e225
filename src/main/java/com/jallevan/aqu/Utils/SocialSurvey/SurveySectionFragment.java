/*
 * Shows one survey Section as a vertical list of its subgroups. onCreateView inflates the layout
 * and keeps the list view in a field, and onViewCreated then gives it a layout manager and a
 * GroupAdapter built from the section. The section arrives only through the constructor, not
 * through fragment arguments. A fragment rebuilt by the system through the no-argument constructor
 * therefore has a null section and shows an empty list.
 */
package com.jallevan.aqu.Utils.SocialSurvey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;

public class SurveySectionFragment extends Fragment {

    View view;
    Section section;
    RecyclerView groupRV;

    /**
     * Leaves section null; onViewCreated then skips the adapter.
     */
    public SurveySectionFragment() {}

    public SurveySectionFragment(Section section) {
        this.section = section;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_social_survey_section, container, false);
        // Stored in a field because onViewCreated uses it, which relies on onCreateView running
        // first.
        groupRV = view.findViewById(R.id.group_rv);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupRV.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // A missing section, or one with null subgroups, gets no adapter, so its list stays empty
        // instead of failing.
        if(section != null && section.getSubgroups() != null)
            groupRV.setAdapter(new GroupAdapter(section.getSubgroups()));
    }
}
