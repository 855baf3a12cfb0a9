package com.melrovo.kgamebox.model.notify;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;

/**
 * Base of every notification posted through NotificationDispatcher: each subclass names its kind
 * with getNotifyType, and listeners switch on it before calling transform for the typed body.
 */
public abstract class BaseNotify extends BaseModel {

    /**
     * Every notification kind the dispatcher, the IM header dispatcher and the screens switch on.
     */
    public enum NotifyType {
        /**
         * Each constant is returned by exactly one subclass; a listener casts by the constant, so
         * a kind shared by two classes would make that cast fail.
         */
        DB_CHANGE,
        ACC_SIGNAL,
        WEREWOLF_SIGNAL,
        OFF_SITE_LOGIN,
        LOGOUT_NOTIFICATION,
        LEVEL_UP,
        EXPERIENCE_CHANGED,
        USER_INFO_CHANGED,
        BALANCE_CHANGED,
        APP_STATUS,
        NICK_ID_CHANGE,
        PHONE_NUM_SAVED,
        SIGN_IN_STATUS_CHANGE,
        PROPS_UPDATE,
        TREASURE_BOX,
        TINY_TIER_CHANGE,
        NOTICE_UNREAD_CHANGE,
        FRIENDS_REMIND,
        FRIEND_REQUEST,
        FRIEND_USER_CHANGED,
        FRIEND_ROOM_INFO,
        BLACKLIST_CHANGED,
        GUILD_DISSOLVE,
        GUILD_MEMBER_CHANGE,
        GUILD_MEMBER_TITLE_CHANGE,
        GUILD_OFFLINE_MSG,
        ROOM_USER_CHANGE,
        ROOM_USER_READY_CHANGE,
        ROOM_SEAT_SWITCH_CHANGE,
        ROOM_SETTING_CHANGE,
        ROOM_PWD_CHANGE,
        ROOM_OWNER_CHANGE,
        ROOM_SEAT_CHANGE,
        ROOM_SOUNDS,
        BOARD_TEXT_CHANGE,
        AUDIENCE_NUM_CHANGE,
        TRUTH_OR_DARE,
        FIREWORKS_MESSAGE,
        RECREATION_ROOM_USER_MUTE,
        RECREATION_ROOM_SEAT_INVITE,
        RECREATION_ROOM_SEAT_APPLY,
        ABNORMAL_QUIT,
        AGORA_CONDITION,
        AGORA_BAN,
        MATCH_SUCCESS_INFO,
        QUALIFY_READY,
        QUALIFY_REMATCH,
        QUALIFY_ROOM_INFO,
        QUALIFY_CONFIG_CHANGE
    }

    /**
     * Any object a poster attaches beside the typed fields, e.g. the message of a firework.
     */
    private Object extraObj;

    /**
     * Must return the same constant on every call; listeners decide the cast from it alone.
     */
    public abstract NotifyType getNotifyType();

    /**
     * The notification as the subclass its kind names, e.g. a LEVEL_UP notify as LevelUpModel; a
     * listener that asks for another type gets a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseNotify> T transform() {
        // The cast is unchecked. Because of erasure, a mismatch throws ClassCastException where
        // the caller assigns the result, not in this method.
        return (T) this;
    }

    /**
     * Posts this notification to every registered listener on the main thread.
     */
    public void notifyModel() {
        // Listeners receive this same object, so set every field before calling.
        NotificationDispatcher.postNotify(this);
    }

    public Object getExtraObj() {
        return extraObj;
    }

    /**
     * Untyped: the reader must know what the poster attached and cast it.
     */
    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }
}
