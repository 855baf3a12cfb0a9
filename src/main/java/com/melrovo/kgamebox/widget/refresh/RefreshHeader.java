/*
 * Contract for a pull-to-refresh header: it receives the pull position through onPull, reports its
 * content size, and holds one RefreshState value that callers read and set.
 */
package com.melrovo.kgamebox.widget.refresh;

public interface RefreshHeader {

    void onPull(float scrollYPos);

    int getContentSize();

    RefreshState getState();

    void setState(RefreshState state);

    enum RefreshState {
        NONE,
        RESET,
        // 下拉状态， 未达到Pull状态
        PULL_TO_REFRESH,
        // 下拉状态， 达到Pull状态
        RELEASE_TO_REFRESH,
        // 正在刷新状态
        REFRESHING,
        @Deprecated LOADING,
        // 没有数据状态
        NO_MORE_DATA,
    }

}
