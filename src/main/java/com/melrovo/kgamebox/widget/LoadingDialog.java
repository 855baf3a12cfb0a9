package com.melrovo.kgamebox.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog with a spinner and an optional tip. Setting the token opens it: the token marks
 * who opened it, and the screen closes it only for that token.
 */
public class LoadingDialog extends Dialog {

    private Object token;

    public LoadingDialog(Context context, String tipInfo) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor a tap outside closes it, so it stays until the screen dismisses it for
        // its token.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // This is 16 dp in pixels; at density 2.0 the padding is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(tipInfo)) {
            TextView tip = new TextView(context);
            tip.setText(tipInfo);
            tip.setGravity(Gravity.CENTER);
            root.addView(tip);
        }
        setContentView(root);
    }

    public Object getToken() {
        return token;
    }

    /**
     * A call while the dialog is already showing only replaces the token, so the last caller's
     * token is the one that closes it.
     */
    public void setToken(Object token) {
        this.token = token;
        if (!isShowing()) {
            show();
        }
    }
}
