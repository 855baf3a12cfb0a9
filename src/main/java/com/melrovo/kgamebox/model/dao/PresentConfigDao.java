/*
 * Maps PresentConfig objects to rows of the PRESENT_CONFIG SQLite table for greenDAO, keyed by a
 * numeric presentConfigId. The schema methods create and drop the table, the bindValues pair
 * copies the nine fields into statement parameters, and the readEntity pair rebuilds or refreshes
 * an object from a cursor row. The Property ordinals, the CREATE TABLE column order, the one-based
 * bind indexes and the offset-based cursor indexes must all agree.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.PresentConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PRESENT_CONFIG".
*/
public class PresentConfigDao extends AbstractDao<PresentConfig, Long> {

    public static final String TABLENAME = "PRESENT_CONFIG";

    /**
     * Properties of entity PresentConfig.
     */
    public static class Properties {
        /**
         * presentConfigId is a primitive long key, so it can never be null and is bound as
         * parameter 1 for every entity.
         */
        public final static Property PresentConfigId = new Property(0, long.class, "presentConfigId", true, "PRESENT_CONFIG_ID");
        public final static Property PresentName = new Property(1, String.class, "presentName", false, "PRESENT_NAME");
        public final static Property PresentThumb = new Property(2, String.class, "presentThumb", false, "PRESENT_THUMB");
        public final static Property Amount = new Property(3, double.class, "amount", false, "AMOUNT");
        public final static Property Effect = new Property(4, String.class, "effect", false, "EFFECT");
        public final static Property PresentType = new Property(5, int.class, "presentType", false, "PRESENT_TYPE");
        public final static Property Popularity = new Property(6, double.class, "popularity", false, "POPULARITY");
        /**
         * limitedTime is a boolean with no SQLite type of its own; it is stored as an INTEGER
         * holding 1 or 0.
         */
        public final static Property LimitedTime = new Property(7, boolean.class, "limitedTime", false, "LIMITED_TIME");
        public final static Property OrderId = new Property(8, int.class, "orderId", false, "ORDER_ID");
    }


    public PresentConfigDao(DaoConfig config) {
        super(config);
    }
    
    public PresentConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes PRESENT_CONFIG_ID an alias of SQLite's rowid, which is what
        // lets updateKeyAfterInsert treat the returned row id as the key. AMOUNT and POPULARITY
        // are REAL columns for the double fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PRESENT_CONFIG\" (" +
                "\"PRESENT_CONFIG_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: presentConfigId
                "\"PRESENT_NAME\" TEXT," + // 1: presentName
                "\"PRESENT_THUMB\" TEXT," + // 2: presentThumb
                "\"AMOUNT\" REAL NOT NULL ," + // 3: amount
                "\"EFFECT\" TEXT," + // 4: effect
                "\"PRESENT_TYPE\" INTEGER NOT NULL ," + // 5: presentType
                "\"POPULARITY\" REAL NOT NULL ," + // 6: popularity
                "\"LIMITED_TIME\" INTEGER NOT NULL ," + // 7: limitedTime
                "\"ORDER_ID\" INTEGER NOT NULL );"); // 8: orderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Same switch as createTable's IF NOT EXISTS: with false, dropping an absent table is an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRESENT_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PresentConfig entity) {
        // Cleared first so that a null name, thumb or effect in this entity does not inherit the
        // previous entity's bound string.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPresentConfigId());
 
        String presentName = entity.getPresentName();
        if (presentName != null) {
            stmt.bindString(2, presentName);
        }
 
        String presentThumb = entity.getPresentThumb();
        if (presentThumb != null) {
            stmt.bindString(3, presentThumb);
        }
        // Doubles go through bindDouble to match the REAL columns.
        stmt.bindDouble(4, entity.getAmount());
 
        String effect = entity.getEffect();
        if (effect != null) {
            stmt.bindString(5, effect);
        }
        stmt.bindLong(6, entity.getPresentType());
        stmt.bindDouble(7, entity.getPopularity());
        // true binds 1 and false binds 0; readEntity treats any nonzero value as true, so a stored
        // 2 would also read back as true.
        stmt.bindLong(8, entity.getLimitedTime() ? 1L: 0L);
        stmt.bindLong(9, entity.getOrderId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PresentConfig entity) {
        // Mirrors the DatabaseStatement overload for a plain Android SQLiteStatement; keep both in
        // step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPresentConfigId());
 
        String presentName = entity.getPresentName();
        if (presentName != null) {
            stmt.bindString(2, presentName);
        }
 
        String presentThumb = entity.getPresentThumb();
        if (presentThumb != null) {
            stmt.bindString(3, presentThumb);
        }
        stmt.bindDouble(4, entity.getAmount());
 
        String effect = entity.getEffect();
        if (effect != null) {
            stmt.bindString(5, effect);
        }
        stmt.bindLong(6, entity.getPresentType());
        stmt.bindDouble(7, entity.getPopularity());
        stmt.bindLong(8, entity.getLimitedTime() ? 1L: 0L);
        stmt.bindLong(9, entity.getOrderId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(PresentConfig entity, long rowId) {
        // Because the key column aliases rowid, rowId equals the stored PRESENT_CONFIG_ID; e.g. an
        // entity bound with id 7 is inserted as row 7, and writing 7 back keeps the entity in line
        // with the table.
        entity.setPresentConfigId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PresentConfig entity) {
        // A null entity yields null; otherwise the primitive id is boxed into a Long.
        return entity != null ? entity.getPresentConfigId() : null;
    }

    @Override
    public boolean hasKey(PresentConfig entity) {
        // A primitive long key has no absent state to test, and any call here throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public PresentConfig readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal; LIMITED_TIME is read as a short and compared
        // with 0 to rebuild the boolean, and the nullable text columns become null when they hold
        // SQL NULL.
        PresentConfig entity = new PresentConfig(
            cursor.getLong(offset + 0), // presentConfigId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // presentName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // presentThumb
            cursor.getDouble(offset + 3), // amount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // effect
            cursor.getInt(offset + 5), // presentType
            cursor.getDouble(offset + 6), // popularity
            cursor.getShort(offset + 7) != 0, // limitedTime
            cursor.getInt(offset + 8) // orderId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PresentConfig entity, int offset) {
        // Refreshes every field of an existing entity, key included, with the same indexes and
        // conversions as the constructor-based readEntity.
        entity.setPresentConfigId(cursor.getLong(offset + 0));
        entity.setPresentName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPresentThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAmount(cursor.getDouble(offset + 3));
        entity.setEffect(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPresentType(cursor.getInt(offset + 5));
        entity.setPopularity(cursor.getDouble(offset + 6));
        entity.setLimitedTime(cursor.getShort(offset + 7) != 0);
        entity.setOrderId(cursor.getInt(offset + 8));
     }
    
}
