/*
 * Shows the full emoji set in a ViewPager with a row of dot indicators. onAttach requires a
 * BaseActivity host and builds the pager adapter from EmojiManager.getEmojis before any view
 * exists, and setupPager relies on that adapter. The root view is inflated and set up once. When
 * the view is recreated, it is detached from its old parent and reused, so the dots are not added
 * twice.
 */
package com.melrovo.kgamebox.emoji.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.emoji.adapter.EmojiPagerAdapter;
import com.melrovo.kgamebox.emoji.core.EmojiManager;
import com.melrovo.kgamebox.emoji.model.Emoji;

import java.util.List;

public class EmojiPageFragment extends Fragment {

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private View rootView;
	private BaseActivity host;
	private RadioButton[] dotViews;
	private EmojiPagerAdapter pagerAdapter;
	private List<Emoji> emojiList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other activity type throws ClassCastException here.
		host = (BaseActivity) activity;
		loadEmojis();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.im_tool_face_emoji_page, container, false);
			setupPager();
		} else { // fragment was reused
			ViewParent parent = rootView.getParent();
			if (parent != null)
				((ViewGroup) parent).removeView(rootView);
		}

		return rootView;
	}

	protected void setupPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.im_tool_face_page);
		dotLayout = (LinearLayout) rootView.findViewById(R.id.im_tool_face_point);

		viewPager.setAdapter(pagerAdapter);

		// Adds one dot per adapter page, each 8 by 8 pixels with a 10-pixel left margin; the first
		// dot starts checked.
		int dots = pagerAdapter.getCount();
		dotViews = new RadioButton[dots];

		for (int i = 0; i < dots; i++) {
			RadioButton dotView = new RadioButton(host);
			dotView.setBackgroundResource(R.drawable.im_view_page_point);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(8, 8);
			layoutParams.leftMargin = 10;
			dotLayout.addView(dotView, layoutParams);

			if (i == 0)
				dotView.setChecked(true);

			dotViews[i] = dotView;
		}

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Checks the dot whose index matches the selected page. The array has one entry
				// per page, so the index stays in range.
				dotViews[position].setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void loadEmojis() {
		emojiList = EmojiManager.getEmojis();
		// Uses the child fragment manager, so the page fragments belong to this fragment rather
		// than to the activity.
		pagerAdapter = new EmojiPagerAdapter(getChildFragmentManager(), host, emojiList);
	}

}
