/*
 * Maps AccompanyInfo entities to the ACCOMPANY_INFO table for greenDAO. createTable and dropTable
 * manage the schema, the two bindValues overloads write an entity into an insert or update
 * statement, and the readEntity overloads rebuild one from a cursor row. Properties ordinals,
 * column order in CREATE TABLE, bind indexes (ordinal + 1) and cursor offsets (offset + ordinal)
 * must all stay aligned, so a new column has to be added in the same position in every method. The
 * primary key is the entity's primitive long id.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.AccompanyInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOMPANY_INFO".
 */
public class AccompanyInfoDao extends AbstractDao<AccompanyInfo, Long> {

    /**
     * Table name used in the DDL below; the quoted name in createTable and dropTable must match
     * it.
     */
    public static final String TABLENAME = "ACCOMPANY_INFO";

    /**
     * Properties of entity AccompanyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, matching the cursor offset in readEntity and
         * bind index minus one, and true marks this column as the primary key.
         */
        public final static Property idProp = new Property(0, long.class, "id", true, "ID");
        public final static Property nameProp = new Property(1, String.class, "name", false, "NAME");
        public final static Property musicImgProp = new Property(2, String.class, "musicImg", false, "MUSIC_IMG");
        public final static Property musicPathProp = new Property(3, String.class, "musicPath", false, "MUSIC_PATH");
        /**
         * The entity field is a boolean, but the column is stored as INTEGER 1 or 0, as bindValues
         * and readEntity show.
         */
        public final static Property chorusProp = new Property(4, boolean.class, "chorus", false, "CHORUS");
        public final static Property sizeProp = new Property(5, long.class, "size", false, "SIZE");
        public final static Property rangeProp = new Property(6, long.class, "range", false, "RANGE");
        public final static Property artistsProp = new Property(7, String.class, "artists", false, "ARTISTS");
        public final static Property md5Prop = new Property(8, String.class, "md5", false, "MD5");
        public final static Property lastPlaytimeProp = new Property(9, long.class, "lastPlaytime", false, "LAST_PLAYTIME");
    }

    public AccompanyInfoDao(DaoConfig config) {
        super(config);
    }

    public AccompanyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // again on an existing table is a no-op and not an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except ARTISTS and MD5 is NOT NULL. This matches bindValues, which binds
        // those other columns unconditionally and skips only null artists and md5.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOMPANY_INFO\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"MUSIC_IMG\" TEXT NOT NULL ," + // 2: musicImg
                "\"MUSIC_PATH\" TEXT NOT NULL ," + // 3: musicPath
                "\"CHORUS\" INTEGER NOT NULL ," + // 4: chorus
                "\"SIZE\" INTEGER NOT NULL ," + // 5: size
                "\"RANGE\" INTEGER NOT NULL ," + // 6: range
                "\"ARTISTS\" TEXT," + // 7: artists
                "\"MD5\" TEXT," + // 8: md5
                "\"LAST_PLAYTIME\" INTEGER NOT NULL );"); // 9: lastPlaytime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail instead of silently
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOMPANY_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write back into the entity, such as the id set in
        // updateKeyAfterInsert.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AccompanyInfo entity) {
        // Statements are reused across entities, so bindings are cleared first. Otherwise a null
        // artists or md5 skipped below would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        // Bind indexes are 1-based, so each one is the Properties ordinal plus one, and the id is
        // bound explicitly instead of left for SQLite to assign.
        stmt.bindLong(1, entity.getId());
        // Name, music image and music path are bound without null checks, so they must be
        // non-null; their columns are also NOT NULL.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getMusicImg());
        stmt.bindString(4, entity.getMusicPath());
        // Maps chorus true to 1 and false to 0, the form readEntity reverses with a != 0 test.
        stmt.bindLong(5, entity.getChorus() ? 1L : 0L);
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getRange());

        // A null artist is simply left unbound, which after clearBindings is written as SQL NULL
        // into the nullable ARTISTS column.
        String artists = entity.getArtists();
        if (artists != null) {
            stmt.bindString(8, artists);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }
        // lastPlaytime is bound last at index 10, matching ordinal 9 and the last column in the
        // DDL.
        stmt.bindLong(10, entity.getLastPlaytime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AccompanyInfo entity) {
        // Same binding as the DatabaseStatement overload but for the Android SQLiteStatement type;
        // the two must be changed together or the two write paths will store different rows.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getMusicImg());
        stmt.bindString(4, entity.getMusicPath());
        stmt.bindLong(5, entity.getChorus() ? 1L : 0L);
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getRange());

        String artists = entity.getArtists();
        if (artists != null) {
            stmt.bindString(8, artists);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }
        stmt.bindLong(10, entity.getLastPlaytime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is read from
        // the first of them.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AccompanyInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row. Each column is read at offset plus its ordinal, so a
        // row whose columns start at position 3 reads the name from column 4.
        AccompanyInfo entity = new AccompanyInfo(
                cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // musicImg
                cursor.getString(offset + 3), // musicPath
                cursor.getShort(offset + 4) != 0, // chorus
                cursor.getLong(offset + 5), // size
                cursor.getLong(offset + 6), // range
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // artists
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // md5
                cursor.getLong(offset + 9) // lastPlaytime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AccompanyInfo entity, int offset) {
        // Fills an existing entity in place instead of creating one, using the same offsets as the
        // constructor form above; the two must stay in step.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setMusicImg(cursor.getString(offset + 2));
        entity.setMusicPath(cursor.getString(offset + 3));
        entity.setChorus(cursor.getShort(offset + 4) != 0);
        entity.setSize(cursor.getLong(offset + 5));
        entity.setRange(cursor.getLong(offset + 6));
        entity.setArtists(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMd5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastPlaytime(cursor.getLong(offset + 9));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AccompanyInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so that the in-memory object and the
        // stored row share the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AccompanyInfo entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed, so a present entity
        // never yields null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AccompanyInfo entity) {
        // Any call throws UnsupportedOperationException, so callers cannot use it to test whether
        // an entity already has its key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
}
