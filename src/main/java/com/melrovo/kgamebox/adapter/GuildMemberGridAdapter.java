/*
 * Shows guild members as grid cells with an avatar, a name and a title badge. Each cell's views
 * are kept in a MemberGridHolder stored in the cell's tag and reused when the cell is recycled.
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
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 公会成员 Grid 形式的列表展示
 *
 */

public class GuildMemberGridAdapter extends BaseAdapter {

    private BaseActivity activity;
    private List<GuildMemberRes> members;

    public GuildMemberGridAdapter(BaseActivity activity, List<GuildMemberRes> members) {
        this.activity = activity;
        this.members = members;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index it directly, so they are
        // reached only when it holds members.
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
        MemberGridHolder holder;
        if (convertView == null) {
            // New cells are inflated from the activity and their three views are looked up once,
            // then reused whenever the grid hands a recycled cell back.
            convertView = View.inflate(activity, R.layout.layout_item_grid_guild_member, null);
            holder = new MemberGridHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.riv_user_header);
            holder.titleIcon = (ImageView) convertView.findViewById(R.id.iv_user_title);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            convertView.setTag(holder);
        } else {
            holder = (MemberGridHolder) convertView.getTag();
        }
        GuildMemberRes member = members.get(position);
        holder.nameView.setText(member.getUserName());
        // Title numbers 1 and 2 get their own badge icons. Any other value sets resource 0, which
        // clears a badge left on a recycled cell.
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
        // The placeholder avatar options are requested with a fixed argument of 0.
        ImageLoader.getInstance().displayImage(member.getHeaderThumb(), holder.avatar, ImageLoaderUtil.getDefaultAvatarOptions(0));
        return convertView;
    }

    private static class MemberGridHolder {
        ImageView avatar;
        ImageView titleIcon;
        TextView nameView;
    }
}
