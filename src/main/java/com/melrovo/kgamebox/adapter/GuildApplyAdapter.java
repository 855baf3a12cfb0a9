/*
 * Lists pending guild applications, one row per GuildApplyUserRes, showing the applicant's avatar,
 * name, level, apply time and optional message. Rows are recycled through an ApplyViewHolder that
 * caches the row's child views in its tag. Taps on the avatar, accept and ignore views go through
 * one ApplyClickListener per bind. That listener forwards the clicked view, a numeric action code
 * and the applicant to the ItemActionListener given at construction.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.callback.ItemActionListener;
import com.melrovo.kgamebox.model.GuildApplyUserRes;
import com.melrovo.kgamebox.util.DateFormatter;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 公会申请列表
 */
public class GuildApplyAdapter extends BaseAdapter {

    private Context context;
    private BaseActivity activity;
    private ItemActionListener listener;
    private List<GuildApplyUserRes> applyUsers;
    private LayoutInflater inflater;

    public GuildApplyAdapter(BaseActivity activity, ItemActionListener listener, List<GuildApplyUserRes> applyUsers) {
        this.applyUsers = applyUsers;
        // Rows are inflated and strings are read from the application context, not from the
        // activity passed in.
        this.context = MApplication.mContext;
        this.activity = activity;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list is held by reference and read directly, so it must be non-null, and the owner's
        // changes show up once the adapter is notified.
        return applyUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return applyUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuildApplyUserRes applyRes = applyUsers.get(position);
        ApplyViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent. Its view holder is built once and stored as
            // the tag, so recycled rows skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.item_guild_apply, null);
            holder = new ApplyViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApplyViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may still carry the visibility
        // left by its previous applicant.
        if (TextUtils.isEmpty(applyRes.getApplyContent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(applyRes.getApplyContent());
        }
        holder.timeView.setText(DateFormatter.format(applyRes.getApplyTime()));

        // The placeholder avatar is chosen from the applicant's gender.
        ImageLoader.getInstance().displayImage(applyRes.getHeaderThumb(), holder.avatar,
                ImageLoaderUtil.getDefaultAvatarOptions(applyRes.getGender()));
        holder.contact.setText(applyRes.getUserName());
        holder.levelView.setText(String.format(context.getString(R.string.lvFormat), applyRes.getLevel()));
        // A new listener is created on every bind, so a recycled row's views act on the applicant
        // now shown and not on the one bound before.
        ApplyClickListener clickListener = new ApplyClickListener(applyRes, position);
        holder.acceptButton.setOnClickListener(clickListener);
        holder.ignoreButton.setOnClickListener(clickListener);
        holder.avatar.setOnClickListener(clickListener);
        return convertView;
    }

    private class ApplyViewHolder {
        private ImageView avatar;
        private TextView contact;
        private TextView timeView;
        private TextView genderAge;
        private TextView levelView;
        private TextView contentView;
        private Button acceptButton;
        private Button ignoreButton;

        /**
         * Looks up the child views of one inflated item_guild_apply row. It is called once per new
         * row, before the holder is tagged onto that row.
         */
        void bindViews(View parent) {
            avatar = (ImageView) parent.findViewById(R.id.item_apply_user_head);
            contact = (TextView) parent.findViewById(R.id.apply_contact);
            timeView = (TextView) parent.findViewById(R.id.apply_time);
            genderAge = (TextView) parent.findViewById(R.id.apply_gender_age);
            levelView = (TextView) parent.findViewById(R.id.apply_level);
            contentView = (TextView) parent.findViewById(R.id.apply_content);
            acceptButton = (Button) parent.findViewById(R.id.apply_accept);
            ignoreButton = (Button) parent.findViewById(R.id.apply_ignore);
        }
    }

    private class ApplyClickListener implements View.OnClickListener {
        private GuildApplyUserRes user;

        ApplyClickListener(GuildApplyUserRes user, int position) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            // The action code depends only on which view was clicked: 12 for the avatar, 7 for
            // ignore and 8 for accept. Clicks on any other view send nothing.
            switch (v.getId()) {
                case R.id.item_apply_user_head:
                    listener.onItemAction(v, 12, user);
                    break;
                case R.id.apply_ignore:
                    listener.onItemAction(v, 7, user);
                    break;
                case R.id.apply_accept:
                    listener.onItemAction(v, 8, user);
                    break;
            }
        }
    }
}
