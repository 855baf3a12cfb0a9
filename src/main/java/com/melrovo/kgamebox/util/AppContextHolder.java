/*
 * Hands out SharedPreferences for two stores. The static getters for the app-wide store all end at
 * PreferencesUtil.getPreferences, and those for the user store at PreferencesUtil's store named
 * USER_STORE. The instance method getPreferences is the only one that uses a held context. Nothing
 * is cached here; each call asks PreferencesUtil or the framework again.
 */
package com.melrovo.kgamebox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Cache stores for ObjectCache/CacheJsonHelper: the app-wide store (default preferences) and
 * the store of the logged-in user.
 */
public class AppContextHolder {

    /**
     * The store name passed to PreferencesUtil. Changing it points readers at a different store,
     * and entries under the old name are no longer found.
     */
    public static final String USER_STORE = "user_cache";

    private final Context context;

    private AppContextHolder(Context context) {
        this.context = context;
    }

    public static AppContextHolder getInstance(Context context) {
        // Returns a new holder on each call; it keeps only the given context.
        return new AppContextHolder(context);
    }

    /** The same store as getDefaultPreferences. */
    public SharedPreferences getPreferences() {
        // With a null context it falls back to the static default store.
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context) : getDefaultPreferences();
    }

    public static SharedPreferences getDefaultPreferences() {
        return PreferencesUtil.getPreferences();
    }

    public static SharedPreferences getAppContext() {
        return getDefaultPreferences();
    }

    public static SharedPreferences getAppScope() {
        return getDefaultPreferences();
    }

    public static SharedPreferences getGlobalPreferences() {
        return getDefaultPreferences();
    }

    public static SharedPreferences getContext() {
        return getDefaultPreferences();
    }

    public static SharedPreferences getUserPreferences() {
        return PreferencesUtil.getDefaultInstance().getUserPreferences(USER_STORE);
    }

    public static SharedPreferences getUserContext() {
        return getUserPreferences();
    }

    public static SharedPreferences getUserScope() {
        return getUserPreferences();
    }

    public static void putInt(SharedPreferences preferences, String key, int value) {
        PreferencesUtil.putInt(preferences, key, value);
    }
}
