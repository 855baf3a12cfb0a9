/*
 * Wraps the session's UserBasicInfoResDao for Long-keyed UserBasicInfoRes rows. It adds an upgrade
 * that appends a TEXT column to USER_BASIC_INFO_RES, plus static create and drop helpers and
 * cursor readers. getKey has two overloads: one reads the key from a cursor row, the other asks an
 * entity for its key.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.dao.UserBasicInfoResDao;

import java.util.List;

public class UserBasicInfoResDaoWrapper extends BaseDaoWrapper<UserBasicInfoRes, Long> {
    /**
     * Cast from the base dao; it is set only after the base constructor has run createDao.
     */
    private UserBasicInfoResDao userBasicInfoDao = (UserBasicInfoResDao) dao;

    public UserBasicInfoResDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    /**
     * No default is given, so rows stored before the change get NULL in the new column.
     */
    private static final String ADD_TEXT_COLUMN_SQL = "alter table 'USER_BASIC_INFO_RES' add column '"
            + UserBasicInfoResDao.Properties.signature.columnName
            + "' TEXT";


    /**
     * SQLite refuses to add the same column twice, so this throws if the table already has it.
     */
    public static void addTextColumn(org.greenrobot.greendao.database.Database db) {
        db.execSQL(ADD_TEXT_COLUMN_SQL);
    }


    @Override
    public org.greenrobot.greendao.AbstractDao<UserBasicInfoRes, Long> createDao(DaoSession daoSession) {
        return daoSession.getUserBasicInfoResDao();
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        UserBasicInfoResDao.createTable(db, ifNotExists);
    }

    /**
     * Reads the key column from the current cursor row, relative to offset, rather than from an
     * entity as the other getKey does.
     */
    public Long getKey(Cursor cursor, int offset) {
        return userBasicInfoDao.readKey(cursor, offset);
    }

    public void readEntityInto(Cursor cursor, UserBasicInfoRes model, int offset) {
        userBasicInfoDao.readEntity(cursor, model, offset);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        UserBasicInfoResDao.dropTable(db, ifNotExists);
    }

    public UserBasicInfoRes readEntity(Cursor cursor, int offset) {
        return userBasicInfoDao.readEntity(cursor, offset);
    }

    public boolean hasKey(UserBasicInfoRes t) {
        return userBasicInfoDao.hasKey(t);
    }

    public Long getKey(UserBasicInfoRes t) {
        return userBasicInfoDao.getKey(t);
    }

    /**
     * Reads every remaining row and closes the cursor afterwards.
     */
    public List<UserBasicInfoRes> readEntities(Cursor cursor) {
        return userBasicInfoDao.loadAllAndCloseCursor(cursor);
    }
}
