/*
 * Shows one survey group's questions as a vertical list that snaps one item at a time, with a dot
 * indicator beneath it. The two-argument constructor saves maxTabs and currentTab in the fragment
 * arguments. onCreateView reads them back and loads the token and language from shared
 * preferences. onViewCreated applies the language and asks the host SurveyDetailsActivity for the
 * group name and the questions at currentTab, then builds the QuestionsInFragmentAdapter. The host
 * must therefore be a SurveyDetailsActivity, because both lookups cast the view's context to it.
 */
package com.jallevan.aqu.Utils.Surveys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.jallevan.aqu.Activities.SurveyDetailsActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

import java.util.ArrayList;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class QuestionFragment extends Fragment {

    private View mView;
    private GravitySnapHelper snapHelper;
    private RecyclerView recyclerView;
    private QuestionsInFragmentAdapter mAdapter;
    private TextView groupNameTV;
    /**
     * currentTab selects which group the activity returns; maxTabs is only passed on to the
     * adapter.
     */
    private int currentTab, maxTabs;

    SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    private String token;
    private String lang;

    /**
     * The system recreates the fragment (after a rotation, say) through this constructor; the
     * tab indices come back from the arguments.
     */
    public QuestionFragment() {
    }

    /**
     * Values go into the arguments Bundle, not fields, so they are restored when the system
     * recreates the fragment.
     */
    public QuestionFragment(int maxTabs, int currentTab ) {
        Bundle arguments = new Bundle();
        arguments.putInt("maxTabs", maxTabs);
        arguments.putInt("currentTab", currentTab);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires arguments to be set, as the two-argument constructor does; with no arguments,
        // getArguments() returns null and this line throws.
        maxTabs = getArguments().getInt("maxTabs");
        currentTab = getArguments().getInt("currentTab");
        mView = inflater.inflate(R.layout.fragment_survey_question, container, false);
        // Mode 0 is Context.MODE_PRIVATE; "token" falls back to "" and "lang" to "en" when not
        // stored.
        mySharedPreferences = mView.getContext().getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, 0);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "en");
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The language is set before any text is bound, so the group name and questions are shown
        // in it.
        Constants.setFragmentLanguage(getContext(), lang);
        groupNameTV = view.findViewById(R.id.group_name);
        groupNameTV.setText(((SurveyDetailsActivity) view.getContext()).getGroupName(currentTab));
        recyclerView = view.findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter changes do not resize the view itself, which avoids a
        // relayout on each change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // PagerSnapHelper makes each scroll settle with one item centred, so the list pages
        // question by question.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // A limit of 0 for view types 1 to 4 keeps no recycled holders, so an item scrolled off is
        // discarded and a fresh view is built for the next one.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(4, 0);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 0);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(2, 0);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(3, 0);
        ArrayList<Question> questions = ((SurveyDetailsActivity) view.getContext()).getQuestionsOfGroup(currentTab);
        // The adapter gets the same tab indices the fragment received, along with the question
        // list.
        mAdapter = new QuestionsInFragmentAdapter(questions ,maxTabs, currentTab);
        recyclerView.setAdapter(mAdapter);
        // The indicator follows the RecyclerView's scroll position and is attached only after the
        // adapter is set.
        ScrollingPagerIndicator indicator = view.findViewById(R.id.indicator);
        indicator.attachToRecyclerView(recyclerView);
    }

    /**
     * Returns null until onViewCreated has built the adapter.
     */
    public QuestionsInFragmentAdapter getAdapter() {
        return mAdapter;
    }
}
