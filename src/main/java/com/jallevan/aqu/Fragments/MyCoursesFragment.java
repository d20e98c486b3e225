package com.jallevan.aqu.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.jallevan.aqu.Adapters.MyCourseRecyclerViewAdapter;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Course;

import java.util.ArrayList;

/**
 * One weekday page of MyCoursesActivity: that day's courses as a list of cards. The courses and
 * menu keys travel in the arguments; the pager and tab strip, which cannot, are kept in fields.
 */
public class MyCoursesFragment extends Fragment {

    private static final String ARG_COURSES = "courses";
    private static final String ARG_MENU_KEYS = "menu_keys";

    ViewPager2 pager;
    TabLayout tabs;
    private OnListFragmentInteractionListener mListener;

    public MyCoursesFragment() {
    }

    public static MyCoursesFragment newInstance(ArrayList<Course> courses, ViewPager2 pager, TabLayout tabs,
                                                ArrayList<String> menuKeys) {
        MyCoursesFragment fragment = new MyCoursesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COURSES, courses);
        args.putStringArrayList(ARG_MENU_KEYS, menuKeys);
        fragment.setArguments(args);
        fragment.pager = pager;
        fragment.tabs = tabs;
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_courses_list, container, false);
        ArrayList<Course> courses = (ArrayList<Course>) requireArguments().getSerializable(ARG_COURSES);
        ArrayList<String> menuKeys = requireArguments().getStringArrayList(ARG_MENU_KEYS);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new MyCourseRecyclerViewAdapter(courses, mListener, menuKeys));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // MyCoursesActivity does not implement the listener, so it stays null there.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /** Told which course was tapped, by a host that implements it. */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Course course);
    }
}
