/*
 * Base for dialogs that act on one player shown as a seat header with avatar, seat number, lover
 * mark and self highlight. updatePlayer fills that header and stores the countdown, which onShow
 * then starts. Confirm disables the buttons and hands off to the subclass's isActivityDestroyed;
 * cancel disables them, calls onAbandon and dismisses at once.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRenSignal;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.widget.BoardHeaderView;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class SingleOperationDialog extends StepDialog {

    protected BoardHeaderView      header;
    protected ImageView            headerImage;
    protected ImageView            iconImage;
    protected TextView             indexText;
    protected TextView             hintText;
    protected WereWolfPlayerModel  player;
    protected int countdown;

    public SingleOperationDialog(Context context, String roomId) {
        super(context, roomId);
    }

    protected void updatePlayer(WereWolfPlayerModel playerModel, BaseLangRenSignal baseLangRen) {
        // The countdown is read even when playerModel is null, so baseLangRen must not be null;
        // update messages keep the old value.
        if (!baseLangRen.isUpdate())
            countdown = baseLangRen.getCountDown();
        if (playerModel != null) {
            // Avatar is fetched through Universal Image Loader's displayImage, which loads in the
            // background.
            ImageLoader.getInstance().displayImage(playerModel.getHeaderThumb(), headerImage, ImageLoaderUtil.getWaitOptions());
            indexText.setText(String.valueOf(playerModel.getSeatNum()));
            // The lover mark is set in both branches, so a reused header never keeps a stale mark.
            if (playerModel.isLoverFlag()){
                header.getImgLover().setVisibility(View.VISIBLE);
            }else{
                header.getImgLover().setVisibility(View.GONE);
            }
            // Highlights the seat when it belongs to the current user.
            header.setBoundIsMe(playerModel.getUserId() == MApplication.getUid());
        }
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        header      = (BoardHeaderView) view.findViewById(R.id.seat_header);
        headerImage = header.getImgHeader();
        indexText   = header.getTvIndex();
        iconImage   = (ImageView) view.findViewById(R.id.image_icon);
        hintText    = (TextView) view.findViewById(R.id.hint);
        iconImage.setVisibility(View.GONE);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.step_confirm:
                applyWindowLayout();
                // Buttons stay disabled here; the subclass is left to re-enable them or dismiss.
                isActivityDestroyed();
                break;
            case R.id.step_cancel:
                applyWindowLayout();
                onAbandon();
                dismiss();
                break;
        }
    }

    protected abstract void isActivityDestroyed();

    protected abstract void onAbandon();

    @Override
    protected void onPause() {

    }

    @Override
    protected int init() {
        return R.layout.dialog_lang_ren_single_operation;
    }

    @Override
    public void display() {
        show();
    }

    @Override
    protected void onShow() {
        startTimer(countdown);
    }
}
