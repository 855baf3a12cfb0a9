/*
 * Drives the guild member screens from start to finish. members() builds the shared start: an
 * owner account online at home, a guild with a second user added as its member, and a walk through
 * the UI from the guild home into the member list. tapMember() opens a row's menu, and each test
 * then picks menu rows. The tests check both what the member's own connection receives and what
 * the owner's list shows afterwards. The host and member fields carry that state into end(), which
 * closes the member's connection before the process ends.
 */
package com.melrovo.kgamebox.activity;

import android.view.View;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.manager.ReconnectManagerTest;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.stub.SecondUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * A guild's owner, from README's start, manages a member (a second user) from the guild's home:
 * the members, a member's title changed, a member removed; the member hears of each.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class GuildMemberListActivityTest {

    private StartHost host;
    private SecondUser member;

    @After
    public void end() {
        // member stays null when a test fails before the login, so only a logged-in member is
        // closed.
        if (member != null) {
            member.close();
        }
        StartHost.endProcess();
    }

    /** The owner's member list, opened from the guild's home, listing the member. */
    private GuildMemberListActivity members(String phone, String memberPhone, String guildName) throws Exception {
        StartHost.startStandIns();
        // saveAccount returns the uid that the guild is created under and that the host goes
        // online as.
        long uid = StartHost.saveAccount(phone, "pw");
        host = ReconnectManagerTest.onlineAtHome(uid);
        long guildId = StartHost.http.addGuild(uid, guildName, "");
        member = SecondUser.login(memberPhone, "pw");
        StartHost.http.addGuildMember(guildId, member.uid);
        // The join notice is read off here, so a later next(1000, 101) in the removal test gets
        // the removal rather than this join.
        member.next(1000, 101); // the member hears of its joining

        GuildHomeActivity home = GuildSteps.ownGuildHome(host);
        // Waiting for the home to count both members makes sure the list opened next already holds
        // the member's row.
        GuildSteps.waitForText(host, "成员 2/50");
        home.findViewById(R.id.layout_guild_home_member).performClick();
        host.waitFor(() -> host.top() instanceof GuildMemberListActivity);
        // The member's row is found by its display name, "player" followed by the phone.
        GuildSteps.waitForText(host, "player" + memberPhone);
        return (GuildMemberListActivity) host.top();
    }

    /** The owner taps the member's row. */
    private void tapMember(GuildMemberListActivity list, String name) throws Exception {
        ListView rows = (ListView) list.findViewById(R.id.lv_guild_member_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (StartHost.texts(row).contains(name)) {
                // Child i is counted from the first visible row, so the adapter position adds
                // getFirstVisiblePosition(); for example, with rows from 3 on screen, child 1 is
                // position 4.
                int position = rows.getFirstVisiblePosition() + i;
                rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
                // step() runs the looper so that the row's menu dialog exists before pick() reads
                // the latest dialog.
                host.step();
                return;
            }
        }
        // Only the visible children are searched, so a row scrolled off screen also ends here.
        throw new AssertionError("no row of " + name);
    }

    @Test
    public void theOwnerMakesAMemberAnElder() throws Exception {
        GuildMemberListActivity list = members("13800230041", "13800230042", "Titles230");
        tapMember(list, "player13800230042");
        GuildSteps.pick(host, "调整职位");
        GuildSteps.pick(host, "长老");
        GuildSteps.tap(host, "确定");

        // The member's connection gets the change on module 1000, cmd 103, parsed as a title
        // message; the test expects it to name the member with title number 2 for the row picked.
        Protocol.GuildMemberTitleMessage changed = Protocol.GuildMemberTitleMessage.parseFrom(member.next(1000, 103).getBody());
        assertEquals(member.uid, changed.getUserId());
        assertEquals(2, changed.getTitleNumber());
        // The owner's list updates on its own, with no reload, to show the new title.
        host.waitFor(() -> StartHost.texts(list.findViewById(R.id.lv_guild_member_list)).contains("长老"));
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        GuildMemberListActivity list = members("13800230043", "13800230044", "Kick230");
        tapMember(list, "player13800230044");
        GuildSteps.pick(host, "移出公会");
        GuildSteps.tap(host, "确定");

        // The removal arrives on the same module and cmd pair as the join, as a member change of
        // type 2, which is why members() drained the join.
        Protocol.GuildMemberChangeMessage left = Protocol.GuildMemberChangeMessage.parseFrom(member.next(1000, 101).getBody());
        assertEquals(member.uid, left.getUserId());
        assertEquals(2, left.getMemberChangeType());
        host.waitFor(() -> !StartHost.texts(list.findViewById(R.id.lv_guild_member_list)).contains("player13800230044"));
        // The member's own guild query no longer has a guild, so the server side agrees with the
        // screen.
        assertFalse(member.get("guild/own").has("guild"));
        // The owner's own row stays in the list after the removal.
        assertTrue(StartHost.texts(list.findViewById(R.id.lv_guild_member_list)).contains("player13800230043"));
    }
}
