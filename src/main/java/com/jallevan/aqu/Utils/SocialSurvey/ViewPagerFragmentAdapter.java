/*
 * Gives a ViewPager2 one SurveySectionFragment per Section, in list order. The page count and each
 * page's content both read the same list, which the adapter holds by reference.
 */
package com.jallevan.aqu.Utils.SocialSurvey;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class ViewPagerFragmentAdapter extends FragmentStateAdapter {
    private final ArrayList<Section> sections;


    public ViewPagerFragmentAdapter(FragmentActivity fragmentActivity, ArrayList<Section> sections) {
        super(fragmentActivity);
        this.sections=sections;
    }

    @Override
    public Fragment createFragment(int position) {
        // position runs from 0 to getItemCount() - 1, so it indexes the list directly; item 2, for
        // example, shows sections.get(2).
        return new SurveySectionFragment(sections.get(position));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }


}
