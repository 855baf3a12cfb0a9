/*
 * Shows the cupid's chosen pair as a read-only result with the cancel button hidden.
 * isActivityDestroyed returns 0, which is handed to the adapter and makes confirm in
 * PlayerSelectDialog.onClick just dismiss, so onPlayerSelected is never reached.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.PlayerModelList;

import java.util.List;

public class CupidDialog extends PlayerSelectDialog {
    private long myUserId;

    public CupidDialog(Context context, String roomId) {
        super(context, roomId);
        myUserId = MApplication.getUid();
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        PlayerModelList selectPlayers = (PlayerModelList) arguments[0];
        List<WereWolfPlayerModel> players = selectPlayers.getPlayers();
        updatePlayers(players, selectPlayers);
        // The pair is shown only when there are at least two players, taken from the first two
        // seats; e.g. seats 3 and 7 fill the hint's two placeholders.
        if (players.size() >= 2) {
            WereWolfPlayerModel wp1 = players.get(0);
            WereWolfPlayerModel wp2 = players.get(1);
            hintBottom.setVisibility(View.VISIBLE);
            hintBottom.setText(String.format(getContext().getString(R.string.cupidChooseResultHint),
                    wp1.getSeatNum(), wp2.getSeatNum()));
            // When neither chosen player is the current user, the title switches to the confirm
            // wording.
            if (wp1.getUserId() != myUserId && wp2.getUserId() != myUserId) {
                titleText.setText(R.string.cupidChooseResultConfirm);
            }
        }
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        cancelButton.setVisibility(View.GONE);
        titleText.setText(R.string.cupidChooseResultTitle);
    }

    @Override
    protected void onPlayerSelected(WereWolfPlayerModel playerModel) {

    }

    @Override
    protected int isActivityDestroyed() {
        return 0;
    }
}
