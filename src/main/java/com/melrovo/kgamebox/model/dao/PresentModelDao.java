/*
 * Maps PresentModel objects to rows of the PRESENT_MODEL SQLite table and back, as a greenDAO
 * AbstractDao keyed by the String presentKey. createTable and dropTable manage the schema. The two
 * bindValues overloads write an entity's fields into statement parameters 1 to 12, and the two
 * readEntity forms read them back from cursor columns offset+0 to offset+11. The Properties
 * ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets must all stay
 * aligned, shifted by one between 0-based ordinals and 1-based bind indexes.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.PresentModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRESENT_MODEL".
*/
public class PresentModelDao extends AbstractDao<PresentModel, String> {

    /**
     * The same name is repeated as a literal inside the createTable and dropTable SQL, so a rename
     * has to change those strings too.
     */
    public static final String TABLENAME = "PRESENT_MODEL";

    /**
     * Properties of entity PresentModel.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, field name, whether it is the primary key,
         * and column name. Ordinal n is read at cursor column offset+n and bound at parameter n+1,
         * and presentKey is the only key property.
         */
        public final static Property presentKey = new Property(0, String.class, "presentKey", true, "PRESENT_KEY");
        public final static Property presentConfigId = new Property(1, long.class, "presentConfigId", false, "PRESENT_CONFIG_ID");
        public final static Property presentName = new Property(2, String.class, "presentName", false, "PRESENT_NAME");
        public final static Property presentThumb = new Property(3, String.class, "presentThumb", false, "PRESENT_THUMB");
        public final static Property effect = new Property(4, String.class, "effect", false, "EFFECT");
        public final static Property amount = new Property(5, double.class, "amount", false, "AMOUNT");
        public final static Property fromUserId = new Property(6, long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property toUserId = new Property(7, long.class, "toUserId", false, "TO_USER_ID");
        public final static Property count = new Property(8, int.class, "count", false, "COUNT");
        public final static Property popularity = new Property(9, double.class, "popularity", false, "POPULARITY");
        public final static Property privateGive = new Property(10, boolean.class, "privateGive", false, "PRIVATE_GIVE");
        public final static Property presentDynamicEffect = new Property(11, int.class, "presentDynamicEffect", false, "PRESENT_DYNAMIC_EFFECT");
    }


    public PresentModelDao(DaoConfig config) {
        super(config);
    }
    
    public PresentModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of raising an SQL error. Primitive fields get
        // NOT NULL columns, the four String fields are nullable, and the boolean privateGive is
        // stored as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"PRESENT_MODEL\" (" + //
                "\"PRESENT_KEY\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: presentKey
                "\"PRESENT_CONFIG_ID\" INTEGER NOT NULL ," + // 1: presentConfigId
                "\"PRESENT_NAME\" TEXT," + // 2: presentName
                "\"PRESENT_THUMB\" TEXT," + // 3: presentThumb
                "\"EFFECT\" TEXT," + // 4: effect
                "\"AMOUNT\" REAL NOT NULL ," + // 5: amount
                "\"FROM_USER_ID\" INTEGER NOT NULL ," + // 6: fromUserId
                "\"TO_USER_ID\" INTEGER NOT NULL ," + // 7: toUserId
                "\"COUNT\" INTEGER NOT NULL ," + // 8: count
                "\"POPULARITY\" REAL NOT NULL ," + // 9: popularity
                "\"PRIVATE_GIVE\" INTEGER NOT NULL ," + // 10: privateGive
                "\"PRESENT_DYNAMIC_EFFECT\" INTEGER NOT NULL );"); // 11: presentDynamicEffect
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRESENT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PresentModel entity) {
        // Clearing first matters because statements are reused: a null String field is skipped
        // below, and without the clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        String presentKey = entity.getPresentKey();
        // A null presentKey leaves parameter 1 NULL, which the NOT NULL primary key column rejects
        // on insert.
        if (presentKey != null) {
            stmt.bindString(1, presentKey);
        }
        stmt.bindLong(2, entity.getPresentConfigId());
 
        String presentName = entity.getPresentName();
        if (presentName != null) {
            stmt.bindString(3, presentName);
        }
 
        String presentThumb = entity.getPresentThumb();
        if (presentThumb != null) {
            stmt.bindString(4, presentThumb);
        }
 
        String effect = entity.getEffect();
        if (effect != null) {
            stmt.bindString(5, effect);
        }
        stmt.bindDouble(6, entity.getAmount());
        stmt.bindLong(7, entity.getFromUserId());
        stmt.bindLong(8, entity.getToUserId());
        stmt.bindLong(9, entity.getCount());
        stmt.bindDouble(10, entity.getPopularity());
        // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(11, entity.getPrivateGive() ? 1L: 0L);
        stmt.bindLong(12, entity.getPresentDynamicEffect());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PresentModel entity) {
        // This overload binds the same values as the DatabaseStatement overload above, but for a
        // raw Android SQLiteStatement, so both must be changed together.
        stmt.clearBindings();
 
        String presentKey = entity.getPresentKey();
        if (presentKey != null) {
            stmt.bindString(1, presentKey);
        }
        stmt.bindLong(2, entity.getPresentConfigId());
 
        String presentName = entity.getPresentName();
        if (presentName != null) {
            stmt.bindString(3, presentName);
        }
 
        String presentThumb = entity.getPresentThumb();
        if (presentThumb != null) {
            stmt.bindString(4, presentThumb);
        }
 
        String effect = entity.getEffect();
        if (effect != null) {
            stmt.bindString(5, effect);
        }
        stmt.bindDouble(6, entity.getAmount());
        stmt.bindLong(7, entity.getFromUserId());
        stmt.bindLong(8, entity.getToUserId());
        stmt.bindLong(9, entity.getCount());
        stmt.bindDouble(10, entity.getPopularity());
        stmt.bindLong(11, entity.getPrivateGive() ? 1L: 0L);
        stmt.bindLong(12, entity.getPresentDynamicEffect());
    }

    /**
     * The key is a String rather than the SQLite rowid, so rowId is ignored and the entity keeps
     * the key it was inserted with.
     */
    @Override
    protected final String updateKeyAfterInsert(PresentModel entity, long rowId) {
        // Unsupported or missing PK type
        return entity.getPresentKey();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL column maps to null, matching the null check on presentKey in bindValues.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PresentModel readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the same mapping works
        // when they follow other columns; for example, with offset 3, presentName is read from
        // column 5.
        PresentModel entity = new PresentModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // presentKey
            cursor.getLong(offset + 1), // presentConfigId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // presentName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // presentThumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // effect
            cursor.getDouble(offset + 5), // amount
            cursor.getLong(offset + 6), // fromUserId
            cursor.getLong(offset + 7), // toUserId
            cursor.getInt(offset + 8), // count
            cursor.getDouble(offset + 9), // popularity
            cursor.getShort(offset + 10) != 0, // privateGive
            cursor.getInt(offset + 11) // presentDynamicEffect
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance instead of allocating a new one, using the
     * same column mapping as the constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, PresentModel entity, int offset) {
        entity.setPresentKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPresentConfigId(cursor.getLong(offset + 1));
        entity.setPresentName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPresentThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEffect(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAmount(cursor.getDouble(offset + 5));
        entity.setFromUserId(cursor.getLong(offset + 6));
        entity.setToUserId(cursor.getLong(offset + 7));
        entity.setCount(cursor.getInt(offset + 8));
        entity.setPopularity(cursor.getDouble(offset + 9));
        entity.setPrivateGive(cursor.getShort(offset + 10) != 0);
        entity.setPresentDynamicEffect(cursor.getInt(offset + 11));
    }
    
    @Override
    public String getKey(PresentModel entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getPresentKey();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true because entities expose setters, which the in-place readEntity relies on.
        return true;
    }
    
    @Override
    public boolean hasKey(PresentModel entity) {
        // A key counts as present whenever presentKey is non-null.
        return entity.getPresentKey() != null;
    }
}
