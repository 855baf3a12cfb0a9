/*
 * Maps GuildRelationInfo objects to rows of the GUILD_RELATION_INFO SQLite table for greenDAO,
 * keyed by the guild id. The Properties ordinals, the column order in createTable, the 1-based
 * bind indices in bindValues and the cursor offsets in readEntity all describe the same seven
 * columns in the same order, so a column added or moved must change all four together. The base
 * AbstractDao calls bindValues when writing, readEntity and readKey when loading, and
 * updateKeyAfterInsert after an insert.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.GuildRelationInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuildRelationInfoDao extends AbstractDao<GuildRelationInfo, Long> {

    public static final String TABLENAME = "GUILD_RELATION_INFO";

    /**
     * Properties of entity GuildRelationInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key; each ordinal equals the column's cursor offset and is
         * one less than its bind index, so title at ordinal 3 is bound at index 4 and read at
         * offset + 3.
         */
        public final static Property guildId = new Property(0, long.class, "guildId", true,
                "GUILD_ID");
        public final static Property sessionId = new Property(1, String.class, "sessionId", false,
                "SESSION_ID");
        public final static Property titleNumber = new Property(2, int.class, "titleNumber", false,
                "TITLE_NUMBER");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property notificationSwitch = new Property(4, boolean.class, "notificationSwitch", false,
                "NOTIFICATION_SWITCH");
        public final static Property userCount = new Property(5, int.class, "userCount", false, "USER_COUNT");
        public final static Property maxUserCount = new Property(6, int.class, "maxUserCount", false, "MAX_USER_COUNT");
    }

    ;


    public GuildRelationInfoDao(DaoConfig config) {
        super(config);
    }

    public GuildRelationInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GUILD_ID is an INTEGER PRIMARY KEY, which SQLite treats as the row id; the two nullable
        // TEXT columns are the only ones readEntity checks for null.
        db.execSQL("CREATE TABLE " + constraint + "\"GUILD_RELATION_INFO\" (" +
                "\"GUILD_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: guildId
                "\"SESSION_ID\" TEXT," + // 1: sessionId
                "\"TITLE_NUMBER\" INTEGER NOT NULL ," + // 2: titleNumber
                "\"TITLE\" TEXT," + // 3: title
                "\"NOTIFICATION_SWITCH\" INTEGER NOT NULL ," + // 4: notificationSwitch
                "\"USER_COUNT\" INTEGER NOT NULL ," + // 5: userCount
                "\"MAX_USER_COUNT\" INTEGER NOT NULL );"); // 6: maxUserCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUILD_RELATION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuildRelationInfo entity) {
        // The statement is reused, so bindings are cleared first: a null sessionId or title skips
        // its bind, and the clear makes that slot NULL rather than the previous entity's value.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getGuildId());

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        stmt.bindLong(3, entity.getTitleNumber());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getNotificationSwitch() ? 1L : 0L);

        stmt.bindLong(6, entity.getUserCount());
        stmt.bindLong(7, entity.getMaxUserCount());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform statement type; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuildRelationInfo entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getGuildId());

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        stmt.bindLong(3, entity.getTitleNumber());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getNotificationSwitch() ? 1L : 0L);

        stmt.bindLong(6, entity.getUserCount());
        stmt.bindLong(7, entity.getMaxUserCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public GuildRelationInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 3, guildId
        // comes from column 3 and maxUserCount from column 9. Every column except sessionId and
        // title is NOT NULL and read as a primitive.
        GuildRelationInfo entity = new GuildRelationInfo(
                cursor.getLong(offset + 0), // guildId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionId
                cursor.getInt(offset + 2), // titleNumber
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.getShort(offset + 4) != 0, // notificationSwitch
                cursor.getInt(offset + 5), // userCount
                cursor.getInt(offset + 6) // maxUserCount
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, GuildRelationInfo entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same offsets and null
        // handling as the constructing overload.
        entity.setGuildId(cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitleNumber(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotificationSwitch(cursor.getShort(offset + 4) != 0);
        entity.setUserCount(cursor.getInt(offset + 5));
        entity.setMaxUserCount(cursor.getInt(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(GuildRelationInfo entity, long rowId) {
        // Because GUILD_ID aliases the row id, the row id from the insert is the guild id itself:
        // inserting guildId 42 gives rowId 42, and the entity keeps 42.
        entity.setGuildId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(GuildRelationInfo entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getGuildId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuildRelationInfo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public List<GuildRelationInfo> loadAllAndCloseCursor(Cursor cursor) {
        // Delegates unchanged to the base class; as a public method it lets callers that ran their
        // own query turn the cursor's rows into entities.
        return super.loadAllAndCloseCursor(cursor);
    }

}
