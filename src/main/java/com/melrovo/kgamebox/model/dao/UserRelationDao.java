/*
 * Maps UserRelation objects to the three-column USER_RELATION table as a greenDAO AbstractDao
 * keyed by the primitive long userId. Every column is NOT NULL and primitive, so bindValues binds
 * all three parameters unconditionally and readEntity reads columns offset+0 to offset+2 with no
 * NULL checks. USER_ID is the INTEGER PRIMARY KEY and so aliases the SQLite rowid, which
 * updateKeyAfterInsert relies on.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.UserRelation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_RELATION".
*/
public class UserRelationDao extends AbstractDao<UserRelation, Long> {

    public static final String TABLENAME = "USER_RELATION";

    /**
     * Properties of entity UserRelation.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the CREATE TABLE column order, bind parameters 1 to 3, and cursor
         * offsets +0 to +2.
         */
        public final static Property userId = new Property(0, long.class, "userId", true, "USER_ID");
        public final static Property relationType = new Property(1, int.class, "relationType", false, "RELATION_TYPE");
        public final static Property modifyStamp = new Property(2, long.class, "modifyStamp", false, "MODIFY_STAMP");
    }


    public UserRelationDao(DaoConfig config) {
        super(config);
    }
    
    public UserRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement is prefixed with IF NOT EXISTS, so repeated calls do
        // not fail on an existing table.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_RELATION\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"RELATION_TYPE\" INTEGER NOT NULL ," + // 1: relationType
                "\"MODIFY_STAMP\" INTEGER NOT NULL );"); // 2: modifyStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserRelation entity) {
        // All three parameters are rebound on each call, so no value carries over from an earlier
        // entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getRelationType());
        stmt.bindLong(3, entity.getModifyStamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserRelation entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getRelationType());
        stmt.bindLong(3, entity.getModifyStamp());
    }

    @Override
    protected final Long updateKeyAfterInsert(UserRelation entity, long rowId) {
        // rowId equals the bound userId because USER_ID aliases the rowid; for example, inserting
        // userId 7 yields rowId 7, which is written back unchanged.
        entity.setUserId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UserRelation readEntity(Cursor cursor, int offset) {
        // offset marks the first of this entity's three columns in the cursor; with offset 0,
        // modifyStamp comes from column 2.
        UserRelation entity = new UserRelation( //
            cursor.getLong(offset + 0), // userId
            cursor.getInt(offset + 1), // relationType
            cursor.getLong(offset + 2) // modifyStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserRelation entity, int offset) {
        // Refills an existing instance in place instead of creating a new one.
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setRelationType(cursor.getInt(offset + 1));
        entity.setModifyStamp(cursor.getLong(offset + 2));
    }
    
    @Override
    public Long getKey(UserRelation entity) {
        if(entity != null) {
            // A null entity gives a null key; otherwise the long userId is boxed.
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(UserRelation entity) {
        // Always throws, because the primitive key cannot be null and so whether it is set cannot
        // be checked here.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
}
