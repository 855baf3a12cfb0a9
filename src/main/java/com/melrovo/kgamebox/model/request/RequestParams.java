/*
 * Adds typed put methods to the library's parameter map, each turning its value into String form
 * before storing it.
 */
package com.melrovo.kgamebox.model.request;

/**
 * Parameters of an {@link com.melrovo.kgamebox.net.ApiClient} request; values are sent as text.
 */
public class RequestParams extends com.dalvatra.lib.net.request.RequestParams {

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    /**
     * Any object goes through String.valueOf, so 5L becomes "5"; null stays null rather than
     * becoming the text "null".
     */
    public void putString(String key, Object value) {
        put(key, value == null ? null : String.valueOf(value));
    }
}
