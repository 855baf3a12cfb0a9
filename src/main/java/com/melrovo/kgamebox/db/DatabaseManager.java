/*
 * Opens a greenDAO SQLite database per user or by explicit name, builds a DaoSession on it, and
 * creates one wrapper object per table for subclasses to use. A constructor resolves the file
 * name, openDatabase creates the helper and DaoMaster through DatabaseManager2.callBlocking, and
 * initDaos binds every wrapper to the new session. closeDb drops the wrappers and session and
 * closes the helper, and switchDb and reopen run closeDb before opening again. The helper creates
 * all tables at schema version 6 and upgrades older files step by step. The current file name and
 * TAG are static, so every instance shares them.
 */
package com.melrovo.kgamebox.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.model.dao.GameRoomInviteDao;
import com.melrovo.kgamebox.model.daowrap.ConfigDaoWrapper;
import com.melrovo.kgamebox.model.daowrap.GameRoomInviteDaoWrapper;
import com.melrovo.kgamebox.model.daowrap.GuildApplyModelDaoWrapper;
import com.melrovo.kgamebox.model.daowrap.GuildBasicInfoResDaoWrapper;
import com.melrovo.kgamebox.model.daowrap.GuildRelationInfoDaoWrapper;
import com.melrovo.kgamebox.model.daowrap.MConversationDaoWrapper;
import com.melrovo.kgamebox.model.daowrap.MMessageDaoWrapper;
import com.melrovo.kgamebox.model.daowrap.PresentConfigDaoWrapper;
import com.melrovo.kgamebox.model.daowrap.PresentModelDaoWrapper;
import com.melrovo.kgamebox.model.daowrap.UserBasicInfoResDaoWrapper;
import com.melrovo.kgamebox.model.daowrap.UserRelationDaoWrapper;
import com.melrovo.kgamebox.util.PreferencesUtil;

import java.util.concurrent.Callable;

/**
 * 数据库管理抽象类，持有所有数据表对应的Dao对象，为调用者提供Dao对象
 */
public abstract class DatabaseManager
{


    protected DatabaseHelper helper;
    protected DaoMaster session;
    protected DaoSession database;

    public static String TAG = "BaseSQLManager";
    private static String userDbSuffix = "_game_box.db";
    private static final String publicDbName = "game_box_public.db";
    protected static final Object lock = new Object();
    /**
     * Name of the file most recently opened, shared by all subclasses. closeDb resets it to null,
     * so getDbName returns null between a close and the next open.
     */
    protected static String dbName = null;

    protected ConfigDaoWrapper publicDao;
    protected UserBasicInfoResDaoWrapper inviteDao;
    protected UserRelationDaoWrapper userDao;
    protected MMessageDaoWrapper roomDao;
    protected MConversationDaoWrapper orderDao;
    protected GameRoomInviteDaoWrapper logDao;

    protected PresentConfigDaoWrapper dailyDao;
    protected PresentModelDaoWrapper serverDao;

    protected GuildBasicInfoResDaoWrapper eventDao;
    protected GuildRelationInfoDaoWrapper configDao;
    protected GuildApplyModelDaoWrapper statDao;


    /**
     * 默认的打开当前用户数据库的构造函数
     */
    protected DatabaseManager()
    {
        // -1 with no name makes resolveDbName fall back to the stored user id, so this opens the
        // current user's file.
        this(-1l, null);
    }


    /**
     * 构造时指定userId，根据userId打开对应数据库
     */
    DatabaseManager(long userId, String dbName)
    {
        // TAG is static, so each construction overwrites the tag used by every instance, including
        // the helper's logs.
        TAG = getClass().getSimpleName();
        openDb(userId, dbName);
        // Turns off greenDAO's global SQL and value logging for every query builder in the
        // process.
        org.greenrobot.greendao.query.QueryBuilder.LOG_SQL = false;
        org.greenrobot.greendao.query.QueryBuilder.LOG_VALUES = false;
    }

    /**
     * 构造时指定数据库名称，根据名称打开对应数据库
     */
    DatabaseManager(String dbName)
    {
        TAG = getClass().getSimpleName();
        openNamedDb(dbName);
        org.greenrobot.greendao.query.QueryBuilder.LOG_SQL = false;
        org.greenrobot.greendao.query.QueryBuilder.LOG_VALUES = false;
    }

    /**
     * An explicit name wins over the id, and the id wins over the stored default. For example,
     * userId 42 with dbName null gives "42_game_box.db", userId 42 with "x.db" gives "x.db", and
     * userId 0 or -1 with null falls to initDefaultDbName.
     */
    private void resolveDbName(long userId, String dbName)
    {
        DatabaseManager.dbName = null;
        if (userId > 0)
        {
            DatabaseManager.dbName = userId + userDbSuffix;
        }
        if (dbName != null)
        {
            DatabaseManager.dbName = dbName;
        }
        if (DatabaseManager.dbName == null)
        {
            initDefaultDbName();
        }
    }


    private void initDefaultDbName()
    {
        // Reads the "User_Id" preference, using "unknow" when it is absent, so the fallback file
        // is then "unknow_game_box.db".
        dbName = PreferencesUtil.getInstance(MApplication.mContext)
                .getImPreferences().getString("User_Id", "unknow") +
                userDbSuffix;

    }

    public static String getDbName()
    {
        return dbName;
    }

    public static String getPublicDbName()
    {
        return publicDbName;
    }

    public static String getUserDbSuffix()
    {
        return userDbSuffix;
    }


    private void openDatabase(final Context context, final String name)
    {
        // With no name given, the static dbName is filled and that name is what gets opened.
        if(name==null){
            initDefaultDbName();
        }
        final String openName = name == null ? dbName : name;
        ActivityStack.log('w', TAG, "database name-->" + openName);
        // The helper is created inside the callable, so helper is assigned as a side effect of
        // that call as well as the DaoMaster being returned.
        session = DatabaseManager2.callBlocking(new Callable<DaoMaster>()
        {

            @Override public DaoMaster call() throws Exception
            {
                helper = new DatabaseHelper(context, openName, null);
                return new DaoMaster(helper.getWritableDatabase());
            }
        }, true);
        // When callBlocking returns null, the DaoMaster is built here on the current thread from
        // the helper.
        if (session == null)
        {
            session = new DaoMaster(helper.getWritableDatabase());
        }
        // A fresh DaoSession with its own identity scope is created on each open, so entities
        // cached by an earlier session are not carried over.
        database = session.newSession();
        initDaos();
    }

    private void initDaos()
    {
        // All wrappers take the current session, so this must run after database is assigned.
        // ConfigDaoWrapper comes from a static create factory, while the others are constructed
        // directly.
        publicDao = ConfigDaoWrapper.create(database);

        inviteDao = new UserBasicInfoResDaoWrapper(database);
        userDao = new UserRelationDaoWrapper(database);
        roomDao = new MMessageDaoWrapper(database);
        orderDao = new MConversationDaoWrapper(database);
        logDao = new GameRoomInviteDaoWrapper(database);
        dailyDao = new PresentConfigDaoWrapper(database);
        serverDao = new PresentModelDaoWrapper(database);
        eventDao = new GuildBasicInfoResDaoWrapper(database);
        configDao = new GuildRelationInfoDaoWrapper(database);
        statDao = new GuildApplyModelDaoWrapper(database);
    }

    private void clearDaos()
    {
        publicDao = null;
        inviteDao = null;
        userDao = null;
        roomDao = null;
        orderDao = null;
        logDao = null;
        dailyDao = null;
        serverDao = null;
        eventDao = null;
        configDao = null;
        statDao = null;
    }

    /**
     * Closes the current database and then calls the subclass's createTables. It doesn't reopen,
     * so the wrapper fields stay null unless createTables opens one, and an exception from either
     * step is printed and dropped.
     */
    public void rebuild()
    {
        try
        {
            closeDb();
            createTables();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected abstract void createTables();


    private void openDb(final long userId, final String dbName)
    {
        resolveDbName(userId, dbName);
        // After resolveDbName the static name is non-null, so openDatabase never takes its own
        // default branch on this path.
        openDatabase(MApplication.mContext, DatabaseManager.dbName);
    }


    private void openNamedDb(final String dbName)
    {
        openDatabase(MApplication.mContext, dbName);
    }

    /**
     * 重新打开database
     */
    public final void reopen()
    {
        ActivityStack.log('w', TAG, "重新打开数据库");
        // -1 and null re-resolve the name from the stored user id, so a manager opened under an
        // explicit name reopens on the current user's file instead.
        switchDb(-1, null);
    }


    public final void switchDb(final long userId, final String dbName)
    {
        // closeDb clears the static name first, so resolveDbName always recomputes it from the
        // arguments.
        closeDb();
        openDb(userId, dbName);
    }


    /**
     * 查询条件not in的where拼装方法
     *
     * @return 形如" not in('a','b','c','d')"的形式
     */
    protected String notInClause(Object... objects)
    {
        // Each value is turned into text with String.valueOf, wrapped in single quotes, and has
        // any inner quotes doubled. For example, ("a", "b'c") gives " not in('a','b''c')", and no
        // values gives " not in()".
        StringBuilder builder = new StringBuilder(" not in(");
        int length = objects.length;
        for (int i = 0; i < length; i++)
        {
            builder.append("'").append(String.valueOf(objects[i]).replace("'", "''")).append("'");
            if (i < length - 1)
            {
                builder.append(",");
            }
        }
        builder.append(")");
        return builder.toString();
    }


    /**
     *
     * 查询条件in的where拼装方法
     *
     * @return 形如" in('a','b','c','d')"的形式
     */

    protected String inClause(Object... objects)
    {
        // Uses the same quoting as notInClause. For example, (1, 2) gives " in('1','2')".
        StringBuilder builder = new StringBuilder(" in(");
        int length = objects.length;
        for (int i = 0; i < length; i++)
        {
            builder.append("'").append(String.valueOf(objects[i]).replace("'", "''")).append("'");
            if (i < length - 1)
            {
                builder.append(",");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * 关闭当前database的有关资源
     */
    protected void closeDb()
    {
        // All steps share one try, so an exception partway through, such as database already being
        // null, skips the remaining steps. The wrappers and session are cleared first either way.
        try
        {
            clearDaos();
            session = null;
            // Clearing identity scopes drops the session's cached entity objects before the
            // session is released.
            database.clearIdentityScopes();
            database = null;
            helper.close();
            helper = null;
            dbName = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 判断某个字段名是否存在
     */
    private boolean checkColumnExists(org.greenrobot.greendao.database.Database db, String tableName, String columnName)
    {
        boolean result = false;
        Cursor cursor = null;
        try
        {
            // Looks up sqlite_master rows named tableName whose CREATE text matches the LIKE
            // pattern "%columnName%". The check is therefore true when the column name appears
            // anywhere in that table's definition.
            cursor = db.rawQuery("select * from sqlite_master where name = ? " +
                            "and sql like ?",
                    new String[]{tableName, "%" + columnName + "%"});
            // moveToFirst is true only if at least one row matched, and an exception leaves result
            // false.
            result = null != cursor && cursor.moveToFirst();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ActivityStack.log('e', TAG, "checkColumnExists error");
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Fixes the schema version at 6. The open helper calls onCreate for a new file and onUpgrade
     * when the stored version is lower.
     */
    public static abstract class BaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper
    {
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
        {
            super(context, name, factory, 6);
        }


        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db)
        {
            ActivityStack.log('i', TAG, "Creating tables for schema version-->6");
            // The true flag creates each table with IF NOT EXISTS, so tables already present are
            // kept.
            DaoMaster.createAllTables(db, true);
        }
    }


    /**
     * An inner class so that the upgrade steps can call the enclosing manager's checkColumnExists.
     */
    private class DatabaseHelper extends BaseOpenHelper
    {
        static final String SORT_DESC = "DESC";
        static final String SORT_ASC = "ASC";

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
        {
            super(context, name, factory);
        }

        @Override public void onCreate(org.greenrobot.greendao.database.Database db)
        {
            super.onCreate(db);
        }

        // falls through so that every step from the old version onwards is applied
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion)
        {
            ActivityStack.log('i', TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);
            // For example, oldVersion 3 runs upgradeToV4, then V5, then V6 in turn, while an
            // oldVersion outside 1 to 5 runs nothing.
            switch (oldVersion)
            {
                case 1:
                    upgradeToV2(db);
                case 2:
                    upgradeToV3(db);
                case 3:
                    upgradeToV4(db);
                case 4:
                    upgradeToV5(db);
                case 5:
                    upgradeToV6(db);
            }

        }

        private void upgradeToV2(org.greenrobot.greendao.database.Database db)
        {
            MMessageDaoWrapper.addBlobColumn(db);
            UserBasicInfoResDaoWrapper.addTextColumn(db);
            GameRoomInviteDaoWrapper.createTable(db, true);
        }

        private void upgradeToV3(org.greenrobot.greendao.database.Database db)
        {
            UserRelationDaoWrapper.addIntColumn(db);
            PresentConfigDaoWrapper.createTable(db, true);
            PresentModelDaoWrapper.createTable(db, true);
        }

        private void upgradeToV4(org.greenrobot.greendao.database.Database db)
        {
            // Columns are added only when both roomNum and gameRoomType are missing, so a file
            // that already has either of them is left unchanged.
            if (!checkColumnExists(db, "GAME_ROOM_INVITE", GameRoomInviteDao.Properties.roomNum.columnName)
                    && !checkColumnExists(db, "GAME_ROOM_INVITE", GameRoomInviteDao.Properties.gameRoomType.columnName))
            {
                GameRoomInviteDaoWrapper.addColumns(db);
            }

        }

        private void upgradeToV5(org.greenrobot.greendao.database.Database db)
        {
            GuildBasicInfoResDaoWrapper.createTable(db, true);
            GuildRelationInfoDaoWrapper.createTable(db, true);
            GuildApplyModelDaoWrapper.createTable(db, true);
        }


        private void upgradeToV6(org.greenrobot.greendao.database.Database db)
        {
            MMessageDaoWrapper.addDefaultColumn(db);
        }

    }


}
