/*
 * Shows a non-cancelable update dialog. The positive button opens clickUrl through an ACTION_VIEW
 * intent, and the negative button only dismisses the dialog. Each button is added only when its
 * label is non-null and non-empty. Both listeners write the shared isOk flag.
 */
package com.a8.csdk.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class CsdkUpdateUtils {

    public static CsdkUpdateUtils csdkUpdateUtils = null;
    /**
     * Written by the button listeners. Because the instance is shared, the flag keeps the value
     * from the last click across calls.
     */
    boolean isOk = false;

    public static CsdkUpdateUtils getCsdkUpdateUtils() {
        if (csdkUpdateUtils == null) {
            csdkUpdateUtils = new CsdkUpdateUtils();
        }
        return csdkUpdateUtils;
    }

    public boolean showUpdate(final Context con, String msg, final String clickUrl, String ok, String cancel) {


        AlertDialog.Builder alert = new AlertDialog.Builder(con);
        alert.setCancelable(false);
        alert.setMessage(msg);


        if (ok != null && !ok.equals("")) {
            alert.setPositiveButton(ok, new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isOk = true;
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Uri.parse accepts the string as given, and the system picks whichever app
                    // handles ACTION_VIEW for that URI.
                    intent.setData(Uri.parse(clickUrl));
                    con.startActivity(intent);
                }
            });
        }

        if (cancel != null && !cancel.equals("")) {
            alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isOk = false;
                    dialog.dismiss();
                }
            });
        }


        AlertDialog dialog = alert.create();
        dialog.show();
        return isOk;
    }
}
