/*
 * Wraps the session's GuildBasicInfoResDao for GuildBasicInfoRes rows keyed by Long. It exposes
 * static create and drop table calls and forwards cursor reads and key queries to the typed DAO.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.dao.GuildBasicInfoResDao;

public class GuildBasicInfoResDaoWrapper extends BaseDaoWrapper<GuildBasicInfoRes, Long> {

    /**
     * Assigned after the base constructor has stored the DAO, so the cast sees the object that
     * createDao returned.
     */
    private GuildBasicInfoResDao guildBasicInfoDao = (GuildBasicInfoResDao) dao;

    public GuildBasicInfoResDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.greenrobot.greendao.AbstractDao<GuildBasicInfoRes, Long> createDao(DaoSession daoSession) {
        return daoSession.getGuildBasicInfoResDao();
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GuildBasicInfoResDao.createTable(db, ifNotExists);
    }

    /**
     * Reads only the key column of the current row, located relative to offset, and leaves the
     * rest of the row unread.
     */
    public Long readKey(Cursor cursor, int offset) {
        return guildBasicInfoDao.readKey(cursor, offset);
    }

    public void readEntityInto(Cursor cursor, GuildBasicInfoRes model, int offset) {
        guildBasicInfoDao.readEntity(cursor, model, offset);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GuildBasicInfoResDao.dropTable(db, ifNotExists);
    }

    public GuildBasicInfoRes readEntity(Cursor cursor, int offset) {
        return guildBasicInfoDao.readEntity(cursor, offset);
    }

    /**
     * Reports whether the entity carries a key; greenDAO's save uses that answer to choose between
     * insert and update.
     */
    public boolean hasKey(GuildBasicInfoRes model) {
        return guildBasicInfoDao.hasKey(model);
    }

    public Long getKey(GuildBasicInfoRes model) {
        return guildBasicInfoDao.getKey(model);
    }
}
