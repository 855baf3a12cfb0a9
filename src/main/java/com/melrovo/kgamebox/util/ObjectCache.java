package com.melrovo.kgamebox.util;

import android.content.SharedPreferences;

/**
 * Object cache in SharedPreferences under the names the model classes use; same store format as
 * CacheJsonHelper.
 */
public class ObjectCache extends CacheJsonHelper {

    /**
     * read/get and write/put are aliases of load and save. All of them use one store format, so
     * either name reads what the other wrote.
     */
    public static <T> T read(SharedPreferences preferences, String key) {
        return load(preferences, key);
    }

    public static <T> T get(SharedPreferences preferences, String key) {
        return load(preferences, key);
    }

    public static void write(Object value, SharedPreferences preferences, String key) {
        save(value, preferences, key);
    }

    public static void put(Object value, SharedPreferences preferences, String key) {
        save(value, preferences, key);
    }
}
