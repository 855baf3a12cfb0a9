/*
 * Reports list scroll state changes and scroll positions, adding a current scroll direction to
 * AbsListView's values.
 */
package com.melrovo.kgamebox.callback;

import android.widget.AbsListView;

public interface ScrollListener {

    void onScrollStateChanged(int state);

    void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount,int currentScrollDirection);

}
