/*
 * Launches the app with a saved account, opens the rankings tab and checks its two preview strips
 * and the see-more link. The level and popularity strips are the first and second children of
 * rank_entrance_layout, and both must fill with users from the server. See more on the level strip
 * must then open RankListActivity showing "level" and the name first in that preview.
 */
package com.melrovo.kgamebox.fragment;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.activity.RankListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** The rankings tab of the home screen, from README's start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class RankingFragmentTest {

    @After
    public void end() {
        StartHost.endProcess();
    }

    @Test
    public void showsThePreviewsOfTheStandInAndSeeMoreOpensTheRankList() throws Exception {
        StartHost.startStandIns();
        StartHost.saveAccount("13800190010", "secret10");
        final StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        // Index 1 is the rankings tab.
        MessageFragmentTest.tapTab(host, home, 1);

        ViewGroup entrances = (ViewGroup) home.findViewById(R.id.rank_entrance_layout);
        final ViewGroup levels = (ViewGroup) entrances.getChildAt(0).findViewById(R.id.horizontal_linear_layout);
        final ViewGroup popularity = (ViewGroup) entrances.getChildAt(1).findViewById(R.id.horizontal_linear_layout);
        // the stand-in ranks every user of this run: the previews show its first ones
        host.waitFor(() -> levels.getChildCount() > 0 && popularity.getChildCount() > 0);
        // Kept so the list screen can be checked for the same first user.
        final String first = name(levels, 0);
        assertFalse(first.isEmpty());

        entrances.getChildAt(0).findViewById(R.id.see_more).performClick();
        // StartHost.print gives the texts of the top screen; both "level" and the preview's first
        // name must be among them.
        host.waitFor(() -> host.top() instanceof RankListActivity
                && StartHost.print(host.top()).containsAll(Arrays.asList("level", first)));
    }

    private static String name(ViewGroup preview, int index) {
        return ((TextView) preview.getChildAt(index).findViewById(R.id.user_name)).getText().toString();
    }
}
