/*
 * Lets the cupid choose exactly two players as lovers from a grid, with a confirm-only button
 * counting down. setArguments fills the list and keeps the countdown unless the message is an
 * update, and onShow starts the timer with it. On confirm the two picked players become a JSON
 * list of user ids sent with GameApi.cupidChoose, with the buttons disabled until the reply.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.adapter.PlayerListAdapter;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.PlayerModelList;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoverPickDialog extends StepDialog {
    /**
     * Exact number of picks that confirm accepts; also passed to PlayerListAdapter.
     */
    private static final int SELECT_COUNT = 2;
    private List<WereWolfPlayerModel> players;
    private GridView playerGrid;
    private int countdown;
    private PlayerListAdapter adapter;

    public LoverPickDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    protected int init() {
        return R.layout.dialog_lang_ren_player_list;
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        PlayerModelList playerModelList = (PlayerModelList) arguments[0];
        // players and adapter are created in onViewCreated, so this needs the view built first; a
        // null list leaves the grid as it was.
        if (playerModelList.getPlayers() != null){
            players.clear();
            players.addAll(playerModelList.getPlayers());
            adapter.notifyDataSetChanged();
        }
        if (!playerModelList.isUpdate())
            countdown = playerModelList.getCountDown();
    }

    @Override
    protected void onTick2(long millisUntilFinished) {
        super.onTick2(millisUntilFinished);
        // Whole seconds left, e.g. 9800 ms shows as 9.
        int leftCount = (int) (millisUntilFinished / 1000);
        confirmButton.setText(String.format(mContext.getString(R.string.confirmFormat), leftCount));
    }

    @Override
    protected void onFinish2() {
        // The label is reset before super, which dismisses the dialog.
        confirmButton.setText(mContext.getString(R.string.confirm));
        super.onFinish2();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        cancelButton.setVisibility(View.GONE);
        playerGrid = (GridView) view.findViewById(R.id.lang_ren_members_grid);
        titleText.setText(R.string.cupidChooseTitle);
        players = new ArrayList<>();
        adapter = new PlayerListAdapter(mContext, players, SELECT_COUNT);
        playerGrid.setAdapter(adapter);
    }

    @Override
    public void display() {
        show();
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onShow() {
        startTimer(countdown);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.step_confirm:
                List<Integer> selectedPos = adapter.getSelectedPositions();
                // Any count other than two, e.g. one pick, only shows a toast and leaves the
                // dialog open.
                if (selectedPos.size() != SELECT_COUNT) {
                    showNotChosenToast();
                    return;
                }
                List<WereWolfPlayerModel> selectedPlayer = new ArrayList<>();
                for (Integer pos : selectedPos)
                    selectedPlayer.add((WereWolfPlayerModel) adapter.getItem(pos));
                // Disables both buttons so the request cannot be sent twice; the callback
                // re-enables them and closes on success.
                applyWindowLayout();
                GameApi.cupidChoose(roomId, toUserIdsJson(selectedPlayer), new ResponseCallback<UniversalResponse>((BaseActivity) mContext) {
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
                break;
        }
    }

    /**
     * Builds one single-key map per player, e.g. ids 12 and 34 give [{"userId":12},{"userId":34}].
     */
    private String toUserIdsJson(List<WereWolfPlayerModel> players) {
        List<Map<String, Long>> mapList = new ArrayList<>();
        for (WereWolfPlayerModel player : players) {
            Map<String, Long> map = new HashMap<>();
            map.put("userId", player.getUserId());
            mapList.add(map);
        }
        return new Gson().toJson(mapList);
    }
}
