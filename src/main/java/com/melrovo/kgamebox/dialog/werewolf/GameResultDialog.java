/*
 * Builds the end-of-game summary: a win or lose title image, the experience gained, and up to
 * three grids of players grouped as werewolves, good persons and lovers. setArguments stores the
 * GameResult and calls showResult. showResult uses getWinnerType to choose which team fills the
 * winner slot and fills each slot through fillTeam. onViewCreated must run before setArguments,
 * because showResult reads the views it looks up. The second losing slot becomes visible only
 * through showLoverTeam.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.PlayerResultAdapter;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.model.WereWolfResultModel;
import com.melrovo.kgamebox.model.langrenmodel.GameResult;

import java.util.ArrayList;
import java.util.List;

public class GameResultDialog extends StepDialog {

    private GridView team1Grid;
    private GridView team2Grid;
    /**
     * winTeamGrid holds the winning side; team1Grid and team2Grid hold the other sides in the
     * order chosen by showResult.
     */
    private GridView winTeamGrid;
    private TextView resultText;

    private GameResult result;
    private TextView winTeamText;
    private TextView team1Text;
    private TextView team2Text;
    private ImageView winSealImg;
    private ImageView team1SealImg;
    private ImageView team2SealImg;
    private View rootLayout;

    public GameResultDialog(Context context, String roomId) {
        // The style argument selects the GameResultDialog theme, and setCancelable(true) lets the
        // back key close the dialog.
        super(context, roomId, R.style.GameResultDialog);
        setCancelable(true);
    }

    @Override
    public void display() {
        // display calls show directly, with no extra set-up in this class.
        super.show();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // No cancel button is offered; the summary has only the confirm side.
        cancelButton.setVisibility(View.GONE);
        contentArea.setBackgroundResource(R.drawable.game_result_bkg);
        winTeamText = (TextView) view.findViewById(R.id.tv_dialog_result_team_win);
        team1Text = (TextView) view.findViewById(R.id.tv_dialog_result_team_1);
        team2Text = (TextView) view.findViewById(R.id.tv_dialog_result_team_2);
        resultText = (TextView) view.findViewById(R.id.tv_dialog_game_result);

        winTeamGrid = (GridView) view.findViewById(R.id.gv_dialog_result_team_win);
        team1Grid = (GridView) view.findViewById(R.id.gv_dialog_result_team_1);
        team2Grid = (GridView) view.findViewById(R.id.gv_dialog_result_team_2);
        winSealImg = (ImageView) view.findViewById(R.id.iv_game_result_win);
        team1SealImg = (ImageView) view.findViewById(R.id.iv_game_result_team_1);
        team2SealImg = (ImageView) view.findViewById(R.id.iv_game_result_team_2);
        // The title image takes the place of the text title, so the win or lose image set in
        // showResult is what appears on top.
        titleImg = (ImageView) view.findViewById(R.id.step_title_img);
        rootLayout = view.findViewById(R.id.layout_lang_ren_root);

        titleImg.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);

        rootLayout.setBackgroundResource(R.drawable.game_result_root_bkg);
        // The cast assumes rootLayout's parent is a RelativeLayout, otherwise ClassCastException
        // is thrown. The margin is written into the params object that is already attached to the
        // view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.gameResultDialogTopMargin);
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected int init() {
        return R.layout.dialog_langren_game_result;
    }


    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        // The first argument must be a GameResult. showResult runs immediately and reads result
        // together with every view found in onViewCreated.
        result = (GameResult) arguments[0];
        showResult();
    }


    private ImageView titleImg;

    private void showResult() {

        titleImg.setImageResource(result.isVictory() ? R.mipmap.windows_results_win :
                R.mipmap.windows_results_lose);
        // Experience is cast to int, which truncates toward zero, before it is turned into a
        // string for the format.
        resultText.setText(String.format(mContext.getString(R.string.langRenResult), String.valueOf((int)
                result.getExperience())));
        // Winner type 0 is werewolves, 1 good persons and 2 lovers; any other value fills no slot.
        // For example, a werewolf win with two lovers puts werewolves in the winner slot, good
        // persons in team1 and lovers in team2.
        switch (result.getWinnerType()) {
            case 0:
                // werewolves won
                fillTeam(0, winTeamText, true, winTeamGrid, winSealImg);
                fillTeam(1, team1Text, false, team1Grid, team1SealImg);
                if (result.getLovers() != null && !result.getLovers().isEmpty()) {
                    showLoverTeam();
                    fillTeam(2, team2Text, false, team2Grid, team2SealImg);
                }
                break;
            case 1:
                // good persons won
                fillTeam(1, winTeamText, true, winTeamGrid, winSealImg);
                fillTeam(0, team1Text, false, team1Grid, team1SealImg);
                if (result.getLovers() != null && !result.getLovers().isEmpty()) {
                    showLoverTeam();
                    fillTeam(2, team2Text, false, team2Grid, team2SealImg);
                }
                break;
            case 2:
                // lovers won
                fillTeam(2, winTeamText, true, winTeamGrid, winSealImg);
                fillTeam(1, team1Text, false, team1Grid, team1SealImg);
                // When lovers win, the second slot is always shown and holds the werewolves,
                // because the lovers already occupy the winner grid.
                showLoverTeam();
                fillTeam(0, team2Text, false, team2Grid, team2SealImg);
                break;
        }
    }

    // playerType: 0 werewolves, 1 good persons, 2 lovers
    private void fillTeam(int playerType, TextView title, boolean Win, GridView gridView, ImageView
            resultImg) {
        // The werewolf title background is the default, and the other two types replace it. An
        // unknown type leaves an empty list and an empty title.
        int bkgRes = R.drawable.game_result_title_bkg_werewolf;
        List<WereWolfResultModel> resultModels = new ArrayList<>();
        String titleStr = "";
        switch (playerType) {
            case 0:
                // addAll throws NullPointerException on a null list, so the list for the requested
                // type must be non-null.
                resultModels.addAll(result.getWerewolves());
                titleStr = mContext.getString(R.string.werewolfTeam);
                break;
            case 1:
                resultModels.addAll(result.getPersons());
                titleStr = mContext.getString(R.string.goodPersonTeam);
                bkgRes = R.drawable.game_result_title_bkg_persons;
                break;
            case 2:
                resultModels.addAll(result.getLovers());
                titleStr = mContext.getString(R.string.loverTeam);
                bkgRes = R.drawable.game_result_title_bkg_lovers;
                break;
        }
        title.setText(titleStr);
        title.setBackgroundResource(bkgRes);

        int resultBkg;
        // Win chooses the seal: the winning seal for the winner slot and the losing seal for every
        // other slot.
        if (Win) {
            resultBkg = R.mipmap.windows_results_seal_win;
        } else {
            resultBkg = R.mipmap.windows_results_seal_lose;
        }
        resultImg.setImageResource(resultBkg);

        // The adapter's last flag is false only for werewolves and true for good persons and
        // lovers.
        gridView.setAdapter(new PlayerResultAdapter(mContext, resultModels, playerType != 0));
    }

    /**
     * Reveals the second losing slot's title and grid; nothing in this class hides them again.
     */
    private void showLoverTeam() {
        team2Text.setVisibility(View.VISIBLE);
        team2Grid.setVisibility(View.VISIBLE);
    }
}
