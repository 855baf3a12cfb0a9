/*
 * Looks up the child views of a contact row lazily. Each getter calls findViewById on the wrapped
 * item view the first time it is used and caches the result in its field. Later calls return the
 * cached view, so each lookup runs once per holder.
 */
package com.melrovo.kgamebox.widget.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;

public final class ContactViewHolder extends BaseViewHolder {
    private ImageView userHead;
    private TextView nickName;
    private TextView description;
    private ImageView vip;
    private ImageView gender;

    public ContactViewHolder(View view) {
        super(view);
    }

    public ImageView getUserHead() {
        // If the id is absent from the inflated layout, findViewById returns null and the field
        // stays null, so the lookup repeats on every call and the getter keeps returning null.
        if (userHead == null) {
            userHead = (ImageView) itemView.findViewById(R.id.item_contact_user_head);
        }
        return userHead;
    }

    public TextView getNickName() {
        if (nickName == null) {
            nickName = (TextView) itemView.findViewById(R.id.item_contact_nick_name);
        }
        return nickName;
    }

    public TextView getDescription() {
        if (description == null) {
            description = (TextView) itemView.findViewById(R.id.item_contact_description);
        }
        return description;
    }

    public ImageView getVip() {
        if (vip == null) {
            vip = (ImageView) itemView.findViewById(R.id.item_contact_vip);
        }
        return vip;
    }

    public ImageView getGender() {
        if (gender == null) {
            gender = (ImageView) itemView.findViewById(R.id.iv_contact_item_gender);
        }
        return gender;
    }
}
