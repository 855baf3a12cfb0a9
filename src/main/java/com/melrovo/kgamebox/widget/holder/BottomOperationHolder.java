package com.melrovo.kgamebox.widget.holder;

import android.view.View;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;

/**
 * Bottom bar of a profile: add friend and private message. Add friend shows only for another
 * user who is not yet a friend (relation type other than 2); the bar hides on one's own profile.
 */
public class BottomOperationHolder extends BaseViewHolder {

    private static final int RELATION_FRIEND = 2;
    private final View addFriendButton;
    private final View privateMsgButton;

    public BottomOperationHolder(View view) {
        super(view);
        addFriendButton = view.findViewById(R.id.btn_person_home_add_friend);
        privateMsgButton = view.findViewById(R.id.btn_person_home_private_msg);
    }

    public View getAddFriendButton() {
        return addFriendButton;
    }

    public View getPrivateMsgButton() {
        return privateMsgButton;
    }

    public void updateRelation(int relationType, long userId) {
        // Own profile when the shown user id equals the signed-in user's id.
        boolean self = userId == MApplication.getUid();
        // The whole bar is hidden on one's own profile, whatever the relation.
        itemView.setVisibility(self ? View.GONE : View.VISIBLE);
        // Only relation 2 hides the button. Any other value, including an unknown one, shows it.
        addFriendButton.setVisibility(relationType == RELATION_FRIEND ? View.GONE : View.VISIBLE);
    }
}
