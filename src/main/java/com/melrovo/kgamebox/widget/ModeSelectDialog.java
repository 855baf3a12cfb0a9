/*
 * Presents two game modes as tappable items, each locked until the user's level reaches a minimum
 * read from the system config. The views are bound once in onViewCreated, while the unlock text
 * and cover visibility are recomputed in onShow, so a changed level or config shows on each
 * display. A tap on an unlocked item reports MODE_IDIOT or MODE_CUPID to the callback with a null
 * second argument and then dismisses the dialog. The level is checked again at tap time, so a tap
 * on a locked item does nothing.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.SystemConfig;

import java.util.Locale;

/**
 * 选则狼人杀模式
 */

public class ModeSelectDialog extends BaseDialog {
    /**
     * Result codes passed as the first argument of onResult.
     */
    public final static int MODE_IDIOT = 0;
    public final static int MODE_CUPID = 1;
    private ModeItemHolder idiotHolder,cupidHolder;
    private OnDialogResultListener modeCallback;

    public ModeSelectDialog(Context context, OnDialogResultListener modeCallback) {
        super(context);
        // Back and taps outside close the dialog; onClick is the only place a result is sent.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.modeCallback = modeCallback;
        setContentLayout(R.layout.standard_mode_select);
    }

    @Override
    protected void onWindowReady(Window window) {
        super.onWindowReady(window);
        // A dim amount of 0.88 on the 0 to 1 scale makes the content behind the dialog nearly
        // dark.
        window.setDimAmount(0.88f);
    }

    @Override
    protected void onViewCreated(View contentView) {
        idiotHolder = new ModeItemHolder(contentView.findViewById(R.id.idiot_mode));
        cupidHolder = new ModeItemHolder(contentView.findViewById(R.id.cupid_mode));
        idiotHolder.modeImage.setImageResource(R.mipmap.standard_idiot);
        cupidHolder.modeImage.setImageResource(R.mipmap.standard_cupid);

        // Both item views share this dialog as listener, and onClick tells them apart by view id,
        // which are the ids used to find them above.
        idiotHolder.getItemView().setOnClickListener(this);
        cupidHolder.getItemView().setOnClickListener(this);
    }

    /**
     * 等级是否达到
     */

    private boolean isLevelReached(int lv) {
        // Compares against the signed-in user's level inclusively: a user at level 5 reaches a
        // minimum of 5 but not 6.
        return MApplication.getUserInfo().getUser().getLevel() >= lv;
    }


    @Override
    protected void onPause() {

    }


    @Override
    protected void onShow() {
        // Thresholds are read on every show rather than cached, so config changes apply the next
        // time the dialog opens.
        int idiotLv = SystemConfig.getSystemConfig().getMinIdiotLevel();
        int cupidLv = SystemConfig.getSystemConfig().getMinCupidLevel();
        // The unlock text is filled for both items whether or not they are locked.
        idiotHolder.lockText.setText(String.format(Locale.getDefault(),
                MApplication.mContext.getString(R.string.UnlockLvFormat), idiotLv));
        // The cover layer hides the mode when the user is below the unlock level. Clicks on a
        // locked item are ignored in onClick.
        idiotHolder.coverLayer.setVisibility(isLevelReached(idiotLv) ? View.GONE : View.VISIBLE);
        cupidHolder.lockText.setText(String.format(Locale.getDefault(),
                MApplication.mContext.getString(R.string.UnlockLvFormat), cupidLv));
        cupidHolder.coverLayer.setVisibility(isLevelReached(cupidLv) ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.idiot_mode:
                // An unlocked mode click reports the choice, then closes the dialog.
                if (!isLevelReached(SystemConfig.getSystemConfig().getMinIdiotLevel())) break;
                modeCallback.onResult(MODE_IDIOT,null);
                dismiss();
                break;
            case R.id.cupid_mode:
                if (!isLevelReached(SystemConfig.getSystemConfig().getMinCupidLevel())) break;
                modeCallback.onResult(MODE_CUPID,null);
                dismiss();
                break;
        }
    }

    /**
     * 模式项持有者
     */

    private class ModeItemHolder {
        /**
         * The cover layer.
         */
        ViewGroup coverLayer;
        /**
         * The Mode image.
         */
        ImageView modeImage;
        /**
         * The Lock text.
         */
        TextView lockText;
        private View itemView;

        /**
         * Gets item view.
         *
         * @return the item view
         */
        public View getItemView(){
            return itemView;
        }

        /**
         * Instantiates a new Mode item holder.
         *
         * @param itemView the item view
         */
        public ModeItemHolder(View itemView){
            this.itemView = itemView;
            modeImage = (ImageView) itemView.findViewById(R.id.standard_mode);
            // Fields are looked up inside each item view, so both items must use the same child
            // ids in the layout.
            coverLayer = (ViewGroup) itemView.findViewById(R.id.standard_mode_cover);
            lockText = (TextView) itemView.findViewById(R.id.standard_mode_lock);
        }
    }
}
