/*
 * Wraps the session's UserRelationDao for UserRelation rows keyed by Long. It adds an upgrade that
 * appends an INTEGER column with default 0 to USER_RELATION, along with static create and drop
 * helpers and cursor readers that forward to the typed DAO.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.UserRelation;
import com.melrovo.kgamebox.model.dao.UserRelationDao;

public class UserRelationDaoWrapper extends BaseDaoWrapper<UserRelation, Long> {



    /**
     * The column name comes from the DAO's Properties. default(0) makes every row stored before
     * the change read 0.
     */
    private static final String ADD_INT_COLUMN_SQL = "alter table 'USER_RELATION' add column '"
            + UserRelationDao.Properties.modifyStamp.columnName
            + "' INTEGER default(0)";

    /**
     * Runs one ALTER TABLE. SQLite rejects it when the column already exists, so call it only on a
     * table that lacks the column.
     */
    public static void addIntColumn(org.greenrobot.greendao.database.Database db){
        db.execSQL(ADD_INT_COLUMN_SQL);
    }

    /**
     * Assigned after the base constructor has stored the DAO, so it refers to the same object as
     * dao.
     */
    private UserRelationDao userRelationDao = (UserRelationDao) dao;

    public UserRelationDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.greenrobot.greendao.AbstractDao<UserRelation, Long> createDao(DaoSession daoSession) {
        return daoSession.getUserRelationDao();
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        UserRelationDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        UserRelationDao.dropTable(db, ifNotExists);
    }

    public UserRelation readEntity(Cursor cursor, int offset) {
        return userRelationDao.readEntity(cursor, offset);
    }

    public Long readKey(Cursor cursor, int offset) {
        return userRelationDao.readKey(cursor, offset);
    }

    /**
     * Fills an existing UserRelation from the row starting at offset instead of building a new
     * one.
     */
    public void readEntityInto(Cursor cursor, UserRelation model, int offset) {
        userRelationDao.readEntity(cursor, model, offset);
    }

    public boolean hasKey(UserRelation t) {
        return userRelationDao.hasKey(t);
    }

    public Long getKey(UserRelation t) {
        return userRelationDao.getKey(t);
    }
}
