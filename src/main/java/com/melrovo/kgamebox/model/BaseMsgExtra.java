/*
 * Base for message extras kept in the local database and looked up by message id. getByMsgId runs
 * the lookup through DatabaseManager2.callBlocking, and queryModel picks the database getter from
 * the requested class.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.db.DatabaseManager2;

import java.util.concurrent.Callable;

public abstract class BaseMsgExtra extends DBModel{

    public abstract String getMsgId();

    public abstract void setMsgId(String msgId);

    public static <T extends BaseMsgExtra> T getByMsgId(final String msgId, final Class<T> klass) {
        T t = null;
        // A null id skips the query and returns null.
        if (msgId != null) {
            t = DatabaseManager2.callBlocking(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return queryMsgExtra();
                }

                public T queryMsgExtra() throws Exception {
                    return (T) queryModel(msgId, klass);
                }
            });
        }
        return t;
    }

    /**
     * Matches only PresentModel, GameRoomInvite and GuildApplyModel, by exact class; any other
     * class, including a subclass of these, gives null.
     */
    private static BaseMsgExtra queryModel(String msgId, Class klass) {
        BaseMsgExtra baseMsgExtra = null;
        if (klass == PresentModel.class) {
            baseMsgExtra = DatabaseManager2.initDefaultDbName().getPresentModel(msgId);
        } else if (klass == GameRoomInvite.class) {
            baseMsgExtra = DatabaseManager2.initDefaultDbName().getGameRoomInvite(msgId);
        } else if (klass == GuildApplyModel.class) {
            baseMsgExtra = DatabaseManager2.initDefaultDbName().getGuildApply(msgId);
        }
        return baseMsgExtra;
    }

}
