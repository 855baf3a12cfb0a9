/*
 * Lists guild summaries, each drawn by a PersonHomeGuildFixedItem that receives its
 * GuildSummaryRes through setData.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.GuildSummaryRes;
import com.melrovo.kgamebox.widget.PersonHomeGuildFixedItem;

import java.util.List;

public class GuildSummaryAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<GuildSummaryRes> guildList;

    public GuildSummaryAdapter(BaseActivity activity, List<GuildSummaryRes> guildList) {
        this.activity = activity;
        this.guildList = guildList;
    }

    @Override
    public int getCount() {
        // The list must be non-null because every call reads it directly.
        return guildList.size();
    }

    @Override
    public Object getItem(int i) {
        return guildList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PersonHomeGuildFixedItem guildItem;
        if (view == null) {
            // The item widget is itself the row view, so a recycled view is cast back to it and
            // only refilled. The cast holds because this adapter returns nothing but these
            // widgets.
            guildItem = new PersonHomeGuildFixedItem(activity);
        } else {
            guildItem = (PersonHomeGuildFixedItem) view;
        }
        guildItem.setData(guildList.get(i));
        return guildItem;
    }
}
