/*
 * Backs a tabbed ViewPager with a fixed list of PagerFragment pages and titles supplied by a
 * subclass, and reports no tab icons.
 */
package com.melrovo.kgamebox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.fragment.PagerFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public abstract class FragmentTabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    protected List<PagerFragment> fragments;
    protected FragmentActivity activity;
    protected String[] titles;

    public FragmentTabAdapter(Fragment fragment, List<PagerFragment> fragments) {
        // Pages nested inside a fragment use its child fragment manager, while the other
        // constructor uses the activity's own manager.
        super(fragment.getChildFragmentManager());
        this.activity = fragment.getActivity();
        this.fragments = fragments;
        // createTitles runs inside the constructor, so a subclass override executes before the
        // subclass's own fields are initialized and must not depend on them.
        titles = createTitles();
    }

    public FragmentTabAdapter(BaseActivity activity, List<PagerFragment> fragments) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.fragments = fragments;
        titles = createTitles();
    }

    public abstract String[] createTitles();

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getIconResId(int index) {
        //always don't use icon
        return 0;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by page position, so the array from createTitles needs at least as
        // many entries as there are fragments.
        return titles[position];
    }

}
