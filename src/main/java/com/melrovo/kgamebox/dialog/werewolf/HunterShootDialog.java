/*
 * Lets the hunter pick one player to shoot from the HunterKill list, with cancel hidden so confirm
 * or the countdown's end, which dismisses through StepDialog.onFinish2, are the ways out. The pick
 * is sent through GameApi.werewolfHunterKill; on success the buttons come back and the dialog
 * closes, on error they come back and it stays open.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.HunterKill;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

public class HunterShootDialog extends PlayerSelectDialog {
    public HunterShootDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        cancelButton.setVisibility(View.GONE);
        membersText.setVisibility(View.VISIBLE);
        titleText.setText(mContext.getString(R.string.hunterDialogTitle));
        membersText.setText(mContext.getString(R.string.hunterDialogContent));
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        // First argument must be a HunterKill; it supplies both the player list and the countdown.
        HunterKill hunterKill = (HunterKill) arguments[0];
        updatePlayers(hunterKill.getPlayers(), hunterKill);
    }

    @Override
    protected void onPlayerSelected(WereWolfPlayerModel playerModel) {
        // The callback is built with the host activity, so mContext must be a BaseActivity.
        GameApi.werewolfHunterKill(roomId, playerModel.getUserId(), new ResponseCallback<UniversalResponse>((BaseActivity) mContext) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                restoreButtons(true);
            }

            @Override
            protected void onError(ErrorResponse response, Throwable e) {
                restoreButtons(false);
            }
        });
    }
}
