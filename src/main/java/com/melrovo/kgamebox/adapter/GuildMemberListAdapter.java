/*
 * Shows guild members as list rows with avatar, title badge, name, level, title name, liveness and
 * last online time. Each row's views are found once and kept in a MemberListHolder tagged onto the
 * row. When the list recycles a row, getView only rebinds the data.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.GuildMemberRes;
import com.melrovo.kgamebox.util.DateFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

/**
 * 公会成员 ListView 形式的列表展示
 *
 */

public class GuildMemberListAdapter extends BaseAdapter {

    private BaseActivity activity;
    private List<GuildMemberRes> members;

    public GuildMemberListAdapter(BaseActivity activity, List<GuildMemberRes> members) {
        this.activity = activity;
        this.members = members;
    }

    @Override
    public int getCount() {
        // The count is null-safe, but getItem and getView still index the list directly, so they
        // run only while it has members.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberListHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.layout_item_list_guild_member, null);
            holder = new MemberListHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_guild_member_header);
            holder.titleIcon = (ImageView) convertView.findViewById(R.id.iv_guild_member_title);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_guild_member_name);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_guild_member_level);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_guild_member_title);
            holder.livenessView = (TextView) convertView.findViewById(R.id.tv_guild_member_liveness);
            holder.lastOnlineView = (TextView) convertView.findViewById(R.id.tv_guild_member_last_online);
            convertView.setTag(holder);
        } else {
            holder = (MemberListHolder) convertView.getTag();
        }
        GuildMemberRes member = members.get(position);
        // The avatar is loaded without display options, so the image loader's configured defaults
        // apply.
        ImageLoader.getInstance().displayImage(member.getHeaderThumb(), holder.avatar);
        // Badges exist only for title numbers 1 and 2. Resource 0 clears the icon for any other
        // value, which matters when a recycled row showed a badge before.
        switch (member.getTitleNumber()) {
            case 1:
                holder.titleIcon.setImageResource(R.mipmap.icon_guild_member_1);
                break;
            case 2:
                holder.titleIcon.setImageResource(R.mipmap.icon_guild_member_2);
                break;
            default:
                holder.titleIcon.setImageResource(0);
                break;
        }
        holder.nameView.setText(member.getUserName());
        // The level text comes from the lvFormat resource, formatted in the device's default
        // locale.
        holder.levelView.setText(String.format(Locale.getDefault(), activity.getString(R.string.lvFormat), member.getLevel()));
        holder.titleView.setText(member.getTitleName());
        // Liveness is narrowed with an int cast before display, so any fractional part is dropped.
        holder.livenessView.setText(String.valueOf((int) member.getLiveness()));
        // The last online time goes through the same DateFormatter that the guild apply list uses
        // for apply times.
        holder.lastOnlineView.setText(DateFormatter.format(member.getLastOnlineTime()));
        return convertView;
    }

    private static class MemberListHolder {
        ImageView avatar;
        ImageView titleIcon;
        TextView nameView;
        TextView levelView;
        TextView titleView;
        TextView livenessView;
        TextView lastOnlineView;
    }
}
