/*
 * Shows one page of emojis in a grid and forwards taps to the host activity. The list arrives as a
 * serialized argument under ARGUMENT_KEY, so the fragment must be created with those arguments.
 * The inflated view is kept when the view is recreated and reused after being detached from its
 * old parent. A tap is passed on only when the activity implements ChatInputListener and the
 * adapter returns an emoji.
 */
package com.melrovo.kgamebox.emoji.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.emoji.adapter.EmojiGridAdapter;
import com.melrovo.kgamebox.chat.listener.ChatInputListener;
import com.melrovo.kgamebox.emoji.core.EmojiManager;
import com.melrovo.kgamebox.emoji.model.Emoji;

import java.util.List;

public class EmojiGridFragment extends Fragment {

	public static String ARGUMENT_KEY = "emojicons";

	private List<Emoji> emojis;
	private EmojiGridAdapter adapter;
	private GridView gridView;
	private View rootView;
	private ChatInputListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host leaves listener null, and taps are then ignored.
		if (activity instanceof ChatInputListener)
			listener = (ChatInputListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		emojis = (List<Emoji>) getArguments().getSerializable(ARGUMENT_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.im_tool_emoji_grid, container, false);
			setupGrid(rootView);
		} else { // fragment was reused
			// A view still attached to its old parent cannot be added to the new container, so it
			// is removed from that parent first.
			ViewParent parent = rootView.getParent();
			if (parent != null)
				((ViewGroup) parent).removeView(rootView);
		}

		return rootView;
	}

	private void setupGrid(View view) {
		gridView = (GridView) view.findViewById(R.id.im_emoji_grid);
		adapter = new EmojiGridAdapter(gridView.getContext(), emojis);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				Emoji emoji = (Emoji) adapter.getItem(i);
				if (listener != null && emoji != null) {

					// Emojis that EmojiManager.isSpecialEmoji accepts go to onEmojiInsert; all
					// others go to onEmojiDelete.
					if (EmojiManager.isSpecialEmoji(emoji)) {

						listener.onEmojiInsert(emoji);
					} else {

						listener.onEmojiDelete(emoji);
					}
				}
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
