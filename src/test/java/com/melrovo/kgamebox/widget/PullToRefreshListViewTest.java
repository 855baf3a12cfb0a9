/*
 * Drives a PullToRefreshListView that has scroll loading on and an ArrayAdapter over a growing row
 * list. It is wired to a PullRefreshHelper whose listener counts load-more requests. Scrolling is
 * simulated with scrollListBy and a forced 480x800 measure and layout, followed by an idle
 * scroll-state callback. The tests check that one request moves the footer to REFRESHING, that
 * reporting more data returns it to RESET, and that reporting none leaves it at NO_MORE_DATA so
 * later scrolls ask for nothing.
 */
package com.melrovo.kgamebox.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melrovo.kgamebox.library.PullRefreshHelper;
import com.melrovo.kgamebox.widget.refresh.RefreshHeader.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView view;
    private PullRefreshHelper<PullToRefreshListView> helper;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();
    /**
     * Counts the onLoadMore calls the listener has received, and the assertions compare it with
     * the number of pages that should have been requested.
     */
    private int pagesAsked;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity);
        // Turns on loading at the end of the list, which the tests need in order to get onLoadMore
        // calls.
        view.setScrollLoadEnabled(true);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        view.getRefreshableView().setAdapter(adapter);
        helper = new PullRefreshHelper<>(view);
        // Only onLoadMore is counted, and refresh events are ignored.
        helper.setPullListener(new PullRefreshHelper.PullListener() {
            @Override
            public void onRefresh(PullRefreshLayout v) {
            }

            @Override
            public void onLoadMore(PullRefreshLayout v) {
                pagesAsked++;
            }
        });
        activity.setContentView(view);
        // The view is attached to the activity before the first page arrives, so every layout pass
        // runs on a view inside a window.
        addPage();
    }

    /**
     * Appends 20 rows numbered from the current size, so the second page is rows 20 to 39, then
     * notifies the adapter and lays out so the list sees them.
     */
    private void addPage() {
        for (int i = 0; i < 20; i++) {
            rows.add("row " + rows.size());
        }
        adapter.notifyDataSetChanged();
        layout();
    }

    /**
     * Runs pending main-looper tasks first, then measures and lays out at a fixed 480 by 800
     * pixels so the list's visible positions reflect the latest change.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Scrolls by one list height at a time until the last row is visible, giving up after 10
     * tries, then sends the idle callback the view checks for reaching the end.
     */
    private void scrollToEnd() {
        ListView list = view.getRefreshableView();
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
            layout();
        }
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() {
        // With the first rows showing, an idle callback must not request a page.
        view.onScrollStateChanged(view.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("top of a long list loads nothing", 0, pagesAsked);

        scrollToEnd();
        // The second scroll to the end comes while the first request is still open, and the count
        // stays 1, so a pending request blocks another.
        scrollToEnd();
        assertEquals(1, pagesAsked);
        assertEquals(RefreshState.REFRESHING, view.getFooterLoadingLayout().getState());

        addPage();
        // New rows are added before the helper reports that more data remains, so the next scroll
        // has a new end to reach.
        helper.onLoadComplete(true);
        assertEquals(RefreshState.RESET, view.getFooterLoadingLayout().getState());
        scrollToEnd();
        assertEquals(2, pagesAsked);
    }

    @Test
    public void noMoreDataStopsLoadingAtTheEnd() {
        scrollToEnd();
        helper.onLoadComplete(false);
        assertEquals(RefreshState.NO_MORE_DATA, view.getFooterLoadingLayout().getState());
        scrollToEnd();
        // After NO_MORE_DATA, reaching the end again adds no request.
        assertEquals(1, pagesAsked);
    }
}
