/*
 * Wraps the session's PresentConfigDao for PresentConfig rows keyed by Long. Static helpers create
 * and drop its table, and instance helpers read entities or keys from a cursor, or ask an entity
 * for its key, through the typed DAO.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.PresentConfig;
import com.melrovo.kgamebox.model.dao.PresentConfigDao;

public class PresentConfigDaoWrapper extends BaseDaoWrapper<PresentConfig, Long> {
    public PresentConfigDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.greenrobot.greendao.AbstractDao<PresentConfig, Long> createDao(DaoSession daoSession) {
        return daoSession.getPresentConfigDao();
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        PresentConfigDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        PresentConfigDao.dropTable(db, ifNotExists);
    }
    /**
     * Declared after the static methods, yet like any field initializer it runs as soon as the
     * base constructor returns, when dao is already set.
     */
    private PresentConfigDao presentConfigDao = (PresentConfigDao) dao;

    public PresentConfig readEntity(Cursor cursor, int offset) {
        return presentConfigDao.readEntity(cursor, offset);
    }

    public Long readKey(Cursor cursor, int offset) {
        return presentConfigDao.readKey(cursor, offset);
    }

    /**
     * Writes the row's values into the given model; offset is the index of the model's first
     * column in the cursor.
     */
    public void readEntityInto(Cursor cursor, PresentConfig model, int offset) {
        presentConfigDao.readEntity(cursor, model, offset);
    }

    public boolean hasKey(PresentConfig t) {
        return presentConfigDao.hasKey(t);
    }

    public Long getKey(PresentConfig t) {
        return presentConfigDao.getKey(t);
    }
}
