/*
 * Finds the option button and the name text in the given root, and fills the name from the
 * layout's one variable. setVariable sends VARIABLE_MEMBER to setMember and rejects any other id;
 * optButton is left public for the caller to wire up.
 */
package com.melrovo.kgamebox.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.RoomMemberRes;

/** Binding of item_audience_member: its one variable, the member, fills the name. */
public class ItemAudienceMemberBinding extends ViewDataBinding {
    /** Generated id of the layout variable "member". */
    public static final int VARIABLE_MEMBER = 21;

    public final Button optButton;
    private final TextView nameView;

    public ItemAudienceMemberBinding(View root) {
        super(root);
        optButton = (Button) root.findViewById(R.id.ab_audience_opt);
        nameView = (TextView) root.findViewById(R.id.tv_audience_name);
    }

    public void setMember(RoomMemberRes member) {
        // A null member clears the name.
        nameView.setText(member == null ? null : member.getNickName());
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == VARIABLE_MEMBER) {
            // A value that is not a RoomMemberRes makes this cast throw ClassCastException.
            setMember((RoomMemberRes) value);
            return true;
        }
        return false;
    }
}
