/*
 * The witch either chooses a player to poison or declines. setArguments refreshes the player grid
 * and, for a message that is not an update, stores the countdown that onShow passes to startTimer.
 * onClick maps the confirm button to poisoning the first selected player and the cancel button to
 * declining. Both paths go through sendPoison, which posts to the server and reports the outcome
 * to restoreButtons.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.PlayerListAdapter;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.WitchPoison;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class WitchPoisonDialog extends StepDialog {

    private GridView playerGrid;
    /**
     * This list is shared with the adapter and is refilled in place, never replaced.
     */
    private List<WereWolfPlayerModel> players;
    private PlayerListAdapter adapter;

    private WereWolfPlayerModel selectedPlayer;
    private int countDown;

    public WitchPoisonDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        WitchPoison witchPoison = (WitchPoison) arguments[0];
        // A null player list leaves the grid as it was.
        if (witchPoison.getPlayers() != null) {
            players.clear();
            players.addAll(witchPoison.getPlayers());
            adapter.notifyDataSetChanged();
        }
        // Only a message that is not an update sets countDown; updates keep the earlier value.
        if (!witchPoison.isUpdate()) {
            countDown = witchPoison.getCountDown();
        }
    }

    @Override
    protected int init() {
        return R.layout.dialog_lang_ren_player_list;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        titleText.setText(R.string.witchPoisonTitle);
        // The grid is found through the dialog's findViewById rather than through the passed view.
        playerGrid = (GridView) findViewById(R.id.lang_ren_members_grid);

        players = new ArrayList<>();
        adapter = new PlayerListAdapter(mContext, players);
        playerGrid.setAdapter(adapter);
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onFinish2() {
        super.onFinish2();
        confirmButton.setText(mContext.getString(R.string.confirm));
        cancelButton.setText(mContext.getString(R.string.abandon));
    }

    @Override
    protected void onTick2(long millisUntilFinished) {
        super.onTick2(millisUntilFinished);
        // Both labels show the same truncated seconds, so 5999 ms shows 5.
        confirmButton.setText(String.format(mContext.getString(R.string.confirmFormat), millisUntilFinished / 1000));
        cancelButton.setText(String.format(mContext.getString(R.string.abandonFormat), millisUntilFinished / 1000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step_cancel:
                // Declining sends user id 0 with usePoison false.
                sendPoison(0, false);
                break;
            case R.id.step_confirm:
                // -1 means nothing is selected, so a toast is shown and no request is sent.
                if (adapter.getFirstSelectedPosition() == -1) {
                    showNotChosenToast();
                } else {
                    // The selected position indexes the last received list, so position 2 is the
                    // third player there.
                    selectedPlayer = players.get(adapter.getFirstSelectedPosition());
                    if (selectedPlayer == null) {
                        showNotChosenToast();
                    } else {
                        sendPoison(selectedPlayer.getUserId(), true);
                    }
                }
                break;
        }
    }

    private void sendPoison(long userId, boolean usePoison) {
        // applyWindowLayout runs before the request on both the poison path and the decline path.
        applyWindowLayout();
        GameApi.witchPoison(roomId, userId, usePoison, new ResponseCallback<UniversalResponse>() {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                // The reply content is not inspected; any reply passes true.
                restoreButtons(true);
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {
                restoreButtons(false);
            }
        });
    }

    @Override
    public void display() {

    }

    @Override
    protected void onShow() {
        // Starts the timer from countDown, which is 0 if no message other than an update has
        // arrived.
        startTimer(countDown);
    }
}
