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

import org.a.a.g.k;

/**
 * see {@link DatabaseManager}
 * <p/>
 * extension class
 *
 * @see DatabaseManager
 */
public class DatabaseManager2 extends DatabaseManager {

    private static DatabaseManager2 defaultNameInstance, instance;

    public static DatabaseManager2 initDefaultDbName() {
        return resolveDbName(-1, null);
    }

    public static DatabaseManager2 initDaos() {
        if (defaultNameInstance == null) {
            defaultNameInstance = new DatabaseManager2(getPublicDbName());
        }
        return defaultNameInstance;
    }

    public static DatabaseManager2 resolveDbName(long uid, String key) {
        if (instance == null) {
            instance = new DatabaseManager2(uid, key);
            ActivityStack.log('d', TAG, String.format("instance-->%s\ndb name-->%s", DatabaseManager2.instance.toString(), dbName));
        }
        return instance;
    }

    private DatabaseManager2(long uid, String key) {
        super(uid, key);
    }

    private DatabaseManager2(String key) {
        super(key);
    }

    //region others
    public static void runBlocking(final Runnable runnable) {
        DBExecutors.getInstance().execute(runnable, true);
    }

    public static void runAsync(final Runnable runnable) {
        runBlocking(runnable, false);
    }

    public static <T> T callBlocking(final Callable<T> callable) {
        return callBlocking(callable, false);
    }

    public static <T> List<T> callListBlocking(final Callable<List<T>> callable) {
        return callBlocking(callable, false);
    }

    public static <T> T callBlocking(final Callable<T> callable, boolean useMainThread) {
        return DBExecutors.getInstance().submit2(callable, useMainThread);
    }

    public static void runBlocking(final Runnable runnable, boolean useMainThread) {
        DBExecutors.getInstance().execute(runnable, useMainThread);
    }

    public static <T> List<T> callListBlocking(final Callable<List<T>> callable, boolean useMainThread) {
        return DBExecutors.getInstance().submitList(callable, useMainThread);
    }

    //endregion

    //region user basic info

    public long insertUserBasicInfo(UserBasicInfoRes item) {
        return inviteDao.b(item);
    }

    public void deleteUserBasicInfo(long userId) {
        inviteDao.b(userId);
    }

    public void saveUserBasicInfos(List<UserBasicInfoRes> list) {
        inviteDao.d(list);
    }

    public UserBasicInfoRes getUserBasicInfo(long userId) {
        return inviteDao.a(userId);
    }

    public List<UserBasicInfoRes> getUserBasicInfosByRelationType(final int relationType) {
        String sql = "select * from USER_BASIC_INFO_RES as A " +
                "inner join USER_RELATION as B on A." + UserBasicInfoResDao.Properties.userId.e + " = B." + UserRelationDao.Properties.userId.e + " and B." + UserRelationDao.Properties.relationType.e + " = " + relationType;
        Cursor cursor = inviteDao.k().a(sql, null);
        return inviteDao.a(cursor);
    }

    public List<UserBasicInfoRes> clearDaos() {
        String sql = "select A.* from USER_BASIC_INFO_RES as A " +
                "inner join USER_RELATION as B on A." + UserBasicInfoResDao.Properties.userId.e + " = B." + UserRelationDao.Properties.userId.e + " and B." + UserRelationDao.Properties.relationType.e + " = 2 " +
                "left join (select D." + MConversationDao.Properties.userId.e + ", D." + MConversationDao.Properties.modifyStamp.e + " from MCONVERSATION as D where D." + MConversationDao.Properties.conversationType.e + " = 1) as C on A." + UserBasicInfoResDao.Properties.userId.e + " = C." + MConversationDao.Properties.userId.e + " " +
                "order by C." + MConversationDao.Properties.modifyStamp.e + " desc";
        Cursor cursor = inviteDao.k().a(sql, null);
        return inviteDao.a(cursor);
    }

    public void saveFriends(List<UserBasicInfoRes> list) {
        saveUserBasicInfos(list);
        deleteUserRelationsByType(2);
        saveUserRelations(toFriendRelations(list));
    }

    public void saveFriend(UserBasicInfoRes item) {
        insertUserBasicInfo(item);
        insertUserRelation(toFriendRelation(item));
    }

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
        return userDao.b(item);
    }

    public void saveUserRelations(List<UserRelation> list) {
        userDao.d(list);
    }

    public void deleteUserRelation(long userId) {
        userDao.b(userId);
    }

    private void deleteUserRelationsByType(int relationType) {
        k<UserRelation> qb = userDao.c();
        qb.a(UserRelationDao.Properties.relationType.a(relationType));
        qb.e().c();
    }

    public UserRelation getUserRelation(long userId) {
        return userDao.a(userId);
    }

    //endregion

    //region message and conversation

    // runs the given raw query against the message table
    public List<MMessage> openNamedDb(String conversationKey) {
        Cursor cursor = roomDao.k().a(conversationKey, null);
        return roomDao.a(cursor);
    }

    public void clearPendingStatus() {
        String sql = "update MMESSAGE set " + MMessageDao.Properties.sendStatus.e + " = 3 where (" + MMessageDao.Properties.sendStatus.e + " = 1 and " + MMessageDao.Properties.direction.e + " = 0)";
        roomDao.k().a(sql);

        sql = "update MCONVERSATION set " + MConversationDao.Properties.lastSendStatus.e + " = 3 where (" + MConversationDao.Properties.lastSendStatus.e + " = 1 and " + MConversationDao.Properties.conversationType.e + " = 1)";
        orderDao.k().a(sql);
    }

    public MMessage getLatestMessage(String key) {
        String escapedKey = String.valueOf(key).replace("'", "''");
        String sql = "select * from MMESSAGE where " + MMessageDao.Properties.modifyStamp.e + " in(" +
                "select max(" + MMessageDao.Properties.modifyStamp.e + ") from MMESSAGE where " + MMessageDao.Properties.conversationKey.e + " = '" + escapedKey + "' and " + MMessageDao.Properties.readStatus.e + " = 0)";
        Cursor cursor = roomDao.k().a(sql, null);
        List<MMessage> list = roomDao.a(cursor);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private void deleteMessagesForSession(String conversationKey) {
        k<MMessage> qb = roomDao.c();
        qb.a(MMessageDao.Properties.conversationKey.a((Object) conversationKey));
        qb.e().c();
    }

    private void deleteMessagesByType(int conversationType) {
        k<MMessage> qb = roomDao.c();
        qb.a(MMessageDao.Properties.conversationType.a(conversationType));
        qb.e().c();
    }

    private void deleteMessagesByTypeAndSession(int conversationType, String conversationKey) {
        k<MMessage> qb = roomDao.c();
        qb.a(MMessageDao.Properties.conversationType.a(conversationType),
                MMessageDao.Properties.conversationKey.b(conversationKey));
        qb.e().c();
    }

    public void saveMessage(MMessage msg, boolean silent) {
        saveMessage(msg, msg.getExtraModel(), silent);
    }

    public void saveMessage(final MMessage msg, final BaseMsgExtra msgExtra, final boolean singleModify) {
        if (MMessage.isSupportDB(msg.getConversationType())) {
            roomDao.b(msg);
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
            switch (msg.getMessageType()) {
                case 5:
                    serverDao.b((PresentModel) msgExtra);
                    break;
                case 6:
                    logDao.b((GameRoomInvite) msgExtra);
                    break;
                case 5000:
                    statDao.b((GuildApplyModel) msgExtra);
                    break;
            }
        }
    }

    public void updateMessage(MMessage message, boolean silent) {
        if (MMessage.isSupportDB(message.getConversationType())) {
            roomDao.h(message);
            updateConversationFromMessage(message);
        } else {
            ActivityStack.log('w', TAG, "not support update msg,conversation type-->" + message.getConversationType());
        }
        if (!silent) {
            message.notifyDB(DbOperation.UPDATE);
        }
    }

    public void updateMessageOnly(MMessage message, boolean silent) {
        if (MMessage.isSupportDB(message.getConversationType())) {
            roomDao.h(message);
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

    public List<MMessage> queryMessages(final String key, final int count, final long timestamp) {
        k<MMessage> qb = roomDao.c();
        if (count > 0) {
            if (timestamp > 0) {
                qb.a(MMessageDao.Properties.conversationKey.a((Object) key), MMessageDao.Properties.modifyStamp.d(timestamp));
            } else {
                qb.a(MMessageDao.Properties.conversationKey.a((Object) key));
            }
            qb.b(MMessageDao.Properties.modifyStamp);
            qb.a(count);
        } else {
            qb.a(MMessageDao.Properties.conversationKey.a((Object) key));
            qb.a(MMessageDao.Properties.modifyStamp);
        }
        return qb.g();
    }

    public MMessage getMessage(String key) {
        return roomDao.a(key);
    }

    public void removeMessages(List<MMessage> messages, boolean updateOrderConversation, boolean updateConversation, boolean latestAtFirst) {
        MMessage latestItem = latestAtFirst ? messages.get(0) : messages.get(messages.size() - 1);
        for (MMessage item : messages) {
            saveMessageExtra(item, item.getExtraModel());
        }

        roomDao.d(messages);

        if (updateOrderConversation) {
            switch (latestItem.getConversationType()) {
                case 3:
                    updateConversationFromMessage(GuildCache.getConversation(latestItem.getSessionId(), latestItem.getConversationType()));
                    break;
            }
        }

        if (updateConversation) {
            updateConversationFromMessage(latestItem);
        }
    }

    public void deleteConversation(String key) {
        orderDao.b(key);
        deleteMessagesForSession(key);
        new MMessage().notifyDB(DbOperation.DELETE);
    }

    public void deleteConversationsByType(int conversationType) {
        k<MConversation> qb = orderDao.c();
        qb.a(MConversationDao.Properties.conversationType.a(conversationType));
        qb.e().c();
        deleteMessagesByType(conversationType);
        new MMessage().notifyDB(DbOperation.DELETE);
    }

    public void deleteConversationOfTypeAndSession(int conversationType, String conversationKey) {
        k<MConversation> qb = orderDao.c();
        qb.a(MConversationDao.Properties.conversationType.a(conversationType),
                MConversationDao.Properties.conversationKey.b(conversationKey));
        qb.e().c();
        deleteMessagesByTypeAndSession(conversationType, conversationKey);
        new MMessage().notifyDB(DbOperation.DELETE);
    }

    public MConversation getConversation(String key) {
        return orderDao.a(key);
    }

    public List<MConversation> getConversations() {
        List<MConversation> list = queryConversations();
        fillConversationDetails(list);
        return list;
    }

    private void fillConversationDetails(List<MConversation> list) {
        if (list != null && list.size() > 0) {
            for (MConversation item : list) {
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
        String sql = "select A.* from MCONVERSATION as A " +
                "left join GUILD_RELATION_INFO as B on A." + MConversationDao.Properties.conversationKey.e + " = B." + GuildRelationInfoDao.Properties.conversationKey.e + " " +
                "where (A." + MConversationDao.Properties.conversationType.e + " = 3 and B." + GuildRelationInfoDao.Properties.conversationKey.e + " is not null and B." + GuildRelationInfoDao.Properties.titleNumber.e + " > 0) " +
                "or (A." + MConversationDao.Properties.conversationType.e + " = 1) order by " + MConversationDao.Properties.modifyStamp.e + " desc";
        Cursor cursor = orderDao.k().a(sql, null);
        return orderDao.a(cursor);
    }

    public int getUnreadTotal() {
        int total = 0;
        String sql = "select sum(A." + MConversationDao.Properties.unreadCount.e + ") from MCONVERSATION as A " +
                "left join GUILD_RELATION_INFO as B on A." + MConversationDao.Properties.conversationKey.e + " = B." + GuildRelationInfoDao.Properties.conversationKey.e + " " +
                "where (A." + MConversationDao.Properties.conversationType.e + " = 3 and B." + GuildRelationInfoDao.Properties.conversationKey.e + " is not null and B." + GuildRelationInfoDao.Properties.titleNumber.e + " > 0 and B." + GuildRelationInfoDao.Properties.notificationSwitch.e + " = 0) or (A." + MConversationDao.Properties.conversationType.e + " in(1,2,4))";
        Cursor cursor = orderDao.k().a(sql, null);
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
        String sql = "update MCONVERSATION set " + MConversationDao.Properties.unreadCount.e + " = 0 where " + MConversationDao.Properties.conversationKey.e + " = '" + escapedKey + "'";
        orderDao.k().a(sql);
        orderDao.m();
        MMessage msg = getLatestMessage(key);
        if (msg != null && msg.getFromType() != 3) {
            msg.readConfirm();
        }

        sql = "update MMESSAGE set " + MMessageDao.Properties.readStatus.e + " = 1 where " + MMessageDao.Properties.conversationKey.e + " = '" + escapedKey + "'";
        roomDao.k().a(sql);
        roomDao.m();

        new MMessage().notifyDB(DbOperation.UPDATE);
    }

    public void updateConversationFromMessage(MMessage message) {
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
        if (message.getReadStatus() == 0 && !message.getMessageId().equals(conversation.getMessageId())) {
            unreadCount++;
            conversation.setUnreadCount(unreadCount);
        }

        conversation.setMessageId(message.getMessageId());

        saveConversation(conversation);
    }

    public void saveConversation(MConversation conversation) {
        orderDao.b(conversation);
    }

    //endregion

    //region extras

    public GameRoomInvite getGameRoomInvite(String key) {
        return logDao.a(key);
    }

    public PresentModel getPresentModel(String key) {
        return serverDao.a(key);
    }

    //endregion

    //region config

    public Config getConfig(String key) {
        return publicDao.a(key);
    }

    public void saveConfigs(List<Config> list) {
        publicDao.d(list);
    }

    @Override
    protected void createTables() {
        instance = null;
    }

    //endregion

    //region present config

    public void savePresentConfigs(List<PresentConfig> list) {
        int len = list.size();
        for (int index = 0; index < len; index++) {
            PresentConfig one = list.get(index);
            one.setOrderId(index);
        }
        dailyDao.d(list);
    }

    public List<PresentConfig> getPresentConfigs() {
        return dailyDao.c().a(PresentConfigDao.Properties.orderId).g();
    }

    public PresentConfig getPresentConfig(long key) {
        return dailyDao.a(key);
    }


    //endregion

    //region guild relation

    public GuildRelationInfo getGuildRelation(long key, boolean needProfile) {
        GuildRelationInfo info = configDao.a(key);
        if (info != null && needProfile) {
            info.setGuildBasic(getGuildBasicInfo(key));
        }
        return info;
    }

    public GuildRelationInfo getGuildRelationWithTitle() {
        String sql = "select * from GUILD_RELATION_INFO as A " +
                "where A." + GuildRelationInfoDao.Properties.titleNumber.e + " > 0";
        Cursor cursor = configDao.k().a(sql, null);
        List<GuildRelationInfo> list = configDao.a(cursor);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public boolean hasPendingGuildRelation() {
        String sql = "select * from GUILD_RELATION_INFO as A " +
                "where A." + GuildRelationInfoDao.Properties.titleNumber.e + " in(1,2)";
        Cursor cursor = configDao.k().a(sql, null);
        List<GuildRelationInfo> list = configDao.a(cursor);
        return list != null && list.size() > 0;
    }

    public void saveGuildRelation(GuildRelationInfo item, boolean updateBasicProfile) {
        configDao.b(item);
        if (updateBasicProfile) {
            if (item.getGuildBasic() != null) {
                saveGuildBasicInfo(item.getGuildBasic());
            }
        }
        item.notifyDB(DbOperation.INSERT);
    }

    public void deleteGuildRelation(long key) {
        configDao.b(key);
        new GuildRelationInfo(key).notifyDB(DbOperation.DELETE);
    }

    public void clearGuildTitleNumber() {
        GuildRelationInfo item = getGuildRelationWithTitle();
        configDao.b();
        if (item != null) {
            item.setTitleNumber(0);
            item.notifyDB(DbOperation.DELETE);
        }
    }

    //endregion

    //region guild basic info

    public GuildBasicInfoRes getGuildBasicInfo(long guildId) {
        return eventDao.a(guildId);
    }

    public void saveGuildBasicInfo(GuildBasicInfoRes item) {
        eventDao.b(item);
    }

    //endregion

    //region guild apply info

    public GuildApplyModel getGuildApply(String key) {
        return statDao.a(key);
    }

    public List<GuildApplyModel> getGuildApplies(List<String> keys) {
        k<GuildApplyModel> qb = statDao.c();
        qb.a(GuildApplyModelDao.Properties.key.a(keys));
        return qb.g();
    }

    //endregion
}
