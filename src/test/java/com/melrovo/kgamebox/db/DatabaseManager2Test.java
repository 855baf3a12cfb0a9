/*
 * Exercises DatabaseManager2 for one user's database. It saves received chat messages, checks the
 * unread count and latest message of their conversation, pages by stamp, edits a message, marks
 * the conversation read and stores a guild apply beside its message. The writes must also reach
 * NotificationDispatcher listeners as DBModelChange objects. These come through the main looper
 * and are checked at the end.
 */
package com.melrovo.kgamebox.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.callback.DbChangeListener;
import com.melrovo.kgamebox.enums.DbOperation;
import com.melrovo.kgamebox.model.GuildApplyModel;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.DBModelChange;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseManager2Test {

    /**
     * Builds a received text message for conversation "7" whose create and modify stamps are both
     * the given stamp, so ordering and paging depend only on it.
     */
    private static MMessage received(String msgId, long stamp) {
        MMessage message = MMessage.createReceiveMsg(msgId, MMessage.MessageType.TEXT, 1, 0, "7", "7", "42", "hi " + msgId);
        message.setCreateStamp(stamp);
        message.setModifyStamp(stamp);
        return message;
    }

    @Test
    public void savesQueriesAndUpdatesChatAndGuildApplyRows() throws Exception {
        MApplication.mContext = RuntimeEnvironment.getApplication();
        NotificationDispatcher.getInstance().init(MApplication.mContext);
        final List<DBModelChange> changes = new ArrayList<>();
        DbChangeListener listener = new DbChangeListener() {
            @Override
            public void onDbModelChanged(DBModelChange change) {
                changes.add(change);
            }

            @Override
            public void onNotify(BaseNotify notify) {
            }
        };
        NotificationDispatcher.getInstance().addListener(listener);

        // Another test may have opened the shared database first; this one opens user 42's.
        java.lang.reflect.Field opened = DatabaseManager2.class.getDeclaredField("instance");
        // Clearing the static instance field forces resolveDbName to build a new manager instead
        // of handing back one opened for another user.
        opened.setAccessible(true);
        opened.set(null, null);
        DatabaseManager2 db = DatabaseManager2.resolveDbName(42, null);
        // The file name is the user id followed by "_game_box.db".
        assertEquals("42_game_box.db", DatabaseManager2.getDbName());

        // Two received messages of one private chat: the conversation counts both as unread.
        MMessage first = received("m1", 1000);
        db.saveMessage(first, false);
        db.saveMessage(received("m2", 2000), false);
        assertEquals(2, db.getConversation("7").getUnreadCount());
        assertEquals("m2", db.getConversation("7").getMessageId());

        // Paging back from stamp 2000 returns only the older message.
        List<MMessage> page = db.queryMessages("7", 10, 2000);
        // The third argument bounds the stamp from above: of the messages at 1000 and 2000, only
        // the one older than 2000 comes back, within a limit of 10 rows.
        assertEquals(1, page.size());
        assertEquals("m1", page.get(0).getMessageId());

        first.setContent("edited");
        db.updateMessageOnly(first, true);
        assertEquals("edited", db.getMessage("m1").getContent());

        db.markConversationRead("7");
        assertEquals(0, db.getConversation("7").getUnreadCount());

        // A guild apply is stored beside its message, as HeaderDispatcher saves it.
        GuildApplyModel apply = new GuildApplyModel();
        apply.setMsgId("a1");
        apply.setUserId(9);
        apply.setContent("let me in");
        // The message takes the apply's msgId "a1", the same id getGuildApply is queried with
        // below.
        MMessage applyMessage = MMessage.createReceiveMsg("a1", 5000, 2, 1, "guildApply", "9", "42", apply.getContent(), 4);
        db.saveMessage(applyMessage, apply, false);
        assertEquals("let me in", db.getGuildApply("a1").getContent());
        assertEquals(9, db.getGuildApply("a1").getUserId());

        // Change notices arrive through the main looper, so they are counted only after it is
        // idled. The listener is then removed so later tests do not add to this list.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationDispatcher.getInstance().removeListener(listener);
        // Four changes in all: index 0 is the insert of the very object first, index 2 is the
        // edit's UPDATE, and index 3 carries the apply message.
        assertEquals(4, changes.size());
        assertSame(first, changes.get(0).getModel());
        assertEquals(DbOperation.INSERT, changes.get(0).getStatus());
        assertEquals(DbOperation.UPDATE, changes.get(2).getStatus());
        assertSame(applyMessage, changes.get(3).getModel());
    }
}
