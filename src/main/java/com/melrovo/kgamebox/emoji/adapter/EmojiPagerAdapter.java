/*
 * Divides an emoji list into pages of up to 20. For each page it builds a grid fragment on demand,
 * passing that page's items as a serialized list in the fragment's arguments with the delete key
 * appended last.
 */
package com.melrovo.kgamebox.emoji.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.emoji.core.EmojiManager;
import com.melrovo.kgamebox.emoji.model.Emoji;
import com.melrovo.kgamebox.emoji.ui.EmojiGridFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the emojis into grid pages of PAGE_SIZE, each ending with the delete key.
 */
public class EmojiPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGE_SIZE = 20;
    private final List<Emoji> emojis;

    public EmojiPagerAdapter(FragmentManager fm, BaseActivity host, List<Emoji> emojis) {
        super(fm);
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        // This rounds up: 87 emojis give (87 + 19) / 20 = 5 pages, and an empty list gives 0.
        return (emojis.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Fragment getItem(int position) {
        int from = position * PAGE_SIZE;
        // For 87 emojis, page 4 spans 80 to min(100, 87) = 87, so it holds 7 emojis plus the
        // delete key. Working on a copy keeps the appended key out of the source list.
        ArrayList<Emoji> page = new ArrayList<>(emojis.subList(from, Math.min(from + PAGE_SIZE, emojis.size())));
        page.add(EmojiManager.createDeleteKey());
        Bundle args = new Bundle();
        args.putSerializable(EmojiGridFragment.ARGUMENT_KEY, page);
        EmojiGridFragment fragment = new EmojiGridFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
