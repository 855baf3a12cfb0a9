/*
 * Blocks a user directly on the server before launch, then opens the blacklist settings entry
 * through SettingsSteps and finds the blocked user's row by display name. It removes him through
 * the first item of the long-press menu. Success needs both an empty blacklist on the server and
 * the row gone from the screen.
 */
package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melrovo.kgamebox.StartHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** The blacklist from the settings, from README's start: it lists whom the user blocked and takes one off. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class SettingsBlacklistTest {

    @After
    public void end() {
        StartHost.endProcess();
    }

    @Test
    public void listsTheBlockedUserAndTakesHimOff() throws Exception {
        StartHost.startStandIns();
        final long uid = StartHost.saveAccount("13800190030", "secret30");
        long blocked = StartHost.http.addUser("13800190031", "secret31", "Blocked190031");
        // The block exists on the server before launch, so the app can only learn of it by
        // fetching the list.
        StartHost.http.addToBlacklist(uid, blocked);
        final StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        SettingsSteps.open(host, home, "黑名单");
        // row returns null while the list is still loading, so both conditions are part of the
        // wait.
        host.waitFor(() -> host.top() instanceof FragmentContainerActivity && row(host.top(), "Blocked190031") != null);

        row(host.top(), "Blocked190031").performLongClick();
        AlertDialog operations = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = operations.getListView();
        // The first item of the long-press menu must be the removal text.
        assertEquals("移出黑名单", items.getItemAtPosition(0));
        items.performItemClick(items.getChildAt(0), 0, 0);
        host.waitFor(() -> StartHost.http.blacklistOf(uid).isEmpty() && row(host.top(), "Blocked190031") == null);
    }

    /** The list row that shows text, or null. */
    private static View row(Activity screen, String text) {
        // Starts from the view showing text, or null, and climbs parents until one sits directly
        // in an AbsListView; that view is the list row.
        View found = GuildSteps.find(screen.getWindow().getDecorView(), text);
        while (found != null && !(found.getParent() instanceof AbsListView)) {
            found = (View) found.getParent();
        }
        return found;
    }
}
