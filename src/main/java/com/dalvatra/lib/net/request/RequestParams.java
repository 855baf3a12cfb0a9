package com.dalvatra.lib.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put; sent as query (GET) or form fields (POST).
 */
public class RequestParams {
    protected final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Null keys and values are dropped without notice. Putting a key again replaces its value
        // but keeps its original position.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * Returns the live map, so later puts show up in requests that read it afterwards.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
