package com.melrovo.kgamebox.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.fragment.GuildRankFragment;
import com.melrovo.kgamebox.fragment.GuildRecommendFragment;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.GuildSummaryRes;
import com.melrovo.kgamebox.stub.SecondUser;
import com.melrovo.kgamebox.widget.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * The guild list from the messages tab, from README's start, for a user in no guild: the
 * recommended and the ranked guilds, a guild found by its number, and an application from a
 * guild's home that reaches its owner.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class GuildListActivityTest {

    @After
    public void end() {
        StartHost.endProcess();
    }

    @Test
    public void listsRecommendedAndRankedGuildsAndFindsOneByNumber() throws Exception {
        StartHost.startStandIns();
        StartHost.http.addGuild(StartHost.http.addUser("13800230002", "pw", "owner230002"), "Small230", "");
        long big = StartHost.http.addGuild(StartHost.http.addUser("13800230003", "pw", "owner230003"), "Big230", "");
        StartHost.http.addGuildMember(big, StartHost.http.addUser("13800230004", "pw", "member230004"));
        StartHost.saveAccount("13800230001", "pw");
        StartHost host = StartHost.launch();
        GuildListActivity guilds = GuildSteps.guildList(host);

        // recommended, fewest members first; the user has no guild, so no own guild above them
        host.waitFor(() -> position(guilds, GuildRecommendFragment.class, "Big230") >= 0);
        assertTrue(position(guilds, GuildRecommendFragment.class, "Small230")
                < position(guilds, GuildRecommendFragment.class, "Big230"));
        assertNull(guilds.findViewById(R.id.my_guild));
        assertNull(ShadowToast.getLatestToast());
        // a pull refresh fetches a new recommended set
        StartHost.http.addGuild(StartHost.http.addUser("13800230005", "pw", "owner230005"), "Late230", "");
        pull(guilds, GuildRecommendFragment.class).refresh();
        host.waitFor(() -> position(guilds, GuildRecommendFragment.class, "Late230") >= 0);
        // ranked, most members first
        ((ViewGroup) ((ViewGroup) guilds.findViewById(R.id.view_pager_indicator)).getChildAt(0)).getChildAt(1).performClick();
        host.waitFor(() -> position(guilds, GuildRankFragment.class, "Small230") >= 0);
        assertTrue(position(guilds, GuildRankFragment.class, "Big230")
                < position(guilds, GuildRankFragment.class, "Small230"));
        // a pull refresh reloads the first page, not appending it again
        PullToRefreshListView ranked = pull(guilds, GuildRankFragment.class);
        ranked.refresh();
        host.waitFor(() -> !ranked.isRefreshing());
        int bigRows = 0;
        for (int i = 0; i < ranked.getRefreshableView().getCount(); i++) {
            Object item = ranked.getRefreshableView().getItemAtPosition(i);
            bigRows += item instanceof GuildSummaryRes
                    && "Big230".equals(((GuildSummaryRes) item).getGuildBasicInfo().getGuildName()) ? 1 : 0;
        }
        assertEquals(1, bigRows);
        host.step();
        // a guild's home shows its number
        find(guilds.getWindow().getDecorView(), "Small230").performClick();
        host.step();
        host.waitFor(() -> host.top() instanceof GuildHomeActivity);
        host.waitFor(() -> ((TextView) host.top().findViewById(R.id.tv_guild_home_id)).length() > 0);
        String number = ((TextView) host.top().findViewById(R.id.tv_guild_home_id)).getText().toString();
        host.back();

        guilds.findViewById(R.id.tv_guild_find).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // typed with a leading zero, the number is still read as decimal
        ((EditText) dialog.findViewById(R.id.content_edit_area)).setText("0" + number);
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        host.waitFor(() -> host.top() instanceof GuildHomeActivity);
        assertEquals("Small230", ((TextView) host.top().findViewById(R.id.tv_guild_name)).getText().toString());
    }

    @Test
    public void anApplicationFromAGuildsHomeReachesItsOwner() throws Exception {
        StartHost.startStandIns();
        SecondUser owner = SecondUser.login("13800230012", "pw");
        StartHost.http.addGuild(owner.uid, "Apply230", "");
        StartHost.saveAccount("13800230011", "pw");
        StartHost host = StartHost.launch();
        GuildListActivity guilds = GuildSteps.guildList(host);
        host.waitFor(() -> position(guilds, GuildRecommendFragment.class, "Apply230") >= 0);
        host.step();
        find(guilds.getWindow().getDecorView(), "Apply230").performClick();
        host.step();
        host.waitFor(() -> host.top() instanceof GuildHomeActivity);

        host.top().findViewById(R.id.layout_guild_join).performClick();
        Protocol.GuildApply apply = Protocol.GuildApply.parseFrom(owner.next(1000, 100).getBody());
        assertEquals(MApplication.getUid(), apply.getUserId());
        host.waitFor(() -> "申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        owner.close();
    }

    /** The guild's position in the list of the guild list's page of the given kind, scrolled to (-1: not listed). */
    private static int position(GuildListActivity guilds, Class<? extends Fragment> page, String name) {
        PullToRefreshListView pull = pull(guilds, page);
        if (pull == null) {
            return -1;
        }
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof GuildSummaryRes && name.equals(((GuildSummaryRes) item).getGuildBasicInfo().getGuildName())) {
                list.setSelection(i);
                return i;
            }
        }
        return -1;
    }

    /** The pull-to-refresh list of the guild list's page of the given kind (null: not shown yet). */
    private static PullToRefreshListView pull(GuildListActivity guilds, Class<? extends Fragment> page) {
        for (Fragment fragment : guilds.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return (PullToRefreshListView) fragment.getView().findViewById(R.id.pull_to_refresh_listview);
            }
        }
        return null;
    }

    /** The shown row (a guild's item) whose title reads text. */
    private static View find(View view, String text) {
        View found = GuildSteps.find(view, text);
        while (!(found instanceof com.melrovo.kgamebox.widget.PersonHomeGuildFixedItem)) {
            found = (View) found.getParent();
        }
        return found;
    }
}
