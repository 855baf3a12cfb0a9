/*
 * Stores guild join requests in SQLite through greenDAO, one row per request key. createTable and
 * dropTable manage the table; bindValues copies a GuildApplyModel's key, user id, avatar and
 * content into a statement, and the readEntity methods and readKey read a row back. The key is the
 * primary key supplied by the entity, so no SQLite row id is used as its id.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.GuildApplyModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GuildApplyModel rows to the GUILD_APPLY_MODEL table, keyed by the owning message id.
 */
public class GuildApplyModelDao extends AbstractDao<GuildApplyModel, String> {

    public static final String TABLENAME = "GUILD_APPLY_MODEL";

    /**
     * Properties of entity GuildApplyModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal matches column position: content, ordinal 3, is read at cursor offset + 3
         * and bound at statement index 4.
         */
        public final static Property key = new Property(0, String.class, "key", true, "KEY");
        /**
         * A primitive long, stored in a NOT NULL column and always bound.
         */
        public final static Property userId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property headerThumb = new Property(2, String.class, "headerThumb", false, "HEADER_THUMB");
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
    }

    public GuildApplyModelDao(DaoConfig config) {
        super(config);
    }

    public GuildApplyModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept unchanged instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUILD_APPLY_MODEL\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: key
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"HEADER_THUMB\" TEXT," + // 2: headerThumb
                "\"CONTENT\" TEXT );"); // 3: content
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUILD_APPLY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuildApplyModel entity) {
        // Clearing first lets a null headerThumb or content be written as SQL NULL rather than a
        // value bound for an earlier entity.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.getUserId());

        String headerThumb = entity.getHeaderThumb();
        if (headerThumb != null) {
            stmt.bindString(3, headerThumb);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    /**
     * Same bindings as the DatabaseStatement variant; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuildApplyModel entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.getUserId());

        String headerThumb = entity.getHeaderThumb();
        if (headerThumb != null) {
            stmt.bindString(3, headerThumb);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public GuildApplyModel readEntity(Cursor cursor, int offset) {
        // Argument order matches GuildApplyModel's four-argument constructor: key, userId,
        // headerThumb, content; NULL text columns become null.
        return new GuildApplyModel(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * Refills an existing instance from the row, using the same columns as the constructor
     * variant.
     */
    @Override
    public void readEntity(Cursor cursor, GuildApplyModel entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // USER_ID is read with getLong and no null check, matching its NOT NULL column.
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setHeaderThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(GuildApplyModel entity, long rowId) {
        // rowId is ignored since the key comes from the entity.
        return entity.getKey();
    }

    @Override
    public String getKey(GuildApplyModel entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(GuildApplyModel entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
