/*
 * Maps UserBasicInfoRes objects to the USER_BASIC_INFO_RES table as a greenDAO AbstractDao keyed
 * by the primitive long userId. That key is the INTEGER PRIMARY KEY and so doubles as the SQLite
 * rowid. bindValues writes fields to parameters 1 to 7 in the same order as the CREATE TABLE
 * columns and the Properties ordinals, and readEntity reads them back from cursor columns offset+0
 * to offset+6. Only nickName, headerThumb and signature may be NULL, and vip is stored as 1 or 0.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.UserBasicInfoRes;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_BASIC_INFO_RES".
*/
public class UserBasicInfoResDao extends AbstractDao<UserBasicInfoRes, Long> {

    public static final String TABLENAME = "USER_BASIC_INFO_RES";

    /**
     * Properties of entity UserBasicInfoRes.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * userId is the only key property, and its ordinal 0 matches cursor column offset+0 and
         * bind parameter 1.
         */
        public final static Property userId = new Property(0, long.class, "userId", true, "USER_ID");
        public final static Property nickId = new Property(1, long.class, "nickId", false, "NICK_ID");
        public final static Property nickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property gender = new Property(3, int.class, "gender", false, "GENDER");
        public final static Property headerThumb = new Property(4, String.class, "headerThumb", false, "HEADER_THUMB");
        public final static Property vip = new Property(5, boolean.class, "vip", false, "VIP");
        public final static Property signature = new Property(6, String.class, "signature", false, "SIGNATURE");
    }


    public UserBasicInfoResDao(DaoConfig config) {
        super(config);
    }
    
    public UserBasicInfoResDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid;
        // updateKeyAfterInsert depends on that.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BASIC_INFO_RES\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"NICK_ID\" INTEGER NOT NULL ," + // 1: nickId
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"GENDER\" INTEGER NOT NULL ," + // 3: gender
                "\"HEADER_THUMB\" TEXT," + // 4: headerThumb
                "\"VIP\" INTEGER NOT NULL ," + // 5: vip
                "\"SIGNATURE\" TEXT);"); // 6: signature
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BASIC_INFO_RES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBasicInfoRes entity) {
        // Bindings are cleared first so that a null nickName, headerThumb or signature, which is
        // skipped below, becomes NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
        // userId is always bound, so each entity is inserted with its own id, and a value of 0 is
        // stored as 0 rather than replaced by an auto-assigned id.
        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getNickId());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        stmt.bindLong(4, entity.getGender());
 
        String headerThumb = entity.getHeaderThumb();
        if (headerThumb != null) {
            stmt.bindString(5, headerThumb);
        }
        stmt.bindLong(6, entity.getVip() ? 1L: 0L);
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(7, signature);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBasicInfoRes entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement, and the two must stay
        // identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getNickId());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        stmt.bindLong(4, entity.getGender());
 
        String headerThumb = entity.getHeaderThumb();
        if (headerThumb != null) {
            stmt.bindString(5, headerThumb);
        }
        stmt.bindLong(6, entity.getVip() ? 1L: 0L);
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(7, signature);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(UserBasicInfoRes entity, long rowId) {
        // Because USER_ID aliases the rowid, rowId equals the bound userId; for example, inserting
        // userId 42 returns rowId 42, so the value written back is unchanged.
        entity.setUserId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The value is read without a NULL check because the column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UserBasicInfoRes readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and vip reads as true for any
        // non-zero column value.
        UserBasicInfoRes entity = new UserBasicInfoRes( //
            cursor.getLong(offset + 0), // userId
            cursor.getLong(offset + 1), // nickId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.getInt(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headerThumb
            cursor.getShort(offset + 5) != 0, // vip
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // signature
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserBasicInfoRes entity, int offset) {
        // Refills an existing instance in place, using the same mapping as the constructor call
        // above.
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setNickId(cursor.getLong(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.getInt(offset + 3));
        entity.setHeaderThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVip(cursor.getShort(offset + 5) != 0);
        entity.setSignature(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }
    
    @Override
    public Long getKey(UserBasicInfoRes entity) {
        if(entity != null) {
            // getUserId is boxed to Long here, and a null entity yields null.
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
    public boolean hasKey(UserBasicInfoRes entity) {
        // Always throws, because a primitive long key can never be null and so key presence cannot
        // be told this way.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** Makes the inherited cursor loader public. */
    @Override
    public List<UserBasicInfoRes> loadAllAndCloseCursor(Cursor cursor) {
        // Reads every row through readEntity at offset 0 and then closes the cursor, so the cursor
        // must not be used after this returns.
        return super.loadAllAndCloseCursor(cursor);
    }
}
