package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.widget.EditText;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.proto.Protocol;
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
 * Guild chat, from README's start, between a guild member (the app's user) and the guild's owner
 * (a second user) through the IM stand-in: the owner's message reaches the member's messages tab
 * and shows in the guild chat, where the member answers.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class ChatGroupActivityTest {

    @After
    public void end() {
        StartHost.endProcess();
    }

    @Test
    public void guildChatReachesAMemberWhoAnswers() throws Exception {
        StartHost.startStandIns();
        SecondUser owner = SecondUser.login("13800230032", "pw");
        long guildId = StartHost.http.addGuild(owner.uid, "Chat230", "");
        long uid = StartHost.saveAccount("13800230031", "pw");
        StartHost host = StartHost.launch();
        Activity home = GuildSteps.messagesTab(host);
        // The join notice goes out over IM, so the member must be online before joining or the
        // notice cannot reach the app.
        host.waitFor(() -> StartHost.im.isOnline(uid));
        // the user joins the guild: the stand-in tells the members, the new one too, whose app then lists the guild's chat
        StartHost.http.addGuildMember(guildId, uid);
        GuildSteps.waitForRow(host, home, GuildSteps.guildSession(guildId), "Chat230");

        GuildSteps.sayInGuild(owner, guildId, "welcome, member");
        GuildSteps.openConversation(host, home, GuildSteps.guildSession(guildId), "welcome, member");
        host.waitFor(() -> host.top() instanceof ChatGroupActivity);
        waitForText(host, "welcome, member");

        ((EditText) host.top().findViewById(R.id.im_message_edit)).setText("thanks, owner");
        // The send button only shows once the edit holds text.
        host.waitFor(() -> host.top().findViewById(R.id.im_tool_bar_send).isShown());
        host.top().findViewById(R.id.im_tool_bar_send).performClick();
        // The owner gets the answer as a ChatMessage in the body of the next 800/105 packet.
        Protocol.ChatMessage answer = Protocol.ChatMessage.parseFrom(owner.next(800, 105).getBody());
        assertEquals("thanks, owner", answer.getContent());
        // A guild message is addressed to the guild id, not to the owner's uid.
        assertEquals(String.valueOf(guildId), answer.getTo());
        owner.close();
    }
}
