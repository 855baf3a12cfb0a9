package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.dao.GuildBasicInfoResDao;

/**
 * Wrapper over GuildBasicInfoResDao, keyed by Long, adding the table and cursor helpers.
 */
public class GuildBasicInfoResDaoWrapper extends BaseDaoWrapper<GuildBasicInfoRes, Long> {

    /**
     * Initialized after super() has set dao, so it holds the same object the base methods use.
     */
    private GuildBasicInfoResDao guildBasicInfoDao = (GuildBasicInfoResDao) dao;

    public GuildBasicInfoResDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.a.a.a_2<GuildBasicInfoRes, Long> createDao(DaoSession daoSession) {
        return daoSession.getGuildBasicInfoResDao();
    }

    public static void createTable(org.a.a.d.a_2 db, boolean ifNotExists) {
        GuildBasicInfoResDao.createTable(db, ifNotExists);
    }

    public Long readKey(Cursor cursor, int offset) {
        return guildBasicInfoDao.a(cursor, offset);
    }

    public void readEntityInto(Cursor cursor, GuildBasicInfoRes model, int offset) {
        guildBasicInfoDao.a(cursor, model, offset);
    }

    public static void dropTable(org.a.a.d.a_2 db, boolean ifNotExists) {
        GuildBasicInfoResDao.dropTable(db, ifNotExists);
    }

    public GuildBasicInfoRes readEntity(Cursor cursor, int offset) {
        return guildBasicInfoDao.b(cursor, offset);
    }

    public boolean hasKey(GuildBasicInfoRes model) {
        return guildBasicInfoDao.b(model);
    }

    public Long getKey(GuildBasicInfoRes model) {
        return guildBasicInfoDao.a(model);
    }
}
