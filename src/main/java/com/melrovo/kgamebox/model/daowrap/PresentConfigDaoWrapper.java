package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.PresentConfig;
import com.melrovo.kgamebox.model.dao.PresentConfigDao;

/**
 * Wrapper over PresentConfigDao, keyed by Long, adding the table and cursor helpers.
 */
public class PresentConfigDaoWrapper extends BaseDaoWrapper<PresentConfig, Long> {
    public PresentConfigDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.a.a.a_2<PresentConfig, Long> createDao(DaoSession daoSession) {
        return daoSession.getPresentConfigDao();
    }

    public static void createTable(org.a.a.d.a_2 db, boolean ifNotExists) {
        PresentConfigDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.a.a.d.a_2 db, boolean ifNotExists) {
        PresentConfigDao.dropTable(db, ifNotExists);
    }
    /**
     * Although declared after the constructor, this initializer runs once super() returns, so dao
     * is already set.
     */
    private PresentConfigDao presentConfigDao = (PresentConfigDao) dao;

    public PresentConfig readEntity(Cursor cursor, int offset) {
        return presentConfigDao.b(cursor, offset);
    }

    public Long readKey(Cursor cursor, int offset) {
        return presentConfigDao.a(cursor, offset);
    }

    public void readEntityInto(Cursor cursor, PresentConfig model, int offset) {
        presentConfigDao.a(cursor, model, offset);
    }

    public boolean hasKey(PresentConfig t) {
        return presentConfigDao.b(t);
    }

    public Long getKey(PresentConfig t) {
        return presentConfigDao.a(t);
    }
}
