/*
 * Wraps the session's GuildRelationInfoDao for GuildRelationInfo rows keyed by Long. Besides the
 * base methods, it adds static table creation and removal and cursor helpers. One of these,
 * readEntities, turns a whole cursor into a list.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.dao.GuildRelationInfoDao;

import java.util.List;

public class GuildRelationInfoDaoWrapper extends BaseDaoWrapper<GuildRelationInfo, Long> {
    /**
     * Cast from the base dao once the base constructor has set it.
     */
    private GuildRelationInfoDao guildRelationDao = (GuildRelationInfoDao) dao;

    public GuildRelationInfoDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.greenrobot.greendao.AbstractDao<GuildRelationInfo, Long> createDao(DaoSession daoSession) {
        return daoSession.getGuildRelationInfoDao();
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GuildRelationInfoDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GuildRelationInfoDao.dropTable(db, ifNotExists);
    }

    public GuildRelationInfo readEntity(Cursor cursor, int offset) {
        return guildRelationDao.readEntity(cursor, offset);
    }

    public Long readKey(Cursor cursor, int offset) {
        return guildRelationDao.readKey(cursor, offset);
    }

    /**
     * Reads every remaining row into entities and then closes the cursor, so the caller must not
     * read from it or close it afterwards.
     */
    public List<GuildRelationInfo> readEntities(Cursor cursor) {
        return guildRelationDao.loadAllAndCloseCursor(cursor);
    }

    /**
     * Fills the given model from the row instead of creating a new one; offset is the index of its
     * first column.
     */
    public void readEntityInto(Cursor cursor, GuildRelationInfo model, int offset) {
        guildRelationDao.readEntity(cursor, model, offset);
    }

    public boolean hasKey(GuildRelationInfo model) {
        return guildRelationDao.hasKey(model);
    }

    public Long getKey(GuildRelationInfo model) {
        return guildRelationDao.getKey(model);
    }
}
