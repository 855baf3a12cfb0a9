package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseRoomActivity;
import com.melrovo.kgamebox.activity.LangRenRoomActivity;
import com.melrovo.kgamebox.activity.PersonHomeActivity;
import com.melrovo.kgamebox.model.RoomMemberRes;

/**
 * The player on a tapped seat: seat number, name and level, a way to the player's home page and,
 * for the host before a game (state.canSpeak), a kick out of the room.
 */
public class PlayerInfoDialog extends AlertDialog {

    public PlayerInfoDialog(final Context context, final BaseRoomActivity room, LangRenRoomActivity.SeatState state) {
        super(context);
        // The seat must hold a member. Both buttons act on the member captured here, the one shown
        // when the dialog was built.
        final RoomMemberRes member = state.seat.getRoomMember();
        setTitle(state.seat.getSeatNum() + "号 " + member.getNickName());
        setMessage("Lv." + member.getLevel());
        setButton(BUTTON_POSITIVE, context.getString(R.string.view_person_home_activity), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(PersonHomeActivity.intentForUserId(context, member.getUserId()));
            }
        });
        // The kick button appears only when state.canSpeak is set; otherwise the dialog offers
        // just the home page.
        if (state.canSpeak) {
            setButton(BUTTON_NEGATIVE, "踢出房间", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    room.onUserStatusChanged(member.getUserId());
                }
            });
        }
    }
}
