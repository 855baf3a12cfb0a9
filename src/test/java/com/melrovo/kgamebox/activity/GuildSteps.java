package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.stub.SecondUser;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * What a user does on the way to the guild screens, from the home screen, shared by the guild
 * tests: the messages tab, its guild list, a conversation of that tab, a row of a list
 * dialog; and a second user's guild chat message.
 */
final class GuildSteps {

    private GuildSteps() {
    }

    /** The home screen of the account of phone, started from README's start, with its messages tab shown. */
    static Activity messagesTab(StartHost host) throws Exception {
        Activity home = host.runUntil("HomePageActivity", 20000);
        // The indicator's first child holds the tab buttons; the third is the messages tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_indicator)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        host.step();
        return home;
    }

    /** From the messages tab, its toolbar's guild entry. */
    static GuildListActivity guildList(StartHost host) throws Exception {
        Activity home = messagesTab(host);
        // Searching from the conversation list's parent finds the messages tab's own toolbar
        // rather than another view with the same id.
        Toolbar toolbar = (Toolbar) ((View) home.findViewById(R.id.list_conversation).getParent()).findViewById(R.id.tool_bar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_message_guilds, 0);
        host.waitFor(() -> host.top() instanceof GuildListActivity);
        return (GuildListActivity) host.top();
    }

    /** On the messages tab, waits for the conversation's row to show text (its contact, its last message), then taps it. */
    static void openConversation(StartHost host, Activity home, String sessionId, String text) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.list_conversation);
        int position = waitForRow(host, home, sessionId, text);
        // The child index is valid because waitForRow scrolled the row into view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        host.step();
    }

    /** On the messages tab, waits for the conversation's row to show text; returns its position, scrolled to. */
    static int waitForRow(StartHost host, Activity home, String sessionId, String text) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.list_conversation);
        // A one-element array lets the lambda pass the found position out.
        int[] position = {-1};
        host.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof MConversation && sessionId.equals(((MConversation) item).getSessionId())) {
                    position[0] = i;
                    // Scrolling gives the row a child view; until it is laid out getChildAt
                    // returns null and the check is repeated.
                    list.setSelection(i);
                    View row = list.getChildAt(i - list.getFirstVisiblePosition());
                    // The conversation may be listed before its contact or last message shows, so
                    // the row's text is checked too.
                    return row != null && String.join("\n", StartHost.texts(row)).contains(text);
                }
            }
            // The conversation is not listed yet; waitFor tries again.
            return false;
        });
        return position[0];
    }

    /**
     * The guild that the app's user owns, opened from the guild list's own-guild row once the app
     * knows that the user owns it (its home offers editing).
     */
    static GuildHomeActivity ownGuildHome(StartHost host) throws Exception {
        GuildListActivity guilds = guildList(host);
        // The own-guild row appears only once the app has learned that the user owns a guild.
        host.waitFor(() -> guilds.findViewById(R.id.my_guild) != null && guilds.findViewById(R.id.my_guild).isShown());
        guilds.findViewById(R.id.my_guild).performClick();
        host.waitFor(() -> host.top() instanceof GuildHomeActivity);
        GuildHomeActivity home = (GuildHomeActivity) host.top();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.tool_bar);
        // The edit item is added only after the guild's details load, so its presence marks the
        // home as ready.
        host.waitFor(() -> toolbar.getMenu().findItem(R.id.menu_item_guild_home_edit) != null);
        return home;
    }

    /** The guild conversation's session id on the device. */
    static String guildSession(long guildId) {
        return MConversation.createId(guildId, 3);
    }

    /** The user taps the row of the list dialog shown last that reads text. */
    static void pick(StartHost host, String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared by their string value, not by the row views, which may not be
            // attached.
            if (text.equals(String.valueOf(items.getItemAtPosition(i)))) {
                // getChildAt(i) takes item i as the i-th child, which holds only while the
                // dialog's list is not scrolled.
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                host.step();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + StartHost.texts(dialog.getWindow().getDecorView()));
    }

    /** The user taps the shown button of the dialog shown last that reads text. */
    static void tap(StartHost host, String text) throws Exception {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
        host.step();
    }

    /** The shown text view under view that reads text. */
    static View find(View view, String text) {
        // Hidden views and all their children are skipped, so a hidden view with the same text is
        // never matched.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the shown CharSequence, which may be styled text rather than a
        // String.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The second user writes text in its guild's chat; the IM stand-in confirms it. */
    static void sayInGuild(SecondUser user, long guildId, String text) throws Exception {
        // The nanoTime suffix keeps each message id distinct between calls.
        user.send(800, 100, Protocol.ChatMessage.newBuilder().setMsgId("guild-" + System.nanoTime())
                .setTime(System.currentTimeMillis()).setFrom(String.valueOf(user.uid)).setTo(String.valueOf(guildId))
                .setMessageType(1).setGroupType(2).setContent(text).build().toByteString());
        // The confirmation is read here so it is not mistaken for a later message.
        user.next(800, 100);
    }

    /** Waits until the screen on top shows text. */
    static void waitForText(StartHost host, String text) throws Exception {
        host.waitFor(shows(host, text));
    }

    /**
     * A Callable lets waitFor read the top screen afresh on each try.
     */
    static Callable<Boolean> shows(StartHost host, String text) {
        return () -> StartHost.texts(host.top().getWindow().getDecorView()).contains(text);
    }
}
