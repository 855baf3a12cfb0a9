/*
 * Checks PagerFragment's page indicator. With 17 gift items the dots show and follow the
 * ViewPager. Once the items are replaced by three, which fit on one page, the dots are hidden.
 * GiftPages fills its items and adapter in the init hooks, and the test hosts it inside
 * AboutActivity.
 */
package com.melrovo.kgamebox.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.activity.AboutActivity;
import com.melrovo.kgamebox.adapter.PresentListAdapter;
import com.melrovo.kgamebox.model.PresentConfig;
import com.melrovo.kgamebox.util.ImageLoaderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerFragmentTest {

    /** A gift page as PresentListFragment builds it, with its items given at once. */
    public static class GiftPages extends PagerFragment<PresentConfig> {
        @Override
        public void initViews() {
            // At 8 per page, 17 items give pages of 8, 8 and 1.
            items = presents(17);   // 8 a page: 3 pages
        }

        @Override
        public void initData() {
            // The adapter is built from the list set in initViews, so initViews must already have
            // run.
            adapter = new PresentListAdapter(activity, items);
        }

        @Override
        public void bindViews(View view) {
        }
    }

    static List<PresentConfig> presents(int n) {
        List<PresentConfig> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new PresentConfig());
        }
        return list;
    }

    @Test
    public void dotsFollowThePagerAndHideForASinglePage() {
        Application app = RuntimeEnvironment.getApplication();
        MApplication.mContext = app;
        // The image loader is set up before the adapter builds any item views.
        ImageLoaderUtil.initImageLoader();
        // The shadow ActivityManager now reports AboutActivity as the top task to code that asks
        // for running tasks.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, AboutActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        GiftPages pages = new GiftPages();
        // commitNow attaches the fragment at once, and idling the main looper then runs what its
        // creation posted.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, pages.indicator.getVisibility());
        // With smooth scrolling off the page changes without animation, so the indicator is
        // already updated on the next line.
        pages.pager.setCurrentItem(2, false);
        assertEquals(2, pages.indicator.getCurrentPage());

        pages.setItems(presents(3));
        assertEquals(View.GONE, pages.indicator.getVisibility());
    }
}
