package com.melrovo.kgamebox.activity;

import android.app.Activity;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.stub.SecondUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static com.melrovo.kgamebox.activity.GuildSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * A guild's owner, from README's start, accepts an application: it arrives through the IM stand-in
 * in the messages tab, and the applicant joins the guild.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class GuildApplyActivityTest {

    @After
    public void end() {
        StartHost.endProcess();
    }

    @Test
    public void theOwnerAcceptsAnApplicationFromTheMessagesTab() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800230021", "pw");
        long guildId = StartHost.http.addGuild(uid, "Accept230", "");
        StartHost host = StartHost.launch();
        Activity home = GuildSteps.messagesTab(host);
        // The application is posted only after this, so it reaches the owner over a live
        // connection.
        host.waitFor(() -> StartHost.im.isOnline(uid));

        SecondUser applicant = SecondUser.login("13800230022", "pw");
        applicant.post("guild/" + guildId + "/apply", "applyContent", "let me in");
        GuildSteps.openConversation(host, home, MConversation.SpecialConversationIds.GUILD_APPLY_ID, "let me in");
        host.waitFor(() -> host.top() instanceof GuildApplyActivity);
        waitForText(host, "player13800230022");

        host.top().findViewById(R.id.apply_accept).performClick();
        // Accepting is asynchronous, so the applicant's guild is polled until it appears.
        host.waitFor(() -> applicant.get("guild/own").has("guild"));
        assertEquals(guildId, applicant.get("guild/own").getAsJsonObject("guild").getAsJsonObject("guildBasicInfo")
                .get("guildId").getAsLong());
        applicant.close();
    }
}
