/*
 * Both overloads take the context from ContextManager and do nothing when it is null; null or
 * empty text is skipped as well.
 */
package com.dalvatra.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melrovo.kgamebox.core.ContextManager;

/**
 * Short toasts from any thread.
 */
public final class ToastUtil {


    public static void showShort(final String text) {
        final Context context = ContextManager.getInstance().getContext();
        if (context == null || TextUtil.isEmpty(text)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is shown at once. From any other thread it is posted to the
        // main looper, because Toast needs a thread with a looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void showShort(int resId) {
        Context context = ContextManager.getInstance().getContext();
        if (context != null) {
            showShort(context.getString(resId));
        }
    }
}
