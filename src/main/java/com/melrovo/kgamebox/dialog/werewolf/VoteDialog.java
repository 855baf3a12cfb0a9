/*
 * Runs the werewolf vote. setArguments loads the candidates from a VoteNotification into the base
 * selection list, and onPlayerSelected sends the chosen user id through werewolfVote. Any reply
 * passes true to restoreButtons and an error passes false.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.VoteNotification;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

public class VoteDialog extends PlayerSelectDialog {

    public VoteDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void display() {
        // display shows the dialog immediately.
        super.show();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        titleText.setText(mContext.getString(R.string.voteDialogTitle));
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        VoteNotification voteNotification = (VoteNotification) arguments[0];
        // Each new notification replaces the candidate list through the base updatePlayers.
        updatePlayers(voteNotification.getPlayers(), voteNotification);
    }

    @Override
    protected void onPlayerSelected(WereWolfPlayerModel selectedItem) {
        // The context is cast to BaseActivity when a player is selected, so a dialog built from
        // any other context throws ClassCastException at that point.
        GameApi.werewolfVote(roomId, selectedItem.getUserId(), new ResponseCallback<UniversalResponse>((BaseActivity)
                mContext) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                restoreButtons(true);
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {
                restoreButtons(false);
            }
        });
    }
}
