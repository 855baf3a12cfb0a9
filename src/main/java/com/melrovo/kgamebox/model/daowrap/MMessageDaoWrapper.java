/*
 * Wraps the session's MMessageDao for String-keyed MMessage rows. It adds two separate schema
 * upgrades for the MMESSAGE table: one appends a BLOB column and the other an INTEGER column with
 * default 0. Static helpers create and drop the table, and instance helpers forward cursor reads
 * to the typed DAO.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.dao.MMessageDao;

import java.util.List;

public class MMessageDaoWrapper extends BaseDaoWrapper<MMessage, String> {

    /**
     * Added with no default, so messages stored before the change hold NULL in this column.
     */
    private static final String ADD_BLOB_COLUMN_SQL = "alter table 'MMESSAGE' add column '"
            + MMessageDao.Properties.Extra.columnName
            + "' BLOB";

    /**
     * default(0) makes every message stored before the change read 0 in this column.
     */
    private static final String ADD_DEFAULT_COLUMN_SQL = "alter table 'MMESSAGE' add column '"
            + MMessageDao.Properties.ChatBubbleId.columnName
            + "' INTEGER default(0)";

    /**
     * Each adder runs a single ALTER TABLE. SQLite refuses to add a column twice, so each adder
     * must run only against a table that still lacks its column.
     */
    public static void addBlobColumn(org.greenrobot.greendao.database.Database db) {
        db.execSQL(ADD_BLOB_COLUMN_SQL);
    }

    public static void addDefaultColumn(org.greenrobot.greendao.database.Database db) {
        db.execSQL(ADD_DEFAULT_COLUMN_SQL);
    }

    /**
     * Initialized after the base constructor returns, when dao already holds the session's
     * MMessageDao.
     */
    private MMessageDao mMessageDao = (MMessageDao) dao;

    public MMessageDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.greenrobot.greendao.AbstractDao<MMessage, String> createDao(DaoSession daoSession) {
        return daoSession.getMMessageDao();
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        MMessageDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        MMessageDao.dropTable(db, ifNotExists);
    }

    public String readKey(Cursor cursor, int offset) {
        return mMessageDao.readKey(cursor, offset);
    }

    public void readEntityInto(Cursor cursor, MMessage model, int offset) {
        mMessageDao.readEntity(cursor, model, offset);
    }

    public boolean hasKey(MMessage t) {
        return mMessageDao.hasKey(t);
    }

    public String getKey(MMessage t) {
        return mMessageDao.getKey(t);
    }

    public MMessage readEntity(Cursor cursor, int offset) {
        return mMessageDao.readEntity(cursor, offset);
    }

    /**
     * Reads all remaining rows, then closes the cursor.
     */
    public List<MMessage> readEntities(Cursor cursor) {
        return mMessageDao.loadAllAndCloseCursor(cursor);
    }


}
