/*
 * Feeds the main screen's tab fragments to a ViewPager. Each tab gets a title from a string array
 * resource and an icon from a fixed drawable list, which the indicator reads through
 * IconPagerAdapter. The fragment list sets the tab count.
 */
package com.melrovo.kgamebox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.fragment.BaseTabFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter2 extends FragmentPagerAdapter implements IconPagerAdapter {

    private String[] tabTitles;
    /**
     * Read by position in parallel with tabTitles, so both must have an entry for each fragment.
     */
    private int[] tabIcons = {
            R.drawable.tab_game_room_icon,
            R.drawable.tab_game_rank_icon,
            R.drawable.tab_message_icon
    };

    private ArrayList<BaseTabFragment> fragments;

    public TabPagerAdapter2(BaseActivity activity, ArrayList<BaseTabFragment> fragments) {
        super(activity.getSupportFragmentManager());
        this.fragments = fragments;
        tabTitles = activity.getResources().getStringArray(R.array.tabTitles);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as no tabs.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getIconResId(int position) {
        return tabIcons[position];
    }
}
