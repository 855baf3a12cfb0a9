package com.melrovo.kgamebox.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Plain progress spinner dialog that back closes (a tap outside does not).
 */
public class ProgressDialog2 extends Dialog {

    public ProgressDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cancels the dialog but a tap outside does not, so a stray touch does not end the
        // wait.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
    }
}
