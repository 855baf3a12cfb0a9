/*
 * Contract for a container that wraps a view of type T and adds pull-down refresh and pull-up
 * loading. Each can be switched on or off, as can loading on scroll. Callers can register a
 * refresh listener, start or stop a refresh from code, reach the header and footer loading
 * layouts, and set the last-updated label.
 */
package com.melrovo.kgamebox.widget.refresh;

import android.view.View;

import com.melrovo.kgamebox.widget.LoadingLayout;
import com.melrovo.kgamebox.widget.PullRefreshLayout;

/**
 * 支持下拉刷新，上拉加载
 */
public interface PullRefreshView<T extends View> {

    /**
     * 获取下拉刷新的View
     */
    T getRefreshableView();

    /**
     * 设置能否上拉加载
     */
    void setPullLoadEnabled(boolean pullLoadEnabled);

    boolean isPullLoadEnabled();

    /**
     * 设置是否可以下拉刷新
     */
    void setPullRefreshEnabled(boolean pullRefreshEnabled);

    boolean isPullRefreshEnabled();

    void setScrollLoadEnabled(boolean scrollLoadEnabled);

    boolean isScrollLoadEnabled();

    void setOnRefreshListener(PullRefreshLayout.OnRefreshListener<T> refreshListener);

    void refresh();

    void stopRefresh();

    /**
     * 获取顶部正在加载View
     */
    LoadingLayout getHeaderLoadingLayout();

    /**
     * 获取底部正在加载View
     */
    LoadingLayout getFooterLoadingLayout();

    /**
     * 设置最后一次加载时间
     */
    void setLastUpdatedLabel(CharSequence label);
}
