/*
 * Wraps the session's MConversationDao for MConversation rows keyed by String. It adds static
 * table creation and removal, and cursor helpers that read one row, a key, or a whole cursor as a
 * list through the typed DAO.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.dao.MConversationDao;

import java.util.List;

public class MConversationDaoWrapper extends BaseDaoWrapper<MConversation, String> {
    /**
     * Set after the base constructor has stored the DAO, so the cast refers to the same object.
     */
    private MConversationDao conversationDao =(MConversationDao) dao;


    @Override
    public org.greenrobot.greendao.AbstractDao<MConversation, String> createDao(DaoSession daoSession) {
        return daoSession.getMConversationDao();
    }


    public MConversationDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        MConversationDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        MConversationDao.dropTable(db, ifNotExists);
    }

    public MConversation readEntity(Cursor cursor, int offset) {
        return conversationDao.readEntity(cursor, offset);
    }

    public String readKey(Cursor cursor, int offset) {
        return conversationDao.readKey(cursor, offset);
    }

    /**
     * Refills an existing MConversation from the row at offset rather than allocating a new one.
     */
    public void readEntityInto(Cursor cursor, MConversation model, int offset) {
        conversationDao.readEntity(cursor, model, offset);
    }

    public boolean hasKey(MConversation t) {
        return conversationDao.hasKey(t);
    }

    public String getKey(MConversation t) {
        return conversationDao.getKey(t);
    }

    /**
     * Consumes all remaining rows and closes the cursor; do not use the cursor after this call.
     */
    public List<MConversation> readEntities(Cursor cursor) {
        return conversationDao.loadAllAndCloseCursor(cursor);
    }
}
