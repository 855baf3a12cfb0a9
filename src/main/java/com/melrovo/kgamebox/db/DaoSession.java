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
public class DaoSession extends org.a.a.c_2 {

    private final org.a.a.f.a_2 configDaoConfig;
    private final org.a.a.f.a_2 userBasicInfoResDaoConfig;
    private final org.a.a.f.a_2 userRelationDaoConfig;
    private final org.a.a.f.a_2 mMessageDaoConfig;
    private final org.a.a.f.a_2 mConversationDaoConfig;
    private final org.a.a.f.a_2 gameRoomInviteDaoConfig;
    private final org.a.a.f.a_2 presentModelDaoConfig;
    private final org.a.a.f.a_2 presentConfigDaoConfig;
    private final org.a.a.f.a_2 guildBasicInfoResDaoConfig;
    private final org.a.a.f.a_2 guildRelationInfoDaoConfig;
    private final org.a.a.f.a_2 guildApplyModelDaoConfig;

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
     * daoConfigMap must hold an entry for all eleven DAO classes, otherwise a lookup below returns
     * null and the constructor throws NullPointerException.
     */
    public DaoSession(org.a.a.d.a_2 db, org.a.a.e.d_2 type, Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.f.a_2>
            daoConfigMap) {
        super(db);

        // The value from the map is not used directly; the result of a() on it is kept, so changes
        // made below apply to this session's field and not to the map entry.
        configDaoConfig = daoConfigMap.get(ConfigDao.class).a();
        // Applies the requested session type to this DAO only; every DAO repeats this step with
        // the same type.
        configDaoConfig.a(type);

        userBasicInfoResDaoConfig = daoConfigMap.get(UserBasicInfoResDao.class).a();
        userBasicInfoResDaoConfig.a(type);

        userRelationDaoConfig = daoConfigMap.get(UserRelationDao.class).a();
        userRelationDaoConfig.a(type);

        mMessageDaoConfig = daoConfigMap.get(MMessageDao.class).a();
        mMessageDaoConfig.a(type);

        mConversationDaoConfig = daoConfigMap.get(MConversationDao.class).a();
        mConversationDaoConfig.a(type);

        gameRoomInviteDaoConfig = daoConfigMap.get(GameRoomInviteDao.class).a();
        gameRoomInviteDaoConfig.a(type);

        presentModelDaoConfig = daoConfigMap.get(PresentModelDao.class).a();
        presentModelDaoConfig.a(type);

        presentConfigDaoConfig = daoConfigMap.get(PresentConfigDao.class).a();
        presentConfigDaoConfig.a(type);

        guildBasicInfoResDaoConfig = daoConfigMap.get(GuildBasicInfoResDao.class).a();
        guildBasicInfoResDaoConfig.a(type);

        guildRelationInfoDaoConfig = daoConfigMap.get(GuildRelationInfoDao.class).a();
        guildRelationInfoDaoConfig.a(type);

        guildApplyModelDaoConfig = daoConfigMap.get(GuildApplyModelDao.class).a();
        guildApplyModelDaoConfig.a(type);

        // DAOs are built only after every config has its type set, so each DAO starts with its
        // final config.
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

        // Links each entity class to its DAO in this session; an entity without a line here is not
        // linked to its DAO, even though its getter still works.
        a(Config.class, configDao);
        a(UserBasicInfoRes.class, userBasicInfoResDao);
        a(UserRelation.class, userRelationDao);
        a(MMessage.class, mMessageDao);
        a(MConversation.class, mConversationDao);
        a(GameRoomInvite.class, gameRoomInviteDao);
        a(PresentModel.class, presentModelDao);
        a(PresentConfig.class, presentConfigDao);
        a(GuildBasicInfoRes.class, guildBasicInfoResDao);
        a(GuildRelationInfo.class, guildRelationInfoDao);
        a(GuildApplyModel.class, guildApplyModelDao);
    }
    
    /**
     * Calls c() on every config owned by this session; a newly added DAO needs its own line here
     * or it is silently left out.
     */
    public void clearIdentityScopes() {
        configDaoConfig.c();
        userBasicInfoResDaoConfig.c();
        userRelationDaoConfig.c();
        mMessageDaoConfig.c();
        mConversationDaoConfig.c();
        gameRoomInviteDaoConfig.c();
        presentModelDaoConfig.c();
        presentConfigDaoConfig.c();
        guildBasicInfoResDaoConfig.c();
        guildRelationInfoDaoConfig.c();
        guildApplyModelDaoConfig.c();
    }

    /**
     * Each getter returns the single instance built in the constructor, so repeated calls within
     * one session share the same DAO.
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

    public GuildApplyModelDao getGuildApplyModelDao() {
        return guildApplyModelDao;
    }

}
