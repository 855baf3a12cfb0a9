/*
 * Fragment tab adapter that can be built from either a fragment host or an activity host and
 * passes both straight to FragmentTabAdapter, supplying an empty title array.
 */
package com.melrovo.kgamebox.adapter;

import android.support.v4.app.Fragment;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.fragment.PagerFragment;

import java.util.List;

/**
 * 使用fragment作为主要内容显示的pager adapter
 **/
public class FragmentTitleAdapter extends FragmentTabAdapter {

	public FragmentTitleAdapter(Fragment fragment, List<PagerFragment> fragments) {
		super(fragment, fragments);
	}

    public FragmentTitleAdapter(BaseActivity activity, List<PagerFragment> fragments) {
        super(activity, fragments);
    }

	@Override
	public String[] createTitles() {
		return new String[0];
	}
}
