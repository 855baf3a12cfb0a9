/*
 * Asks the player, after an abnormal quit notice, whether to leave the room or stay, with a
 * countdown shown on both buttons. setArguments must supply the AbnormalQuitNotify before the
 * dialog shows, because onShow reads its text and countdown; without it the hint stays blank and
 * no timer starts. Either button reports the choice through GameApi.abnormalQuit and closes the
 * dialog.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.model.notify.AbnormalQuitNotify;
import com.melrovo.kgamebox.net.api.GameApi;

public class AbnormalQuitDialog extends StepDialog {

    private TextView hintText;
    private AbnormalQuitNotify quitNotify;

    public AbnormalQuitDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        // Expects an AbnormalQuitNotify as the first argument; any other type fails the cast.
        quitNotify = (AbnormalQuitNotify) arguments[0];
    }

    @Override
    protected int init() {
        return R.layout.dialog_system_hint;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        titleText.setText(mContext.getString(R.string.systemTips));
        hintText = (TextView) view.findViewById(R.id.dialog_system_hint);
        confirmButton.setText(mContext.getString(R.string.exit));
        cancelButton.setText(mContext.getString(R.string.stayRoom));
    }

    @Override
    protected void onTick2(long timeUntilFinished) {
        super.onTick2(timeUntilFinished);
        // Seconds are whole by integer division, e.g. 4500 ms shows as 4.
        confirmButton.setText(String.format(mContext.getString(R.string.exitWithCountdown), timeUntilFinished / 1000));
        cancelButton.setText(String.format(mContext.getString(R.string.stayRoomWithCountdown), timeUntilFinished / 1000));
    }

    /**
     * Does not call super, so unlike the base class the dialog stays open at zero and waits for a
     * button.
     */
    @Override
    protected void onFinish2() {
        confirmButton.setText(String.format(mContext.getString(R.string.exitWithCountdown), 0));
        cancelButton.setText(String.format(mContext.getString(R.string.stayRoomWithCountdown), 0));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.step_confirm:
                // Exit reports true, closes the dialog and finishes the host activity, which must
                // be a BaseActivity for the cast.
                GameApi.abnormalQuit(roomId, true, (BaseActivity)mContext);
                dismiss();
                ((Activity)mContext).finish();
                break;
            case R.id.step_cancel:
                GameApi.abnormalQuit(roomId, false, (BaseActivity)mContext);
                dismiss();
                break;
        }
    }

    @Override
    protected void onPause() {

    }

    @Override
    public void display() {

    }

    @Override
    protected void onShow() {
        if (quitNotify != null) {
            hintText.setText(quitNotify.getContent());
            startTimer(quitNotify.getCountdown());
        }
    }

}
