/*
 * Lists each server endpoint the client calls as a constant that pairs a path with its HTTP
 * method, read back through getUrl, getRequestMethod and isFullUrl. A path containing %d or %s is
 * a format pattern whose placeholders are filled in order before use: integers for %d and strings
 * for %s. Paths without placeholders are used as written. Every constant here goes through the
 * two-argument constructor, so isFullUrl is false for all of them.
 */
package com.melrovo.kgamebox.net;

import com.melrovo.kgamebox.enums.HttpMethod;

/**
 * 请求地址
 */
public enum ApiEndpoint {
    /*账号管理相关*/
    SECURITIES_LOGIN("securities/login", HttpMethod.POST),
    SECURITIES_LOGOUT("securities/logout", HttpMethod.POST),
    SECURITIES_REGISTER("securities/register", HttpMethod.POST),
    SECURITIES_CODE("securities/code", HttpMethod.GET),
    SECURITIES_CODE_VERIFY("securities/codeVerify", HttpMethod.POST), //密码找回 忘记验证码验证接口
    SECURITIES_RESET_PWD("securities/resetPassword", HttpMethod.POST), //密码找回 重置密码接口
    /*账户信息相关*/
    USER_ME_SETTING("users/me/setting", HttpMethod.POST),
    /**
     * The user paths below each take one integral id for %d; in a java.util.Formatter pattern,
     * passing a String to %d throws IllegalFormatConversionException.
     */
    USERS_INFO("users/%d", HttpMethod.GET),
    USER_INFO_BASIC("users/%d/basic", HttpMethod.GET),
    USER_SUMMARY("users/%d/summary", HttpMethod.GET),
    USER_REPORT("users/%d/report", HttpMethod.POST),
    /*七牛的文件上传URL*/

    /**
     * 获取七牛认证Token
     */
    UPLOAD_TOKEN("qiniu/uploadToken", HttpMethod.GET),

    /*****房间相关*****/

    /**
     * 快速开始(创建房间)
     */
    ROOM_QUICK_START("room/quickStart", HttpMethod.POST),
    /**
     * 获取房间信息
     */
    ROOM_INFO("room/%s", HttpMethod.GET),
    /**
     * 房间内的用户,游戏信息
     */
    ROOM_SEATS("room/%s/seats", HttpMethod.GET),
    /**
     * 房间内踢人
     */
    ROOM_KICK("room/%s/kick", HttpMethod.POST),
    /**
     * 换座位切换桌子
     */
    ROOM_SEAT_SWITCH("room/%s/seat/%d", HttpMethod.POST),
    /**
     * 退出房间
     */
    ROOM_QUIT("room/%s/quit", HttpMethod.POST),
    /**
     * 准备游戏
     */
    ROOM_READY("room/%s/ready/%d", HttpMethod.POST),

    /*****狼人杀*****/

    /**
     * 游戏开局
     */
    WEREWOLF_GAME_START("werewolfGame/%s/gameStart", HttpMethod.POST),
    /**
     * 狼人杀人
     */
    WEREWOLF_KILL("werewolfGame/%s/werewolf/kill", HttpMethod.POST),
    /**
     * 验尸
     */
    PROPHET_CHECK("werewolfGame/%s/prophet", HttpMethod.POST),
    /**
     * 女巫救人
     */
    WITCH_RESCUE("werewolfGame/%s/witch/rescue/%s", HttpMethod.POST),
    /**
     * 女巫毒人
     */
    WITCH_POISON("werewolfGame/%s/witch/poison/%s", HttpMethod.POST),
    /**
     * 法官通知说话结束情求下一个人开始说话
     */
    SPEAK_END("werewolfGame/%s/speak/end", HttpMethod.POST),
    /**
     * 投票
     */
    WEREWOLF_VOTE("werewolfGame/%s/vote", HttpMethod.POST),

    /**
     * Like the other werewolfGame paths, it takes a single string identifier for %s and is sent as
     * POST.
     */
    WEREWOLF_HUNTER_KILL("werewolfGame/%s/hunter/kill", HttpMethod.POST),

    /*****声网相关*****/
    GET_AGORA_CONDITION("agora/voiceControl/%s/condition", HttpMethod.GET),
    /**
     * 语音开关
     */
    AGORA_SWITCH("agora/voiceControl/%s/switch", HttpMethod.POST),
    /**
     * 全体禁言
     */
    AGORA_BAN_ALL("agora/voiceControl/%s/ban", HttpMethod.POST),

    /*****系统相关*****/
    CHECK_UPDATE("system/checkUpdate", HttpMethod.GET),

    /*****异常退出*****/
    ABNORMAL_QUIT("room/%s/abnormal/quit", HttpMethod.POST),

    /*****好友相关*****/

    /**
     * 获取好友列表
     */
    FRIENDS("friends/", HttpMethod.GET),
    /**
     * 解除好友
     */
    FRIENDS_BREAK("friends/%d/break", HttpMethod.POST),
    /**
     * 好友请求
     */
    FRIENDS_REQUEST("friends/%d/request", HttpMethod.POST),

    /*****黑名单相关*****/
    /**
     * 黑名单信息
     */
    BLACK_LIST("blacklist/", HttpMethod.GET),
    /**
     * 移除黑名单
     */
    BLACK_LIST_REMOVE("blacklist/%d/remove", HttpMethod.POST),

    /*****搜索相关*****/
    /**
     * 根据昵称或ID查找用户
     */
    USERS_SEARCH_BY_NICK_ID("users/search/byNickId", HttpMethod.GET),
    /**
     * 邀请他人加入游戏
     */
    ROOM_INVITE("room/%s/invite", HttpMethod.POST),

    /**
     * Unlike the room paths, which take %s, the friend, blacklist and rank-list paths here take an
     * integral id through %d.
     */
    FRIEND_STATUS("friends/%d/status", HttpMethod.GET),
    FRIEND_PASS("friends/%d/pass", HttpMethod.POST),
    /**
     * Has the same path and method as FRIENDS_BREAK, so either constant produces the same request.
     */
    FRIEND_BREAK("friends/%d/break", HttpMethod.POST),
    BLACK_LIST_ADD("blacklist/%d/add", HttpMethod.POST),
    /**
     * The trailing slash is part of the stored string, and getUrl returns it unchanged.
     */
    RANK_LIST_CONFIG("rankList/configs/", HttpMethod.GET),
    RANK_LIST_INFO("rankList/%d", HttpMethod.GET),
    RANK_LIST_POP_CONFIG("rankList/pop/configs/", HttpMethod.GET),
    RANK_LIST_POP_INFO("rankList/pop/%d", HttpMethod.GET),
    /**
     * Room paths use %s, so room ids are passed as strings here, while ROOM_SEARCH formats its id
     * with %d.
     */
    ROOM_JOIN("room/%s/join", HttpMethod.POST),
    /**
     * 根据ID精确搜索房间
     */
    ROOM_SEARCH("room/%d/search", HttpMethod.GET),

    /*****充值相关*****/
    ACCOUNT_BALANCE("account/balance", HttpMethod.GET),
    SYSTEM_PAYMENT_CHANNEL_CONFIG("system/paymentChannel/config", HttpMethod.GET),
    ACCOUNT_RECHARGE_PING_PLUS_PLUS("account/recharge/pingplusplus", HttpMethod.POST),
    ACCOUNT_RECHARGE_A8ORDER("account/recharge/a8order", HttpMethod.POST),
    ACCOUNT_RECHARGE_CONFIG("account/rechargeConfig", HttpMethod.GET),
    SYSTEM_CONFIG("system/systemConfigs",HttpMethod.GET),
    SYSTEM_NUMBER_CONFIG("system/numberConfig/",HttpMethod.GET),

    /*****礼物相关*****/
    PRESENT_CONFIGS("present/configs", HttpMethod.GET),
    /**
     * Both present paths keep a trailing slash after the integral id; for example, id 7 gives
     * present/7/recent/ and present/7/.
     */
    PRESENT_RECENT("present/%d/recent/", HttpMethod.GET),
    PRESENT("present/%d/", HttpMethod.GET),

    /*****创建房间*****/
    ROOM_CREATE("room/create",HttpMethod.POST),

    /*****房间配置*****/
    ROOM_SETTING("room/%s/setting",HttpMethod.POST),

    /**
     * These role and sergeant actions each need one string id for %s, and all of them are sent as
     * POST.
     */
    IDENTITY_VYING("werewolfGame/%s/identity/vying",HttpMethod.POST),
    SERGEANT_ELECT("werewolfGame/%s/sergeant/elect",HttpMethod.POST),
    SERGEANT_ABANDON("werewolfGame/%s/sergeant/abandon",HttpMethod.POST),
    WEREWOLF_CUPID_CHOOSE("werewolfGame/%s/cupid/choose",HttpMethod.POST),
    WEREWOLF_SERGEANT_VOTE("werewolfGame/%s/sergeant/vote",HttpMethod.POST),
    WEREWOLF_SERGEANT_GIVE("werewolfGame/%s/sergeant/give",HttpMethod.POST),

    GET_POPULARITY("users/%d/popularity",HttpMethod.GET),

    /**
     * Most guild paths take an integral guild id through %d, while the title config, create,
     * check, applyList, own and list paths have no placeholder.
     */
    GUILD_INFO("guild/%d/info",HttpMethod.GET),
    GUILD_MEMBER("guild/%d/member",HttpMethod.GET),
    GUILD_CREATE("guild/create",HttpMethod.POST),
    GUILD_RECOMMEND_LIST("guild/list/recommend",HttpMethod.GET),
    GUILD_RANKING_LIST("guild/list/ranking",HttpMethod.GET),
    GUILD_FIND_BY_NUM("guild/%d/info/byNum",HttpMethod.GET),

    GUILD_TITLE_CONFIG("guild/title/config",HttpMethod.GET),
    GUILD_TITLE_EDIT("guild/%d/title/edit",HttpMethod.POST),
    GUILD_KICK("guild/%d/kick",HttpMethod.POST),
    GUILD_INFO_EDIT("guild/%d/info/edit",HttpMethod.POST),
    GUILD_QUIT("guild/%d/quit",HttpMethod.POST),
    GUILD_CHECK("guild/check",HttpMethod.POST),
    GUILD_APPLY("guild/%d/apply",HttpMethod.POST),
    GUILD_APPLY_LIST("guild/applyList",HttpMethod.GET),
    GUILD_APPLY_PASS("guild/%d/apply/pass",HttpMethod.POST),
    GUILD_APPLY_IGNORE("guild/%d/apply/ignore",HttpMethod.POST),
    GUILD_OWN("guild/own",HttpMethod.GET),
    GUILD_USER("guild/%d/user",HttpMethod.GET),
    USER_GUILD("guild/%d/userGuild",HttpMethod.GET),
    /**
     * The chat bubble paths take no id: reading the bubble list or the bubble in use is GET, and
     * choosing one is POST.
     */
    CHAT_BUBBLES("chatBubble/bubbles",HttpMethod.GET),
    CHAT_BUBBLE_IN_USER("chatBubble/inUse",HttpMethod.GET),
    CHAT_BUBBLE_USE("chatBubble/use",HttpMethod.POST),
    BANNER_CONFIG_LIST("system/banner/configs",HttpMethod.GET),
    SYSTEM_LOADING_IMG_CONFIGS("system/loadingImage/configs",HttpMethod.GET),

    SPEAKING_DELAY("werewolfGame/%s/speak/delay",HttpMethod.POST),
    GAME_ROOM_LEVEL_CONFIG("system/gameRoomLevel/configs",HttpMethod.GET),

    ROOM_CALLUP("room/%s/callup",HttpMethod.POST),

    /**
     * Java requires this semicolon to end the constant list because fields, constructors and
     * methods follow it in the enum body.
     */
    ;//这个分号不能忘

    /**
     * Lets a constant set isFullUrl explicitly; none of the constants above calls it.
     */
    private ApiEndpoint(String url, boolean isFullUrl, HttpMethod requestEnum) {
        this.url = url;
        this.isFullUrl = isFullUrl;
        this.requestEnum = requestEnum;
    }

    /**
     * Every constant above uses this constructor, which sets isFullUrl to false.
     */
    private ApiEndpoint(String url, HttpMethod requestEnum) {
        this.url = url;
        this.isFullUrl = false;
        this.requestEnum = requestEnum;
    }

    /**
     * The fields are private and assigned once in a constructor, and they are read only through
     * the getters below.
     */
    private boolean isFullUrl;
    private String url;
    private HttpMethod requestEnum;

    /**
     * Returns the method fixed for the constant, for example GET for USERS_INFO and POST for
     * ROOM_JOIN.
     */
    public HttpMethod getRequestMethod() {
        return requestEnum;
    }

    /**
     * Returns the raw pattern with its placeholders; for example, room/%s/seat/%d becomes
     * room/abc/seat/3 once it is filled with "abc" and 3.
     */
    public String getUrl() {
        return url;
    }

    public boolean isFullUrl() {
        return isFullUrl;
    }
}
