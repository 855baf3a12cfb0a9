package com.dalvatra.lib.im.callback;

import com.dalvatra.lib.im.config.IMCode;

/**
 * Callback waiting for one response packet: success, timeout, or failure by code or exception.
 */
public interface IMInterface<T> {

    /**
     * Gets the decoded response packet that was being waited for.
     */
    void onSuccess(T t);

    void onTimeout();

    /**
     * A failure the library reports as one of its own result codes rather than as an exception.
     */
    void onFailed(IMCode errCode);

    void onFailed(Exception e);
}
