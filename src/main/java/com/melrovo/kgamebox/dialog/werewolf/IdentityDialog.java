/*
 * Shows the player their assigned role: icon, name colored by side, a description and a goal, with
 * a confirm-only button that counts down. setArguments takes an AllotIdentity and the role and
 * renders at once, and onViewCreated also renders when a role is already set. onShow starts the
 * timer with the countdown from the last non-update AllotIdentity, and the countdown's end
 * dismisses the dialog through StepDialog.onFinish2.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.model.langrenmodel.AllotIdentity;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRen;

public class IdentityDialog extends StepDialog {

    private TextView descriptionText;
    private TextView targetText;
    private ImageView headerImage;
    private TextView nameText;
    private int countdown;
    private BaseLangRen role;

    public IdentityDialog(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void display() {
        show();
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        AllotIdentity allotIdentity = (AllotIdentity) arguments[0];
        // Second argument is the role; renderIdentity dereferences it, so it must be non-null.
        role = (BaseLangRen) arguments[1];
        // Update messages keep the earlier countdown; only a fresh allotment resets it.
        if (!allotIdentity.isUpdate())
            countdown = allotIdentity.getCountDown();
        // Renders through renderIdentity, which writes to the views bound in onViewCreated, so
        // those must already exist.
        isActivityDestroyed();
    }


    private void isActivityDestroyed() {
        renderIdentity();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        cancelButton.setVisibility(View.GONE);
        headerImage     = (ImageView) view.findViewById(R.id.identity_header);
        nameText        = (TextView)  view.findViewById(R.id.identity_name);
        descriptionText = (TextView)  view.findViewById(R.id.identity_description);
        targetText      = (TextView)  view.findViewById(R.id.identity_target);
        titleText.setText(mContext.getString(R.string.identityTitle));
        if (role != null)
            renderIdentity();
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected int init() {
        return R.layout.identity_layout;
    }

    /**
     * One builder is reused for all three lines and is cleared of text and spans between them.
     */
    private void renderIdentity() {
        headerImage.setBackgroundResource(role.getImgRes());
        SpannableStringBuilder ssb = new SpannableStringBuilder(mContext.getString(R.string.identityName));
        int start = ssb.length();
        ssb.append(role.getName(mContext));
        int end = ssb.length();
        // Only the role name, from start to end, takes stepGoodType or stepBadType; e.g. a prefix
        // of length 4 and a name of length 3 color characters 4 to 7.
        int color = role.isGoodType() ? mContext.getResources().getColor(R.color.stepGoodType) :
                mContext.getResources().getColor(R.color.stepBadType);
        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameText.setText(ssb);

        ssb.clear();
        ssb.clearSpans();
        ssb.append(mContext.getString(R.string.identityDescription));
        int halfStart = ssb.length();
        color = mContext.getResources().getColor(R.color.stepOrange);
        ssb.append(role.getCharacterDescription(mContext));
        // Here the color covers the label prefix, 0 to halfStart, and leaves the description text
        // unstyled.
        ssb.setSpan(new ForegroundColorSpan(color), 0, halfStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionText.setText(ssb);

        ssb.clear();
        ssb.clearSpans();
        ssb.append(mContext.getString(R.string.identityTarget));
        halfStart = ssb.length();
        // The goal text is parsed as HTML so its own markup carries over as styling.
        ssb.append(Html.fromHtml(role.getTarget(mContext)));
        ssb.setSpan(new ForegroundColorSpan(color), 0, halfStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        targetText.setText(ssb);
    }

    @Override
    protected void onTick2(long millisUntilFinished) {
        // Whole seconds left by integer division, e.g. 2999 ms shows as 2.
        confirmButton.setText(String.format(mContext.getString(R.string.confirmFormat), millisUntilFinished / 1000));
    }

    @Override
    protected void onFinish2() {
        super.onFinish2();
        confirmButton.setText(mContext.getString(R.string.confirm));
    }

    @Override
    protected void onShow() {
        startTimer(countdown);
    }

}
