package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.model.dao.PresentModelDao;

/**
 * Wrapper over PresentModelDao, keyed by String, adding the table and cursor helpers.
 */
public class PresentModelDaoWrapper extends BaseDaoWrapper<PresentModel, String> {
    /**
     * Assigned after super() has stored the DAO from createDao, so the cast sees that object.
     */
    private PresentModelDao presentModelDao = (PresentModelDao) dao;

    public PresentModelDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.a.a.a_2<PresentModel, String> createDao(DaoSession daoSession) {
        return daoSession.getPresentModelDao();
    }

    public static void createTable(org.a.a.d.a_2 db, boolean ifNotExists) {
        PresentModelDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.a.a.d.a_2 db, boolean ifNotExists) {
        PresentModelDao.dropTable(db, ifNotExists);
    }

    public String readKey(Cursor cursor, int offset) {
        return presentModelDao.a(cursor, offset);
    }

    public void readEntityInto(Cursor cursor, PresentModel model, int offset) {
        presentModelDao.a(cursor, model, offset);
    }

    public boolean hasKey(PresentModel t) {
        return presentModelDao.b(t);
    }

    public PresentModel readEntity(Cursor cursor, int offset) {
        return presentModelDao.b(cursor, offset);
    }

    public String getKey(PresentModel t) {
        return presentModelDao.a(t);
    }
}
