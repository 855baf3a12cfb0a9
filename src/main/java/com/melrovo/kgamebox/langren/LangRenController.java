/*
 * Turns werewolf-game signals from the notification channel into client behaviour. onNotify keeps
 * only werewolf signals and passes their code and protobuf body to handleSignal. handleSignal
 * parses the body into a model with ModelMapper and drops it unless its room key equals the one
 * given at construction. For an accepted signal it updates the shared GameStatus, swaps the single
 * tracked dialog in currentView, plays music or sounds through RoomManager and forwards the model
 * to the OnSignalListener. The role model in langRen is created when an identity is allotted, and
 * the skill methods reuse it or recreate it when its type does not match.
 */
package com.melrovo.kgamebox.langren;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.im.codec.ModelMapper;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.dialog.werewolf.AbnormalQuitDialog;
import com.melrovo.kgamebox.dialog.werewolf.ChangeSergeantDialog;
import com.melrovo.kgamebox.dialog.werewolf.CupidDialog;
import com.melrovo.kgamebox.dialog.werewolf.ElectSergeantDialog;
import com.melrovo.kgamebox.dialog.werewolf.GameResultDialog;
import com.melrovo.kgamebox.dialog.werewolf.IdentityDialog;
import com.melrovo.kgamebox.dialog.werewolf.PromotionToSergeantDialog;
import com.melrovo.kgamebox.dialog.werewolf.SergeantChangeResultDialog;
import com.melrovo.kgamebox.dialog.werewolf.VoteDialog;
import com.melrovo.kgamebox.dialog.werewolf.VoteSergeantDialog;
import com.melrovo.kgamebox.dialog.werewolf.VyingIdentityDialog;
import com.melrovo.kgamebox.dialog.werewolf.WerewolfKillDialog;
import com.melrovo.kgamebox.library.RoomManager;
import com.melrovo.kgamebox.model.langrenmodel.AllotIdentity;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRen;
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
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.SergeantElectNotificationResp;
import com.melrovo.kgamebox.model.notify.WerewolfSignal;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered as a NotifyListener; each instance serves the one room whose key it was built with.
 */
public class LangRenController implements NotifyListener {
    /**
     * Tag passed to every ActivityStack.log call in this class.
     */
    private static String TAG = "LangRenController";

    /**
     * Codes matched against the cid of each werewolf signal: the section comments put role and
     * dialog signals in the 100s and notifications in the 200s. Each value must stay distinct,
     * because handleSignal switches on them and a duplicate case would not compile.
     */
    public static class SignalCode {
        //        --------------角色--------------
        //分配角色
        public final static int ALLOT_IDENTITY = 100;
        //狼人刀人
        public final static int WEREWOLF_KILL = 101;
        //预言家查验
        public final static int PROPHET_CHECK = 102;
        //预言家查验结果
        public final static int PROPHET_CHECK_RESULT = 103;
        //女巫解药
        public final static int WITCH_RESCUE = 104;
        //女巫毒药
        public final static int WITCH_POISON = 105;
        //猎人开枪
        public final static int HUNTER_KILL = 106;
        //放逐投票
        public final static int VOTE = 107;
        //游戏结束
        public final static int GAME_RESULT = 108;
        //第二阶段信号
        public final static int SKILL_PHASE_TWO = 109;
        //争夺身份
        public final static int VYING_IDENTITY = 110;
        //丘比特技能的玩家列表
        public final static int PLAYER_LIST_SKILL = 113 - 2;
        //玩家列表
        public final static int PLAYER_MODELS = 112;
        //通用信号，弹出界面并回调
        public final static int LANG_REN_SIGNAL = 113;
        //玩家列表(投票警长)
        public final static int PLAYER_LIST = 114;
        //通知投票警长的结果
        public final static int PROMOTION_TO_SERGEANT = 115;
        //玩家列表(移交警徽)
        public final static int PLAYER_MODELS_SERGEANT = 116;
        //通知移交警徽的结果
        public final static int SERGEANT_CHANGE = 117;
        //        --------------通知--------------
        //昼夜切换
        public final static int DAY_NIGHT = 200;
        //等待玩家
        public final static int PLAYER_WAITING = 201;
        //通知玩家列表
        public final static int PLAYER_NOTIFY = 202;
        //通知列表中的玩家死亡
        public final static int USER_IN_LIST = 203;
        //轮次切换(发言)
        public final static int TURN_CHANGE = 204;
        //游戏开始
        public final static int GAME_START = 205;
        //警长竞选
        public final static int SERGEANT_ELECT = 206;
        //警长竞选状态
        public final static int SERGEANT_ROUND_COMPLETE = 207;
        //通用信号，回调给界面
        public final static int LANG_REN_SIGNAL_NOTIFY = 208;
        //停止BGM
        public final static int STOP_BGM = 209;
        //丘比特选中情侣，播放音效
        public final static int SELECT_LOVER = 210;

    }

    /**
     * Mutable game state handed out by getStatus and written by handleSignal as signals arrive.
     * dayOrNight is 0 for day and 1 for night, which is how the DAY_NIGHT branch, STOP_BGM and
     * getDayText read it.
     */
    public class GameStatus {
        /**
         * playing is set by GAME_START and cleared by GAME_RESULT. die becomes true when the local
         * uid appears in a USER_IN_LIST signal. speaking is true only while the local user holds
         * the speaking turn.
         */
        public boolean playing, die, speaking;
        /**
         * turns is the day counter taken from DAY_NIGHT signals; turns 1 with dayOrNight 0 is the
         * first day, whose music is skipped.
         */
        public int dayOrNight, turns;
        /**
         * 0 means no current speaker; TURN_CHANGE plays the turn-over sound only when a previous
         * speaker is recorded here.
         */
        public long speakerUserId;

        @Override
        public String toString() {
            // Used in checkStatus's warning; speakerUserId is left out of the text.
            return String.format(Locale.getDefault(), "is playing->%s;is die->%s;is speaking->%s;day or night->%d;turns->%d",
                    playing, die, speaking, dayOrNight, turns);
        }

        public boolean isPlaying() {
            return playing;
        }

        public boolean isDead() {
            return die;
        }

        public void setDayOrNight(int dayOrNight) {
            this.dayOrNight = dayOrNight;
        }

        public void setTurns(int turns) {
            this.turns = turns;
        }
    }

    /**
     * Created once in the constructor and never replaced, so a reference obtained from getStatus
     * keeps seeing later updates.
     */
    private GameStatus status;
    //最近一次玩家通知中的玩家
    private List<Long> userIds;

    public GameStatus getStatus() {
        return status;
    }

    /**
     * Lazily creates an empty list, so callers get an empty list rather than null before the first
     * PLAYER_NOTIFY. The returned list is the stored one, so a later PLAYER_NOTIFY swaps it for a
     * new list instead of changing the one a caller holds.
     */
    public List<Long> getUserIds() {
        if (userIds == null)
            userIds = new ArrayList<>();
        return userIds;
    }

    /**
     * Replaces the whole list with the one from the PLAYER_NOTIFY model.
     */
    private void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    /**
     * Role model for the local player. showAllotIdentity sets it, ensureLangRen replaces it on a
     * type mismatch and release clears it; after each skill call its getSkillImpl dialog becomes
     * currentView.
     */
    private BaseLangRen langRen;
    /**
     * Compared with the room key of every incoming signal and handed to every dialog this class
     * creates.
     */
    private String roomKey;
    /**
     * Receives the signal code and parsed model; for GAME_START the model passed is null, so
     * implementations must accept null.
     */
    private OnSignalListener listener;
    private int seat;
    /**
     * The one dialog this controller tracks; each show method dismisses it before tracking a new
     * one.
     */
    private StepDialog currentView;
    private BaseActivity activity;

    public BaseLangRen getLangRen() {
        return langRen;
    }

    /**
     * status exists from construction, so getStatus never returns null; langRen stays null until
     * an identity is allotted or a role skill signal arrives.
     */
    public LangRenController(BaseActivity activity, String roomKey, OnSignalListener listener, int seat) {
        this.activity = activity;
        this.roomKey = roomKey;
        this.listener = listener;
        this.seat = seat;
        status = new GameStatus();
    }

    /**
     * Resets the per-game flags at GAME_START; dayOrNight and turns keep their last values until
     * the next DAY_NIGHT.
     */
    private void markPlaying() {
        status.playing = true;
        status.die = false;
        status.speaking = false;
        status.speakerUserId = 0;
    }

    /**
     * Same reset as markPlaying but with playing false, so later DAY_NIGHT signals no longer
     * trigger phase music.
     */
    private void markStopped() {
        status.playing = false;
        status.die = false;
        status.speaking = false;
        status.speakerUserId = 0;
    }

    /**
     * Other notify types are ignored. Parse failures and unsupported identities are printed and
     * swallowed, so one bad signal does not stop later ones from being handled.
     */
    @Override
    public void onNotify(BaseNotify notify) {
        if (notify.getNotifyType() == BaseNotify.NotifyType.WEREWOLF_SIGNAL) {
            // The cast relies on transform returning a WerewolfSignal for this notify type.
            WerewolfSignal signal = (WerewolfSignal) notify.transform();
            ByteString body = signal.getBody();
            try {
                handleSignal(signal.getCid(), body);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 狼人杀引擎，驱动信号与界面消失或生成
     *
     * @param cid  信号code
     * @param body 信号body
     * @throws InvalidProtocolBufferException 信号body解析失败
     * @throws IllegalAccessException         不支持的角色类型
     */
    private void handleSignal(int cid, ByteString body) throws InvalidProtocolBufferException, IllegalAccessException {
        // Each case parses its body before checking the room key, so a malformed body throws and
        // the case stops there. A code with no case is ignored.
        switch (cid) {
            case SignalCode.DAY_NIGHT: {
                DayOrNight signal = ModelMapper.toDayOrNight(Protocol.DayOrNightMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    // Status is updated before the listener runs, so the callback already sees the
                    // new phase and turn count.
                    status.setDayOrNight(signal.getType());
                    status.setTurns(signal.getTurns());
                    listener.onSignal(cid, signal);
                    // Day leaves the speaker as it is, while night clears it because nobody speaks
                    // at night. Any other type returns after the listener has been told, which
                    // skips the music below.
                    switch (signal.getType()) {
                        case 0:
//                            白天BGM
                            break;
                        case 1:
//                            夜晚BGM
                            status.speaking = false;
                            status.speakerUserId = 0;
                            break;
                        default:
                            return;
                    }
                    // Example: playing with turns 1 and type 0 plays nothing; turns 2 and type 0,
                    // or turns 1 and type 1, calls playPhaseBgm. No phase music plays while not
                    // playing.
                    if (status.playing && !(status.turns == 1 && signal.getType() == 0)) {
//                        第一天白天不播
                        playPhaseBgm(signal.getBgmNum(), signal.getType());
                    }
                }
            }
            break;
            case SignalCode.PLAYER_WAITING: {
                PlayerWaiting signal = ModelMapper.toPlayerWaiting(Protocol.PlayerWaitingMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.ALLOT_IDENTITY: {
                AllotIdentity signal = ModelMapper.toAllotIdentity(Protocol.AllotIdentityMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey())) {
                    // Music starts before the dialog. If showAllotIdentity throws, the listener is
                    // not called for this signal.
                    RoomManager.playBgm("BG-GetCharacter.mp3");
                    showAllotIdentity(signal);
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.PLAYER_NOTIFY: {
                PlayerNotification signal = ModelMapper.toPlayerNotification(Protocol.PlayerIdsMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    // The list is stored before the callback, so getUserIds inside onSignal
                    // already returns the new ids.
                    setUserIds(signal.getUserIds());
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.VYING_IDENTITY: {
                VyingIdentity signal = ModelMapper.toVyingIdentity(Protocol.VyingIdentityMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey())) {
                    showVyingIdentity(signal);
                    // An update only refreshes the existing dialog and keeps the current music;
                    // only a fresh bidding round switches to the ready music.
                    if (!signal.isUpdate())
                        changeBgm("BG-ready.mp3");
                }
            }
            break;
            case SignalCode.WEREWOLF_KILL: {
                WerewolfKill signal = ModelMapper.toWerewolfKill(Protocol.WerewolfKillMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey()))
                    showWerewolfKill(signal);
            }
            break;
            case SignalCode.PROPHET_CHECK: {
                ProphetCheck signal = ModelMapper.toProphetCheck(Protocol.ProphetCheckMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey()))
                    showProphetCheck(signal);
            }
            break;
            case SignalCode.PLAYER_LIST_SKILL: {
                PlayerModelList signal = ModelMapper.toPlayerModelList(Protocol.PlayerOptionMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey()))
                    showCupidSkill(signal);
            }
            break;
            case SignalCode.LANG_REN_SIGNAL: {
                // This code carries a count-down message and always opens the sergeant election
                // dialog before notifying the listener.
                BaseLangRenSignal signal = ModelMapper.toBaseLangRenSignal(Protocol.CountDownSignalMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey())) {
                    showElectSergeant(signal);
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.PROPHET_CHECK_RESULT: {
                ProphetCheckResult signal = ModelMapper.toProphetCheckResult(Protocol.ProphetCheckResultMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey()))
                    showProphetCheckResult(signal);
            }
            break;
            case SignalCode.WITCH_RESCUE: {
                WitchRescue signal = ModelMapper.toWitchRescue(Protocol.WitchRescueMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey()))
                    showWitchRescue(signal);
            }
            break;
            case SignalCode.SKILL_PHASE_TWO: {
                // The body carries only a room key; a match ends the werewolf kill stage through
                // the werewolf role model.
                if (checkRoomKey(Protocol.RoomSignalMessage.parseFrom(body).getRoomKey()))
                    endWerewolfKill();
            }
            break;
            case SignalCode.WITCH_POISON: {
                WitchPoison signal = ModelMapper.toWitchPoison(Protocol.WitchPoisonMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey()))
                    showWitchPoison(signal);
            }
            break;
            case SignalCode.VOTE: {
                VoteNotification signal = ModelMapper.toVoteNotification(Protocol.VoteMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey())) {
                    showVote(signal);
                    // Voting ends the speaking turns, so the speaker state is cleared along with
                    // the switch to vote music.
                    status.speaking = false;
                    status.speakerUserId = 0;
                    changeBgm("BG-vote.mp3");
                }
            }
            break;
            case SignalCode.HUNTER_KILL: {
                HunterKill signal = ModelMapper.toHunterKill(Protocol.HunterKillMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey()))
                    showHunterKill(signal);
            }
            break;
            case SignalCode.GAME_RESULT: {
                GameResult signal = ModelMapper.toGameResult(Protocol.GameResultMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey())) {
                    showGameResult(signal);
                    // Stopped after the result dialog is built and before the callback, so the
                    // listener sees playing as false.
                    markStopped();
                    listener.onSignal(cid, signal);
                    // Winner types 0, 1 and 2 each choose an ending sound; any other value plays
                    // none.
                    switch (signal.getWinnerType()) {
                        case 0:
                            RoomManager.playSound("BG-ending2.mp3");
                            break;
                        case 1:
                            RoomManager.playSound("BG-ending1.mp3");
                            break;
                        case 2:
                            RoomManager.playSound("BG-ending3.mp3");
                            break;
                    }
                }
            }
            break;
            case SignalCode.USER_IN_LIST: {
                PlayerNotification signal = ModelMapper.toPlayerNotification(Protocol.PlayerGroupMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    // die is only ever set to true here; it is cleared only by markPlaying or
                    // markStopped.
                    if (signal.getUserIds().contains(MApplication.getUid()))
                        status.die = true;
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.GAME_START: {
                if (checkRoomKey(Protocol.RoomSignalMessage.parseFrom(body).getRoomKey())) {
                    markPlaying();
                    // No model accompanies game start, so null is forwarded.
                    listener.onSignal(cid, null);
                }
            }
            break;
            case SignalCode.PLAYER_MODELS: {
                PlayerModelList signal = ModelMapper.toPlayerModelList(Protocol.PlayerListMessage.parseFrom(body));
                if (checkRoomKey(signal.getRoomKey())) {
                    showCupidDialog(signal);
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.TURN_CHANGE: {
                PlayerNotification signal = ModelMapper.toPlayerNotification(Protocol.PlayerTurnMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    // Example: right after markPlaying speakerUserId is 0, so the first turn plays
                    // no sound; every later turn change plays it.
                    if (status.speakerUserId != 0)
                        RoomManager.playSound("BG_turnover.mp3");
                    status.speakerUserId = signal.getUserId();
                    // True only when the new speaker is the local user.
                    status.speaking = signal.getUserId() == MApplication.getUid();
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.SERGEANT_ELECT: {
                SergeantElectNotificationResp signal = ModelMapper.toSergeantElectNotificationResp(Protocol.SergeantElectMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.STOP_BGM: {
                if (checkSignal(Protocol.RoomSignalMessage.parseFrom(body).getRoomKey(), cid)) {
                    // At night the stop request is logged and ignored, leaving the night music
                    // running; the break leaves the outer switch.
                    if (status.dayOrNight == 1) {
                        ActivityStack.log('w', TAG, "wrong signal,current is night");
                        break;
                    }
                    RoomManager.stopBgm();
                }
            }
            break;
            case SignalCode.SERGEANT_ROUND_COMPLETE: {
                SergeantRoundComplete signal = ModelMapper.toSergeantRoundComplete(Protocol.SergeantRoundMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    // The no-sergeant sound plays before the listener is told.
                    if (!signal.isHasSergeant())
                        RoomManager.playSound("BG-nocop.mp3");
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.LANG_REN_SIGNAL_NOTIFY: {
                BaseLangRenSignal signal = ModelMapper.toBaseLangRenSignal(Protocol.RoomSignalMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
//                    listener返回给activity操作
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.SELECT_LOVER: {
                if (checkSignal(Protocol.RoomSignalMessage.parseFrom(body).getRoomKey(), cid)) {
                    RoomManager.playSound("BG-selectlover.mp3");
                }
            }
            break;
            case SignalCode.PROMOTION_TO_SERGEANT: {
                PromotionToSergeant signal = ModelMapper.toPromotionToSergeant(Protocol.PromotionToSergeantMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    showPromotionToSergeant(signal);
                    listener.onSignal(cid, signal);
                    RoomManager.playSound("BG-getcop.mp3");
                }
            }
            break;
            case SignalCode.PLAYER_MODELS_SERGEANT: {
                PlayerModelList signal = ModelMapper.toPlayerModelList(Protocol.PlayerCandidateMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    showChangeSergeant(signal);
                    listener.onSignal(cid, signal);
                }
            }
            break;
            case SignalCode.PLAYER_LIST: {
                PlayerModelList signal = ModelMapper.toPlayerModelList(Protocol.PlayerCandidateMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    // Only the voting dialog opens; the listener is not told of this code.
                    showVoteSergeant(signal);
                }
            }
            break;
            case SignalCode.SERGEANT_CHANGE: {
                SergeantChangeResult signal = ModelMapper.toSergeantChangeResult(Protocol.SergeantChangeMessage.parseFrom(body));
                if (checkSignal(signal.getRoomKey(), cid)) {
                    showSergeantChangeResult(signal);
                    listener.onSignal(cid, signal);
                    // The sergeant sound plays only on the client of the player who received the
                    // badge.
                    if (signal.getSergeant().getUserId() == MApplication.getUid())
                        RoomManager.playSound("BG-getcop.mp3");
                }
            }
            break;
        }
    }


    /**
     * 播放BGM
     *
     * @param bgm BGM文件名
     */
    private void changeBgm(String bgm) {
        // Single path through which phase and vote music start, apart from the direct
        // identity-reveal call.
        RoomManager.playBgm(bgm);
    }

    /**
     * Plays nothing until a role model exists. Day uses bgmNum 4 for the second morning track and
     * any other value for the usual one. At night, role types 1, 5, 6 and 7 get standby track 1 or
     * 2 for bgmNum 1 or 2, while every other role gets the action track whatever bgmNum is.
     * Example: a role of type 1 at night with bgmNum 3 leaves bgm null, so the music already
     * playing continues.
     */
    private void playPhaseBgm(int bgmNum, int type) {
        if (langRen != null) {
//        根据昼夜与bgmNum播放对应BGM
            String bgm = null;
            switch (type) {
                case 0:
                    switch (bgmNum) {
                        case 4:
                            bgm = "BG-morning2.mp3";
                            break;
                        default:
                            bgm = "BG-morning.mp3";
                            break;
                    }
                    break;
                case 1:
                    switch (langRen.getLangrenType()) {
//                        村民、猎人、丘比特、白痴
                        case 1:
                        case 5:
                        case 6:
                        case 7:
                            switch (bgmNum) {
                                case 1:
                                    bgm = "BG-night-standby1.mp3";
                                    break;
                                case 2:
                                    bgm = "BG-night-standby2.mp3";
                                    break;
                            }
                            break;
                        default:
                            bgm = "BG-night-action.mp3";
                            break;
                    }
                    break;
            }
            if (bgm != null)
                changeBgm(bgm);
        }
    }

    /**
     * Stops the music and drops the dialog and role references; currentView is forgotten without
     * being dismissed here.
     */
    public void release() {
        RoomManager.stopBgm();
        currentView = null;
        langRen = null;
    }

    /**
     * Dismisses the tracked dialog, lets the role model clear what it holds for that view, then
     * forgets it, so a second call does nothing.
     */
    private void dismissCurrentView() {
        if (currentView != null) {
            currentView.dismiss();
            if (langRen != null)
                langRen.clear(currentView);
            currentView = null;
        }
    }

    /**
     * Example: if a witch model is held when a werewolf kill arrives (type 2), the mismatch is
     * logged and a werewolf model replaces it. The factory falls back to a villager, so langRen is
     * non-null afterwards.
     */
    private void ensureLangRen(int type) {
        if (langRen == null || langRen.getLangrenType() != type) {
            ActivityStack.log('e', TAG, "lang ren model is null or mismatch!");
            langRen = LangRenFactory.createLangRen(type);
        }
    }


    private boolean checkSignal(String roomKey, int cid) {
        return checkRoomKey(roomKey);
    }

    /**
     * Equality is tested on the stored key, so a null key in the signal simply does not match;
     * every mismatch is logged.
     */
    private boolean checkRoomKey(String roomKey) {
        boolean matched = this.roomKey.equals(roomKey);
        if (!matched) {
            ActivityStack.log('e', TAG, "room key mismatch!");
        }
        return matched;
    }

    private boolean checkStatus(int cid) {
        boolean accepted = true;
        switch (cid) {
            case SignalCode.DAY_NIGHT:
            case SignalCode.USER_IN_LIST:
                accepted = status.isPlaying();
                break;
        }
        if (!accepted) {
            String format = String.format(Locale.getDefault(),
                    "accept wrong signal!\ncurrent signal-->%d\ncurrent status-->%s", cid, status.toString());
            ActivityStack.log('w', TAG, format);
        }
        return accepted;
    }

    /**
     * An update while a VyingIdentityDialog is shown refreshes it in place. An update with any
     * other dialog showing dismisses that one and opens nothing. A non-update always opens a fresh
     * dialog.
     */
    private void showVyingIdentity(VyingIdentity signal) {
        if (!(signal.isUpdate() && currentView instanceof VyingIdentityDialog))
            dismissCurrentView();
        if (signal.isUpdate()) {
            if (currentView instanceof VyingIdentityDialog)
                ((VyingIdentityDialog) currentView).setArguments(signal);
            return;
        }
        VyingIdentityDialog dialog = new VyingIdentityDialog(activity, roomKey);
        dialog.setArguments(signal);
        dialog.display();
        currentView = dialog;
    }

    /**
     * Always replaces the role model with one for the allotted identity type before showing it in
     * the identity dialog.
     */
    public void showAllotIdentity(AllotIdentity signal) throws IllegalAccessException {
        langRen = LangRenFactory.createLangRen(signal.getIdentityType());
        if (langRen == null)
            throw new IllegalAccessException("unsupported lang ren identity type-->" + signal.getIdentityType());
        dismissCurrentView();
        IdentityDialog dialog = new IdentityDialog(activity, roomKey);
        dialog.setArguments(signal, langRen);
        dialog.display();
        currentView = dialog;
    }

    /**
     * Mode 0 starts the kill dialog and mode 1 updates it; an update while a WerewolfKillDialog is
     * tracked keeps that dialog instead of dismissing it.
     */
    private void showWerewolfKill(WerewolfKill signal) {
        ensureLangRen(2);
        if (!(signal.isUpdate() && currentView instanceof WerewolfKillDialog))
            dismissCurrentView();
        int type = signal.isUpdate() ? 1 : 0;
        langRen.invoke(type, roomKey, activity, signal);
        currentView = langRen.getSkillImpl();
    }


    /**
     * Mode 2 closes the kill stage; currentView is left unchanged here.
     */
    private void endWerewolfKill() {
        ensureLangRen(2);
        langRen.invoke(2, roomKey, activity);
    }

    /**
     * Prophet model (type 4): mode 1 opens the check dialog, and showProphetCheckResult uses mode
     * 2 for the result.
     */
    public void showProphetCheck(ProphetCheck signal) {
        ensureLangRen(4);
        dismissCurrentView();
        langRen.invoke(1, roomKey, activity, signal);
        currentView = langRen.getSkillImpl();
    }

    public void showProphetCheckResult(ProphetCheckResult signal) {
        ensureLangRen(4);
        dismissCurrentView();
        langRen.invoke(2, roomKey, activity, signal);
        currentView = langRen.getSkillImpl();
    }

    /**
     * Witch model (type 3): mode 1 is the rescue step, and showWitchPoison uses mode 2 for the
     * poison step.
     */
    public void showWitchRescue(WitchRescue signal) {
        ensureLangRen(3);
        dismissCurrentView();
        langRen.invoke(1, roomKey, activity, signal);
        currentView = langRen.getSkillImpl();
    }

    public void showWitchPoison(WitchPoison signal) {
        ensureLangRen(3);
        dismissCurrentView();
        langRen.invoke(2, roomKey, activity, signal);
        currentView = langRen.getSkillImpl();
    }

    /**
     * Plain dialog pattern shared with the sergeant dialogs below: dismiss the old view, build
     * with activity and room key, set arguments, display, then track.
     */
    private void showVote(VoteNotification signal) {
        dismissCurrentView();
        VoteDialog dialog = new VoteDialog(activity, roomKey);
        dialog.setArguments(signal);
        dialog.display();
        currentView = dialog;
    }


    private void showVoteSergeant(PlayerModelList signal) {
        dismissCurrentView();
        VoteSergeantDialog dialog = new VoteSergeantDialog(activity, roomKey);
        dialog.setArguments(signal);
        dialog.display();
        currentView = dialog;
    }

    private void showPromotionToSergeant(PromotionToSergeant signal) {
        dismissCurrentView();
        PromotionToSergeantDialog dialog = new PromotionToSergeantDialog(activity, roomKey);
        dialog.setArguments(signal);
        dialog.display();
        currentView = dialog;
    }

    private void showChangeSergeant(PlayerModelList signal) {
        dismissCurrentView();
        ChangeSergeantDialog dialog = new ChangeSergeantDialog(activity, roomKey);
        dialog.setArguments(signal);
        dialog.display();
        currentView = dialog;
    }

    public void showSergeantChangeResult(SergeantChangeResult signal) {
        dismissCurrentView();
        SergeantChangeResultDialog dialog = new SergeantChangeResultDialog(activity, roomKey);
        dialog.setArguments(signal);
        dialog.display();
        currentView = dialog;
    }


    /**
     * Hunter model (type 5) in mode 0; the skill dialog it returns becomes the tracked view.
     */
    public void showHunterKill(HunterKill signal) {
        ensureLangRen(5);
        dismissCurrentView();
        langRen.invoke(0, roomKey, activity, signal);
        currentView = langRen.getSkillImpl();
    }

    /**
     * Uses show rather than display and assigns currentView before setting its arguments.
     */
    public void showElectSergeant(BaseLangRenSignal signal) {
        dismissCurrentView();
        currentView = new ElectSergeantDialog(activity, roomKey);
        currentView.setArguments(signal);
        currentView.show();
    }

    /**
     * Cupid model (type 6) in mode 0 picks the lovers; showCupidDialog below is a separate dialog
     * used for PLAYER_MODELS and does not touch the role model.
     */
    private void showCupidSkill(PlayerModelList signal) {
        ensureLangRen(6);
        dismissCurrentView();
        langRen.invoke(0, roomKey, activity, signal);
        currentView = langRen.getSkillImpl();
    }

    private void showCupidDialog(PlayerModelList signal) {
        dismissCurrentView();
        CupidDialog dialog = new CupidDialog(activity, roomKey);
        dialog.setArguments(signal);
        dialog.display();
        currentView = dialog;
    }

    /**
     * Not stored in currentView, so dismissCurrentView and dismissIfShowing never close it; it
     * uses the room key carried by the notice.
     */
    public void showAbnormalQuit(AbnormalQuitNotify signal) {
        AbnormalQuitDialog dialog = new AbnormalQuitDialog(activity, signal.getRoomKey());
        dialog.setArguments(signal);
        dialog.show();
    }

    private void showGameResult(GameResult signal) {
        dismissCurrentView();
        GameResultDialog dialog = new GameResultDialog(activity, roomKey);
        // Aligns the role model with the identity reported in the result before the dialog is
        // shown.
        ensureLangRen(signal.getIdentityType());
        dialog.setArguments(signal);
        dialog.display();
        currentView = dialog;
    }

    /**
     * Hides the dialog but keeps the reference and skips the role model's clear step, unlike
     * dismissCurrentView.
     */
    public void dismissIfShowing() {
        if (currentView != null && currentView.isShowing())
            currentView.dismiss();
    }

    /**
     * Example: turns 3 at night gives "第3天 晚上"; any dayOrNight other than 0 is labelled as night.
     */
    public String getDayText() {
        String label = status.dayOrNight == 0 ? "白天" : "晚上";
        return String.format(Locale.getDefault(), "第%d天 %s", status.turns, label);
    }

    /**
     * Implemented by the host screen to react to signals after this controller has updated its
     * status.
     */
    public interface OnSignalListener {
        void onSignal(int cid, BaseLangRenSignal signal);
    }
}
