/*
 * Wraps the session's GuildApplyModelDao for GuildApplyModel rows keyed by String. Static helpers
 * create or drop its table. Instance helpers read entities and keys from a cursor, or ask an
 * entity for its key, through the typed DAO.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.GuildApplyModel;
import com.melrovo.kgamebox.model.dao.GuildApplyModelDao;

public class GuildApplyModelDaoWrapper extends BaseDaoWrapper<GuildApplyModel, String> {

    /**
     * Set from the base dao after the base constructor has filled it, so both fields point at the
     * same DAO.
     */
    private GuildApplyModelDao guildApplyDao = (GuildApplyModelDao) dao;

    public GuildApplyModelDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.greenrobot.greendao.AbstractDao<GuildApplyModel, String> createDao(DaoSession daoSession) {
        return daoSession.getGuildApplyModelDao();
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GuildApplyModelDao.createTable(db, ifNotExists);
    }

    public String readKey(Cursor cursor, int offset) {
        return guildApplyDao.readKey(cursor, offset);
    }

    /**
     * Overwrites the fields of an existing model from the cursor row instead of building a new
     * object; offset marks the index of this entity's first column.
     */
    public void readEntityInto(Cursor cursor, GuildApplyModel model, int offset) {
        guildApplyDao.readEntity(cursor, model, offset);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GuildApplyModelDao.dropTable(db, ifNotExists);
    }

    public GuildApplyModel readEntity(Cursor cursor, int offset) {
        return guildApplyDao.readEntity(cursor, offset);
    }

    public boolean hasKey(GuildApplyModel t) {
        return guildApplyDao.hasKey(t);
    }

    public String getKey(GuildApplyModel t) {
        return guildApplyDao.getKey(t);
    }
}
