/*
 * Maps MMessage objects to rows of the MMESSAGE SQLite table for the greenDAO framework, keyed by
 * the text messageId. createTable and dropTable manage the schema. The two bindValues methods copy
 * an entity's 21 fields into statement parameters for writes, and the readEntity methods copy a
 * cursor row back into a new or existing MMessage. All of them rely on one shared column order:
 * the Property ordinal, the column's place in CREATE TABLE, the bind index minus one and the
 * cursor index minus offset must agree, so a column added or moved has to change in every method
 * together.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.MMessage;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MMESSAGE".
*/
public class MMessageDao extends AbstractDao<MMessage, String> {

    /**
     * Unquoted table name; createTable and dropTable spell the same name as a quoted literal
     * rather than reading this constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "MMESSAGE";

    /**
     * Properties of entity MMessage.
     */
    public static class Properties {
        /**
         * Each Property gives the zero-based ordinal (column position), the Java type, the field
         * name, whether it is the primary key and the column name; messageId is the only one
         * marked as key.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
        public final static Property From = new Property(2, String.class, "from", false, "FROM");
        public final static Property To = new Property(3, String.class, "to", false, "TO");
        /**
         * Fields with primitive Java types (int, long) map to INTEGER NOT NULL columns, while
         * String and byte[] fields map to nullable TEXT and BLOB columns.
         */
        public final static Property FromType = new Property(4, int.class, "fromType", false, "FROM_TYPE");
        public final static Property CreateStamp = new Property(5, long.class, "createStamp", false, "CREATE_STAMP");
        public final static Property ModifyStamp = new Property(6, long.class, "modifyStamp", false, "MODIFY_STAMP");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Direction = new Property(8, int.class, "direction", false, "DIRECTION");
        public final static Property SendStatus = new Property(9, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property ReadStatus = new Property(10, int.class, "readStatus", false, "READ_STATUS");
        public final static Property MessageType = new Property(11, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property ConversationType = new Property(12, int.class, "conversationType", false, "CONVERSATION_TYPE");
        public final static Property SubType = new Property(13, int.class, "subType", false, "SUB_TYPE");
        public final static Property GroupType = new Property(14, int.class, "groupType", false, "GROUP_TYPE");
        public final static Property Length = new Property(15, int.class, "length", false, "LENGTH");
        public final static Property RemotePath = new Property(16, String.class, "remotePath", false, "REMOTE_PATH");
        public final static Property LocalPath = new Property(17, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Unsupported = new Property(18, String.class, "unsupported", false, "UNSUPPORTED");
        public final static Property Extra = new Property(19, byte[].class, "extra", false, "EXTRA");
        /**
         * chatBubbleId is the last column, ordinal 20, bound as parameter 21 and read from offset
         * + 20.
         */
        public final static Property ChatBubbleId = new Property(20, long.class, "chatBubbleId", false, "CHAT_BUBBLE_ID");
    }


    public MMessageDao(DaoConfig config) {
        super(config);
    }
    
    public MMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the table name: with ifNotExists true the
        // statement starts CREATE TABLE IF NOT EXISTS "MMESSAGE" (, and with false the clause is
        // empty, so calling it on an existing table makes SQLite report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which is what lets FROM and TO, both SQL keywords,
        // serve as column names.
        db.execSQL("CREATE TABLE " + constraint + "\"MMESSAGE\" (" +
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageId
                "\"SESSION_ID\" TEXT," + // 1: sessionId
                "\"FROM\" TEXT," + // 2: from
                "\"TO\" TEXT," + // 3: to
                "\"FROM_TYPE\" INTEGER NOT NULL ," + // 4: fromType
                "\"CREATE_STAMP\" INTEGER NOT NULL ," + // 5: createStamp
                "\"MODIFY_STAMP\" INTEGER NOT NULL ," + // 6: modifyStamp
                "\"CONTENT\" TEXT," + // 7: content
                "\"DIRECTION\" INTEGER NOT NULL ," + // 8: direction
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 9: sendStatus
                "\"READ_STATUS\" INTEGER NOT NULL ," + // 10: readStatus
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 11: messageType
                "\"CONVERSATION_TYPE\" INTEGER NOT NULL ," + // 12: conversationType
                "\"SUB_TYPE\" INTEGER NOT NULL ," + // 13: subType
                "\"GROUP_TYPE\" INTEGER NOT NULL ," + // 14: groupType
                "\"LENGTH\" INTEGER NOT NULL ," + // 15: length
                "\"REMOTE_PATH\" TEXT," + // 16: remotePath
                "\"LOCAL_PATH\" TEXT," + // 17: localPath
                "\"UNSUPPORTED\" TEXT," + // 18: unsupported
                "\"EXTRA\" BLOB," + // 19: extra
                "\"CHAT_BUBBLE_ID\" INTEGER NOT NULL );"); // 20: chatBubbleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite report an error; true
        // turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MMessage entity) {
        // Clearing first matters when a statement is reused: nullable fields are bound only when
        // non-null, so without this a null field would keep the previous entity's value instead of
        // becoming SQL NULL.
        stmt.clearBindings();
 
        // messageId is bound without a null check, matching its NOT NULL primary key column;
        // parameter indexes are one-based, so ordinal 0 goes to index 1.
        stmt.bindString(1, entity.getMessageId());
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(4, to);
        }
        // Primitive fields are bound unconditionally; int getters widen to long for bindLong.
        stmt.bindLong(5, entity.getFromType());
        stmt.bindLong(6, entity.getCreateStamp());
        stmt.bindLong(7, entity.getModifyStamp());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getDirection());
        stmt.bindLong(10, entity.getSendStatus());
        stmt.bindLong(11, entity.getReadStatus());
        stmt.bindLong(12, entity.getMessageType());
        stmt.bindLong(13, entity.getConversationType());
        stmt.bindLong(14, entity.getSubType());
        stmt.bindLong(15, entity.getGroupType());
        stmt.bindLong(16, entity.getLength());
 
        String remotePath = entity.getRemotePath();
        if (remotePath != null) {
            stmt.bindString(17, remotePath);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(18, localPath);
        }
 
        String unsupported = entity.getUnsupported();
        if (unsupported != null) {
            stmt.bindString(19, unsupported);
        }
 
        // A null extra leaves parameter 20 unbound after clearBindings, so the EXTRA column stores
        // NULL.
        byte[] extra = entity.getExtra();
        if (extra != null) {
            stmt.bindBlob(20, extra);
        }
        stmt.bindLong(21, entity.getChatBubbleId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MMessage entity) {
        // Same bindings as the DatabaseStatement overload, for a plain Android SQLiteStatement;
        // the two must list identical indexes in identical order.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getMessageId());
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(4, to);
        }
        stmt.bindLong(5, entity.getFromType());
        stmt.bindLong(6, entity.getCreateStamp());
        stmt.bindLong(7, entity.getModifyStamp());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getDirection());
        stmt.bindLong(10, entity.getSendStatus());
        stmt.bindLong(11, entity.getReadStatus());
        stmt.bindLong(12, entity.getMessageType());
        stmt.bindLong(13, entity.getConversationType());
        stmt.bindLong(14, entity.getSubType());
        stmt.bindLong(15, entity.getGroupType());
        stmt.bindLong(16, entity.getLength());
 
        String remotePath = entity.getRemotePath();
        if (remotePath != null) {
            stmt.bindString(17, remotePath);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(18, localPath);
        }
 
        String unsupported = entity.getUnsupported();
        if (unsupported != null) {
            stmt.bindString(19, unsupported);
        }
 
        byte[] extra = entity.getExtra();
        if (extra != null) {
            stmt.bindBlob(20, extra);
        }
        stmt.bindLong(21, entity.getChatBubbleId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at offset + 0 of the cursor
        // row.
        return cursor.getString(offset + 0);
    }

    @Override
    protected final String updateKeyAfterInsert(MMessage entity, long rowId) {
        // MESSAGE_ID is a TEXT primary key, so the SQLite row id from the insert is not the key;
        // the entity's own messageId is returned unchanged.
        return entity.getMessageId();
    }
    
    @Override
    public String getKey(MMessage entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getMessageId() : null;
    }

    @Override
    public boolean hasKey(MMessage entity) {
        // Any call throws, so callers cannot test key presence through this method.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** Makes the inherited cursor-to-list loading public. */
    @Override
    public List<MMessage> loadAllAndCloseCursor(Cursor cursor) {
        return super.loadAllAndCloseCursor(cursor);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true; MMessage has setters for every column, which the three-argument readEntity
        // uses to refresh an instance in place.
        return true;
    }
    
    @Override
    public MMessage readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, letting its 21 columns follow
        // others in the same row; each column is read at offset plus its ordinal, e.g. with offset
        // 3 chatBubbleId comes from index 23. Nullable TEXT and BLOB columns are checked with
        // isNull first so SQL NULL becomes Java null, while NOT NULL columns are read directly.
        MMessage entity = new MMessage(
            cursor.getString(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // from
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // to
            cursor.getInt(offset + 4), // fromType
            cursor.getLong(offset + 5), // createStamp
            cursor.getLong(offset + 6), // modifyStamp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.getInt(offset + 8), // direction
            cursor.getInt(offset + 9), // sendStatus
            cursor.getInt(offset + 10), // readStatus
            cursor.getInt(offset + 11), // messageType
            cursor.getInt(offset + 12), // conversationType
            cursor.getInt(offset + 13), // subType
            cursor.getInt(offset + 14), // groupType
            cursor.getInt(offset + 15), // length
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // remotePath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // localPath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // unsupported
            cursor.isNull(offset + 19) ? null : cursor.getBlob(offset + 19), // extra
            cursor.getLong(offset + 20) // chatBubbleId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MMessage entity, int offset) {
        // Overwrites every field of the given entity, messageId included, using the same indexes
        // as the constructor-based readEntity; a change to one must be mirrored in the other.
        entity.setMessageId(cursor.getString(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromType(cursor.getInt(offset + 4));
        entity.setCreateStamp(cursor.getLong(offset + 5));
        entity.setModifyStamp(cursor.getLong(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDirection(cursor.getInt(offset + 8));
        entity.setSendStatus(cursor.getInt(offset + 9));
        entity.setReadStatus(cursor.getInt(offset + 10));
        entity.setMessageType(cursor.getInt(offset + 11));
        entity.setConversationType(cursor.getInt(offset + 12));
        entity.setSubType(cursor.getInt(offset + 13));
        entity.setGroupType(cursor.getInt(offset + 14));
        entity.setLength(cursor.getInt(offset + 15));
        entity.setRemotePath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLocalPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUnsupported(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExtra(cursor.isNull(offset + 19) ? null : cursor.getBlob(offset + 19));
        entity.setChatBubbleId(cursor.getLong(offset + 20));
     }
    
}
