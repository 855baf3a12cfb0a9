/*
 * Holds server-side limits such as the minimum levels for creating or joining guilds and game
 * rooms, the guild creation amount, a non-friend message count and the verify-code lengths.
 * loadConfig sends a request carrying the app version code and the Android platform value, and
 * hands the parsed SystemConfig to the caller's callback; it does not store that result in the
 * shared instance. getSystemConfig returns one lazily created instance, first populated by the
 * getValuesFromDB call inherited from BaseConfig. getMinLevel maps a room type code to the level
 * needed to join it.
 */
package com.melrovo.kgamebox.model;

import android.content.Context;

import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.enums.Platform;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.AppUtils;

public class SystemConfig extends BaseConfig {
    /**
     * Shared instance, created on the first call to getSystemConfig and returned by every later
     * call.
     */
    private static SystemConfig config;

    private double amountForCreateGuild;
    private int minLevelForCreateGameRoom;
    private int minLevelForCreateGuild;
    private int minLevelForJoinGuild;
    private int minLevelForJoinIdiotGameRoom; //参加白痴游戏的最低等级
    private int minLevelForJoinStandardGameRoom;//普通板子(狼人杀)
    private int nonFriendsPMCount;
    private String popularityContent;// 人气说明
    private int enableCodeCount = 4;// verify code length that enables submit, until the server sends it
    private int maxCodeCount = 6;// verify code input cap, until the server sends it

    public int getEnableCodeCount() {
        return enableCodeCount;
    }

    public int getMaxCodeCount() {
        return maxCodeCount;
    }

    public int getMinLevelForCreateGuild() {
        return minLevelForCreateGuild;
    }

    public void setMinLevelForCreateGuild(int minLevelForCreateGuild) {
        this.minLevelForCreateGuild = minLevelForCreateGuild;
    }

    public double getAmountForCreateGuild() {
        return amountForCreateGuild;
    }

    public void setAmountForCreateGuild(double amountForCreateGuild) {
        this.amountForCreateGuild = amountForCreateGuild;
    }

    public int getMinLevelForJoinGuild() {
        return minLevelForJoinGuild;
    }

    public void setMinLevelForJoinGuild(int minLevelForJoinGuild) {
        this.minLevelForJoinGuild = minLevelForJoinGuild;
    }

    public int getMinLevelForJoinStandardGameRoom() {
        return minLevelForJoinStandardGameRoom;
    }

    public void setMinLevelForJoinStandardGameRoom(int minLevelForJoinStandardGameRoom) {
        this.minLevelForJoinStandardGameRoom = minLevelForJoinStandardGameRoom;
    }

    public int getMinLevelForCreateGameRoom() {
        return minLevelForCreateGameRoom;
    }

    public void setMinLevelForCreateGameRoom(int minLevelForCreateGameRoom) {
        this.minLevelForCreateGameRoom = minLevelForCreateGameRoom;
    }

    public int getNonFriendsPMCount() {
        return nonFriendsPMCount;
    }

    public void setNonFriendsPMCount(int nonFriendsPMCount) {
        this.nonFriendsPMCount = nonFriendsPMCount;
    }

    public String getPopularityContent() {
        return popularityContent;
    }

    public void setPopularityContent(String popularityContent) {
        this.popularityContent = popularityContent;
    }

    public int getMinLevelForJoinIdiotGameRoom() {
        return minLevelForJoinIdiotGameRoom;
    }

    public void setMinLevelForJoinIdiotGameRoom(int minLevelForJoinIdiotGameRoom) {
        this.minLevelForJoinIdiotGameRoom = minLevelForJoinIdiotGameRoom;
    }

    /**
     * Sends the installed app's version code as a string together with the Android platform value,
     * and leaves success and failure handling to the callback.
     */
    public static void loadConfig(Context context, ResponseCallback<SystemConfig> callback) {
        RequestParams params = new RequestParams();
        params.put("version", String.valueOf(AppUtils.getVersionCode(context)));
        params.putString("phoneType", Platform.ANDROID.getValue());
        ApiClient.subscribeRequest(ApiEndpoint.SYSTEM_CONFIG, params, callback);
    }

    /**
     * Returns the same object after the first call. On the first call it builds an empty config
     * and runs getValuesFromDB before returning it, so any field that call leaves unset keeps its
     * default: 0, null, or 4 and 6 for the code counts.
     */
    public static SystemConfig getSystemConfig() {
        if (config == null) {
            config = new SystemConfig();
            config.getValuesFromDB();
        }
        return config;
    }

    @Override
    protected DatabaseManager2 getSQLInstance() {
        return DatabaseManager2.initDaos();
    }

    /**
     * Code 0 needs no level, 1 uses the standard-room minimum and 2 uses the idiot-room minimum.
     * Any other code yields Integer.MAX_VALUE, which every lower level falls below. Example: with
     * minLevelForJoinStandardGameRoom = 5, getMinLevel(1) returns 5 and getMinLevel(7) returns
     * 2147483647.
     */
    public int getMinLevel(int standardType) {
        int level;
        switch (standardType) {
            case 0:
                level = 0;
                break;
            case 1:
                level = getMinCupidLevel();
                break;
            case 2:
                level = getMinIdiotLevel();
                break;
            default:
                level = Integer.MAX_VALUE;
                break;
        }
        return level;
    }

    /**
     * Returns the standard-room minimum, the same value getMinLevel uses for code 1.
     */
    public int getMinCupidLevel() {
        return minLevelForJoinStandardGameRoom;
    }

    public int getMinIdiotLevel() {
        return minLevelForJoinIdiotGameRoom;
    }

    /**
     * Lower of the two join thresholds; for example, idiot 8 and standard 5 give 5.
     */
    public int getMinStandardLevel() {
        return Math.min(minLevelForJoinIdiotGameRoom, minLevelForJoinStandardGameRoom);
    }
}
