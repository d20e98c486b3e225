/*
 * Shows a menu of study-plan cards and opens the matching plan screen when a card is tapped.
 * onCreate reads a JSON list of menu codes saved under menu_key and makes each card visible and
 * clickable only when its code is in that list. onResume runs after onCreate and on every return
 * to this screen. It reads the single REVOKED_SERVICE code and hides the one card it matches, even
 * if onCreate enabled that card.
 */
package com.jallevan.aqu.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StudyPlansActivity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences mySharedPreferences;
    private String lang;
    Context context;
    private SharedPreferences.Editor editor;

    private MaterialToolbar toolbar;
    private MaterialCardView advisingPlanCardView;
    private MaterialCardView generalPlanCardView;
    private MaterialCardView privatePlanCardView;

    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        // Falls back to "ar" when no language has been saved.
        lang = mySharedPreferences.getString("lang","ar");
        context = this;
        // Applied before setContentView so the language is set before the layout is inflated.
        Constants.setFragmentLanguage(this, lang);
        setContentView(R.layout.activity_study_plans);
        Gson gson = new Gson();
        // With no saved menu the default "[]" parses to an empty list, so no card is enabled.
        String jsonStr = mySharedPreferences.getString("menu_key","[]");
        Type listType = new TypeToken<List<String>>(){}.getType();
        ArrayList<String> menu = gson.fromJson(jsonStr, listType);

        bindLayouts();

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setSupportActionBar(toolbar);

        // Each card gets its click listener only when enabled here, so a card missing from the
        // menu never reaches onClick.
        if (menu.contains(Constants.MENU_ADVISING_PLAN_CODE)){
            advisingPlanCardView.setVisibility(View.VISIBLE);
            advisingPlanCardView.setOnClickListener(this);
        }
        if (menu.contains(Constants.MENU_GENERAL_STUDY_PLAN_CODE)){
            generalPlanCardView.setVisibility(View.VISIBLE);
            generalPlanCardView.setOnClickListener(this);
        }
        if (menu.contains(Constants.MENU_PRIVATE_STUDY_PLAN_CODE)){
            privatePlanCardView.setVisibility(View.VISIBLE);
            privatePlanCardView.setOnClickListener(this);
        }

    }

    private void bindLayouts() {
        toolbar = findViewById(R.id.toolbar);
        advisingPlanCardView = findViewById(R.id.advising_plan_cv);
        generalPlanCardView = findViewById(R.id.general_plan_cv);
        privatePlanCardView = findViewById(R.id.private_plan_cv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one revoked code is stored; an empty string means nothing is revoked. For example,
        // a stored MENU_PRIVATE_STUDY_PLAN_CODE hides only the private plan card and leaves the
        // others as onCreate set them.
        String is_revoked = mySharedPreferences.getString("REVOKED_SERVICE","");
        if (!is_revoked.equals("")) {
            if (is_revoked.equals(Constants.MENU_ADVISING_PLAN_CODE)) {
                // Clearing the listener as well as hiding the card removes every path into that
                // plan from this screen.
                advisingPlanCardView.setOnClickListener(null);
                advisingPlanCardView.setVisibility(View.GONE);
            } else if (is_revoked.equals(Constants.MENU_PRIVATE_STUDY_PLAN_CODE)) {
                privatePlanCardView.setOnClickListener(null);
                privatePlanCardView.setVisibility(View.GONE);
            } else if (is_revoked.equals(Constants.MENU_GENERAL_STUDY_PLAN_CODE)) {
                generalPlanCardView.setOnClickListener(null);
                generalPlanCardView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each card id maps to exactly one plan activity; any other view id is ignored.
        switch (view.getId()){
            case R.id.advising_plan_cv:
                startActivity(new Intent(this,AdvisingPlanActivity.class));
                break;
            case R.id.general_plan_cv:
                startActivity(new Intent(this,GeneralStudyPlanActivity.class));
                break;
            case R.id.private_plan_cv:
                startActivity(new Intent(this,PrivateStudyPlanActivity.class));
                break;
                default:break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar back arrow like the system Back button; returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }
}
