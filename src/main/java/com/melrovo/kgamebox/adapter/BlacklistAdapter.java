/*
 * Shows blacklisted users as list rows and filters them by a search query. bindItem fills each
 * row's gender icon, avatar, nickname and blacklist time, and attaches a long-press menu whose
 * first entry removes the user through BlacklistManager. matchesQuery keeps an item when its
 * nickname contains the query or, for a numeric query, when its nick id equals the parsed number.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.library.BlacklistManager;
import com.melrovo.kgamebox.model.BlacklistRes;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.util.DateFormatter;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.holder.ContactViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BlacklistAdapter extends BaseListAdapter<BlacklistRes> {

    public BlacklistAdapter(BaseActivity activity, List<BlacklistRes> originList) {
        super(activity, originList);
    }

    @Override
    protected void bindItem(final BlacklistRes item, ContactViewHolder holder, int pos) {
        // Gender 1 and 2 pick their own icon resources; any other value passes resource id 0 to
        // setImageResource.
        int iconId;
        switch (item.getUserBasicInfoRes().getGender()) {
            default:
                iconId = 0;
                break;
            case 1: // 男
                iconId = R.mipmap.icon_homepage_man;
                break;
            case 2: // 女
                iconId = R.mipmap.icon_homepage_female;
                break;
        }
        holder.getGender().setImageResource(iconId);

        // The gender value also chooses the default avatar options used while the thumbnail loads
        // or if it fails.
        ImageLoader.getInstance().displayImage(item.getUserBasicInfoRes().getHeaderThumb(), holder.getUserHead()
            , ImageLoaderUtil.getDefaultAvatarOptions(item.getUserBasicInfoRes().getGender()));

        holder.getNickName().setText(item.getUserBasicInfoRes().getNickName());

        // The blacklistTime resource is used as a format pattern, filled with the blacklist time
        // after DateFormatter turns it into text.
        holder.getDescription().setText(String.format(context.getString(R.string.blacklistTime), DateFormatter.format(item.getBlackListTime())));

        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Item 0 of the blacklistOperations array is the only choice with an action, which
                // removes this row's user id from the blacklist.
                activity.showListDialog(0, null,
                    activity.getResources().getStringArray(R.array.blacklistOperations), true,
                    new ConfirmDialogListener() {
                        @Override
                        public void onItemSelected(int count1, int which) {
                            switch (which) {
                                case 0:
                                    BlacklistManager.getInstance(activity).remove(item.getUserBasicInfoRes().getUserId());
                                    break;
                            }
                        }
                    });
                // Returning true consumes the long press, so no click is also handled for it.
                return true;
            }
        });
    }

    @Override
    protected boolean matchesQuery(BlacklistRes item, CharSequence constraint) {
        boolean tag = ToastUtil.isNumeric(constraint.toString());
        UserBasicInfoRes userBasicInfoRes = item.getUserBasicInfoRes();
        // The nickname is upper-cased but the query is not, so this substring test is
        // case-sensitive against the upper-cased name.
        boolean nickem = userBasicInfoRes.getNickName().toUpperCase().contains(constraint);
        boolean nickid = false;
        // Only a numeric query is compared with the id, e.g. "12345" is parsed and checked against
        // getNickId, while "abc" can only match by nickname.
        if (tag) {
            try {
                nickid = userBasicInfoRes.getNickId() == Long.parseLong(constraint.toString());
            } catch (NumberFormatException e) {
                // Input that does not fit in a long cannot equal any id.
            }
        }
        if (nickem || nickid) {
            return true;
        }
        return false;
    }
}
