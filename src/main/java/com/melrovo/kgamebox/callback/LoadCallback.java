package com.melrovo.kgamebox.callback;

/**
 * Result of a background load: the loaded object, or the exception that stopped it.
 */
public interface LoadCallback {
    /**
     * res is untyped; the receiver casts it to what the load produced.
     */
    void onSuccess(Object res);

    void onFailure(Exception e);
}
