/*
 * save, load and remove are the only methods that touch the store. Every other method forwards to
 * one of them, so all keys share one encoding. save runs Java serialization into memory, encodes
 * the bytes as Base64 with NO_WRAP and stores the text with apply. load reverses the steps with
 * the same flag. Errors on either side are printed and swallowed: a failed save keeps the previous
 * entry, and a failed load returns null.
 */
package com.melrovo.kgamebox.util;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Keeps Serializable objects (models, lists of models) in SharedPreferences: each value is
 * serialized and stored Base64-encoded under its key, so a load gives back an object of the
 * same type without the caller naming it. A missing or unreadable entry loads as null; saving
 * null removes the entry.
 */
public class CacheJsonHelper {

    public static void save(Object value, SharedPreferences preferences, String key) {
        if (value == null) {
            remove(preferences, key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // apply writes to disk later, but a load right after this already sees the new text.
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T load(SharedPreferences preferences, String key) {
        String text = preferences.getString(key, null);
        // An empty string is treated like a missing key, since it cannot hold a serialized stream.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                // The cast is unchecked, so asking for the wrong type fails with
                // ClassCastException where the result is used, not here. A class that has changed
                // incompatibly since saving fails in readObject and yields null.
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void remove(SharedPreferences preferences, String key) {
        preferences.edit().remove(key).apply();
    }

    public static void saveCache(Object value, SharedPreferences preferences, String key) {
        save(value, preferences, key);
    }

    public static void saveObject(Object value, SharedPreferences preferences, String key) {
        save(value, preferences, key);
    }

    public static void saveList(List<?> list, SharedPreferences preferences, String key) {
        save(list, preferences, key);
    }

    public static <T> T readObject(SharedPreferences preferences, String key) {
        return load(preferences, key);
    }

    public static <T> T getObject(SharedPreferences preferences, String key) {
        return load(preferences, key);
    }

    /**
     * The element type is not checked; a stored list of other models still loads under this
     * signature.
     */
    public static <T> List<T> loadList(SharedPreferences preferences, String key) {
        return load(preferences, key);
    }

    public static void removeObject(SharedPreferences preferences, String key) {
        remove(preferences, key);
    }
}
