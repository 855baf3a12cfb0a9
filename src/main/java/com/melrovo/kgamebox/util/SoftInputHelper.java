/*
 * Wraps one InputMethodManager, fetched from the application context when the singleton is first
 * created, and forwards hide, toggle and show calls to it.
 */
package com.melrovo.kgamebox.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melrovo.kgamebox.MApplication;

public class SoftInputHelper {

    private static SoftInputHelper instance;
    private InputMethodManager inputMethodManager;

    private SoftInputHelper() {
        // Requires MApplication.mContext to be set before the first getInstance call.
        inputMethodManager = (InputMethodManager) MApplication.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static SoftInputHelper getInstance() {
        if (instance == null) {
            instance = new SoftInputHelper();
        }

        return instance;
    }

    public void hideSoftInput(IBinder token, int flags) {
        inputMethodManager.hideSoftInputFromWindow(token, flags);
    }

    public void toggleSoftInput(int showFlags, int hideFlags) {
        inputMethodManager.toggleSoftInput(showFlags, hideFlags);
    }

    /**
     * The parameters come in the opposite order to InputMethodManager.showSoftInput(view, flags),
     * and they are swapped back here.
     */
    public void showSoftInput(int flags, View view) {
        inputMethodManager.showSoftInput(view, flags);
    }
}
