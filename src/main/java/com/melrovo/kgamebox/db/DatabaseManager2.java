/*
 * Data-access layer over greenDAO DAOs and raw SQLite queries for users and friend relations, chat
 * messages and their conversation summaries, message extras, configs, present configs and guild
 * relations. Callers get a cached instance through resolveDbName or its wrappers, or a separate
 * one bound to the public database name through initDaos. The static run and call helpers hand
 * work to DBExecutors. Message writes pass through updateConversationFromMessage, so the session's
 * conversation row keeps its last content, stamp and unread count. Many writes then announce the
 * change through notifyDB.
 */
package com.melrovo.kgamebox.db;

import android.database.Cursor;

import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.model.BaseMsgExtra;
import com.melrovo.kgamebox.model.Config;
import com.melrovo.kgamebox.model.GameRoomInvite;
import com.melrovo.kgamebox.model.GuildApplyModel;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.PresentConfig;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.UserRelation;
import com.melrovo.kgamebox.model.dao.GuildApplyModelDao;
import com.melrovo.kgamebox.model.dao.GuildRelationInfoDao;
import com.melrovo.kgamebox.model.dao.MConversationDao;
import com.melrovo.kgamebox.model.dao.MMessageDao;
import com.melrovo.kgamebox.model.dao.PresentConfigDao;
import com.melrovo.kgamebox.model.dao.UserBasicInfoResDao;
import com.melrovo.kgamebox.model.dao.UserRelationDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.melrovo.kgamebox.enums.DbOperation;
import com.melrovo.kgamebox.ActivityStack;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * see {@link DatabaseManager}
 * <p/>
 * extension class
 *
 * @see DatabaseManager
 */
public class DatabaseManager2 extends DatabaseManager {

    /**
     * instance is the manager handed out by resolveDbName and its wrappers; defaultNameInstance is
     * a separate one built by initDaos. Neither ever replaces the other.
     */
    private static DatabaseManager2 defaultNameInstance, instance;

    /**
     * Passes uid -1 and a null key to resolveDbName, which only uses them if nothing is cached
     * yet; getInstance is the same call.
     */
    public static DatabaseManager2 initDefaultDbName() {
        return resolveDbName(-1, null);
    }

    public static DatabaseManager2 getInstance() {
        return initDefaultDbName();
    }

    /**
     * Despite its name, this only lazily builds and caches the manager for the name from
     * getPublicDbName; it leaves instance untouched.
     */
    public static DatabaseManager2 initDaos() {
        if (defaultNameInstance == null) {
            defaultNameInstance = new DatabaseManager2(getPublicDbName());
        }
        return defaultNameInstance;
    }

    /**
     * Builds the manager on the first call only. Later calls return the cached one and ignore uid
     * and key, so a different user's database is reached only after instance is cleared, which
     * createTables does.
     */
    public static DatabaseManager2 resolveDbName(long uid, String key) {
        if (instance == null) {
            instance = new DatabaseManager2(uid, key);
            // dbName is logged after the constructor has run, so it shows the name the new manager
            // settled on.
            ActivityStack.log('d', TAG, String.format("instance-->%s\ndb name-->%s", DatabaseManager2.instance.toString(), dbName));
        }
        return instance;
    }

    private DatabaseManager2(long uid, String key) {
        super(uid, key);
    }

    DatabaseManager2(String key) {
        super(key);
    }

    //region others
    /** Queues the work on the database thread and returns at once. */
    public static void runOnDbThread(final Runnable runnable) {
        DBExecutors.getInstance().execute(runnable, true);
    }

    /** Runs the work at once on the calling thread. */
    public static void runInline(final Runnable runnable) {
        run(runnable, false);
    }

    /**
     * Forwards with onDbThread false; the result is whatever DBExecutors.submit returns.
     */
    public static <T> T callBlocking(final Callable<T> callable) {
        return callBlocking(callable, false);
    }

    /**
     * Unlike the two-argument form, this goes through callBlocking and so DBExecutors.submit
     * rather than submitList.
     */
    public static <T> List<T> callListBlocking(final Callable<List<T>> callable) {
        return callBlocking(callable, false);
    }

    public static <T> T callBlocking(final Callable<T> callable, boolean onDbThread) {
        return DBExecutors.getInstance().submit(callable, onDbThread);
    }

    public static void run(final Runnable runnable, boolean onDbThread) {
        DBExecutors.getInstance().execute(runnable, onDbThread);
    }

    public static <T> List<T> callListBlocking(final Callable<List<T>> callable, boolean onDbThread) {
        return DBExecutors.getInstance().submitList(callable, onDbThread);
    }

    //endregion

    //region user basic info

    public long insertUserBasicInfo(UserBasicInfoRes item) {
        // inviteDao holds UserBasicInfoRes rows keyed by user id; insertOrReplace overwrites any
        // row with the same id.
        return inviteDao.insertOrReplace(item);
    }

    public void deleteUserBasicInfo(long userId) {
        inviteDao.deleteByKey(userId);
    }

    public void saveUserBasicInfos(List<UserBasicInfoRes> list) {
        // Writes the whole list in one transaction, replacing rows with matching ids.
        inviteDao.insertOrReplaceInTx(list);
    }

    public UserBasicInfoRes getUserBasicInfo(long userId) {
        return inviteDao.loadByKey(userId);
    }

    public List<UserBasicInfoRes> getUserBasicInfosByRelationType(final int relationType) {
        // The inner join keeps only users that have a USER_RELATION row of the given type.
        // relationType is an int, so concatenating it into the SQL is exact. select * puts A's
        // columns first, followed by B's.
        String sql = "select * from USER_BASIC_INFO_RES as A " +
                "inner join USER_RELATION as B on A." + UserBasicInfoResDao.Properties.userId.columnName + " = B." + UserRelationDao.Properties.userId.columnName + " and B." + UserRelationDao.Properties.relationType.columnName + " = " + relationType;
        Cursor cursor = inviteDao.getDatabase().rawQuery(sql, null);
        return inviteDao.readEntities(cursor);
    }

    public List<UserBasicInfoRes> clearDaos() {
        // Despite the name, this only reads: it returns friends (relation type 2), newest private
        // chat first. The left join pairs each friend with the modifyStamp of their type 1
        // conversation; a friend without one gets NULL, which SQLite sorts last when descending.
        // Example: friends with stamps 200, none and 100 come back as 200, 100, then the one with
        // none.
        String sql = "select A.* from USER_BASIC_INFO_RES as A " +
                "inner join USER_RELATION as B on A." + UserBasicInfoResDao.Properties.userId.columnName + " = B." + UserRelationDao.Properties.userId.columnName + " and B." + UserRelationDao.Properties.relationType.columnName + " = 2 " +
                "left join (select D." + MConversationDao.Properties.userId.columnName + ", D." + MConversationDao.Properties.modifyStamp.columnName + " from MCONVERSATION as D where D." + MConversationDao.Properties.conversationType.columnName + " = 1) as C on A." + UserBasicInfoResDao.Properties.userId.columnName + " = C." + MConversationDao.Properties.userId.columnName + " " +
                "order by C." + MConversationDao.Properties.modifyStamp.columnName + " desc";
        Cursor cursor = inviteDao.getDatabase().rawQuery(sql, null);
        return inviteDao.readEntities(cursor);
    }

    public void saveFriends(List<UserBasicInfoRes> list) {
        // Every type 2 relation is dropped before the new ones are written, so the friend set
        // becomes exactly this list. Users missing from it keep their profile row but lose the
        // relation. An empty list leaves no friends, since toFriendRelations then returns null and
        // nothing is saved.
        saveUserBasicInfos(list);
        deleteUserRelationsByType(2);
        List<UserRelation> relations = toFriendRelations(list);
        if (relations != null) {
            saveUserRelations(relations);
        }
    }

    public void saveFriend(UserBasicInfoRes item) {
        insertUserBasicInfo(item);
        insertUserRelation(toFriendRelation(item));
    }

    /**
     * Returns null, not an empty list, for a null or empty input; otherwise each user becomes one
     * type 2 relation keyed by its id.
     */
    public static List<UserRelation> toFriendRelations(List<UserBasicInfoRes> list) {
        List<UserRelation> relationList = null;
        if (list != null && list.size() > 0) {
            relationList = new ArrayList<UserRelation>();
            for (UserBasicInfoRes one : list) {
                UserRelation item = new UserRelation(one.getUserId());
                item.setRelationType(2);
                relationList.add(item);
            }
        }
        return relationList;
    }

    /**
     * Returns null for a null item.
     */
    public static UserRelation toFriendRelation(UserBasicInfoRes item) {
        UserRelation relation = null;
        if (item != null) {
            relation = new UserRelation(item.getUserId());
            relation.setRelationType(2);
        }
        return relation;
    }

    //endregion

    //region relation

    public long insertUserRelation(UserRelation item) {
        // userDao rows are keyed by user id, so a user holds one relation at a time. Inserting a
        // type 2 relation replaces any other type stored for that user.
        return userDao.insertOrReplace(item);
    }

    public void saveUserRelations(List<UserRelation> list) {
        userDao.insertOrReplaceInTx(list);
    }

    public void deleteUserRelation(long userId) {
        userDao.deleteByKey(userId);
    }

    private void deleteUserRelationsByType(int relationType) {
        QueryBuilder<UserRelation> qb = userDao.queryBuilder();
        qb.where(UserRelationDao.Properties.relationType.eq(relationType));
        // The delete runs in SQL and leaves already loaded UserRelation objects in the DAO's
        // identity scope, so loadByKey can still return a removed relation from that cache.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public UserRelation getUserRelation(long userId) {
        return userDao.loadByKey(userId);
    }

    //endregion

    //region message and conversation

    // runs the given raw query against the message table
    public List<MMessage> openNamedDb(String conversationKey) {
        // The argument is run as a complete SQL statement rather than used as a key. Its rows are
        // read as MMessage entities, so it must select MMESSAGE's columns.
        Cursor cursor = roomDao.getDatabase().rawQuery(conversationKey, null);
        return roomDao.readEntities(cursor);
    }

    public void clearPendingStatus() {
        // Moves messages with Direction 0 from SendStatus 1 to 3, then moves the lastSendStatus of
        // type 1 conversations from 1 to 3 so their summaries agree.
        String sql = "update MMESSAGE set " + MMessageDao.Properties.SendStatus.columnName + " = 3 where (" + MMessageDao.Properties.SendStatus.columnName + " = 1 and " + MMessageDao.Properties.Direction.columnName + " = 0)";
        roomDao.getDatabase().execSQL(sql);

        sql = "update MCONVERSATION set " + MConversationDao.Properties.lastSendStatus.columnName + " = 3 where (" + MConversationDao.Properties.lastSendStatus.columnName + " = 1 and " + MConversationDao.Properties.conversationType.columnName + " = 1)";
        orderDao.getDatabase().execSQL(sql);
    }

    public MMessage getLatestMessage(String key) {
        // Single quotes are doubled so the key fits inside a SQL string literal, e.g. o'k becomes
        // o''k. A null key becomes the text null through String.valueOf.
        String escapedKey = String.valueOf(key).replace("'", "''");
        // The inner query finds the largest ModifyStamp among the session's ReadStatus 0 messages,
        // and the outer one loads the messages with that stamp. If the session has no such
        // message, max yields NULL, nothing matches and null is returned.
        String sql = "select * from MMESSAGE where " + MMessageDao.Properties.ModifyStamp.columnName + " in(" +
                "select max(" + MMessageDao.Properties.ModifyStamp.columnName + ") from MMESSAGE where " + MMessageDao.Properties.SessionId.columnName + " = '" + escapedKey + "' and " + MMessageDao.Properties.ReadStatus.columnName + " = 0)";
        Cursor cursor = roomDao.getDatabase().rawQuery(sql, null);
        List<MMessage> list = roomDao.readEntities(cursor);
        // When several rows share the stamp, only the first is returned.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private void deleteMessagesForSession(String conversationKey) {
        QueryBuilder<MMessage> qb = roomDao.queryBuilder();
        qb.where(MMessageDao.Properties.SessionId.eq((Object) conversationKey));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private void deleteMessagesByType(int conversationType) {
        QueryBuilder<MMessage> qb = roomDao.queryBuilder();
        qb.where(MMessageDao.Properties.ConversationType.eq(conversationType));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Keeps the given session: this deletes messages of the type whose SessionId differs from
     * conversationKey.
     */
    private void deleteMessagesByTypeAndSession(int conversationType, String conversationKey) {
        QueryBuilder<MMessage> qb = roomDao.queryBuilder();
        qb.where(MMessageDao.Properties.ConversationType.eq(conversationType),
                MMessageDao.Properties.SessionId.notEq(conversationKey));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void saveMessage(MMessage msg, boolean silent) {
        // Uses the message's own extra model. silent is passed on as singleModify, so true
        // suppresses the INSERT notification.
        saveMessage(msg, msg.getExtraModel(), silent);
    }

    /**
     * Only conversation types accepted by MMessage.isSupportDB reach MMESSAGE and the conversation
     * summary. The extra is saved either way, and the INSERT notification fires unless
     * singleModify is true.
     */
    public void saveMessage(final MMessage msg, final BaseMsgExtra msgExtra, final boolean singleModify) {
        if (MMessage.isSupportDB(msg.getConversationType())) {
            roomDao.insertOrReplace(msg);
            updateConversationFromMessage(msg);
        } else {
            ActivityStack.log('w', TAG, "not support insert msg,conversation type-->" + msg.getConversationType());
        }
        saveMessageExtra(msg, msgExtra);
        if (!singleModify) {
            msg.notifyDB(DbOperation.INSERT);
        }
    }

    public void saveMessageExtra(final MMessage msg, final BaseMsgExtra msgExtra) {
        if (msgExtra != null) {
            // The message type picks the table and the cast: 5 is PresentModel, 6 is
            // GameRoomInvite and 5000 is GuildApplyModel. An extra of another class for these
            // types throws ClassCastException, and extras of other message types are not stored.
            switch (msg.getMessageType()) {
                case 5:
                    serverDao.insertOrReplace((PresentModel) msgExtra);
                    break;
                case 6:
                    logDao.insertOrReplace((GameRoomInvite) msgExtra);
                    break;
                case 5000:
                    statDao.insertOrReplace((GuildApplyModel) msgExtra);
                    break;
            }
        }
    }

    public void updateMessage(MMessage message, boolean silent) {
        if (MMessage.isSupportDB(message.getConversationType())) {
            roomDao.update(message);
            updateConversationFromMessage(message);
        } else {
            ActivityStack.log('w', TAG, "not support update msg,conversation type-->" + message.getConversationType());
        }
        if (!silent) {
            message.notifyDB(DbOperation.UPDATE);
        }
    }

    /**
     * Same as updateMessage, but the conversation's last content, stamp and unread count stay as
     * they were.
     */
    public void updateMessageOnly(MMessage message, boolean silent) {
        if (MMessage.isSupportDB(message.getConversationType())) {
            roomDao.update(message);
        } else {
            ActivityStack.log('w', TAG, "not support update msg only,conversation type-->" + message.getConversationType());
        }
        if (!silent) {
            message.notifyDB(DbOperation.UPDATE);
        }
    }

    public List<MMessage> getMessages(String key) {
        return queryMessages(key, 0, 0l);
    }

    /**
     * With count > 0, this returns at most count messages, newest first, and a positive timestamp
     * keeps only strictly older ones, so passing the oldest stamp already shown pages back.
     * Example: count 20 and timestamp 1000 give the 20 newest with ModifyStamp < 1000. With count
     * <= 0, it returns the whole session oldest first and ignores timestamp.
     */
    public List<MMessage> queryMessages(final String key, final int count, final long timestamp) {
        QueryBuilder<MMessage> qb = roomDao.queryBuilder();
        if (count > 0) {
            if (timestamp > 0) {
                qb.where(MMessageDao.Properties.SessionId.eq((Object) key), MMessageDao.Properties.ModifyStamp.lt(timestamp));
            } else {
                qb.where(MMessageDao.Properties.SessionId.eq((Object) key));
            }
            qb.orderDesc(MMessageDao.Properties.ModifyStamp);
            qb.limit(count);
        } else {
            qb.where(MMessageDao.Properties.SessionId.eq((Object) key));
            qb.orderAsc(MMessageDao.Properties.ModifyStamp);
        }
        return qb.list();
    }

    public MMessage getMessage(String key) {
        return roomDao.loadByKey(key);
    }

    /**
     * Despite the name, this writes: extras are saved, then all messages are inserted or replaced
     * in one transaction. The newest message is taken from the front or back according to
     * latestAtFirst, so an empty list makes get throw IndexOutOfBoundsException.
     */
    public void removeMessages(List<MMessage> messages, boolean updateOrderConversation, boolean updateConversation, boolean latestAtFirst) {
        MMessage latestItem = latestAtFirst ? messages.get(0) : messages.get(messages.size() - 1);
        for (MMessage item : messages) {
            saveMessageExtra(item, item.getExtraModel());
        }

        roomDao.insertOrReplaceInTx(messages);

        if (updateOrderConversation) {
            // Only conversation type 3 has its conversation rebuilt from GuildCache; other types
            // skip this step.
            switch (latestItem.getConversationType()) {
                case 3:
                    saveConversation(GuildCache.getConversation(latestItem.getSessionId(), latestItem.getConversationType()));
                    break;
            }
        }

        if (updateConversation) {
            // Only the newest message feeds the summary, so one batch raises the unread count by
            // at most one.
            updateConversationFromMessage(latestItem);
        }
    }

    public void deleteConversation(String key) {
        // The conversation row and its messages are removed first; a fresh MMessage then carries
        // the DELETE notification.
        orderDao.deleteByKey(key);
        deleteMessagesForSession(key);
        new MMessage().notifyDB(DbOperation.DELETE);
    }

    public void deleteConversationsByType(int conversationType) {
        QueryBuilder<MConversation> qb = orderDao.queryBuilder();
        qb.where(MConversationDao.Properties.conversationType.eq(conversationType));
        // Conversations go first, then their messages; both deletes run in SQL without detaching
        // cached entities.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        deleteMessagesByType(conversationType);
        new MMessage().notifyDB(DbOperation.DELETE);
    }

    public void deleteConversationOfTypeAndSession(int conversationType, String conversationKey) {
        QueryBuilder<MConversation> qb = orderDao.queryBuilder();
        // Keeps conversationKey's conversation and removes every other conversation of this type,
        // together with its messages.
        qb.where(MConversationDao.Properties.conversationType.eq(conversationType),
                MConversationDao.Properties.sessionId.notEq(conversationKey));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        deleteMessagesByTypeAndSession(conversationType, conversationKey);
        new MMessage().notifyDB(DbOperation.DELETE);
    }

    public MConversation getConversation(String key) {
        return orderDao.loadByKey(key);
    }

    public List<MConversation> getConversations() {
        // The raw query runs first; user or guild profiles are then attached row by row, so the
        // returned objects carry more than their stored columns.
        List<MConversation> list = queryConversations();
        fillConversationDetails(list);
        return list;
    }

    private void fillConversationDetails(List<MConversation> list) {
        if (list != null && list.size() > 0) {
            for (MConversation item : list) {
                // Type 1 rows get the user profile by user id, and type 3 rows get the guild
                // profile from parseIdLong; other types stay as loaded.
                int type = item.getConversationType();
                if (type == 1) {
                    item.setUserBasic(getUserBasicInfo(item.getUserId()));
                }
                if (type == 3) {
                    item.setGuildBasic(getGuildBasicInfo(item.parseIdLong()));
                }
            }
        }
    }

    public List<MConversation> queryConversations() {
        // Type 3 conversations are listed only when a GUILD_RELATION_INFO row with the same
        // session id has titleNumber > 0. Type 1 conversations always appear, and other types are
        // left out. The newest modifyStamp comes first.
        String sql = "select A.* from MCONVERSATION as A " +
                "left join GUILD_RELATION_INFO as B on A." + MConversationDao.Properties.sessionId.columnName + " = B." + GuildRelationInfoDao.Properties.sessionId.columnName + " " +
                "where (A." + MConversationDao.Properties.conversationType.columnName + " = 3 and B." + GuildRelationInfoDao.Properties.sessionId.columnName + " is not null and B." + GuildRelationInfoDao.Properties.titleNumber.columnName + " > 0) " +
                "or (A." + MConversationDao.Properties.conversationType.columnName + " = 1) order by " + MConversationDao.Properties.modifyStamp.columnName + " desc";
        Cursor cursor = orderDao.getDatabase().rawQuery(sql, null);
        return orderDao.readEntities(cursor);
    }

    public int getUnreadTotal() {
        int total = 0;
        // Counts a wider set than queryConversations: types 2 and 4 are added, and type 3 counts
        // only when the relation's notificationSwitch is also 0.
        String sql = "select sum(A." + MConversationDao.Properties.unreadCount.columnName + ") from MCONVERSATION as A " +
                "left join GUILD_RELATION_INFO as B on A." + MConversationDao.Properties.sessionId.columnName + " = B." + GuildRelationInfoDao.Properties.sessionId.columnName + " " +
                "where (A." + MConversationDao.Properties.conversationType.columnName + " = 3 and B." + GuildRelationInfoDao.Properties.sessionId.columnName + " is not null and B." + GuildRelationInfoDao.Properties.titleNumber.columnName + " > 0 and B." + GuildRelationInfoDao.Properties.notificationSwitch.columnName + " = 0) or (A." + MConversationDao.Properties.conversationType.columnName + " in(1,2,4))";
        Cursor cursor = orderDao.getDatabase().rawQuery(sql, null);
        // A failed read is printed and the total stays 0; finally closes the cursor on every path.
        try {
            if (cursor.moveToFirst()) {
                total = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return total;
    }

    public void markConversationRead(String key) {
        String escapedKey = String.valueOf(key).replace("'", "''");
        String sql = "update MCONVERSATION set " + MConversationDao.Properties.unreadCount.columnName + " = 0 where " + MConversationDao.Properties.sessionId.columnName + " = '" + escapedKey + "'";
        // This raw update bypasses the DAO, so clearIdentityScope drops cached MConversation
        // objects and later loads see unreadCount 0.
        orderDao.getDatabase().execSQL(sql);
        orderDao.clearIdentityScope();
        // Must run before the MMESSAGE update below, because getLatestMessage only looks at
        // ReadStatus 0 rows and would find none afterwards. The read confirm is skipped when
        // fromType is 3.
        MMessage msg = getLatestMessage(key);
        if (msg != null && msg.getFromType() != 3) {
            msg.readConfirm();
        }

        sql = "update MMESSAGE set " + MMessageDao.Properties.ReadStatus.columnName + " = 1 where " + MMessageDao.Properties.SessionId.columnName + " = '" + escapedKey + "'";
        roomDao.getDatabase().execSQL(sql);
        // Cleared for the same reason as above, so cached messages do not keep ReadStatus 0.
        roomDao.clearIdentityScope();

        new MMessage().notifyDB(DbOperation.UPDATE);
    }

    public void updateConversationFromMessage(MMessage message) {
        // The conversation is keyed by the message's session id and created when missing. It then
        // takes the message's user, type, content, send status, message type and stamp.
        MConversation conversation = getConversation(message.getSessionId());
        if (conversation == null) {
            conversation = new MConversation(message.getSessionId());
        }
        conversation.setUserId(message.getUserId());
        conversation.setConversationType(message.getConversationType());
        conversation.setLastContent(message.getContentByType());
        conversation.setLastSendStatus(message.getSendStatus());
        conversation.setMessageType(message.getMessageType());
        conversation.setModifyStamp(message.getModifyStamp());

        int unreadCount = conversation.getUnreadCount();
        // Counts each message once: unread rises only for ReadStatus 0 and a message id other than
        // the last one recorded. Example: unread 2 with last id m1; saving unread m2 gives 3, and
        // saving m2 again keeps 3.
        if (message.getReadStatus() == 0 && !message.getMessageId().equals(conversation.getMessageId())) {
            unreadCount++;
            conversation.setUnreadCount(unreadCount);
        }

        conversation.setMessageId(message.getMessageId());

        saveConversation(conversation);
    }

    public void saveConversation(MConversation conversation) {
        // insertOrReplace keyed by session id overwrites the whole row.
        orderDao.insertOrReplace(conversation);
    }

    //endregion

    //region extras

    public GameRoomInvite getGameRoomInvite(String key) {
        return logDao.loadByKey(key);
    }

    public PresentModel getPresentModel(String key) {
        return serverDao.loadByKey(key);
    }

    //endregion

    //region config

    public Config getConfig(String key) {
        return publicDao.loadByKey(key);
    }

    public void saveConfigs(List<Config> list) {
        publicDao.insertOrReplaceInTx(list);
    }

    @Override
    protected void createTables() {
        // Only drops the cached instance, so the next resolveDbName builds a fresh manager; no
        // tables are touched here.
        instance = null;
    }

    //endregion

    //region present config

    public void savePresentConfigs(List<PresentConfig> list) {
        // orderId is set to each item's index, so getPresentConfigs returns them in list order;
        // e.g. [a, b, c] gets 0, 1, 2. Rows whose keys are not in the list keep their old orderId.
        int len = list.size();
        for (int index = 0; index < len; index++) {
            PresentConfig one = list.get(index);
            one.setOrderId(index);
        }
        dailyDao.insertOrReplaceInTx(list);
    }

    public List<PresentConfig> getPresentConfigs() {
        return dailyDao.queryBuilder().orderAsc(PresentConfigDao.Properties.OrderId).list();
    }

    public PresentConfig getPresentConfig(long key) {
        return dailyDao.loadByKey(key);
    }


    //endregion

    //region guild relation

    public GuildRelationInfo getGuildRelation(long key, boolean needProfile) {
        // The relation and the guild profile share the key, so key also serves as the guild id for
        // eventDao.
        GuildRelationInfo info = configDao.loadByKey(key);
        if (info != null && needProfile) {
            info.setGuildBasic(getGuildBasicInfo(key));
        }
        return info;
    }

    public GuildRelationInfo getGuildRelationWithTitle() {
        // There is no ORDER BY, so when several rows have a title, which one comes back is left to
        // SQLite.
        String sql = "select * from GUILD_RELATION_INFO as A " +
                "where A." + GuildRelationInfoDao.Properties.titleNumber.columnName + " > 0";
        Cursor cursor = configDao.getDatabase().rawQuery(sql, null);
        List<GuildRelationInfo> list = configDao.readEntities(cursor);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public boolean hasPendingGuildRelation() {
        // True when any relation has titleNumber 1 or 2; every matching row is read just to test
        // for one.
        String sql = "select * from GUILD_RELATION_INFO as A " +
                "where A." + GuildRelationInfoDao.Properties.titleNumber.columnName + " in(1,2)";
        Cursor cursor = configDao.getDatabase().rawQuery(sql, null);
        List<GuildRelationInfo> list = configDao.readEntities(cursor);
        return list != null && list.size() > 0;
    }

    public void saveGuildRelation(GuildRelationInfo item, boolean updateBasicProfile) {
        // The INSERT notification fires whether or not the profile was saved.
        configDao.insertOrReplace(item);
        if (updateBasicProfile) {
            if (item.getGuildBasic() != null) {
                saveGuildBasicInfo(item.getGuildBasic());
            }
        }
        item.notifyDB(DbOperation.INSERT);
    }

    public void deleteGuildRelation(long key) {
        configDao.deleteByKey(key);
        // A new object holding only the key carries the DELETE notification, since the row is
        // already gone.
        new GuildRelationInfo(key).notifyDB(DbOperation.DELETE);
    }

    public void clearGuildTitleNumber() {
        // The titled relation is read before deleteAll, which would leave nothing to read.
        // deleteAll removes every relation, not only the titled one, and the kept copy is set to
        // titleNumber 0 for the DELETE notification.
        GuildRelationInfo item = getGuildRelationWithTitle();
        configDao.deleteAll();
        if (item != null) {
            item.setTitleNumber(0);
            item.notifyDB(DbOperation.DELETE);
        }
    }

    //endregion

    //region guild basic info

    public GuildBasicInfoRes getGuildBasicInfo(long guildId) {
        return eventDao.loadByKey(guildId);
    }

    public void saveGuildBasicInfo(GuildBasicInfoRes item) {
        eventDao.insertOrReplace(item);
    }

    //endregion

    //region guild apply info

    public GuildApplyModel getGuildApply(String key) {
        return statDao.loadByKey(key);
    }

    public List<GuildApplyModel> getGuildApplies(List<String> keys) {
        QueryBuilder<GuildApplyModel> qb = statDao.queryBuilder();
        // Returns stored applies whose key is in keys; keys without a row are simply absent, and
        // no order is requested.
        qb.where(GuildApplyModelDao.Properties.key.in(keys));
        return qb.list();
    }

    //endregion
}
