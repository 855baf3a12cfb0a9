/*
 * Stores game-room invitations in SQLite through greenDAO, one row per invite key. createTable and
 * dropTable manage the table; the two bindValues methods copy an invite's nine fields into an
 * insert or update statement, and the readEntity methods and readKey read a cursor row back.
 * Sender and receiver ids, room number and game type are primitives and always written; the four
 * text fields may be null. The invite key is the primary key, so the entity keeps its own id
 * rather than taking the SQLite row id.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.GameRoomInvite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GameRoomInvite rows to the GAME_ROOM_INVITE table, keyed by the owning message id;
 * ROOM_NUM and GAME_ROOM_TYPE came with schema version 4.
 */
public class GameRoomInviteDao extends AbstractDao<GameRoomInvite, String> {

    public static final String TABLENAME = "GAME_ROOM_INVITE";

    /**
     * Properties of entity GameRoomInvite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: roomName, ordinal 3, is read at cursor offset + 3
         * and bound at index 4; the same pattern holds for every property.
         */
        public final static Property inviteKey = new Property(0, String.class, "inviteKey", true, "INVITE_KEY");
        public final static Property fromUserId = new Property(1, long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property toUserId = new Property(2, long.class, "toUserId", false, "TO_USER_ID");
        public final static Property roomName = new Property(3, String.class, "roomName", false, "ROOM_NAME");
        public final static Property roomKey = new Property(4, String.class, "roomKey", false, "ROOM_KEY");
        public final static Property sendContent = new Property(5, String.class, "sendContent", false, "SEND_CONTENT");
        public final static Property receiveContent = new Property(6, String.class, "receiveContent", false, "RECEIVE_CONTENT");
        /**
         * A primitive int: unlike the text properties, it is never null in the entity.
         */
        public final static Property roomNum = new Property(7, int.class, "roomNum", false, "ROOM_NUM");
        public final static Property gameRoomType = new Property(8, int.class, "gameRoomType", false, "GAME_ROOM_TYPE");
    }

    public GameRoomInviteDao(DaoConfig config) {
        super(config);
    }

    public GameRoomInviteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a table that already exists is left as it is, so this call does
        // not add columns to it.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // FROM_USER_ID and TO_USER_ID are NOT NULL, while ROOM_NUM and GAME_ROOM_TYPE accept NULL
        // at the database level.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_ROOM_INVITE\" (" +
                "\"INVITE_KEY\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: inviteKey
                "\"FROM_USER_ID\" INTEGER NOT NULL ," + // 1: fromUserId
                "\"TO_USER_ID\" INTEGER NOT NULL ," + // 2: toUserId
                "\"ROOM_NAME\" TEXT," + // 3: roomName
                "\"ROOM_KEY\" TEXT," + // 4: roomKey
                "\"SEND_CONTENT\" TEXT," + // 5: sendContent
                "\"RECEIVE_CONTENT\" TEXT," + // 6: receiveContent
                "\"ROOM_NUM\" INTEGER," + // 7: roomNum
                "\"GAME_ROOM_TYPE\" INTEGER );"); // 8: gameRoomType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_ROOM_INVITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameRoomInvite entity) {
        // Clearing first means a skipped null text field is written as SQL NULL, not as a value
        // left over from the last entity bound to this reused statement.
        stmt.clearBindings();

        String inviteKey = entity.getInviteKey();
        if (inviteKey != null) {
            stmt.bindString(1, inviteKey);
        }
        // The ids are primitives, so they are bound with no null check.
        stmt.bindLong(2, entity.getFromUserId());
        stmt.bindLong(3, entity.getToUserId());

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(4, roomName);
        }

        String roomKey = entity.getRoomKey();
        if (roomKey != null) {
            stmt.bindString(5, roomKey);
        }

        String sendContent = entity.getSendContent();
        if (sendContent != null) {
            stmt.bindString(6, sendContent);
        }

        String receiveContent = entity.getReceiveContent();
        if (receiveContent != null) {
            stmt.bindString(7, receiveContent);
        }
        // Bound as longs; the int values widen without loss.
        stmt.bindLong(8, entity.getRoomNum());
        stmt.bindLong(9, entity.getGameRoomType());
    }

    /**
     * Mirrors the DatabaseStatement variant with the same indexes; a change to one must be made in
     * the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GameRoomInvite entity) {
        stmt.clearBindings();

        String inviteKey = entity.getInviteKey();
        if (inviteKey != null) {
            stmt.bindString(1, inviteKey);
        }
        stmt.bindLong(2, entity.getFromUserId());
        stmt.bindLong(3, entity.getToUserId());

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(4, roomName);
        }

        String roomKey = entity.getRoomKey();
        if (roomKey != null) {
            stmt.bindString(5, roomKey);
        }

        String sendContent = entity.getSendContent();
        if (sendContent != null) {
            stmt.bindString(6, sendContent);
        }

        String receiveContent = entity.getReceiveContent();
        if (receiveContent != null) {
            stmt.bindString(7, receiveContent);
        }
        stmt.bindLong(8, entity.getRoomNum());
        stmt.bindLong(9, entity.getGameRoomType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public GameRoomInvite readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, so GameRoomInvite's constructor must keep the same
        // parameter order; a NULL text column becomes null, while numeric columns are read
        // directly.
        return new GameRoomInvite(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getLong(offset + 1),
                cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getInt(offset + 8));
    }

    /**
     * Fills an existing instance instead of creating one, using the same column order as the
     * constructor variant.
     */
    @Override
    public void readEntity(Cursor cursor, GameRoomInvite entity, int offset) {
        entity.setInviteKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFromUserId(cursor.getLong(offset + 1));
        entity.setToUserId(cursor.getLong(offset + 2));
        entity.setRoomName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoomKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceiveContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRoomNum(cursor.getInt(offset + 7));
        entity.setGameRoomType(cursor.getInt(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(GameRoomInvite entity, long rowId) {
        // rowId is not used because the invite key comes from the entity.
        return entity.getInviteKey();
    }

    @Override
    public String getKey(GameRoomInvite entity) {
        // Returns null for a null entity instead of failing.
        return entity != null ? entity.getInviteKey() : null;
    }

    @Override
    public boolean hasKey(GameRoomInvite entity) {
        // Unlike getKey, this calls getInviteKey directly, so the entity must not be null.
        return entity.getInviteKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
