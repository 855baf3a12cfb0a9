/*
 * Base for the app's dialogs. It sets the window to full width and content height, creates a
 * CallbackHandler so subclasses can receive messages in handleMessage, and maps the dialog
 * lifecycle onto abstract hooks. A subclass supplies its view through setContentLayout or
 * setDialogView, which set the content, apply the window layout, call onWindowReady and then call
 * onViewCreated, in that order. onStart calls onShow, and onStop cancels any countdown before
 * calling onPause. show and dismiss do nothing when the owning BaseActivity is already destroyed.
 */
package com.melrovo.kgamebox.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.callback.MessageCallback;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * Base dialog that can receive handler messages.
 */

public abstract class BaseDialog extends Dialog implements View.OnClickListener, MessageCallback {
    /**
     * Created lazily by startCountDown and cancelled in onStop; onTick2 and onFinish2 are the
     * subclass hooks it drives.
     */
    protected CountDownTimer mCountDownTimer;
    protected Context mContext;
    protected String mDialogName;
    protected View mInflatedView;
    private com.melrovo.kgamebox.library.CallbackHandler mController;

    public BaseDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public BaseDialog(Context context, int themeId) {
        super(context, themeId);
        mContext = context;
        // init runs in this constructor, before any subclass constructor body, so mDialogName and
        // the controller already exist when a subclass calls setContentLayout.
        init();
    }

    protected void startCountDown(long maxTime) {
        // Only builds the timer and does not start it; the total length is maxTime plus 100 ms
        // with one tick per second, e.g. 5000 becomes 5100 ms.
        mCountDownTimer = new CountDownTimer(100 + maxTime, 1000) {
            public void onTick(long l) {
                onTick2(l);
            }

            public void onFinish() {
                onFinish2();
            }
        };
    }

    protected void startTimer(int seconds) {
        if (seconds <= 0) {
            return;
        }
        // An existing timer is reused as it is, so a later call with a different seconds value
        // keeps the first duration.
        if (mCountDownTimer == null) {
            startCountDown(seconds * 1000);
        }

        if (mCountDownTimer != null) {
            // Cancelling first makes start count again from the full duration.
            mCountDownTimer.cancel();
        }
        mCountDownTimer.start();
    }

    private void init() {
        mDialogName = getClass().getSimpleName();
        mController = new com.melrovo.kgamebox.library.CallbackHandler(this);
        // Dialogs are not cancellable by default; subclasses that allow it call
        // setCancelable(true) again.
        setCancelable(false);
    }

    protected abstract void onPause();

    protected void showNotChosenToast() {
        ToastUtil.showToast(mContext.getString(R.string.dialogNotChose));
    }

    private void applyWindowLayout() {
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            onWindowReady(window);
        } else {
            ActivityStack.log('w', mDialogName, "dialog window is null");
        }
    }

    public void setContentLayout(@LayoutRes int resId) {
        if (mInflatedView == null) {
            mInflatedView = View.inflate(mContext, resId, null);
            setDialogView(mInflatedView);
        }
    }

    public void setDialogView(View dialogView) {
        setContentView(dialogView);
        if (mInflatedView == null) {
            mInflatedView = dialogView;
        }
        applyWindowLayout();
        onViewCreated(dialogView);
    }

    protected void onWindowReady(Window window) {
    }

    protected void onTick2(long l) {
    }

    protected void onFinish2() {
    }

    private boolean isActivityDestroyed() {
        return (mContext instanceof BaseActivity) && ((BaseActivity) mContext).isDestroyed();
    }

    protected abstract void onViewCreated(View dialogView);

    public void show() {
        if (!isActivityDestroyed()) {
            super.show();
        }
    }

    protected abstract void onShow();

    protected void onStart() {
        super.onStart();
        onShow();
    }

    public void dismiss() {
        if (!isActivityDestroyed()) {
            super.dismiss();
        }
    }

    protected void onStop() {
        super.onStop();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        onPause();
    }

    public void handleMessage(Message message) {
    }

    public com.melrovo.kgamebox.library.CallbackHandler getController() {
        return mController;
    }

    public interface OnDialogResultListener {
        void onResult(int resultCode, Bundle result);
    }
}
