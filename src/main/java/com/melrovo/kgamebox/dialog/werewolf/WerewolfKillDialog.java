/*
 * Step dialog that shows the werewolf kill choices as a grid of players, with a countdown in the
 * title. setArguments fills the grid and stores the countdown, onShow starts the timer from it,
 * and the tick and finish hooks rewrite the title.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.WereWolfKillAdapter;
import com.melrovo.kgamebox.dialog.base.Displayable;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.model.WereWolfKillModel;
import com.melrovo.kgamebox.model.langrenmodel.WerewolfKill;

import java.util.ArrayList;
import java.util.List;

public class WerewolfKillDialog extends StepDialog implements Displayable
{

	private List<WereWolfKillModel> players;
	private GridView gridView;
	private WereWolfKillAdapter playerAdapter;
	private int countDown;

	public WerewolfKillDialog(Context context, String ssid)
	{
		super(context, ssid);
	}

	@Override
	public void display() {

	}

	@Override
	protected void onViewCreated(View view)
	{
		super.onViewCreated(view);
		titleText.setText(R.string.werewolfKillOptTitle);

		gridView = (GridView) view.findViewById(R.id.grid_view);
		// The adapter keeps this list instance, so later updates must change its contents rather
		// than replace it.
		players = new ArrayList<>();
		playerAdapter = new WereWolfKillAdapter(players, mContext);
		gridView.setAdapter(playerAdapter);

		confirmButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		// Passes -1 as the selected position so no grid cell stays chosen after the pause.
		playerAdapter.setSelectedPosition(-1);
	}

	@Override
	public void setArguments(Object... args)
	{
		super.setArguments(args);
		// Needs onViewCreated to have run first, since it uses playerAdapter; args[0] must be a
		// WerewolfKill.
		WerewolfKill data = (WerewolfKill) args[0];

		List<WereWolfKillModel> players = data.getPlayers();
		countDown = data.getCountDown();
		// A null player list leaves the grid as it was, but the countdown is still updated.
		if (players != null)
		{
			this.players.clear();
			this.players.addAll(players);
			playerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onTick2(long millisUntilFinished)
	{
		super.onTick2(millisUntilFinished);
		// Integer division drops the fraction, e.g. 4500 ms remaining shows as 4.
		titleText.setText(String.format(mContext.getString(R.string.werewolfKillOptTitleWithCountdown), millisUntilFinished / 1000));
	}

	@Override
	protected void onFinish2()
	{
		super.onFinish2();
		titleText.setText(R.string.werewolfKillOptTitle);
	}

	@Override
	protected int init()
	{
		return R.layout.dialog_view_werewolf_kill;
	}

	@Override
	protected void onShow()
	{
		startTimer(countDown);
	}
}
