/*
 * Stores configuration strings in a SQLite table through greenDAO, one row per key. createTable
 * and dropTable manage the table; bindValues copies a Config's key and value into an insert or
 * update statement, and the readEntity methods and readKey turn a cursor row back into a Config or
 * its key. The key is the primary key, so the entity supplies its own id and no generated row id
 * is used.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.Config;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Config rows to the CONFIG table, keyed by the config key.
 */
public class ConfigDao extends AbstractDao<Config, String> {

    public static final String TABLENAME = "CONFIG";

    /**
     * Properties of entity Config.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property ordinal is the column's position: ordinal 0 is cursor column offset + 0 and
         * statement bind index 1.
         */
        public final static Property key = new Property(0, String.class, "key", true, "KEY");
        public final static Property value = new Property(1, String.class, "value", false, "VALUE");
    }

    public ConfigDao(DaoConfig config) {
        super(config);
    }

    public ConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: key
                "\"VALUE\" TEXT );"); // 1: value
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Config entity) {
        // Clearing first means a null field left unbound is written as SQL NULL rather than the
        // value bound for a previous entity.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    /**
     * Same bindings as the DatabaseStatement variant above, for a raw SQLiteStatement; the two
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Config entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Config readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so they can sit anywhere in a wider row; a NULL
        // column becomes a null field.
        return new Config(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, Config entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(Config entity, long rowId) {
        // rowId is ignored because the key comes from the entity, not from SQLite.
        return entity.getKey();
    }

    @Override
    public String getKey(Config entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(Config entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
