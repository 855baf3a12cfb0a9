package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.dao.MMessageDao;

import java.util.List;

/**
 * Wrapper over MMessageDao, keyed by String, plus schema upgrades that add two columns one at a
 * time.
 */
public class MMessageDaoWrapper extends BaseDaoWrapper<MMessage, String> {

    /**
     * A BLOB column with no default, so existing rows read as NULL.
     */
    private static final String ADD_BLOB_COLUMN_SQL = "alter table 'MMESSAGE' add column '"
            + MMessageDao.Properties.extra.e
            + "' BLOB";

    /**
     * default(0) fills the new column with 0 for messages stored before the upgrade.
     */
    private static final String ADD_DEFAULT_COLUMN_SQL = "alter table 'MMESSAGE' add column '"
            + MMessageDao.Properties.chatBubbleId.e
            + "' INTEGER default(0)";

    /**
     * Run only once, on a table without this column; SQLite rejects adding a column that already
     * exists.
     */
    public static void addBlobColumn(org.a.a.d.a_2 db) {
        db.a(ADD_BLOB_COLUMN_SQL);
    }

    /**
     * Kept separate from addBlobColumn so each column can be added at its own upgrade step.
     */
    public static void addDefaultColumn(org.a.a.d.a_2 db) {
        db.a(ADD_DEFAULT_COLUMN_SQL);
    }

    /**
     * Its place after the static helpers does not matter: it still runs after super() has set dao.
     */
    private MMessageDao mMessageDao = (MMessageDao) dao;

    public MMessageDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.a.a.a_2<MMessage, String> createDao(DaoSession daoSession) {
        return daoSession.getMMessageDao();
    }

    public static void createTable(org.a.a.d.a_2 db, boolean ifNotExists) {
        MMessageDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.a.a.d.a_2 db, boolean ifNotExists) {
        MMessageDao.dropTable(db, ifNotExists);
    }

    public String readKey(Cursor cursor, int offset) {
        return mMessageDao.a(cursor, offset);
    }

    public void readEntityInto(Cursor cursor, MMessage model, int offset) {
        mMessageDao.a(cursor, model, offset);
    }

    public boolean hasKey(MMessage t) {
        return mMessageDao.b(t);
    }

    public String getKey(MMessage t) {
        return mMessageDao.a(t);
    }

    public MMessage readEntity(Cursor cursor, int offset) {
        return mMessageDao.b(cursor, offset);
    }

    public List<MMessage> readEntities(Cursor cursor) {
        return mMessageDao.a(cursor);
    }


}
