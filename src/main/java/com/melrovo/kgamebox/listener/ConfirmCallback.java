package com.melrovo.kgamebox.listener;

/**
 * Told when the user confirms a ConfirmDialog; type says which dialog or choice it was.
 */
public interface ConfirmCallback {
    void onConfirm(int type);
}
