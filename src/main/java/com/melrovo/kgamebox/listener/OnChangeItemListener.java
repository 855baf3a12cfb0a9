package com.melrovo.kgamebox.listener;

/**
 * Told when the pager moved on to another item.
 */
public interface OnChangeItemListener {
    void onChangeItem();
}
