/*
 * Binds user rows that show a gender icon, avatar, nickname and signature, and a tap on a row
 * opens the person's home page. The filter keeps users whose nickname contains the query or whose
 * nickId equals it. After every data change, the listener receives the new row count.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.PersonHomeActivity;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.holder.ContactViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserListAdapter extends BaseListAdapter<UserBasicInfoRes> {

    private OnCountChangedListener listener;

    public UserListAdapter(BaseActivity activity, List<UserBasicInfoRes> users, OnCountChangedListener listener) {
        super(activity, users);
        this.listener = listener;
    }
    @Override
    protected void bindItem(final UserBasicInfoRes user, ContactViewHolder holder, int i) {
        // A null user skips binding entirely, including the click listener.
        if (user == null) return;
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(PersonHomeActivity.intentForBasicInfo(activity, user));
            }
        });
        // Gender 1 and 2 pick icons; any other value leaves 0, which sets no image.
        int iconId = 0;
        switch (user.getGender()) {
            case 1:
                iconId = R.mipmap.icon_homepage_man;
                break;
            case 2:
                iconId = R.mipmap.icon_homepage_female;
                break;
        }
        holder.getGender().setImageResource(iconId);
        ImageLoader.getInstance().displayImage(user.getHeaderThumb(),
                holder.getUserHead(),
                ImageLoaderUtil.getDefaultAvatarOptions(user.getGender()));
        holder.getNickName().setText(user.getNickName());
        holder.getDescription().setText(user.getSignature());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Reported after the superclass call, so the count reflects the refreshed data.
        if (listener != null) listener.onCountChanged(getCount());
    }

    @Override
    protected boolean matchesQuery(UserBasicInfoRes user, CharSequence filter) {
        boolean isDigit = ToastUtil.isNumeric(filter.toString());
        // The nickname is upper-cased but the filter is used unchanged. For example, filter "AB"
        // matches nickname "xab".
        boolean matchesName = user.getNickName().toUpperCase().contains(filter);
        boolean matchesId = false;
        if (isDigit) {
            try {
                // A numeric filter also compares exactly with nickId. For example, "1024" matches
                // nickId 1024 and any nickname containing 1024.
                matchesId = user.getNickId() == Long.parseLong(filter.toString());
            } catch (NumberFormatException e) {
                // Input that does not fit in a long cannot equal any id.
            }
        }
        return matchesName || matchesId;
    }

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }
}
