/*
 * Shows a list of emojis in a grid, one centered TextView per item holding the emoji's code as a
 * string, and reuses views through convertView.
 */
package com.melrovo.kgamebox.emoji.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrovo.kgamebox.emoji.model.Emoji;

import java.util.List;

/**
 * One page of emojis, each drawn as its text.
 */
public class EmojiGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Emoji> emojis;

    public EmojiGridAdapter(Context context, List<Emoji> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing on size().
        return emojis == null ? 0 : emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Gravity and text size are set only when a view is created, and a recycled view keeps
        // them. Its text is still replaced below, because the recycled view holds an earlier
        // emoji.
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
        view.setText(emojis.get(position).getCodeAsString());
        return view;
    }
}
