package com.melrovo.kgamebox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melrovo.kgamebox.core.ContextManager;

/**
 * The app's SharedPreferences stores: the IM/account store (login data, "User_Id", cached
 * profile), the run-config store (versions and flags of the running app), the default store,
 * named stores and per-user named stores.
 */
public class PreferencesUtil {

    public static final String IM_PREFERENCES = "im_preferences";
    public static final String RUN_CONFIG_PREFERENCES = "run_config";
    /** Key of the logged-in user's id (a string) in the IM store. */
    public static final String KEY_USER_ID = "User_Id";

    private final Context context;

    private PreferencesUtil(Context context) {
        // Keeps the application context so an instance does not hold an Activity. Falls back to
        // the given context when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PreferencesUtil getInstance(Context context) {
        if (context == null) {
            return getDefaultInstance();
        }
        return new PreferencesUtil(context);
    }

    /** For the running application. */
    public static PreferencesUtil getDefaultInstance() {
        return new PreferencesUtil(ContextManager.getInstance().getContext());
    }

    public SharedPreferences getImPreferences() {
        return context.getSharedPreferences(IM_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** A named store of the logged-in user: "name_uid". */
    public SharedPreferences getUserPreferences(String name) {
        // With no user id saved, uid is "0", so every logged-out caller shares the store "name_0".
        String uid = getImPreferences().getString(KEY_USER_ID, "0");
        // The name is fixed at call time, so a returned store keeps pointing at the previous user
        // after a login switch.
        return context.getSharedPreferences(name + "_" + uid, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getRunConfigPreferences() {
        return getNamedPreferences(RUN_CONFIG_PREFERENCES);
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getDefaultInstance().context);
    }

    public static SharedPreferences getNamedPreferences(String name) {
        return getDefaultInstance().context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putInt(SharedPreferences preferences, String key, int value) {
        // apply makes the value visible in memory at once and writes it to disk in the background.
        preferences.edit().putInt(key, value).apply();
    }

    public static void putLong(SharedPreferences preferences, String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
