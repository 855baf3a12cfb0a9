/*
 * Stand-in for the JPush Android client (cn.jpush.android), which no registry serves (the
 * served io.github.jpush:jiguang-sdk is the server-side API, without these classes):
 * the push entry point. There is no push server here: init starts nothing, and alias and tags
 * are kept on the device and answered at once, through the pending-callback registry that the
 * SDK's TagAliasReceiver also reads.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.service.f_2;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

    private static boolean debugMode;
    private static BasicPushNotificationBuilder notificationBuilder;
    private static String alias;
    private static Set<String> tags;

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        cn.jpush.android.d.f_2.a("JPushInterface", "notification opened: " + msgId);
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    /** A null alias or null tags leave the stored value as it is. */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, TagAliasCallback callback) {
        final long sequence = f_2.a().a(new a_2(newAlias, newTags, callback));
        synchronized (JPushInterface.class) {
            if (newAlias != null) {
                alias = newAlias;
            }
            if (newTags != null) {
                tags = newTags;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            a_2 entry = f_2.a().a(sequence);
            f_2.a().b(sequence);
            if (entry != null && entry.c != null) {
                entry.c.gotResult(b_2.b, entry.a, entry.b);
            }
        });
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return tags;
    }
}
