/*
 * Shared base for dialogs that show players in a grid and submit one pick. Subclasses feed the
 * list through updatePlayers from setArguments, and onShow starts the timer with the stored
 * countdown. isActivityDestroyed gives the number handed to the adapter; when it is above zero,
 * confirm takes the first selected player, disables the buttons and calls onPlayerSelected, and at
 * zero confirm only dismisses. The timer relabels both buttons with the seconds left and, at its
 * end, dismisses through StepDialog.onFinish2.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.PlayerListAdapter;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRenSignal;

import java.util.ArrayList;
import java.util.List;

abstract class PlayerSelectDialog extends StepDialog {
    private List<WereWolfPlayerModel> players;
    protected PlayerListAdapter adapter;
    protected int countdown;
    protected GridView  membersGrid;
    protected TextView  membersText;
    protected TextView  hintBottom;
    private int selectNum;

    public PlayerSelectDialog(Context context, String roomId) {
        super(context, roomId);
        // Column threshold read from resources; lists shorter than it shrink the grid to one
        // column per player.
        selectNum = context.getResources().getInteger(R.integer.game_select_num);
    }

    @Override
    public void display() {
        show();
    }

    @Override
    protected int init() {
        return R.layout.dialog_lang_ren_player_list;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        membersGrid  = (GridView) findViewById(R.id.lang_ren_members_grid);
        membersText  = (TextView) findViewById(R.id.lang_ren_members_txt);
        hintBottom   = (TextView) findViewById(R.id.lang_ren_members_hint_bottom);
        players      = new ArrayList<>();
        adapter      = new PlayerListAdapter(mContext, players, isActivityDestroyed());
        membersGrid.setAdapter(adapter);
        confirmButton.setOnClickListener(this);
    }

    protected int isActivityDestroyed() {
        return 1;
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onShow() {
        startTimer(countdown);
    }

    protected void updatePlayers(List<WereWolfPlayerModel> players, BaseLangRenSignal baseLangRen) {
        if (players != null) {
            this.players.clear();
            this.players.addAll(players);
            // E.g. with selectNum 4 and three players the grid gets three columns, while four or
            // more players leave the columns as they were.
            if (players.size() < selectNum)
                membersGrid.setNumColumns(players.size());
            this.adapter.notifyDataSetChanged();
        }
        // An update message keeps the running countdown.
        if (!baseLangRen.isUpdate())
            countdown = baseLangRen.getCountDown();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.step_confirm:
                // Overrides returning 0, as CupidDialog does, turn confirm into a plain close.
                if (isActivityDestroyed() > 0) {
                    int playerIndex = adapter.getFirstSelectedPosition();
                    // -1 means nothing is selected; the toast keeps the dialog open.
                    if (playerIndex == -1) {
                        showNotChosenToast();
                        return;
                    }
                    WereWolfPlayerModel selection = players.get(playerIndex);
                    if (selection == null) {
                        showNotChosenToast();
                        return;
                    }
                    // Buttons stay disabled until the subclass's request calls restoreButtons.
                    applyWindowLayout();
                    onPlayerSelected(selection);
                } else {
                    dismiss();
                }
                break;
            case R.id.step_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onTick2(long millisUntilFinished) {
        super.onTick2(millisUntilFinished);
        int leftSec = (int) (millisUntilFinished / 1000);
        confirmButton.setText(String.format(mContext.getString(R.string.confirmFormat), leftSec));
        cancelButton.setText(String.format(mContext.getString(R.string.abandonFormat), leftSec));
    }

    @Override
    protected void onFinish2() {
        super.onFinish2();
        confirmButton.setText(mContext.getString(R.string.confirm));
        cancelButton.setText(mContext.getString(R.string.abandon));
    }

    /**
     * Called with both buttons already disabled; implementations call restoreButtons when their
     * request ends, otherwise the dialog stays locked.
     */
    protected abstract void onPlayerSelected(WereWolfPlayerModel playerModel);
}
