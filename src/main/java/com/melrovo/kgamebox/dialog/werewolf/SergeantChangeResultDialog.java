/*
 * Announces that the sergeant badge has passed from one player to another. setArguments puts the
 * new sergeant into the header and writes both seat numbers into the hint, while the confirm
 * button counts down. isActivityDestroyed dismisses the dialog.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.langrenmodel.SergeantChangeResult;

public class SergeantChangeResultDialog extends SingleOperationDialog {

    public SergeantChangeResultDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        SergeantChangeResult changeResult = (SergeantChangeResult) arguments[0];
        updatePlayer(changeResult.getSergeant(), changeResult);
        // getOldSergeant and getSergeant must both be non-null, or getSeatNum throws
        // NullPointerException. For example, old seat 3 and new seat 7 fill the two placeholders
        // in that order.
        hintText.setText(String.format(mContext.getString(R.string.sergeantChangeResult), changeResult.getOldSergeant()
                .getSeatNum(), changeResult.getSergeant().getSeatNum()));
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        cancelButton.setVisibility(View.GONE);
        titleText.setText(mContext.getString(R.string.sergeantChangeResultTitle));
        // Shows the sergeant badge in the header that displays the new sergeant.
        header.getImgSergeant().setVisibility(View.VISIBLE);
    }

    @Override
    protected void isActivityDestroyed() {
        dismiss();
    }

    @Override
    protected void onAbandon() {

    }

    @Override
    protected void onTick2(long millisUntilFinished) {
        super.onTick2(millisUntilFinished);
        // Truncating division: 3400 ms shows 3.
        int countDown = (int) (millisUntilFinished / 1000);
        confirmButton.setText(String.format(mContext.getString(R.string.confirmFormat), countDown));
    }

    @Override
    protected void onFinish2() {
        super.onFinish2();
        confirmButton.setText(mContext.getString(R.string.confirm));
    }
}
