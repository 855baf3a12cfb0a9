package com.melrovo.kgamebox.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.melrovo.kgamebox.core.ContextManager;

/**
 * Facts about the installed app, the device and the logged-in user.
 */
public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // 0 is returned when the package manager cannot find the package, so callers get no
            // exception.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The app's Android version (its version code), sent with update checks. */
    public static int getAndroidVersion(Context context) {
        return getVersionCode(context);
    }

    public static String getAppPackageName() {
        return ContextManager.getInstance().getContext().getPackageName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The id of this device (Android id) that the servers see. */
    public static String getDeviceId() {
        Context context = ContextManager.getInstance().getContext();
        // Since Android 8 this value differs per signing key and user, and it changes after a
        // factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The logged-in user's id, kept as "User_Id" in the IM preferences; 0 when none. */
    public static long getUserId() {
        String uid = PreferencesUtil.getDefaultInstance().getImPreferences().getString(PreferencesUtil.KEY_USER_ID, null);
        // Text that ToastUtil.isNumeric rejects gives 0 instead of reaching parseLong.
        if (uid != null && ToastUtil.isNumeric(uid)) {
            return Long.parseLong(uid);
        }
        return 0L;
    }

    public static void keepScreenOn(Activity activity) {
        // The flag holds only while this window is visible; clearScreenOn removes it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Sound effects go to the voice-call stream while a game's voice chat holds the audio. */
    public static boolean useVoiceCallStream() {
        return ToastUtil.isInGame();
    }
}
