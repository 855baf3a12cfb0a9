/*
 * Maps MConversation objects to rows of the MCONVERSATION SQLite table for greenDAO, keyed by the
 * session id string. The Properties ordinals, createTable's column order, bindValues' 1-based
 * indices and readEntity's cursor offsets list the same ten columns in the same order and must
 * change together. The key is a TEXT column, so the SQLite row id produced by an insert is not the
 * key and is discarded; the key always comes from the entity's own sessionId.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.MConversation;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MConversationDao extends AbstractDao<MConversation, String> {

    public static final String TABLENAME = "MCONVERSATION";

    /**
     * Properties of entity MConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; for lastContent at ordinal 5 the bind index is 6 and the cursor
         * offset is offset + 5.
         */
        public final static Property sessionId = new Property(0, String.class, "sessionId", true,
                "SESSION_ID");
        public final static Property userId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property conversationType = new Property(2, int.class, "conversationType", false,
                "CONVERSATION_TYPE");
        public final static Property messageId = new Property(3, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property messageType = new Property(4, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property lastContent = new Property(5, String.class, "lastContent", false,
                "LAST_CONTENT");
        public final static Property lastSendStatus = new Property(6, int.class, "lastSendStatus", false,
                "LAST_SEND_STATUS");
        public final static Property unreadCount = new Property(7, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property createStamp = new Property(8, long.class, "createStamp", false, "CREATE_STAMP");
        public final static Property modifyStamp = new Property(9, long.class, "modifyStamp", false, "MODIFY_STAMP");
    }

    ;


    public MConversationDao(DaoConfig config) {
        super(config);
    }

    public MConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating over an
        // existing table is an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only MESSAGE_ID and LAST_CONTENT are nullable; every other column, including the key, is
        // declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MCONVERSATION\" (" +
                "\"SESSION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: sessionId
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"CONVERSATION_TYPE\" INTEGER NOT NULL ," + // 2: conversationType
                "\"MESSAGE_ID\" TEXT," + // 3: messageId
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 4: messageType
                "\"LAST_CONTENT\" TEXT," + // 5: lastContent
                "\"LAST_SEND_STATUS\" INTEGER NOT NULL ," + // 6: lastSendStatus
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 7: unreadCount
                "\"CREATE_STAMP\" INTEGER NOT NULL ," + // 8: createStamp
                "\"MODIFY_STAMP\" INTEGER NOT NULL );"); // 9: modifyStamp
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that isn't there is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MCONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MConversation entity) {
        // The statement is reused across entities, so bindings are cleared first; a null messageId
        // or lastContent then leaves its slot unbound, which SQLite writes as NULL rather than the
        // previous entity's value.
        stmt.clearBindings();
        // sessionId is bound with no null check, matching the NOT NULL key column.
        stmt.bindString(1, entity.getSessionId());
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getConversationType());

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(4, messageId);
        }
        stmt.bindLong(5, entity.getMessageType());

        String lastContent = entity.getLastContent();
        if (lastContent != null) {
            stmt.bindString(6, lastContent);
        }
        stmt.bindLong(7, entity.getLastSendStatus());
        stmt.bindLong(8, entity.getUnreadCount());
        // The two stamps are bound as full longs into INTEGER columns, which SQLite stores in up
        // to 64 bits without loss.
        stmt.bindLong(9, entity.getCreateStamp());
        stmt.bindLong(10, entity.getModifyStamp());
    }

    /**
     * Mirror of the DatabaseStatement overload for the platform statement type; any change to one
     * must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MConversation entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getSessionId());
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getConversationType());

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(4, messageId);
        }
        stmt.bindLong(5, entity.getMessageType());

        String lastContent = entity.getLastContent();
        if (lastContent != null) {
            stmt.bindString(6, lastContent);
        }
        stmt.bindLong(7, entity.getLastSendStatus());
        stmt.bindLong(8, entity.getUnreadCount());
        stmt.bindLong(9, entity.getCreateStamp());
        stmt.bindLong(10, entity.getModifyStamp());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the TEXT column at this entity's starting offset.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MConversation readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin within the cursor row; with offset 2,
        // sessionId comes from column 2 and modifyStamp from column 11. Only messageId and
        // lastContent are checked for null; the rest are read as primitives.
        MConversation entity = new MConversation(
                cursor.getString(offset + 0), // sessionId
                cursor.getLong(offset + 1), // userId
                cursor.getInt(offset + 2), // conversationType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // messageId
                cursor.getInt(offset + 4), // messageType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastContent
                cursor.getInt(offset + 6), // lastSendStatus
                cursor.getInt(offset + 7), // unreadCount
                cursor.getLong(offset + 8), // createStamp
                cursor.getLong(offset + 9) // modifyStamp
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MConversation entity, int offset) {
        // Refills an existing instance field by field, with the same offsets and null handling as
        // the constructing overload.
        entity.setSessionId(cursor.getString(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setConversationType(cursor.getInt(offset + 2));
        entity.setMessageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageType(cursor.getInt(offset + 4));
        entity.setLastContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastSendStatus(cursor.getInt(offset + 6));
        entity.setUnreadCount(cursor.getInt(offset + 7));
        entity.setCreateStamp(cursor.getLong(offset + 8));
        entity.setModifyStamp(cursor.getLong(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(MConversation entity, long rowId) {
        // The rowId argument is ignored: for a TEXT primary key SQLite keeps a separate internal
        // row id, so the key after insert is the sessionId the entity already had.
        return entity.getSessionId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(MConversation entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getSessionId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MConversation entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public List<MConversation> loadAllAndCloseCursor(Cursor cursor) {
        // Delegates to the base class unchanged; as a public method it lets callers that ran their
        // own query turn the cursor's rows into entities.
        return super.loadAllAndCloseCursor(cursor);
    }

}
