package com.melrovo.kgamebox.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.BaseDialog;

import java.util.Locale;

/**
 * 排位赛匹配中
 * Shown while the server looks for players, counting down the seconds the server gave for the
 * match; at zero the dialog closes and tells the player no match was found.
 */
public class MatchingDialog extends BaseDialog {
    private final int matchSeconds;
    private final boolean rematch;
    private TextView timeText;

    /**
     * @param rematch the last match broke up because a player was not ready, and this is a new try
     */
    public MatchingDialog(Context context, int matchSeconds, boolean rematch) {
        super(context);
        this.matchSeconds = matchSeconds;
        this.rematch = rematch;
        setContentLayout(R.layout.dialog_arena_matching);
    }

    @Override
    protected void onViewCreated(View dialogView) {
        ((TextView) dialogView.findViewById(R.id.tv_matching_title)).setText(rematch ? R.string.rematching : R.string.matching);
        timeText = (TextView) dialogView.findViewById(R.id.tv_matching_time);
        // The full count is shown before the timer starts, so the text is never blank.
        showSeconds(matchSeconds);
    }

    @Override
    protected void onShow() {
        startTimer(matchSeconds);
    }

    @Override
    protected void onTick2(long millisUntilFinished) {
        // Whole seconds rounded down: 2999 ms shows 2.
        showSeconds(millisUntilFinished / 1000);
    }

    @Override
    protected void onFinish2() {
        // Running out of time both closes the dialog and tells the player no match was found.
        dismiss();
        ToastUtil.show(mContext.getString(R.string.matchTimeout));
    }

    private void showSeconds(long seconds) {
        timeText.setText(String.format(Locale.getDefault(), mContext.getString(R.string.matchingTimeFormat), seconds));
    }

    @Override
    protected void onPause() {

    }

    @Override
    public void onClick(View v) {

    }
}
