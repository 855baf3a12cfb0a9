/*
 * Shows the prophet's check result for one player. setArguments stores the result, sets the
 * inherited player field, refreshes the header through updatePlayer and writes a hint that names
 * the player's side in that side's color. isActivityDestroyed dismisses the dialog, and the
 * confirm button counts down.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.langrenmodel.ProphetCheckResult;

import java.util.Locale;

public class ProphetCheckResultDialog extends SingleOperationDialog {

    private ProphetCheckResult result;

    public ProphetCheckResultDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        result = (ProphetCheckResult) arguments[0];
        // player is an inherited field and must be set before updatePlayer reads the same model.
        player = result.getPlayer();
        updatePlayer(player, result);
        showResultText();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        confirmButton.setText(R.string.confirm);
        // Only the confirm button remains visible.
        cancelButton.setVisibility(View.GONE);
        titleText.setText(R.string.prophetCheckResult);
    }

    @Override
    protected void isActivityDestroyed() {
        dismiss();
    }

    @Override
    protected void onAbandon() {

    }

    @Override
    public void display() {

    }

    @Override
    protected void onPause() {

    }

    private void showResultText() {
        String playerType;
        if (result.isWerewolf()) {
            playerType = mContext.getString(R.string.werewolf);
        } else {
            playerType = mContext.getString(R.string.goodType);
        }
        // The side word is formatted into the hint and then found again with indexOf, so that only
        // that word is colored. If the same word appears earlier in the template, that earlier
        // occurrence is the one colored.
        String resultText = String.format(Locale.getDefault(), mContext.getString(R.string.prophetResultHint),
                playerType);
        SpannableString spannableText = new SpannableString(resultText);
        int startIndex = resultText.indexOf(playerType);
        int endIndex = startIndex + playerType.length();
        // A werewolf result uses stepBadType and a good result uses stepGoodType.
        int playerTypeColor = result.isWerewolf() ? mContext.getResources().getColor(R.color.stepBadType) : mContext
                .getResources().getColor(R.color.stepGoodType);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking on the color.
        spannableText.setSpan(new ForegroundColorSpan(playerTypeColor), startIndex, endIndex, Editable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(spannableText);
    }

    @Override
    protected void onFinish2() {
        super.onFinish2();
        confirmButton.setText(mContext.getString(R.string.confirm));
    }

    @Override
    protected void onTick2(long millisUntilFinished) {
        super.onTick2(millisUntilFinished);
        // Seconds come from integer division, so 1999 ms shows 1.
        confirmButton.setText(String.format(mContext.getString(R.string.confirmWithCountdown), millisUntilFinished /
                1000));
    }

}
