/*
 * Wraps the session's PresentModelDao for PresentModel rows keyed by String. It provides static
 * create and drop table calls and forwards cursor reads and key checks to the typed DAO.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.model.dao.PresentModelDao;

public class PresentModelDaoWrapper extends BaseDaoWrapper<PresentModel, String> {
    /**
     * Cast from the base dao after the base constructor has filled it.
     */
    private PresentModelDao presentModelDao = (PresentModelDao) dao;

    public PresentModelDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.greenrobot.greendao.AbstractDao<PresentModel, String> createDao(DaoSession daoSession) {
        return daoSession.getPresentModelDao();
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        PresentModelDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        PresentModelDao.dropTable(db, ifNotExists);
    }

    public String readKey(Cursor cursor, int offset) {
        return presentModelDao.readKey(cursor, offset);
    }

    /**
     * Overwrites the model's fields from the current row instead of returning a new entity; offset
     * is where its columns begin.
     */
    public void readEntityInto(Cursor cursor, PresentModel model, int offset) {
        presentModelDao.readEntity(cursor, model, offset);
    }

    public boolean hasKey(PresentModel t) {
        return presentModelDao.hasKey(t);
    }

    public PresentModel readEntity(Cursor cursor, int offset) {
        return presentModelDao.readEntity(cursor, offset);
    }

    public String getKey(PresentModel t) {
        return presentModelDao.getKey(t);
    }
}
