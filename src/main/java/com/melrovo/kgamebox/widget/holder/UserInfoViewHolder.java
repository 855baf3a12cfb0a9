/*
 * Adds a TextView as the first child of the user info area and fills it from the signed-in user's
 * details, clearing it when they are missing.
 */
package com.melrovo.kgamebox.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.SelfUserInfo;
import com.melrovo.kgamebox.model.UserDetailInfoRes;

/**
 * The signed-in user's card at the top of the game list: nick name and level.
 */
public class UserInfoViewHolder extends BaseViewHolder {

    private final ViewGroup userInfoArea;
    private final TextView summaryView;

    public UserInfoViewHolder(View view) {
        super(view);
        userInfoArea = (ViewGroup) view.findViewById(R.id.vg_user_info_area);
        summaryView = new TextView(view.getContext());
        // Index 0 places the summary before any children the layout already holds.
        userInfoArea.addView(summaryView, 0);
    }

    public View getUserInfoArea() {
        return userInfoArea;
    }

    public void bindUserInfo(SelfUserInfo info) {
        UserDetailInfoRes user = info == null ? null : info.getUser();
        // A null info, user or basic info clears the text, so no previous user's summary is left
        // showing.
        if (user == null || user.getUserBasicInfo() == null) {
            summaryView.setText("");
            return;
        }
        // Two spaces separate the parts; for example, nick name Player1 at level 5 shows "Player1
        // Lv.5".
        summaryView.setText(user.getUserBasicInfo().getNickName() + "  Lv." + user.getLevel());
    }
}
