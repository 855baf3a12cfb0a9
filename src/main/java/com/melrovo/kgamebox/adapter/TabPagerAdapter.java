/*
 * Supplies a ViewPager with a list of tab fragments and their titles; the page count comes from
 * the fragment list, and setTitles can swap the titles later.
 */
package com.melrovo.kgamebox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrovo.kgamebox.callback.ScrollListener;
import com.melrovo.kgamebox.fragment.BaseTabFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseTabFragment> fragments;
    private String[] titles;

    private ScrollListener scrollListener;

    public TabPagerAdapter(FragmentManager fm, ArrayList<BaseTabFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every current page as gone on
        // notifyDataSetChanged, so the pages are rebuilt, for example after new titles are set.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap by modulo, so a title array shorter than the fragment list repeats; with
        // three titles, position 4 gets titles[1].
        return titles[position % titles.length];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
