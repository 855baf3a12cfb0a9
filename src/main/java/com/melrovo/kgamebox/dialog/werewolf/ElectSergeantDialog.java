/*
 * Shows a prompt to join or abandon the sergeant election in a room, with the seconds left shown
 * on both buttons. setArguments passes the incoming signal to updatePlayer with no player, and
 * onShow starts the timer from the inherited countdown. isActivityDestroyed posts the election
 * request and hands the server's verdict to restoreButtons.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRenSignal;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

public class ElectSergeantDialog extends SingleOperationDialog {

    public ElectSergeantDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The header is hidden and the icon and hint are shown instead, because the prompt
        // concerns the election itself rather than one player.
        header.setVisibility(View.GONE);
        iconImage.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        confirmButton.setText(mContext.getString(R.string.join));
        cancelButton.setText(mContext.getString(R.string.abandon));
        hintText.setText(mContext.getString(R.string.sergeantElectHint));
        titleText.setText(R.string.titleElectSergeant);
        iconImage.setImageResource(R.mipmap.room_windows_badge);
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        // The first argument must be a BaseLangRenSignal: another type throws ClassCastException
        // and an empty array throws ArrayIndexOutOfBoundsException. A null signal skips
        // updatePlayer.
        BaseLangRenSignal langRenSignal = (BaseLangRenSignal) arguments[0];
        if (langRenSignal != null) {
            updatePlayer(null, langRenSignal);
        }
    }

    @Override
    protected void onTick2(long millisUntilFinished) {
        super.onTick2(millisUntilFinished);
        // Seconds come from integer division, so 4999 ms shows 4, and both buttons show the same
        // number.
        confirmButton.setText(String.format(mContext.getString(R.string.joinFormat), millisUntilFinished / 1000));
        cancelButton.setText(String.format(mContext.getString(R.string.abandonFormat), millisUntilFinished / 1000));
    }

    @Override
    protected void onFinish2() {
        super.onFinish2();
        // Once the countdown ends, the plain labels set in onViewCreated are put back.
        confirmButton.setText(mContext.getString(R.string.join));
        cancelButton.setText(mContext.getString(R.string.abandon));
    }

    @Override
    protected void isActivityDestroyed() {
        GameApi.electSergeant(roomId, new ResponseCallback<UniversalResponse>((BaseActivity) mContext) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                // Only a non-null response whose isResult() is true counts as success. A null
                // response, a false result or a transport error all pass false to restoreButtons.
                if (response != null && response.isResult()) {
                    restoreButtons(true);
                } else {
                    restoreButtons(false);
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {
                restoreButtons(false);
            }
        });
    }

    @Override
    protected void onAbandon() {

    }

    @Override
    protected void onShow() {
        super.onShow();
        // countdown is an inherited field, read after the base onShow has run.
        startTimer(countdown);
    }
}
