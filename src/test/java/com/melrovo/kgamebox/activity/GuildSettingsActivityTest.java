/*
 * Renames a guild through the UI and checks the result end to end. The owner goes online, opens
 * the home of a guild created for them, and goes through the toolbar's edit item to the settings
 * list. From there the first row opens the editor, and going back from the editor submits the
 * name. The test passes only when the home shows the new name after both screens are closed.
 */
package com.melrovo.kgamebox.activity;

import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.manager.ReconnectManagerTest;
import com.melrovo.kgamebox.widget.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * A guild's owner, from README's start, renames the guild from its home's settings: the editor
 * opens with the current name, and the home shows the new one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class GuildSettingsActivityTest {

    @After
    public void end() {
        // Ends the app's process so that the next test starts from a fresh one.
        StartHost.endProcess();
    }

    @Test
    public void theOwnerRenamesTheGuild() throws Exception {
        StartHost.startStandIns();
        // The returned uid is both the account the host goes online as and the guild's owner.
        long uid = StartHost.saveAccount("13800230051", "pw");
        StartHost host = ReconnectManagerTest.onlineAtHome(uid);
        StartHost.http.addGuild(uid, "OldName230", "");
        GuildHomeActivity home = GuildSteps.ownGuildHome(host);

        ((Toolbar) home.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.menu_item_guild_home_edit, 0);
        host.waitFor(() -> host.top() instanceof GuildSettingsActivity);
        // The settings screen's list is the content view's first child, and its row 0 opens the
        // name editor, as the assertion on the editor's text confirms.
        ListView items = (ListView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        // The rows must be laid out before getChildAt(0) has a view to click.
        host.waitFor(() -> items.getChildCount() > 0);
        items.performItemClick(items.getChildAt(0), 0, 0);
        host.waitFor(() -> host.top() instanceof EditInfoItemActivity);
        EditText name = (EditText) host.top().findViewById(R.id.et_edit_info_item_content);
        // The editor opens already filled with the current name.
        assertEquals("OldName230", name.getText().toString());

        name.setText("NewName230");
        // Going back from the editor is what starts the save of the edited text.
        host.back();
        // the user waits until the rename is saved: its loading dialog shown, then closed
        host.waitFor(() -> host.top() instanceof GuildSettingsActivity && ShadowDialog.getLatestDialog() instanceof LoadingDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        // The second back leaves settings, and the home must both be on top and show the new name,
        // so a stale home fails the wait.
        host.back();
        host.waitFor(() -> host.top() == home
                && "NewName230".contentEquals(((TextView) home.findViewById(R.id.tv_guild_name)).getText()));
    }
}
