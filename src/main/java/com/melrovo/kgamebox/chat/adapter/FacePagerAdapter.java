package com.melrovo.kgamebox.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrovo.kgamebox.emoji.ui.EmojiPageFragment;

/**
 * Pages of the input bar's face panel; the emoji page is the only one.
 */
public class FacePagerAdapter extends FragmentPagerAdapter {

    public FacePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // A single page; getItem and getPageTitle ignore the position.
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the page, so
        // an existing page is reused.
        return new EmojiPageFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is one emoji written as a UTF-16 surrogate pair, so its length is 2.
        return "\uD83D\uDE00";
    }
}
