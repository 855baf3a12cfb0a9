/*
 * Maps GuildBasicInfoRes objects to rows of one SQLite table for greenDAO, which calls these
 * methods for its inserts, updates and queries. createTable and dropTable build the schema from
 * fixed SQL. The two bindValues overloads write an entity's six fields into statement slots 1 to
 * 6, and readKey and readEntity read them back from cursor columns offset+0 to offset+5. The
 * column order in the CREATE statement, the Properties ordinals, the bind indexes and the cursor
 * offsets must all agree, so reordering or adding a column means editing every one of these places
 * together.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GuildBasicInfoRes rows to the GUILD_BASIC_INFO_RES table, keyed by the long guildId,
 * which is the SQLite INTEGER PRIMARY KEY.
 */
public class GuildBasicInfoResDao extends AbstractDao<GuildBasicInfoRes, Long> {

    /**
     * Must match the quoted table name written into the createTable and dropTable SQL, which
     * repeat it as a literal.
     */
    public static final String TABLENAME = "GUILD_BASIC_INFO_RES";

    /**
     * Properties of entity GuildBasicInfoRes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is cursor column offset+0 and bind slot 1; the true flag marks this as the
         * primary key property.
         */
        public final static Property guildId = new Property(0, long.class, "guildId", true, "GUILD_ID");
        public final static Property guildNum = new Property(1, long.class, "guildNum", false, "GUILD_NUM");
        /**
         * The String properties map to TEXT columns without NOT NULL, so they are the only ones
         * that can read back as null.
         */
        public final static Property guildName = new Property(2, String.class, "guildName", false, "GUILD_NAME");
        public final static Property guildLevel = new Property(3, int.class, "guildLevel", false, "GUILD_LEVEL");
        public final static Property guildIcon = new Property(4, String.class, "guildIcon", false, "GUILD_ICON");
        public final static Property ownerUserId = new Property(5, long.class, "ownerUserId", false, "OWNER_USER_ID");
    }

    public GuildBasicInfoResDao(DaoConfig config) {
        super(config);
    }

    public GuildBasicInfoResDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "GUILD_BASIC_INFO_RES" (...), which makes a repeated call a no-op instead of an SQLite
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes the cursor positions that readEntity expects, so it must
        // follow the Properties ordinals 0 to 5.
        db.execSQL("CREATE TABLE " + constraint + "\"GUILD_BASIC_INFO_RES\" (" +
                "\"GUILD_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: guildId
                "\"GUILD_NUM\" INTEGER NOT NULL ," + // 1: guildNum
                "\"GUILD_NAME\" TEXT," + // 2: guildName
                "\"GUILD_LEVEL\" INTEGER NOT NULL ," + // 3: guildLevel
                "\"GUILD_ICON\" TEXT," + // 4: guildIcon
                "\"OWNER_USER_ID\" INTEGER NOT NULL );"); // 5: ownerUserId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUILD_BASIC_INFO_RES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuildBasicInfoRes entity) {
        // The statement is reused between entities, so bindings are cleared first; otherwise a
        // null name or icon would keep the previous entity's value instead of leaving the slot
        // unbound, which SQLite stores as NULL.
        stmt.clearBindings();
        // Bind slots are 1-based, so each slot is the Properties ordinal plus one.
        stmt.bindLong(1, entity.getGuildId());
        stmt.bindLong(2, entity.getGuildNum());

        String guildName = entity.getGuildName();
        // A null name is not bound, and after clearBindings the column is stored as NULL, which
        // readEntity turns back into null.
        if (guildName != null) {
            stmt.bindString(3, guildName);
        }
        stmt.bindLong(4, entity.getGuildLevel());

        String guildIcon = entity.getGuildIcon();
        if (guildIcon != null) {
            stmt.bindString(5, guildIcon);
        }
        stmt.bindLong(6, entity.getOwnerUserId());
    }

    /**
     * Same mapping as the DatabaseStatement overload, on the Android SQLiteStatement; both
     * overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuildBasicInfoRes entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getGuildId());
        stmt.bindLong(2, entity.getGuildNum());

        String guildName = entity.getGuildName();
        if (guildName != null) {
            stmt.bindString(3, guildName);
        }
        stmt.bindLong(4, entity.getGuildLevel());

        String guildIcon = entity.getGuildIcon();
        if (guildIcon != null) {
            stmt.bindString(5, guildIcon);
        }
        stmt.bindLong(6, entity.getOwnerUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, letting a joined query put
        // other tables' columns before it.
        return cursor.getLong(offset + 0);
    }

    @Override
    public GuildBasicInfoRes readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order; the NOT NULL integer columns are read
        // directly, while the TEXT columns are checked with isNull so an absent value becomes null
        // rather than a string.
        return new GuildBasicInfoRes(
                cursor.getLong(offset + 0),
                cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getLong(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, GuildBasicInfoRes entity, int offset) {
        // Overwrites every field of an existing instance from the same columns instead of
        // allocating a new one.
        entity.setGuildId(cursor.getLong(offset + 0));
        entity.setGuildNum(cursor.getLong(offset + 1));
        entity.setGuildName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGuildLevel(cursor.getInt(offset + 3));
        entity.setGuildIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOwnerUserId(cursor.getLong(offset + 5));
    }

    /**
     * The key is the INTEGER PRIMARY KEY, so SQLite's row id is the key itself.
     */
    @Override
    protected final Long updateKeyAfterInsert(GuildBasicInfoRes entity, long rowId) {
        // Because GUILD_ID is the rowid alias, the row id equals the inserted key: inserting
        // guildId 42 yields rowId 42, written back unchanged.
        entity.setGuildId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuildBasicInfoRes entity) {
        // A null entity gives a null key; otherwise the primitive guildId is boxed, so a guildId
        // of 0 is still a non-null key.
        return entity != null ? entity.getGuildId() : null;
    }

    @Override
    public boolean hasKey(GuildBasicInfoRes entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
