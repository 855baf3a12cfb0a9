package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;

/** What the user does to reach a settings entry from the home screen. */
final class SettingsSteps {
    private SettingsSteps() {
    }

    /** Taps the game list's settings button, then the settings entry titled entry. */
    static void open(final StartHost host, Activity home, String entry) throws Exception {
        home.findViewById(R.id.btn_tool_bar_setting).performClick();
        host.waitFor(() -> host.top() instanceof SettingsActivity);
        tap(host, entry);
    }

    /** Taps the entry titled entry of the settings screen on top. */
    static void tap(StartHost host, String entry) throws Exception {
        // The settings list is the first child of the content view.
        ListView list = (ListView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getItemAtPosition(i))) {
                // getChildAt counts only shown children, so the adapter position is offset by the
                // first visible one; an entry scrolled out of view has no child.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                host.step();
                return;
            }
        }
        // A missing title fails the test.
        throw new AssertionError("no settings entry " + entry);
    }
}
