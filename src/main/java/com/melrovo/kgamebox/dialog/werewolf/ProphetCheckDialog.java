/*
 * Lets the prophet pick one player to check. setArguments loads the candidates from a ProphetCheck
 * into the base selection list, and onPlayerSelected sends the chosen player's user id to the
 * server, then reports the outcome to restoreButtons.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.ProphetCheck;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

public class ProphetCheckDialog extends PlayerSelectDialog {

    public ProphetCheckDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        ProphetCheck prophetCheck = (ProphetCheck) arguments[0];
        // Both the player list and the ProphetCheck itself go to the base updatePlayers.
        updatePlayers(prophetCheck.getPlayers(), prophetCheck);
    }


    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        titleText.setText(R.string.prophetChooseCheckTitle);
        // No cancel button is offered, so selection is the only action this dialog exposes.
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPlayerSelected(WereWolfPlayerModel selectedItem) {
        // Any reply from the server counts as success and its content is not inspected. Only the
        // error path passes false to restoreButtons. The context must be a BaseActivity, otherwise
        // the cast throws when a player is selected.
        GameApi.prophetCheck(roomId, selectedItem.getUserId(), new ResponseCallback<UniversalResponse>
                ((BaseActivity) mContext) {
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
