/*
 * Starts the app at its home screen for an account saved beforehand and drives the home directly.
 * One test sends the home a new intent carrying a tab index and checks that the same instance
 * switches its pager. The other opens the help tile's progress dialog and closes it with back.
 * Each test ends the process afterwards so that the next one launches fresh.
 */
package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.util.IntentExtras;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** The home screen's tabs, from README's start (the rankings and messages tabs have their own tests). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class HomeTabsTest {

    @After
    public void end() {
        StartHost.endProcess();
    }

    @Test
    public void theTabIndexOfAnIntentPicksTheTabShown() throws Exception {
        StartHost.startStandIns();
        StartHost.saveAccount("13800190050", "secret50");
        // launch() starts the app, and runUntil waits up to 20000 for the home screen to open.
        StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_view_pager);
        // With no tab index the pager starts on its first page.
        assertEquals(0, pager.getCurrentItem());

        // The intent goes from the home to itself; the same instance must stay on top and move its
        // pager to page 2 instead of a second home opening.
        home.startActivity(new Intent(home, HomePageActivity.class).putExtra(IntentExtras.tabIndexExtra, 2));
        host.step();
        assertSame(home, host.top());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void backClosesTheProgressOfTheHelpTile() throws Exception {
        StartHost.startStandIns();
        StartHost.saveAccount("13800190051", "secret51");
        StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        // Tapping the help tile shows a progress dialog at once, without a step.
        home.findViewById(R.id.item_game_function_help).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Back on the dialog closes only the dialog; the home remains the top screen.
        progress.onBackPressed();
        host.step();
        assertFalse(progress.isShowing());
        assertSame(home, host.top());
    }
}
