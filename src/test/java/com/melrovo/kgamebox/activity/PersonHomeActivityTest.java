/*
 * Drives the person home screen end to end: each test logs an account in at home, reaches a
 * PersonHomeActivity through the UI, acts on its toolbar menu, and checks the result on screen and
 * on the HTTP server. The own-home test receives two presents from a SecondUser. It then edits the
 * nickname and the description through UserInfoEditActivity and EditInfoItemActivity, and reads
 * both back from the server's users endpoint. The other test puts the peer on the blacklist. The
 * peer field is shared with the After hook, which closes it and then ends the process.
 */
package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.manager.ReconnectManagerTest;
import com.melrovo.kgamebox.stub.SecondUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * The person home, from README's start: the user's own, which shows each kind of present received
 * and whose editor saves the nickname and the description on the stand-in, and another user's,
 * whose menu puts him on the blacklist.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class PersonHomeActivityTest {
    /**
     * The second logged-in user, kept in a field so that end() can close it even when a test fails
     * midway.
     */
    private SecondUser peer;

    @After
    public void end() {
        // Null when a test fails before SecondUser.login returns.
        if (peer != null) {
            peer.close();
        }
        StartHost.endProcess();
    }

    @Test
    public void ownHomeEditsTheNicknameAndTheDescription() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800210021", "pw");
        peer = SecondUser.login("13800210022", "pw");
        // onlineAtHome leaves the home activity on top, and that screen holds the user-info area
        // clicked below.
        final StartHost host = ReconnectManagerTest.onlineAtHome(uid);
        Activity home = host.top();
        // Both presents are given before the person home opens, and the wait below only passes
        // once the present list shows the names of both kinds.
        GiftTest.give(peer, uid, 1);
        GiftTest.give(peer, uid, 2);
        home.findViewById(R.id.vg_user_info_area).performClick();
        host.waitFor(() -> host.top() instanceof PersonHomeActivity);
        final PersonHomeActivity own = (PersonHomeActivity) host.top();
        // The expected nickname is "player" followed by the account's phone number; the test waits
        // for it so the screen has loaded before any menu action.
        host.waitFor(() -> "player13800210021".contentEquals(text(own, R.id.tv_person_home_user_nickname)));
        // both kinds received show in the home's recent presents
        host.waitFor(() -> StartHost.texts(own.findViewById(R.id.gv_person_home_present_list))
                .containsAll(Arrays.asList("玫瑰", "蛋糕")));

        ((Toolbar) own.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.menu_person_home_edit, 0);
        // The edit menu action opens UserInfoEditActivity, whose list items 0 and 1 are edited as
        // nickname and description, as the server checks below require.
        host.waitFor(() -> host.top() instanceof UserInfoEditActivity);
        edit(host, 0, "Nick210021");
        edit(host, 1, "plays at night");
        // String.valueOf of the raw JSON element keeps its quotes, so the expected text includes
        // them; the nickname, edited first, is then checked once without waiting.
        host.waitFor(() -> "\"plays at night\"".equals(String.valueOf(standInUser(uid).get("description"))));
        assertEquals("Nick210021", standInUser(uid).getAsJsonObject("userBasicInfo").get("nickName").getAsString());

        // Back leaves the editor, and the wait requires that the same PersonHomeActivity instance
        // is back on top showing both new values.
        host.back();
        host.waitFor(() -> host.top() == own && "Nick210021".contentEquals(text(own, R.id.tv_person_home_user_nickname))
                && "plays at night".contentEquals(text(own, R.id.tv_person_home_description)));
    }

    @Test
    public void anotherUsersHomePutsHimOnTheBlacklist() throws Exception {
        StartHost.startStandIns();
        final long uid = StartHost.saveAccount("13800210023", "pw");
        peer = SecondUser.login("13800210024", "pw");
        final StartHost host = ReconnectManagerTest.onlineAtHome(uid);
        final PersonHomeActivity other = ChatSteps.openRequestersHome(host, peer, uid);
        host.waitFor(() -> "player13800210024".contentEquals(text(other, R.id.tv_person_home_user_nickname)));

        ((Toolbar) other.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.menu_person_home_black_list, 0);
        // One step lets the confirm dialog appear, so that ShadowDialog.getLatestDialog returns it
        // before its positive button is clicked.
        host.step();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is read from the server's blacklist for uid, not from the screen.
        host.waitFor(() -> StartHost.http.blacklistOf(uid).contains(peer.uid));
    }

    /** On the info editor: the item at index is edited to value, and back saves it. */
    private static void edit(final StartHost host, int index, String value) throws Exception {
        // The editor's ListView is taken as the first child of the content view, so a change to
        // that layout root breaks this cast.
        ListView items = (ListView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        // getChildAt(index) assumes the list is scrolled to its top, so that child index equals
        // adapter position.
        items.performItemClick(items.getChildAt(index), index, index);
        host.waitFor(() -> host.top() instanceof EditInfoItemActivity);
        ((TextView) host.top().findViewById(R.id.et_edit_info_item_content)).setText(value);
        // Back from the item editor triggers the save, and the extra step after
        // UserInfoEditActivity returns gives it one more turn before the caller edits again or
        // waits on the server.
        host.back();
        host.waitFor(() -> host.top() instanceof UserInfoEditActivity);
        host.step();
    }

    /** The user as the HTTP stand-in answers him to anyone. */
    private static JsonObject standInUser(long uid) throws Exception {
        // Reads GET baseUrl + "users/" + uid as UTF-8 and returns the reply's "user" object;
        // try-with-resources closes the stream even when parsing throws.
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("kgamebox.baseUrl") + "users/" + uid)
                .openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("user");
        }
    }

    private static CharSequence text(Activity screen, int id) {
        // The id must belong to a TextView on that screen, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText();
    }
}
