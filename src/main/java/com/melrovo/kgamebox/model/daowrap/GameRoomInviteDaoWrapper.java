/*
 * Wraps the session's GameRoomInviteDao for String-keyed invites and adds a schema upgrade that
 * appends two INTEGER columns to GAME_ROOM_INVITE. It also offers static create and drop helpers
 * and cursor readers that forward to the typed DAO.
 */
package com.melrovo.kgamebox.model.daowrap;

import android.database.Cursor;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.GameRoomInvite;
import com.melrovo.kgamebox.model.dao.GameRoomInviteDao;

public class GameRoomInviteDaoWrapper extends BaseDaoWrapper<GameRoomInvite, String> {
    /**
     * The column name comes from the DAO's Properties, so the SQL follows a rename there. No
     * default is given, so rows that existed before the change hold NULL in this column.
     */
    private static final String ADD_PROPERTY_I_SQL = "alter table 'GAME_ROOM_INVITE' add column '"
            + GameRoomInviteDao.Properties.roomNum.columnName
            + "' INTEGER";

    /**
     * default(0) makes SQLite store 0 in every row that existed before the column was added.
     */
    private static final String ADD_PROPERTY_J_SQL = "alter table 'GAME_ROOM_INVITE' add column '"
            + GameRoomInviteDao.Properties.gameRoomType.columnName
            + "' INTEGER default(0)";


    /**
     * Runs the two statements in order with no transaction. SQLite rejects adding a column that
     * already exists, so calling this on an upgraded table throws. If the second statement fails,
     * the first column stays added.
     */
    public static void addColumns(org.greenrobot.greendao.database.Database db) {
        db.execSQL(ADD_PROPERTY_I_SQL);
        db.execSQL(ADD_PROPERTY_J_SQL);
    }

    public GameRoomInviteDaoWrapper(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    public org.greenrobot.greendao.AbstractDao<GameRoomInvite, String> createDao(DaoSession daoSession) {
        return daoSession.getGameRoomInviteDao();
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GameRoomInviteDao.createTable(db, ifNotExists);
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GameRoomInviteDao.dropTable(db, ifNotExists);
    }

    public String readKey(Cursor cursor, int offset) {
        return gameRoomInviteDao.readKey(cursor, offset);
    }
    public void readEntityInto(Cursor cursor, GameRoomInvite model, int offset) {
        gameRoomInviteDao.readEntity(cursor, model, offset);
    }

    public boolean hasKey(GameRoomInvite model) {
        return gameRoomInviteDao.hasKey(model);
    }

    public String getKey(GameRoomInvite model) {
        return gameRoomInviteDao.getKey(model);
    }

    /**
     * Declared below the methods, yet it is still set right after the base constructor returns,
     * before any method can run on the new object.
     */
    private GameRoomInviteDao gameRoomInviteDao = (GameRoomInviteDao) dao;

    public GameRoomInvite readEntity(Cursor cursor, int offset) {
        return gameRoomInviteDao.readEntity(cursor, offset);
    }


}
