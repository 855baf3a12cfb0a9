/*
 * Lets the player hand the sergeant role to someone listed in the incoming PlayerModelList,
 * reusing the single-pick grid of PlayerSelectDialog. The chosen user id goes to
 * GameApi.sergeantGive; success closes the dialog, and failure re-enables the buttons so another
 * pick can be made.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.PlayerModelList;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

public class ChangeSergeantDialog extends PlayerSelectDialog {

    public ChangeSergeantDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        // First argument must be a PlayerModelList; its players fill the grid and its countdown is
        // kept unless it is an update.
        PlayerModelList firstDayVote = (PlayerModelList) arguments[0];
        updatePlayers(firstDayVote.getPlayers(), firstDayVote);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        titleText.setText(R.string.changeSergeantHint);
    }

    @Override
    protected void onPlayerSelected(WereWolfPlayerModel playerModel) {
        // PlayerSelectDialog has already disabled both buttons before calling this.
        GameApi.sergeantGive(roomId, playerModel.getUserId(), new ResponseCallback<UniversalResponse>() {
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
