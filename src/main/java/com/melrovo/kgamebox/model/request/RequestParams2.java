package com.melrovo.kgamebox.model.request;

/**
 * Parameters of a {@link com.dalvatra.lib.net.NetClient} request that takes values of any type.
 */
public class RequestParams2 extends RequestParams {

    /**
     * Any value becomes its text through putString, and null stays null.
     */
    public void put(String key, Object value) {
        putString(key, value);
    }
}
