/*
 * Announces which player became sergeant. setArguments takes the new sergeant from a
 * PromotionToSergeant, passes it to updatePlayer and fills the hint with its seat number, while
 * the confirm button counts down. isActivityDestroyed simply dismisses the dialog.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.PromotionToSergeant;

public class PromotionToSergeantDialog extends SingleOperationDialog {

    public PromotionToSergeantDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        PromotionToSergeant promotionToSergeant = (PromotionToSergeant) arguments[0];

        // A null sergeant is still passed to updatePlayer, but the hint text is then left
        // unchanged.
        WereWolfPlayerModel updatePlayer = promotionToSergeant.getSergeant();
        updatePlayer(updatePlayer, promotionToSergeant);
        if (updatePlayer != null) {
            hintText.setText(String.format(mContext.getString(R.string.promotionToSergeant),
                    updatePlayer.getSeatNum()));
        }
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        cancelButton.setVisibility(View.GONE);
        titleText.setText(R.string.promotionToSergeantTitle);
        // Shows the sergeant badge in the header that displays the promoted player.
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
        // The division truncates, so 2500 ms shows 2.
        int countDown = (int) (millisUntilFinished / 1000);
        confirmButton.setText(String.format(mContext.getString(R.string.confirmFormat), countDown));
    }

    @Override
    protected void onFinish2() {
        super.onFinish2();
        confirmButton.setText(mContext.getString(R.string.confirm));
    }
}
