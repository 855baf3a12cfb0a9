/*
 * Runs the vote for sergeant. setArguments loads the candidates from a PlayerModelList into the
 * base selection list, and onPlayerSelected sends the chosen user id through sergeantVote. Any
 * reply passes true to restoreButtons and an error passes false.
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

public class VoteSergeantDialog extends PlayerSelectDialog {

    public VoteSergeantDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        // The first argument must be a PlayerModelList, otherwise ClassCastException is thrown.
        PlayerModelList sergeantCandidates = (PlayerModelList) arguments[0];
        updatePlayers(sergeantCandidates.getPlayers(), sergeantCandidates);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        titleText.setText(R.string.voteSergeantHint);
    }

    @Override
    protected void onPlayerSelected(WereWolfPlayerModel selectedItem) {
        // This callback uses the no-argument constructor, so no activity is handed to it, unlike
        // the other selection dialogs here.
        GameApi.sergeantVote(roomId, selectedItem.getUserId(), new ResponseCallback<UniversalResponse>() {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                // The response content is not inspected; reaching onSuccess is enough.
                restoreButtons(true);
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {
                restoreButtons(false);
            }
        });
    }
}
