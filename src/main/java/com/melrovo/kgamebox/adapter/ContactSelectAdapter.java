/*
 * Shows contacts with an invite button or an invited icon. Which one a row shows depends on
 * ContactSelectDialog.containsInvited. A tap on invite reports the row position and user id to the
 * OnInviteListener, then refreshes the list. The adapter reads its own copy of the caller's list,
 * and that copy is rebuilt on every notifyDataSetChanged. Changes to the source list therefore
 * appear only after a notify.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.widget.ContactSelectDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectAdapter extends BaseAdapter {

    private OnInviteListener listener;

    private BaseActivity activity;
    /**
     * sourceUsers is the caller's list. users is this adapter's copy, and it is what getCount,
     * getUser and getView read.
     */
    private List<UserBasicInfoRes> sourceUsers, users;
    private ContactSelectDialog inviteChecker;

    public ContactSelectAdapter(BaseActivity activity, List<UserBasicInfoRes> sourceUsers, ContactSelectDialog inviteChecker) {
        this.activity = activity;
        this.sourceUsers = sourceUsers;
        this.inviteChecker = inviteChecker;
        // The snapshot taken here stays in use until notifyDataSetChanged copies the source again.
        users = new ArrayList<>();
        users.addAll(sourceUsers);
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    /**
     * Positions outside the copy throw IndexOutOfBoundsException.
     */
    public UserBasicInfoRes getUser(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.layout_item_contact_select, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.riv_contact_select_header);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_contact_select_nickname);
            holder.inviteButton = (Button) convertView.findViewById(R.id.btn_contact_invite);
            holder.invitedIcon = (ImageView) convertView.findViewById(R.id.tv_contact_invited);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBasicInfoRes user = getUser(position);
        ImageLoader.getInstance().displayImage(user.getHeaderThumb(), holder.avatar,
                ImageLoaderUtil.getDefaultAvatarOptions(user.getGender()));
        holder.nicknameView.setText(user.getNickName());
        final long userId = user.getUserId();
        // The listener is attached again on each bind because the row view may be recycled. It
        // captures this row's position and userId.
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onInvite(position, userId);
                // Refreshing after the callback re-checks containsInvited, so the tapped row swaps
                // its button for the invited icon.
                notifyDataSetChanged();
            }
        });
        // Both views are set on every bind, so a recycled row never keeps another user's invite
        // state.
        holder.inviteButton.setVisibility(inviteChecker.containsInvited(userId) ? View.GONE : View.VISIBLE);
        holder.invitedIcon.setVisibility(inviteChecker.containsInvited(userId) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        if (sourceUsers != null && users != null) {
            // Rebuilds the copy from the source before the list is redrawn.
            users.clear();
            users.addAll(sourceUsers);
        }
        super.notifyDataSetChanged();
    }

    public void setListener(OnInviteListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        ImageView avatar;
        TextView nicknameView;
        Button inviteButton;
        ImageView invitedIcon;
    }

    /**
     * vicePosition is the row position at the time the row was bound.
     */
    public interface OnInviteListener {
        void onInvite(int vicePosition, long userId);
    }
}
