/*
 * Static converters from incoming protobuf messages to the app's model objects, covering account,
 * game-room, game-round, voice, guild, friend, balance and qualifying-match events. Each method
 * creates a new model and copies fields across one by one. Nested player and result messages go
 * through toWereWolfPlayerModel and toWereWolfResultModel, and repeated fields go through list
 * helpers that keep message order. Unset protobuf fields arrive as their defaults (0, empty
 * string, false, empty list, or a default instance for nested messages), so no getter here yields
 * null, and no method keeps state between calls.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.proto.Protocol.AbnormalQuitMessage;
import com.melrovo.kgamebox.im.proto.Protocol.AgoraBanMessage;
import com.melrovo.kgamebox.im.proto.Protocol.AgoraVoiceMessage;
import com.melrovo.kgamebox.im.proto.Protocol.AllotIdentityMessage;
import com.melrovo.kgamebox.im.proto.Protocol.BalanceMessage;
import com.melrovo.kgamebox.im.proto.Protocol.CountDownSignalMessage;
import com.melrovo.kgamebox.im.proto.Protocol.DayOrNightMessage;
import com.melrovo.kgamebox.im.proto.Protocol.ExperienceMessage;
import com.melrovo.kgamebox.im.proto.Protocol.FriendUserIdMessage;
import com.melrovo.kgamebox.im.proto.Protocol.FriendUserInfoMessage;
import com.melrovo.kgamebox.im.proto.Protocol.FriendUserUpdateMessage;
import com.melrovo.kgamebox.im.proto.Protocol.GameResultMessage;
import com.melrovo.kgamebox.im.proto.Protocol.GameRoomReadyChangeMessage;
import com.melrovo.kgamebox.im.proto.Protocol.GameRoomSeatSwitchChangeMessage;
import com.melrovo.kgamebox.im.proto.Protocol.GameRoomSettingChangeMessage;
import com.melrovo.kgamebox.im.proto.Protocol.GameRoomUserChangeMessage;
import com.melrovo.kgamebox.im.proto.Protocol.GuildDissolveMessage;
import com.melrovo.kgamebox.im.proto.Protocol.GuildMemberChangeMessage;
import com.melrovo.kgamebox.im.proto.Protocol.GuildMemberTitleMessage;
import com.melrovo.kgamebox.im.proto.Protocol.HunterKillMessage;
import com.melrovo.kgamebox.im.proto.Protocol.LevelUpMessage;
import com.melrovo.kgamebox.im.proto.Protocol.LogoutMessage;
import com.melrovo.kgamebox.im.proto.Protocol.MatchSuccessMessage;
import com.melrovo.kgamebox.im.proto.Protocol.OffSiteLoginMessage;
import com.melrovo.kgamebox.im.proto.Protocol.PlayerCandidateMessage;
import com.melrovo.kgamebox.im.proto.Protocol.PlayerGroupMessage;
import com.melrovo.kgamebox.im.proto.Protocol.PlayerIdsMessage;
import com.melrovo.kgamebox.im.proto.Protocol.PlayerListMessage;
import com.melrovo.kgamebox.im.proto.Protocol.PlayerOptionMessage;
import com.melrovo.kgamebox.im.proto.Protocol.PlayerTurnMessage;
import com.melrovo.kgamebox.im.proto.Protocol.PlayerWaitingMessage;
import com.melrovo.kgamebox.im.proto.Protocol.PromotionToSergeantMessage;
import com.melrovo.kgamebox.im.proto.Protocol.QualifyReadyMessage;
import com.melrovo.kgamebox.im.proto.Protocol.QualifyRoomInfoMessage;
import com.melrovo.kgamebox.im.proto.Protocol.ProphetCheckMessage;
import com.melrovo.kgamebox.im.proto.Protocol.ProphetCheckResultMessage;
import com.melrovo.kgamebox.im.proto.Protocol.RoomSignalMessage;
import com.melrovo.kgamebox.im.proto.Protocol.SergeantChangeMessage;
import com.melrovo.kgamebox.im.proto.Protocol.SergeantElectMessage;
import com.melrovo.kgamebox.im.proto.Protocol.SergeantRoundMessage;
import com.melrovo.kgamebox.im.proto.Protocol.UserBasicInfoMessage;
import com.melrovo.kgamebox.im.proto.Protocol.VoteMessage;
import com.melrovo.kgamebox.im.proto.Protocol.VyingIdentityItem;
import com.melrovo.kgamebox.im.proto.Protocol.VyingIdentityMessage;
import com.melrovo.kgamebox.im.proto.Protocol.WereWolfPlayerMessage;
import com.melrovo.kgamebox.im.proto.Protocol.WereWolfResultMessage;
import com.melrovo.kgamebox.im.proto.Protocol.WerewolfKillItem;
import com.melrovo.kgamebox.im.proto.Protocol.WerewolfKillMessage;
import com.melrovo.kgamebox.im.proto.Protocol.WitchPoisonMessage;
import com.melrovo.kgamebox.im.proto.Protocol.WitchRescueMessage;
import com.melrovo.kgamebox.model.QualifyRoomInfoResp;
import com.melrovo.kgamebox.model.RoomInfoRes;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.VyingIdentityModel;
import com.melrovo.kgamebox.model.WereWolfKillModel;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.WereWolfResultModel;
import com.melrovo.kgamebox.model.langrenmodel.AllotIdentity;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRenSignal;
import com.melrovo.kgamebox.model.langrenmodel.DayOrNight;
import com.melrovo.kgamebox.model.langrenmodel.GameResult;
import com.melrovo.kgamebox.model.langrenmodel.HunterKill;
import com.melrovo.kgamebox.model.langrenmodel.PlayerModelList;
import com.melrovo.kgamebox.model.langrenmodel.PlayerNotification;
import com.melrovo.kgamebox.model.langrenmodel.PlayerWaiting;
import com.melrovo.kgamebox.model.langrenmodel.PromotionToSergeant;
import com.melrovo.kgamebox.model.langrenmodel.ProphetCheck;
import com.melrovo.kgamebox.model.langrenmodel.ProphetCheckResult;
import com.melrovo.kgamebox.model.langrenmodel.SergeantChangeResult;
import com.melrovo.kgamebox.model.langrenmodel.SergeantRoundComplete;
import com.melrovo.kgamebox.model.langrenmodel.VoteNotification;
import com.melrovo.kgamebox.model.langrenmodel.VyingIdentity;
import com.melrovo.kgamebox.model.langrenmodel.WerewolfKill;
import com.melrovo.kgamebox.model.langrenmodel.WitchPoison;
import com.melrovo.kgamebox.model.langrenmodel.WitchRescue;
import com.melrovo.kgamebox.model.notify.AbnormalQuitNotify;
import com.melrovo.kgamebox.model.notify.AgoraBanRoomNotify;
import com.melrovo.kgamebox.model.notify.AgoraVoiceConditionChange;
import com.melrovo.kgamebox.model.notify.BalanceChangeNotify;
import com.melrovo.kgamebox.model.notify.ExperienceChangeNotify;
import com.melrovo.kgamebox.model.notify.FriendUserChangeNotify;
import com.melrovo.kgamebox.model.notify.GameRoomReadyChange;
import com.melrovo.kgamebox.model.notify.GameRoomSeatSwitchChange;
import com.melrovo.kgamebox.model.notify.GameRoomSettingChange;
import com.melrovo.kgamebox.model.notify.GameRoomUserChange;
import com.melrovo.kgamebox.model.notify.GuildDissolveNotify;
import com.melrovo.kgamebox.model.notify.GuildMemberChangeNotify;
import com.melrovo.kgamebox.model.notify.GuildMemberTitleChangeNotify;
import com.melrovo.kgamebox.model.notify.LevelUpModel;
import com.melrovo.kgamebox.model.notify.LogoutNotification;
import com.melrovo.kgamebox.model.notify.MatchingInfoNotify;
import com.melrovo.kgamebox.model.notify.OffSiteLogin;
import com.melrovo.kgamebox.model.notify.QualifyingReadyNotify;
import com.melrovo.kgamebox.model.notify.SergeantElectNotificationResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, and every member is a static converter, so it is used without an instance.
 */
public class ModelMapper {

    /**
     * Only the level number and the popup text are carried, and an unset popup arrives as an empty
     * string rather than null.
     */
    public static LevelUpModel toLevelUpModel(LevelUpMessage levelUpMessage) {
        LevelUpModel levelUpModel = new LevelUpModel();
        levelUpModel.setLevel(levelUpMessage.getLevel());
        levelUpModel.setPopupMessage(levelUpMessage.getPopupMessage());
        return levelUpModel;
    }

    /**
     * Carries the user id and device id from the message, and each falls back to its protobuf
     * default when the message omits it.
     */
    public static OffSiteLogin toOffSiteLogin(OffSiteLoginMessage offSiteLoginMessage) {
        OffSiteLogin offSiteLogin = new OffSiteLogin();
        offSiteLogin.setUserId(offSiteLoginMessage.getUserId());
        offSiteLogin.setDeviceId(offSiteLoginMessage.getDeviceId());
        return offSiteLogin;
    }

    /**
     * Only the logout type is copied, and the model gets the raw value with no translation.
     */
    public static LogoutNotification toLogoutNotification(LogoutMessage logoutMessage) {
        LogoutNotification logoutNotification = new LogoutNotification();
        logoutNotification.setLogoutType(logoutMessage.getLogoutType());
        return logoutNotification;
    }

    /**
     * Copies eleven fields one to one, the password included. A field added to the message reaches
     * no model until a matching line is added here.
     */
    public static GameRoomUserChange toGameRoomUserChange(GameRoomUserChangeMessage gameRoomUserChangeMessage) {
        GameRoomUserChange gameRoomUserChange = new GameRoomUserChange();
        gameRoomUserChange.setChangeType(gameRoomUserChangeMessage.getChangeType());
        gameRoomUserChange.setContent(gameRoomUserChangeMessage.getContent());
        gameRoomUserChange.setNickName(gameRoomUserChangeMessage.getNickName());
        gameRoomUserChange.setHeaderThumb(gameRoomUserChangeMessage.getHeaderThumb());
        gameRoomUserChange.setLevel(gameRoomUserChangeMessage.getLevel());
        gameRoomUserChange.setRoomKey(gameRoomUserChangeMessage.getRoomKey());
        gameRoomUserChange.setSeatNum(gameRoomUserChangeMessage.getSeatNum());
        gameRoomUserChange.setUserId(gameRoomUserChangeMessage.getUserId());
        gameRoomUserChange.setPassword(gameRoomUserChangeMessage.getPassword());
        gameRoomUserChange.setRoomLevel(gameRoomUserChangeMessage.getRoomLevel());
        gameRoomUserChange.setPopularityLevel(gameRoomUserChangeMessage.getPopularityLevel());
        return gameRoomUserChange;
    }

    /**
     * Both the user status and the readied flag are copied as is, with no check that they agree.
     */
    public static GameRoomReadyChange toGameRoomReadyChange(GameRoomReadyChangeMessage gameRoomReadyChangeMessage) {
        GameRoomReadyChange gameRoomReadyChange = new GameRoomReadyChange();
        gameRoomReadyChange.setUserId(gameRoomReadyChangeMessage.getUserId());
        gameRoomReadyChange.setRoomKey(gameRoomReadyChangeMessage.getRoomKey());
        gameRoomReadyChange.setUserStatus(gameRoomReadyChangeMessage.getUserStatus());
        gameRoomReadyChange.setReadied(gameRoomReadyChangeMessage.getReadied());
        return gameRoomReadyChange;
    }

    /**
     * Three fields only; the doubled name setSetPassword comes from a message field itself named
     * setPassword.
     */
    public static GameRoomSettingChange toGameRoomSettingChange(GameRoomSettingChangeMessage gameRoomSettingChangeMessage) {
        GameRoomSettingChange gameRoomSettingChange = new GameRoomSettingChange();
        gameRoomSettingChange.setRoomKey(gameRoomSettingChangeMessage.getRoomKey());
        gameRoomSettingChange.setSetPassword(gameRoomSettingChangeMessage.getSetPassword());
        gameRoomSettingChange.setRoomLevel(gameRoomSettingChangeMessage.getRoomLevel());
        return gameRoomSettingChange;
    }

    /**
     * Describes one seat: the room, the seat number and that seat's status.
     */
    public static GameRoomSeatSwitchChange toGameRoomSeatSwitchChange(GameRoomSeatSwitchChangeMessage gameRoomSeatSwitchChangeMessage) {
        GameRoomSeatSwitchChange gameRoomSeatSwitchChange = new GameRoomSeatSwitchChange();
        gameRoomSeatSwitchChange.setRoomKey(gameRoomSeatSwitchChangeMessage.getRoomKey());
        gameRoomSeatSwitchChange.setSeatNum(gameRoomSeatSwitchChangeMessage.getSeatNum());
        gameRoomSeatSwitchChange.setSeatStatus(gameRoomSeatSwitchChangeMessage.getSeatStatus());
        return gameRoomSeatSwitchChange;
    }

    /**
     * Copies room key, identity type and countdown, with no nested messages to map.
     */
    public static AllotIdentity toAllotIdentity(AllotIdentityMessage allotIdentityMessage) {
        AllotIdentity allotIdentity = new AllotIdentity();
        allotIdentity.setRoomKey(allotIdentityMessage.getRoomKey());
        allotIdentity.setIdentityType(allotIdentityMessage.getIdentityType());
        allotIdentity.setCountDown(allotIdentityMessage.getCountDown());
        return allotIdentity;
    }

    /**
     * Builds the identity list first, mapping each item through toVyingIdentityModel in message
     * order, and only then sets countdown and room key. An empty repeated field gives an empty
     * list, never null.
     */
    public static VyingIdentity toVyingIdentity(VyingIdentityMessage vyingIdentityMessage) {
        VyingIdentity vyingIdentity = new VyingIdentity();
        List<VyingIdentityModel> vyingIdentityModels = new ArrayList<>();
        for (VyingIdentityItem vyingIdentityItem : vyingIdentityMessage.getIdentitiesList()) {
            vyingIdentityModels.add(toVyingIdentityModel(vyingIdentityItem));
        }
        vyingIdentity.setIdentities(vyingIdentityModels);
        vyingIdentity.setCountDown(vyingIdentityMessage.getCountDown());
        vyingIdentity.setRoomKey(vyingIdentityMessage.getRoomKey());
        return vyingIdentity;
    }

    /**
     * The persons, werewolves and lovers lists all go through the same result mapper, so each
     * entry becomes an identity type plus a nested player model. A side with no entries gives an
     * empty list.
     */
    public static GameResult toGameResult(GameResultMessage gameResultMessage) {
        GameResult gameResult = new GameResult();
        gameResult.setRoomKey(gameResultMessage.getRoomKey());
        gameResult.setCountDown(gameResultMessage.getCountDown());
        gameResult.setExperience(gameResultMessage.getExperience());
        gameResult.setPersons(toWereWolfResultModelList(gameResultMessage.getPersonsList()));
        gameResult.setVictory(gameResultMessage.getVictory());
        gameResult.setWerewolves(toWereWolfResultModelList(gameResultMessage.getWerewolvesList()));
        gameResult.setLovers(toWereWolfResultModelList(gameResultMessage.getLoversList()));
        gameResult.setIdentityType(gameResultMessage.getIdentityType());
        gameResult.setWinnerType(gameResultMessage.getWinnerType());
        return gameResult;
    }

    /**
     * Room key, countdown and the player list, the last via toWereWolfPlayerModelList so it keeps
     * message order.
     */
    public static HunterKill toHunterKill(HunterKillMessage hunterKillMessage) {
        HunterKill hunterKill = new HunterKill();
        hunterKill.setRoomKey(hunterKillMessage.getRoomKey());
        hunterKill.setCountDown(hunterKillMessage.getCountDown());
        hunterKill.setPlayers(toWereWolfPlayerModelList(hunterKillMessage.getPlayersList()));
        return hunterKill;
    }

    /**
     * First of three overloads that fill the same PlayerModelList shape from different message
     * types. Java picks the overload from the static type of the argument, so a PlayerListMessage
     * lands here.
     */
    public static PlayerModelList toPlayerModelList(PlayerListMessage playerListMessage) {
        PlayerModelList playerModelList = new PlayerModelList();
        playerModelList.setRoomKey(playerListMessage.getRoomKey());
        playerModelList.setCountDown(playerListMessage.getCountDown());
        playerModelList.setPlayers(toWereWolfPlayerModelList(playerListMessage.getPlayersList()));
        return playerModelList;
    }

    /**
     * Same fields as the PlayerListMessage overload, read from an option message.
     */
    public static PlayerModelList toPlayerModelList(PlayerOptionMessage playerOptionMessage) {
        PlayerModelList playerModelList = new PlayerModelList();
        playerModelList.setRoomKey(playerOptionMessage.getRoomKey());
        playerModelList.setCountDown(playerOptionMessage.getCountDown());
        playerModelList.setPlayers(toWereWolfPlayerModelList(playerOptionMessage.getPlayersList()));
        return playerModelList;
    }

    /**
     * Same again for candidate messages; if the model gains a field, all three overloads need the
     * same line to stay in step.
     */
    public static PlayerModelList toPlayerModelList(PlayerCandidateMessage playerCandidateMessage) {
        PlayerModelList playerModelList = new PlayerModelList();
        playerModelList.setRoomKey(playerCandidateMessage.getRoomKey());
        playerModelList.setCountDown(playerCandidateMessage.getCountDown());
        playerModelList.setPlayers(toWereWolfPlayerModelList(playerCandidateMessage.getPlayersList()));
        return playerModelList;
    }

    /**
     * The sergeant is a nested message. If the sender left it unset, protobuf returns its default
     * instance and the model gets a player with zero and empty values, not null.
     */
    public static PromotionToSergeant toPromotionToSergeant(PromotionToSergeantMessage promotionToSergeantMessage) {
        PromotionToSergeant promotionToSergeant = new PromotionToSergeant();
        promotionToSergeant.setRoomKey(promotionToSergeantMessage.getRoomKey());
        promotionToSergeant.setCountDown(promotionToSergeantMessage.getCountDown());
        promotionToSergeant.setSergeant(toWereWolfPlayerModel(promotionToSergeantMessage.getSergeant()));
        return promotionToSergeant;
    }

    /**
     * Old and new sergeant are mapped separately. If oldSergeant is unset it still becomes a
     * default-valued player model, so readers cannot test it for null.
     */
    public static SergeantChangeResult toSergeantChangeResult(SergeantChangeMessage sergeantChangeMessage) {
        SergeantChangeResult sergeantChangeResult = new SergeantChangeResult();
        sergeantChangeResult.setRoomKey(sergeantChangeMessage.getRoomKey());
        sergeantChangeResult.setCountDown(sergeantChangeMessage.getCountDown());
        sergeantChangeResult.setOldSergeant(toWereWolfPlayerModel(sergeantChangeMessage.getOldSergeant()));
        sergeantChangeResult.setSergeant(toWereWolfPlayerModel(sergeantChangeMessage.getSergeant()));
        return sergeantChangeResult;
    }

    /**
     * Vote players map like the lists above: room key, countdown, then players in message order.
     */
    public static VoteNotification toVoteNotification(VoteMessage voteMessage) {
        VoteNotification voteNotification = new VoteNotification();
        voteNotification.setRoomKey(voteMessage.getRoomKey());
        voteNotification.setCountDown(voteMessage.getCountDown());
        voteNotification.setPlayers(toWereWolfPlayerModelList(voteMessage.getPlayersList()));
        return voteNotification;
    }

    /**
     * Players are copied through the shared list helper along with room key and countdown.
     */
    public static ProphetCheck toProphetCheck(ProphetCheckMessage prophetCheckMessage) {
        ProphetCheck prophetCheck = new ProphetCheck();
        prophetCheck.setRoomKey(prophetCheckMessage.getRoomKey());
        prophetCheck.setCountDown(prophetCheckMessage.getCountDown());
        prophetCheck.setPlayers(toWereWolfPlayerModelList(prophetCheckMessage.getPlayersList()));
        return prophetCheck;
    }

    /**
     * Unlike the other signals, the countdown here is read from a field named countDownSeconds and
     * stored in the model's plain countDown.
     */
    public static ProphetCheckResult toProphetCheckResult(ProphetCheckResultMessage prophetCheckResultMessage) {
        ProphetCheckResult prophetCheckResult = new ProphetCheckResult();
        prophetCheckResult.setRoomKey(prophetCheckResultMessage.getRoomKey());
        prophetCheckResult.setCountDown(prophetCheckResultMessage.getCountDownSeconds());
        prophetCheckResult.setWerewolf(prophetCheckResultMessage.getWerewolf());
        prophetCheckResult.setPlayer(toWereWolfPlayerModel(prophetCheckResultMessage.getPlayer()));
        return prophetCheckResult;
    }

    /**
     * Carries a single nested player, not a list, so an unset player gives a default-valued model.
     */
    public static WitchRescue toWitchRescue(WitchRescueMessage witchRescueMessage) {
        WitchRescue witchRescue = new WitchRescue();
        witchRescue.setRoomKey(witchRescueMessage.getRoomKey());
        witchRescue.setPlayer(toWereWolfPlayerModel(witchRescueMessage.getPlayer()));
        witchRescue.setCountDown(witchRescueMessage.getCountDown());
        return witchRescue;
    }

    /**
     * Carries a list of players, mapped in order by the shared helper.
     */
    public static WitchPoison toWitchPoison(WitchPoisonMessage witchPoisonMessage) {
        WitchPoison witchPoison = new WitchPoison();
        witchPoison.setRoomKey(witchPoisonMessage.getRoomKey());
        witchPoison.setCountDown(witchPoisonMessage.getCountDown());
        witchPoison.setPlayers(toWereWolfPlayerModelList(witchPoisonMessage.getPlayersList()));
        return witchPoison;
    }

    /**
     * Kill items are converted inline rather than through a helper. The list is filled completely
     * before setPlayers, so the model receives every entry at once.
     */
    public static WerewolfKill toWerewolfKill(WerewolfKillMessage werewolfKillMessage) {
        WerewolfKill werewolfKill = new WerewolfKill();
        List<WereWolfKillModel> wereWolfKillModels = new ArrayList<>();
        werewolfKill.setRoomKey(werewolfKillMessage.getRoomKey());
        werewolfKill.setCountDown(werewolfKillMessage.getCountDown());
        for (WerewolfKillItem werewolfKillItem : werewolfKillMessage.getPlayersList()) {
            WereWolfKillModel wereWolfKillModel = new WereWolfKillModel();
            // The killedBy list is handed over as the message returns it, not copied.
            wereWolfKillModel.setKilledBy(werewolfKillItem.getKilledByList());
            // An unset player yields a default-valued model, as in toPromotionToSergeant.
            wereWolfKillModel.setPlayer(toWereWolfPlayerModel(werewolfKillItem.getPlayer()));
            wereWolfKillModel.setIdentityType(werewolfKillItem.getIdentityType());
            wereWolfKillModels.add(wereWolfKillModel);
        }
        werewolfKill.setPlayers(wereWolfKillModels);
        return werewolfKill;
    }


    /**
     * Player mapper shared by every conversion that carries players; it copies six fields, so a
     * player field added to the message reaches no model until added here.
     */
    public static WereWolfPlayerModel toWereWolfPlayerModel(WereWolfPlayerMessage werewolfKill) {
        WereWolfPlayerModel wereWolfPlayerModel = new WereWolfPlayerModel();
        wereWolfPlayerModel.setHeaderThumb(werewolfKill.getHeaderThumb());
        wereWolfPlayerModel.setSeatNum(werewolfKill.getSeatNum());
        wereWolfPlayerModel.setSurvivalStatus(werewolfKill.getSurvivalStatus());
        wereWolfPlayerModel.setUserId(werewolfKill.getUserId());
        wereWolfPlayerModel.setIdentityType(werewolfKill.getIdentityType());
        wereWolfPlayerModel.setLoverFlag(werewolfKill.getLoverFlag());
        return wereWolfPlayerModel;
    }


    /**
     * Copies identity type, current count, total count and price for one entry of the identity
     * list.
     */
    public static VyingIdentityModel toVyingIdentityModel(VyingIdentityItem vyingIdentityItem) {
        VyingIdentityModel vyingIdentityModel = new VyingIdentityModel();
        vyingIdentityModel.setIdentityType(vyingIdentityItem.getIdentityType());
        vyingIdentityModel.setCurrentCount(vyingIdentityItem.getCurrentCount());
        vyingIdentityModel.setPrice(vyingIdentityItem.getPrice());
        vyingIdentityModel.setTotalCount(vyingIdentityItem.getTotalCount());
        return vyingIdentityModel;
    }

    /**
     * Maps in iteration order, so the i-th model matches the i-th message, and an empty input
     * gives an empty list. The result is a new ArrayList, so callers may change it.
     */
    public static List<WereWolfPlayerModel> toWereWolfPlayerModelList(List<WereWolfPlayerMessage> werewolfKills) {
        List<WereWolfPlayerModel> wereWolfPlayerModels = new ArrayList<>();
        for (WereWolfPlayerMessage werewolfKill : werewolfKills) {
            wereWolfPlayerModels.add(toWereWolfPlayerModel(werewolfKill));
        }
        return wereWolfPlayerModels;
    }


    /**
     * A result is an identity type plus the nested player, mapped through the shared player
     * converter.
     */
    public static WereWolfResultModel toWereWolfResultModel(WereWolfResultMessage wereWolfResultMessage) {
        WereWolfResultModel wereWolfResultModel = new WereWolfResultModel();
        wereWolfResultModel.setIdentityType(wereWolfResultMessage.getIdentityType());
        wereWolfResultModel.setPlayer(toWereWolfPlayerModel(wereWolfResultMessage.getPlayer()));
        return wereWolfResultModel;
    }

    /**
     * Same ordered, new-list behaviour as toWereWolfPlayerModelList, applied to results.
     */
    public static List<WereWolfResultModel> toWereWolfResultModelList(List<WereWolfResultMessage> werewolfKills) {
        List<WereWolfResultModel> wereWolfResultModels = new ArrayList<>();
        for (WereWolfResultMessage werewolfKill : werewolfKills) {
            wereWolfResultModels.add(toWereWolfResultModel(werewolfKill));
        }
        return wereWolfResultModels;
    }


    /**
     * Copies type, room key, turns and bgmNum as they arrive.
     */
    public static DayOrNight toDayOrNight(DayOrNightMessage dayOrNightMessage) {
        DayOrNight dayOrNight = new DayOrNight();
        dayOrNight.setType(dayOrNightMessage.getType());
        dayOrNight.setRoomKey(dayOrNightMessage.getRoomKey());
        dayOrNight.setTurns(dayOrNightMessage.getTurns());
        dayOrNight.setBgmNum(dayOrNightMessage.getBgmNum());
        return dayOrNight;
    }

    /**
     * Five fields: room key, title, content, countdown and type.
     */
    public static PlayerWaiting toPlayerWaiting(PlayerWaitingMessage playerWaitingMessage) {
        PlayerWaiting playerWaiting = new PlayerWaiting();
        playerWaiting.setRoomKey(playerWaitingMessage.getRoomKey());
        playerWaiting.setTitle(playerWaitingMessage.getTitle());
        playerWaiting.setContent(playerWaitingMessage.getContent());
        playerWaiting.setCountDown(playerWaitingMessage.getCountDown());
        playerWaiting.setType(playerWaitingMessage.getType());
        return playerWaiting;
    }

    /**
     * Three overloads build PlayerNotification. The ids and group forms fill userIds, while the
     * turn form fills a single userId and a countdown, so a reader must know which message
     * produced the model.
     */
    public static PlayerNotification toPlayerNotification(PlayerIdsMessage playerIdsMessage) {
        PlayerNotification playerNotification = new PlayerNotification();
        // The message's repeated field is passed to the model as is, not copied into a new list.
        playerNotification.setUserIds(playerIdsMessage.getUserIdsList());
        playerNotification.setRoomKey(playerIdsMessage.getRoomKey());
        return playerNotification;
    }

    public static PlayerNotification toPlayerNotification(PlayerGroupMessage playerGroupMessage) {
        PlayerNotification playerNotification = new PlayerNotification();
        playerNotification.setUserIds(playerGroupMessage.getUserIdsList());
        playerNotification.setRoomKey(playerGroupMessage.getRoomKey());
        return playerNotification;
    }

    /**
     * No userIds are set here, only room key, one user id and a countdown.
     */
    public static PlayerNotification toPlayerNotification(PlayerTurnMessage playerTurnMessage) {
        PlayerNotification playerNotification = new PlayerNotification();
        playerNotification.setRoomKey(playerTurnMessage.getRoomKey());
        playerNotification.setUserId(playerTurnMessage.getUserId());
        playerNotification.setCountDown(playerTurnMessage.getCountDown());
        return playerNotification;
    }

    /**
     * The speaking users list goes to the model uncopied, together with the voice switch.
     */
    public static AgoraVoiceConditionChange toAgoraVoiceConditionChange(AgoraVoiceMessage agoraVoiceMessage) {
        AgoraVoiceConditionChange agoraVoiceConditionChange = new AgoraVoiceConditionChange();
        agoraVoiceConditionChange.setRoomKey(agoraVoiceMessage.getRoomKey());
        agoraVoiceConditionChange.setSpeakingUsers(agoraVoiceMessage.getSpeakingUsersList());
        agoraVoiceConditionChange.setVoiceSwitch(agoraVoiceMessage.getVoiceSwitch());
        return agoraVoiceConditionChange;
    }

    /**
     * The ban flag comes from the caller, not the message, so one message type can produce both a
     * ban and a lift. The message contributes only the room key.
     */
    public static AgoraBanRoomNotify toAgoraBanRoomNotify(AgoraBanMessage agoraBanMessage, boolean ban) {
        AgoraBanRoomNotify agoraBanRoomNotify = new AgoraBanRoomNotify();
        agoraBanRoomNotify.setRoomKey(agoraBanMessage.getRoomKey());
        agoraBanRoomNotify.setBan(ban);
        return agoraBanRoomNotify;
    }

    /**
     * The model setter is setCountdown with a lower-case d, fed from the message's getCountDown.
     */
    public static AbnormalQuitNotify toAbnormalQuitNotify(AbnormalQuitMessage abnormalQuitMessage) {
        AbnormalQuitNotify abnormalQuitNotify = new AbnormalQuitNotify();
        abnormalQuitNotify.setContent(abnormalQuitMessage.getContent());
        abnormalQuitNotify.setRoomKey(abnormalQuitMessage.getRoomKey());
        abnormalQuitNotify.setCountdown(abnormalQuitMessage.getCountDown());
        return abnormalQuitNotify;
    }

    /**
     * Only the experience value crosses over.
     */
    public static ExperienceChangeNotify toExperienceChangeNotify(ExperienceMessage experienceMessage) {
        ExperienceChangeNotify experienceChange = new ExperienceChangeNotify();
        experienceChange.setExperience(experienceMessage.getExperience());
        return experienceChange;
    }

    /**
     * Seven profile fields. Used directly and also for the nested userBasic of two friend
     * notifications.
     */
    public static UserBasicInfoRes toUserBasicInfoRes(UserBasicInfoMessage userBasicInfoMessage) {
        UserBasicInfoRes userBasicInfoRes = new UserBasicInfoRes();
        userBasicInfoRes.setUserId(userBasicInfoMessage.getUserId());
        userBasicInfoRes.setGender(userBasicInfoMessage.getGender());
        userBasicInfoRes.setHeaderThumb(userBasicInfoMessage.getHeaderThumb());
        userBasicInfoRes.setNickId(userBasicInfoMessage.getNickId());
        userBasicInfoRes.setNickName(userBasicInfoMessage.getNickName());
        userBasicInfoRes.setSignature(userBasicInfoMessage.getSignature());
        userBasicInfoRes.setVip(userBasicInfoMessage.getVip());
        return userBasicInfoRes;
    }

    /**
     * The info and update forms both fill userBasic and version. The id form fills userId and
     * version instead, so one model type carries both shapes.
     */
    public static FriendUserChangeNotify toFriendUserChangeNotify(FriendUserInfoMessage friendUserInfoMessage) {
        FriendUserChangeNotify friendUserChangeNotify = new FriendUserChangeNotify();
        // getUserBasic never returns null, so an unset profile becomes a model of default values.
        friendUserChangeNotify.setUserBasic(toUserBasicInfoRes(friendUserInfoMessage.getUserBasic()));
        friendUserChangeNotify.setVersion(friendUserInfoMessage.getVersion());
        return friendUserChangeNotify;
    }

    public static FriendUserChangeNotify toFriendUserChangeNotify(FriendUserIdMessage friendUserIdMessage) {
        FriendUserChangeNotify friendUserChangeNotify = new FriendUserChangeNotify();
        friendUserChangeNotify.setUserId(friendUserIdMessage.getUserId());
        friendUserChangeNotify.setVersion(friendUserIdMessage.getVersion());
        return friendUserChangeNotify;
    }

    public static FriendUserChangeNotify toFriendUserChangeNotify(FriendUserUpdateMessage friendUserUpdateMessage) {
        FriendUserChangeNotify friendUserChangeNotify = new FriendUserChangeNotify();
        friendUserChangeNotify.setUserBasic(toUserBasicInfoRes(friendUserUpdateMessage.getUserBasic()));
        friendUserChangeNotify.setVersion(friendUserUpdateMessage.getVersion());
        return friendUserChangeNotify;
    }

    /**
     * Only the balance is copied.
     */
    public static BalanceChangeNotify toBalanceChangeNotify(BalanceMessage balanceMessage) {
        BalanceChangeNotify balanceChangeNotify = new BalanceChangeNotify();
        balanceChangeNotify.setBalance(balanceMessage.getBalance());
        return balanceChangeNotify;
    }

    /**
     * Two overloads build BaseLangRenSignal: this one sets countdown and room key, while the
     * RoomSignalMessage one sets only the room key.
     */
    public static BaseLangRenSignal toBaseLangRenSignal(CountDownSignalMessage countDownSignalMessage) {
        BaseLangRenSignal baseLangRenSignal = new BaseLangRenSignal();
        baseLangRenSignal.setCountDown(countDownSignalMessage.getCountDown());
        baseLangRenSignal.setRoomKey(countDownSignalMessage.getRoomKey());
        return baseLangRenSignal;
    }

    /**
     * Candidate user ids are passed through uncopied alongside the room key.
     */
    public static SergeantElectNotificationResp toSergeantElectNotificationResp(SergeantElectMessage sergeantElectMessage) {
        SergeantElectNotificationResp sergeantElectNotificationResp = new SergeantElectNotificationResp();
        sergeantElectNotificationResp.setRoomKey(sergeantElectMessage.getRoomKey());
        sergeantElectNotificationResp.setUserIds(sergeantElectMessage.getUserIdsList());
        return sergeantElectNotificationResp;
    }

    /**
     * Copies the room key and the hasSergeant flag.
     */
    public static SergeantRoundComplete toSergeantRoundComplete(SergeantRoundMessage sergeantRoundMessage) {
        SergeantRoundComplete sergeantRoundComplete = new SergeantRoundComplete();
        sergeantRoundComplete.setRoomKey(sergeantRoundMessage.getRoomKey());
        sergeantRoundComplete.setHasSergeant(sergeantRoundMessage.getHasSergeant());
        return sergeantRoundComplete;
    }

    /**
     * The countdown is never set here, so the model keeps whatever its own constructor gives it.
     */
    public static BaseLangRenSignal toBaseLangRenSignal(RoomSignalMessage roomSignalMessage) {
        BaseLangRenSignal baseLangRenSignal = new BaseLangRenSignal();
        baseLangRenSignal.setRoomKey(roomSignalMessage.getRoomKey());
        return baseLangRenSignal;
    }

    /**
     * User id, guild id and change type are copied unchanged.
     */
    public static GuildMemberChangeNotify toGuildMemberChangeNotify(GuildMemberChangeMessage guildMemberChangeMessage) {
        GuildMemberChangeNotify guildMemberChangeNotify = new GuildMemberChangeNotify();
        guildMemberChangeNotify.setUserId(guildMemberChangeMessage.getUserId());
        guildMemberChangeNotify.setGuildId(guildMemberChangeMessage.getGuildId());
        guildMemberChangeNotify.setMemberChangeType(guildMemberChangeMessage.getMemberChangeType());
        return guildMemberChangeNotify;
    }

    /**
     * Only the guild id is carried.
     */
    public static GuildDissolveNotify toGuildDissolveNotify(GuildDissolveMessage guildDissolveMessage) {
        GuildDissolveNotify guildDissolveNotify = new GuildDissolveNotify();
        guildDissolveNotify.setGuildId(guildDissolveMessage.getGuildId());
        return guildDissolveNotify;
    }

    public static GuildMemberTitleChangeNotify toGuildMemberTitleChangeNotify(GuildMemberTitleMessage guildMemberTitleMessage) {
        GuildMemberTitleChangeNotify guildMemberTitleChangeNotify = new GuildMemberTitleChangeNotify();
        guildMemberTitleChangeNotify.setGuildId(guildMemberTitleMessage.getGuildId());
        guildMemberTitleChangeNotify.setUserId(guildMemberTitleMessage.getUserId());
        guildMemberTitleChangeNotify.setTitleName(guildMemberTitleMessage.getTitleName());
        // The explicit cast narrows the title number to the int the model takes; a value outside
        // int range does not survive the cast unchanged.
        guildMemberTitleChangeNotify.setTitleNumber((int) guildMemberTitleMessage.getTitleNumber());
        return guildMemberTitleChangeNotify;
    }

    /**
     * A qualifying match found: the room, the matched players and the seconds to confirm.
     */
    public static MatchingInfoNotify toMatchingInfoNotify(MatchSuccessMessage matchSuccessMessage) {
        // The user ids are copied into a new ArrayList, so the model owns a list it can change,
        // unlike the methods above that pass the message's list through.
        MatchingInfoNotify matchingInfoNotify = new MatchingInfoNotify();
        matchingInfoNotify.setRoomKey(matchSuccessMessage.getRoomKey());
        matchingInfoNotify.setUserIds(new ArrayList<>(matchSuccessMessage.getUserIdsList()));
        matchingInfoNotify.setReadyTime(matchSuccessMessage.getReadyTime());
        return matchingInfoNotify;
    }

    /**
     * Room key, user id and readied flag are copied unchanged.
     */
    public static QualifyingReadyNotify toQualifyingReadyNotify(QualifyReadyMessage qualifyReadyMessage) {
        QualifyingReadyNotify qualifyingReadyNotify = new QualifyingReadyNotify();
        qualifyingReadyNotify.setRoomKey(qualifyReadyMessage.getRoomKey());
        qualifyingReadyNotify.setUserId(qualifyReadyMessage.getUserId());
        qualifyingReadyNotify.setReadied(qualifyReadyMessage.getReadied());
        return qualifyingReadyNotify;
    }

    /**
     * The room a confirmed match plays in; the seats are loaded by the room itself.
     */
    public static QualifyRoomInfoResp toQualifyRoomInfoResp(QualifyRoomInfoMessage qualifyRoomInfoMessage) {
        // The room model is built first and then wrapped; only five room fields are set, and the
        // rest of RoomInfoRes stays as its constructor leaves it.
        RoomInfoRes room = new RoomInfoRes();
        room.setRoomKey(qualifyRoomInfoMessage.getRoomKey());
        room.setRoomNum(qualifyRoomInfoMessage.getRoomNum());
        room.setRoomName(qualifyRoomInfoMessage.getRoomName());
        room.setGameRoomType(qualifyRoomInfoMessage.getGameRoomType());
        room.setGameRoomLevel(qualifyRoomInfoMessage.getGameRoomLevel());
        QualifyRoomInfoResp qualifyRoomInfoResp = new QualifyRoomInfoResp();
        qualifyRoomInfoResp.setRoomInfoRes(room);
        return qualifyRoomInfoResp;
    }
}
