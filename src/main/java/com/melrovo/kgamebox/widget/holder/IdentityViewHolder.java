/*
 * Shows the player's identity icon and toggles its visibility. setIdentity maps the numeric
 * identity type from an AllotIdentity to one of seven selector drawables.
 */
package com.melrovo.kgamebox.widget.holder;

import android.view.View;
import android.widget.ImageView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.langrenmodel.AllotIdentity;

public class IdentityViewHolder extends BaseViewHolder {
    private ImageView identityIcon;

    public IdentityViewHolder(View view) {
        super(view);
        identityIcon = (ImageView) view.findViewById(R.id.iv_identity);
    }

    public ImageView getIdentityIcon() {
        return identityIcon;
    }

    public void show() {
        identityIcon.setVisibility(View.VISIBLE);
    }

    public void hide() {
        identityIcon.setVisibility(View.GONE);
    }

    public void setIdentity(AllotIdentity allotIdentity) {
        // Types 1 to 7 map, in order, to the villiger, wolf, witch, prophet, hunter, cupid and
        // idiot selectors. Any other type leaves res at 0, and setImageResource(0) clears the
        // icon's image.
        int res = 0;
        switch (allotIdentity.getIdentityType()) {
            case 1:
                res = R.drawable.selector_room_identity_villiger;
                break;
            case 2:
                res = R.drawable.selector_room_identity_wolf;
                break;
            case 3:
                res = R.drawable.selector_room_identity_witch;
                break;
            case 4:
                res = R.drawable.selector_room_identity_prophet;
                break;
            case 5:
                res = R.drawable.selector_room_identity_hunter;
                break;
            case 6:
                res = R.drawable.selector_room_identity_cupid;
                break;
            case 7:
                res = R.drawable.selector_room_identity_idiot;
                break;
        }
        identityIcon.setImageResource(res);
    }
}
