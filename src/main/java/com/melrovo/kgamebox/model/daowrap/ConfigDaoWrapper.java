/*
 * Wraps the session's ConfigDao for Config rows keyed by String. It adds static calls to create
 * and drop the table, plus cursor and key helpers that forward to the typed DAO. createDao goes
 * through the public getConfigDao, so a subclass that overrides that method changes which DAO the
 * base constructor stores.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.Config;
import com.melrovo.kgamebox.model.dao.ConfigDao;

public class ConfigDaoWrapper extends BaseDaoWrapper<Config, String> {
    /**
     * Cast from the base field after the base constructor has set it, so both fields refer to one
     * DAO object.
     */
    private ConfigDao configDao = (ConfigDao) dao;

    @Override
    public org.greenrobot.greendao.AbstractDao createDao(DaoSession daoSession) {
        return getConfigDao(daoSession);
    }

    public ConfigDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    public ConfigDao getConfigDao(DaoSession daoSession) {
        return daoSession.getConfigDao();
    }

    public static ConfigDaoWrapper create(DaoSession daoSession) {
        return new ConfigDaoWrapper(daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        ConfigDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        ConfigDao.dropTable(db, ifNotExists);
    }

    /**
     * offset is the cursor index of this entity's first column. For example it is 0 for a plain
     * table query, or 3 when three columns of another table come first.
     */
    public Config readEntity(Cursor cursor, int offset) {
        return configDao.readEntity(cursor, offset);
    }

    public String readKey(Cursor cursor, int offset) {
        return configDao.readKey(cursor, offset);
    }

    public void readEntityInto(Cursor cursor, Config model, int offset) {
        configDao.readEntity(cursor, model, offset);
    }

    public boolean hasKey(Config t) {
        return configDao.hasKey(t);
    }

    public String getKey(Config t) {
        return configDao.getKey(t);
    }
}
