/*
 * Asks the witch whether to rescue the player carried by a WitchRescue message. setArguments
 * stores that player as target, passes it to updatePlayer and builds a hint in which the player's
 * seat label is colored. isActivityDestroyed sends a rescue with save set to true and onAbandon
 * sends one with save set to false. Both go through sendRescue, which reports the outcome to
 * restoreButtons while both buttons count down.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.WitchRescue;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

import java.util.Locale;

public class WitchRescueDialog extends SingleOperationDialog {

    public WitchRescueDialog(Context context, String roomId) {
        super(context, roomId);
    }

    /**
     * Both send paths read target's user id, so setArguments must have run first with a non-null
     * player.
     */
    private WereWolfPlayerModel target;

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        WitchRescue witchRescue = (WitchRescue) arguments[0];
        target = witchRescue.getPlayer();
        updatePlayer(target, witchRescue);
        showHint();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        confirmButton.setText(R.string.witchRescueY);
        cancelButton.setText(R.string.witchRescueN);
        titleText.setText(R.string.witchRescueTitle);
    }

    @Override
    protected void onPause() {

    }

    @Override
    public void display() {

    }

    private void showHint() {
        // The seat is formatted into a player label, the label is formatted into the hint, and the
        // first occurrence of the label is colored. For example, seat 5 gives a label that is
        // found in the hint and spanned from its start index to start plus its length.
        String targetWithSeatText = String.format(Locale.getDefault(), mContext.getString(R.string
                .playerWithSeat), target.getSeatNum());
        String hint = String.format(Locale.getDefault(), mContext.getString(R.string.witchRescueHint), targetWithSeatText);
        SpannableString hintText = new SpannableString(hint);
        int startIndex = hint.indexOf(targetWithSeatText);
        int endIndex = startIndex + targetWithSeatText.length();
        // The label is always colored with stepBadType.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.stepBadType));
        hintText.setSpan(colorSpan, startIndex, endIndex, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // this. is needed because the local SpannableString named hintText shadows the field.
        this.hintText.setText(hintText);

    }

    @Override
    protected void isActivityDestroyed() {
        // Sends save set to true for the stored target.
        sendRescue(target.getUserId(), true);
    }

    @Override
    protected void onAbandon() {
        // Sends save set to false for the same target.
        sendRescue(target.getUserId(), false);
    }

    private void sendRescue(long targetId, boolean save) {
        // The reply content is not inspected: any reply passes true and an error passes false.
        GameApi.witchRescue(roomId, targetId, save, new ResponseCallback<UniversalResponse>() {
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

    @Override
    protected void onTick2(long millisUntilFinished) {
        super.onTick2(millisUntilFinished);
        // Both labels show the same truncated seconds, so 2900 ms shows 2.
        confirmButton.setText(String.format(mContext.getString(R.string.witchRescueYFormat), millisUntilFinished /
                1000));
        cancelButton.setText(String.format(mContext.getString(R.string.witchRescueNFormat), millisUntilFinished /
                1000));
    }

    @Override
    protected void onFinish2() {
        super.onFinish2();
        // When the countdown ends, the labels set in onViewCreated are restored.
        confirmButton.setText(mContext.getString(R.string.witchRescueY));
        cancelButton.setText(mContext.getString(R.string.witchRescueN));
    }
}
