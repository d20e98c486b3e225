/*
 * Shows a toolbar whose back arrow closes the screen and a swipeable pager of campus pictures,
 * with one page per PICTURES entry. Before the layout is set, it applies the stored language,
 * which falls back to "ar" when none is stored. Each page is an AboutUniversityImageFragment built
 * from that picture's drawable id.
 */
package com.jallevan.aqu.Activities;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.jallevan.aqu.Fragments.AboutUniversityImageFragment;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

/**
 * About the university (the dashboard's first tile, for students and guests): a swipeable gallery
 * of campus pictures and the text about the university from the resources. No server call.
 */
public class AboutUniversityActivity extends AppCompatActivity {

    /** The pictures of the gallery, in order. */
    static final int[] PICTURES = {R.drawable.about_university_1, R.drawable.about_university_2, R.drawable.about_university_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView, so the layout is inflated after it is
        // set.
        Constants.setFragmentLanguage(this, getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString("lang", "ar"));
        setContentView(R.layout.activity_about_university);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.dashboard_about_label);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        ViewPager pager = findViewById(R.id.about_university_pager);
        // The state pager adapter creates a page for each position as it is needed. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Positions run from 0 to getCount() - 1, so this stays inside PICTURES. For
                // example, position 2 gives the third picture.
                return new AboutUniversityImageFragment(PICTURES[position]);
            }

            @Override
            public int getCount() {
                return PICTURES.length;
            }
        });
    }
}
