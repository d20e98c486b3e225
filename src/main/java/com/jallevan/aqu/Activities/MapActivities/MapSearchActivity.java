package com.jallevan.aqu.Activities.MapActivities;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.MapUtils.Search.MainPlacesFragment;
import com.jallevan.aqu.Utils.MapUtils.Search.RoomLookUpFragment;

/**
 * The map search, opened by NewMapActivity for a result: a page of places (colleges, departments,
 * important places) and a page of rooms. The pages set the result (MapConstants' target_type with
 * building_no or shortcut_no) and close this screen. The toolbar carries the menu of the page shown.
 */
public class MapSearchActivity extends AppCompatActivity {

    /** The page to open: 0 places (default), 1 rooms. */
    public static final String EXTRA_PAGE = "page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.setFragmentLanguage(this, getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString("lang", "ar"));
        setContentView(R.layout.activity_map_search);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        ViewPager pager = findViewById(R.id.search_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MainPlacesFragment() : new RoomLookUpFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.map_search_places : R.string.map_search_rooms);
            }
        });
        ((TabLayout) findViewById(R.id.search_tabs)).setupWithViewPager(pager);
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_PAGE, 0));
    }
}
