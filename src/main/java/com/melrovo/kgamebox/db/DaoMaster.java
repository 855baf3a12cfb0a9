/*
 * Builds the app's local greenDAO database at schema version 6 and hands out sessions for it. The
 * static helpers create or drop the same eleven entity tables, and the open helpers call them when
 * Android opens a database file: onCreate for a new file, onUpgrade when the stored version
 * differs. The constructor records one DAO config per DAO class in the inherited daoConfigMap.
 * Each DaoSession reads that map and copies every entry. newDevSession runs the whole chain in
 * order: open the helper, wrap the database, then create a session.
 */
package com.melrovo.kgamebox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrovo.kgamebox.model.dao.ConfigDao;
import com.melrovo.kgamebox.model.dao.GameRoomInviteDao;
import com.melrovo.kgamebox.model.dao.GuildApplyModelDao;
import com.melrovo.kgamebox.model.dao.GuildBasicInfoResDao;
import com.melrovo.kgamebox.model.dao.GuildRelationInfoDao;
import com.melrovo.kgamebox.model.dao.MConversationDao;
import com.melrovo.kgamebox.model.dao.MMessageDao;
import com.melrovo.kgamebox.model.dao.PresentConfigDao;
import com.melrovo.kgamebox.model.dao.PresentModelDao;
import com.melrovo.kgamebox.model.dao.UserBasicInfoResDao;
import com.melrovo.kgamebox.model.dao.UserRelationDao;

/**
 * Master of DAO (schema version 6): knows all DAOs.
*/
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Both open helpers and the DaoMaster constructor receive this value. Raising it makes Android
     * call onUpgrade on devices that stored a lower version. With DevUpgradeHelper, that upgrade
     * removes every stored row.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false, as onCreate passes it, the create statement fails if the table
        // already exists. Passing true skips any table that is already present.
        ConfigDao.createTable(db, ifNotExists);
        UserBasicInfoResDao.createTable(db, ifNotExists);
        UserRelationDao.createTable(db, ifNotExists);
        MMessageDao.createTable(db, ifNotExists);
        MConversationDao.createTable(db, ifNotExists);
        GameRoomInviteDao.createTable(db, ifNotExists);
        PresentModelDao.createTable(db, ifNotExists);
        PresentConfigDao.createTable(db, ifNotExists);
        GuildBasicInfoResDao.createTable(db, ifNotExists);
        GuildRelationInfoDao.createTable(db, ifNotExists);
        GuildApplyModelDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // The list matches createAllTables. A table added there but not here would survive every
        // dev upgrade, and the onCreate that follows would then fail on it.
        ConfigDao.dropTable(db, ifExists);
        UserBasicInfoResDao.dropTable(db, ifExists);
        UserRelationDao.dropTable(db, ifExists);
        MMessageDao.dropTable(db, ifExists);
        MConversationDao.dropTable(db, ifExists);
        GameRoomInviteDao.dropTable(db, ifExists);
        PresentModelDao.dropTable(db, ifExists);
        PresentConfigDao.dropTable(db, ifExists);
        GuildBasicInfoResDao.dropTable(db, ifExists);
        GuildRelationInfoDao.dropTable(db, ifExists);
        GuildApplyModelDao.dropTable(db, ifExists);
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, and onCreate or onUpgrade runs inside that
        // call. This happens before any DAO is registered.
        org.greenrobot.greendao.database.Database db = new DevUpgradeHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        // newSession with no argument uses a Session identity scope.
        return daoMaster.newSession();
    }

    /**
     * Only onCreate is defined here. A subclass supplies onUpgrade, which decides what happens to
     * existing data when SCHEMA_VERSION changes.
     */
    public static abstract class BaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public BaseOpenHelper(Context context, String name) {
            // Android stores this version in the file and compares it on each open to decide
            // whether to create or upgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /** Creates all tables of the current schema. */
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is safe here because onCreate runs only for a file with no stored
            // version, so none of these tables can exist yet.
            DaoMaster.createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevUpgradeHelper extends BaseOpenHelper {
        public DevUpgradeHelper(Context context, String name) {
            super(context, name);
        }

        public DevUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /** Upgrades by dropping and recreating all tables. */
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true, so a table that an older version never created is skipped without
            // an error. The drop must come before onCreate, or creating tables that already exist
            // would fail.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Wraps a raw platform SQLiteDatabase in greenDAO's Database interface, so both constructors
     * end in the same registration code.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new org.greenrobot.greendao.database.StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // Each registerDaoClass adds a DaoConfig for that class to daoConfigMap. DaoSession looks
        // up every one of these eleven classes in that map. If a class is left out here, its
        // lookup returns null and the clone there throws a NullPointerException.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConfigDao.class);
        registerDaoClass(UserBasicInfoResDao.class);
        registerDaoClass(UserRelationDao.class);
        registerDaoClass(MMessageDao.class);
        registerDaoClass(MConversationDao.class);
        registerDaoClass(GameRoomInviteDao.class);
        registerDaoClass(PresentModelDao.class);
        registerDaoClass(PresentConfigDao.class);
        registerDaoClass(GuildBasicInfoResDao.class);
        registerDaoClass(GuildRelationInfoDao.class);
        registerDaoClass(GuildApplyModelDao.class);
    }

    /**
     * Each call creates a separate session. Each session has its own entity caches built from the
     * shared config map.
     */
    public DaoSession newSession() {
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * The caller picks the cache policy. For example, IdentityScopeType.None gives DAOs that cache
     * no entity objects.
     */
    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
