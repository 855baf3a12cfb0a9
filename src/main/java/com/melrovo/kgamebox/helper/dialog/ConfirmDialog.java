/*
 * Builds an alert dialog with a message and two buttons. OK passes the clicked button id to an
 * optional callback, and Cancel has no listener.
 */
package com.melrovo.kgamebox.helper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melrovo.kgamebox.listener.ConfirmCallback;

/**
 * A question with OK and Cancel; OK calls the callback (type is the button, BUTTON_POSITIVE).
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, String message, final ConfirmCallback callback) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null callback is allowed; OK then only closes the dialog.
                if (callback != null) {
                    callback.onConfirm(which);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
