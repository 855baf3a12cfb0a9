package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.UserRelation;
import com.melrovo.kgamebox.model.dao.UserRelationDao;

/**
 * Wrapper over UserRelationDao, keyed by Long, plus an upgrade that adds one INTEGER column.
 */
public class UserRelationDaoWrapper extends BaseDaoWrapper<UserRelation, Long> {



    /**
     * default(0) gives relations stored before the upgrade the value 0 instead of NULL.
     */
    private static final String ADD_INT_COLUMN_SQL = "alter table 'USER_RELATION' add column '"
            + UserRelationDao.Properties.modifyStamp.e
            + "' INTEGER default(0)";

    /**
     * Run only once, on a table without this column; a second run fails because the column already
     * exists.
     */
    public static void addIntColumn(org.a.a.d.a_2 db){
        db.a(ADD_INT_COLUMN_SQL);
    }

    /**
     * Runs after super() has set dao, so it casts the DAO created from this session.
     */
    private UserRelationDao userRelationDao = (UserRelationDao) dao;

    public UserRelationDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.a.a.a_2<UserRelation, Long> createDao(DaoSession daoSession) {
        return daoSession.getUserRelationDao();
    }

    public static void createTable(org.a.a.d.a_2 db, boolean ifNotExists) {
        UserRelationDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.a.a.d.a_2 db, boolean ifNotExists) {
        UserRelationDao.dropTable(db, ifNotExists);
    }

    public UserRelation readEntity(Cursor cursor, int offset) {
        return userRelationDao.b(cursor, offset);
    }

    public Long readKey(Cursor cursor, int offset) {
        return userRelationDao.a(cursor, offset);
    }

    public void readEntityInto(Cursor cursor, UserRelation model, int offset) {
        userRelationDao.a(cursor, model, offset);
    }

    public boolean hasKey(UserRelation t) {
        return userRelationDao.b(t);
    }

    public Long getKey(UserRelation t) {
        return userRelationDao.a(t);
    }
}
