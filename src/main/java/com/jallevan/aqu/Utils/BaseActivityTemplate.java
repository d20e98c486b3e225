package com.jallevan.aqu.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.jallevan.aqu.R;

/**
 * A subclass must set mainViewID before calling super.onCreate. Its layout must contain
 * R.id.toolbar.
 */
public abstract class BaseActivityTemplate extends AppCompatActivity {
    protected Context context;
    protected SharedPreferences mySharedPreferences;
    protected SharedPreferences.Editor editor;
    protected ProgressDialog pd;
    protected MaterialToolbar toolbar;
    protected String lang;
    protected String token;
    protected String CURRENT_MENU_SERVICE_KEY;

    protected int mainViewID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        // Falls back to an empty token and to "ar" as the language when nothing is stored.
        token = mySharedPreferences.getString("token","");
        lang = mySharedPreferences.getString("lang", "ar");

        // Runs before setContentView, so the layout is inflated after the language has been
        // applied.
        Constants.setFragmentLanguage(context, lang);

        setContentView(mainViewID);

        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        pd.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setSupportActionBar(toolbar);

        // Called after the content view and toolbar are ready. Views are bound first so that
        // initActivity can use them.
        bindLayouts();
        initActivity();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    protected abstract void bindLayouts();

    protected abstract void initActivity();



}
