/*
 * Reads and writes typed values in one private SharedPreferences file that every method here
 * shares. Writes use commit(), which saves synchronously on the calling thread. Reads return the
 * caller's default when the key is absent. Only putInt and getInt are public; the other accessors
 * are private to this class.
 */
package com.a8.csdk.http;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {
    /**
     * File name used by every get and put. Changing it leaves values already stored under the old
     * name unreachable.
     */
    private static String prefsName = "A8ADSDK_PREFS_NAME";


    private static void putString(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static void putLong(String key, long value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private static void putBoolean(String key, boolean value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 存储Integer类型数据
     */
    public static void putInt(String key, int value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 取出Integer类型数据
     */
    public static int getInt(String key, Context context, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        if (sp != null) {
            // A value stored under this key with another type makes getInt throw
            // ClassCastException, which is not caught here.
            return sp.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    private static long getLong(String key, Context context, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        if (sp != null) {
            Long resultLong = sp.getLong(key, defaultValue);
            return (null == resultLong ? 0L : resultLong);
        }
        return defaultValue;


    }

    private static String getString(String key, Context context, String defaultValue) {

        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        if (sp != null) {
            return sp.getString(key, defaultValue);
        }
        return defaultValue;


    }

    /**
     * The parameter order here is (context, key, default), unlike the (key, context, default)
     * order of the other getters.
     */
    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        if (sp != null) {
            return sp.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }

    }

    /**
     * A missing key gives "" rather than null; null comes back only from the sp == null branch.
     */
    private static String getStringOrEmpty(String key, Context context) {

        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        if (sp == null) {
            return null;
        }
        return sp.getString(key, "");


    }
}
