/*
 * Gives each of the eleven entity types its own DAO, and each DAO works on a private copy of the
 * config DaoMaster registered for it. The constructor works in three ordered steps: clone each
 * config and set up its identity scope, build each DAO on that config, then register each DAO
 * under its entity class. The later steps depend on the earlier ones. The session's configs hold
 * the identity scopes that cache loaded entities; clearIdentityScopes empties them, and the
 * getters return the same DAO objects for the session's lifetime.
 */
package com.melrovo.kgamebox.db;

import com.melrovo.kgamebox.model.Config;
import com.melrovo.kgamebox.model.GameRoomInvite;
import com.melrovo.kgamebox.model.GuildApplyModel;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.PresentConfig;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.UserRelation;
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

import java.util.Map;

/**
 * Session holding one DAO per entity, each with its own copy of the DAO config.
*/
public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    /**
     * These configs belong to this session alone. They hold its identity scopes, which
     * clearIdentityScopes empties.
     */
    private final org.greenrobot.greendao.internal.DaoConfig configDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig userBasicInfoResDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig userRelationDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig mMessageDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig mConversationDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig gameRoomInviteDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig presentModelDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig presentConfigDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig guildBasicInfoResDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig guildRelationInfoDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig guildApplyModelDaoConfig;

    /**
     * Each DAO is created once in the constructor and reused by every getter call.
     */
    private final ConfigDao configDao;
    private final UserBasicInfoResDao userBasicInfoResDao;
    private final UserRelationDao userRelationDao;
    private final MMessageDao mMessageDao;
    private final MConversationDao mConversationDao;
    private final GameRoomInviteDao gameRoomInviteDao;
    private final PresentModelDao presentModelDao;
    private final PresentConfigDao presentConfigDao;
    private final GuildBasicInfoResDao guildBasicInfoResDao;
    private final GuildRelationInfoDao guildRelationInfoDao;
    private final GuildApplyModelDao guildApplyModelDao;

    /**
     * daoConfigMap must contain an entry for each of the eleven DAO classes, as DaoMaster's
     * constructor registers them. A missing entry makes get return null and the clone call throw.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the master's template config and
        // from other sessions built from the same map. Without it, two sessions would share one
        // entity cache.
        configDaoConfig = daoConfigMap.get(ConfigDao.class).clone();
        // The scope must be set up before the DAO is built below, because a greenDAO DAO reads the
        // identity scope from its config in its constructor.
        configDaoConfig.initIdentityScope(type);

        userBasicInfoResDaoConfig = daoConfigMap.get(UserBasicInfoResDao.class).clone();
        userBasicInfoResDaoConfig.initIdentityScope(type);

        userRelationDaoConfig = daoConfigMap.get(UserRelationDao.class).clone();
        userRelationDaoConfig.initIdentityScope(type);

        mMessageDaoConfig = daoConfigMap.get(MMessageDao.class).clone();
        mMessageDaoConfig.initIdentityScope(type);

        mConversationDaoConfig = daoConfigMap.get(MConversationDao.class).clone();
        mConversationDaoConfig.initIdentityScope(type);

        gameRoomInviteDaoConfig = daoConfigMap.get(GameRoomInviteDao.class).clone();
        gameRoomInviteDaoConfig.initIdentityScope(type);

        presentModelDaoConfig = daoConfigMap.get(PresentModelDao.class).clone();
        presentModelDaoConfig.initIdentityScope(type);

        presentConfigDaoConfig = daoConfigMap.get(PresentConfigDao.class).clone();
        presentConfigDaoConfig.initIdentityScope(type);

        guildBasicInfoResDaoConfig = daoConfigMap.get(GuildBasicInfoResDao.class).clone();
        guildBasicInfoResDaoConfig.initIdentityScope(type);

        guildRelationInfoDaoConfig = daoConfigMap.get(GuildRelationInfoDao.class).clone();
        guildRelationInfoDaoConfig.initIdentityScope(type);

        guildApplyModelDaoConfig = daoConfigMap.get(GuildApplyModelDao.class).clone();
        guildApplyModelDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope. Each DAO also gets a
        // reference to this session.
        configDao = new ConfigDao(configDaoConfig, this);
        userBasicInfoResDao = new UserBasicInfoResDao(userBasicInfoResDaoConfig, this);
        userRelationDao = new UserRelationDao(userRelationDaoConfig, this);
        mMessageDao = new MMessageDao(mMessageDaoConfig, this);
        mConversationDao = new MConversationDao(mConversationDaoConfig, this);
        gameRoomInviteDao = new GameRoomInviteDao(gameRoomInviteDaoConfig, this);
        presentModelDao = new PresentModelDao(presentModelDaoConfig, this);
        presentConfigDao = new PresentConfigDao(presentConfigDaoConfig, this);
        guildBasicInfoResDao = new GuildBasicInfoResDao(guildBasicInfoResDaoConfig, this);
        guildRelationInfoDao = new GuildRelationInfoDao(guildRelationInfoDaoConfig, this);
        guildApplyModelDao = new GuildApplyModelDao(guildApplyModelDaoConfig, this);

        // Maps each entity class to its DAO, so the inherited generic methods, such as insert or
        // load, find the right DAO from an entity's class.
        registerDao(Config.class, configDao);
        registerDao(UserBasicInfoRes.class, userBasicInfoResDao);
        registerDao(UserRelation.class, userRelationDao);
        registerDao(MMessage.class, mMessageDao);
        registerDao(MConversation.class, mConversationDao);
        registerDao(GameRoomInvite.class, gameRoomInviteDao);
        registerDao(PresentModel.class, presentModelDao);
        registerDao(PresentConfig.class, presentConfigDao);
        registerDao(GuildBasicInfoRes.class, guildBasicInfoResDao);
        registerDao(GuildRelationInfo.class, guildRelationInfoDao);
        // The last of the eleven registrations. Any DAO added to DaoMaster needs a clone, a
        // constructor call and a registration here in the same order.
        registerDao(GuildApplyModel.class, guildApplyModelDao);
    }
    
    /**
     * Empties each cached entity map. A later load builds fresh objects from the database instead
     * of returning instances already held in memory.
     */
    public void clearIdentityScopes() {
        configDaoConfig.clearIdentityScope();
        userBasicInfoResDaoConfig.clearIdentityScope();
        userRelationDaoConfig.clearIdentityScope();
        mMessageDaoConfig.clearIdentityScope();
        mConversationDaoConfig.clearIdentityScope();
        gameRoomInviteDaoConfig.clearIdentityScope();
        presentModelDaoConfig.clearIdentityScope();
        presentConfigDaoConfig.clearIdentityScope();
        guildBasicInfoResDaoConfig.clearIdentityScope();
        guildRelationInfoDaoConfig.clearIdentityScope();
        guildApplyModelDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the fields set in the constructor, so repeated calls give the same DAO
     * and share its identity scope.
     */
    public ConfigDao getConfigDao() {
        return configDao;
    }

    public UserBasicInfoResDao getUserBasicInfoResDao() {
        return userBasicInfoResDao;
    }

    public UserRelationDao getUserRelationDao() {
        return userRelationDao;
    }

    public MMessageDao getMMessageDao() {
        return mMessageDao;
    }

    public MConversationDao getMConversationDao() {
        return mConversationDao;
    }

    public GameRoomInviteDao getGameRoomInviteDao() {
        return gameRoomInviteDao;
    }

    public PresentModelDao getPresentModelDao() {
        return presentModelDao;
    }

    public PresentConfigDao getPresentConfigDao() {
        return presentConfigDao;
    }

    public GuildBasicInfoResDao getGuildBasicInfoResDao() {
        return guildBasicInfoResDao;
    }

    public GuildRelationInfoDao getGuildRelationInfoDao() {
        return guildRelationInfoDao;
    }

    /**
     * Like the other getters, this returns a DAO bound to this session. Its cache is separate from
     * DAOs in other sessions of the same DaoMaster.
     */
    public GuildApplyModelDao getGuildApplyModelDao() {
        return guildApplyModelDao;
    }

}
