/*
 * Defines each endpoint as an immutable pair of a relative path and an HTTP method, built through
 * the get and post factories. getUrl puts the configured API address in front of the path on every
 * call, and isFullUrl reports the result as complete. The plain String constants hold unprefixed
 * paths for callers that format and send them themselves.
 */
package com.melrovo.kgamebox.net;

import com.dalvatra.lib.net.enums.NetRequestEnum;
import com.dalvatra.lib.net.model.HttpInterface;

/**
 * Endpoints sent through {@link com.dalvatra.lib.net.NetClient} (qualifying matches, entertainment
 * rooms, decorations). Paths are relative to the API address of the settings (see
 * {@link ApiClient#buildUrl}); %s/%d are filled with the request's args. The String constants are
 * paths handed to room joining, which fills and sends them itself.
 */
public final class ApiUrls implements HttpInterface {
    /**
     * Reuses the path of the matching ApiEndpoint constant, so both request paths share one
     * definition.
     */
    public static final String ROOM_JOIN = ApiEndpoint.ROOM_JOIN.getUrl();
    /**
     * Shared with RECREATION_ROOM_JOIN below, so a change here moves both; %s takes the room key.
     */
    public static final String RECREATION_ROOM_JOIN_KEY = "recreationRoom/%s/join";
    public static final String RECREATION_ROOM_SEARCH = "recreationRoom/%d/search";

    public static final ApiUrls QUALIFYING_CONFIG = get("qualifying/config");
    public static final ApiUrls QUALIFYING_TIER_ME = get("qualifying/tier/me");
    /**
     * %d takes the tiny tier id: id 3 gives qualifying/tinyTier/3.
     */
    public static final ApiUrls QUALIFYING_TINY_TIER = get("qualifying/tinyTier/%d");
    public static final ApiUrls QUALIFYING_MATCHING = post("qualifying/matching");
    public static final ApiUrls DECORATION_DYNAMIC = get("decoration/dynamic/%d");
    public static final ApiUrls HEAD_FRAME_GET_BY_ID = get("headFrame/%d");
    public static final ApiUrls SONG_UNIQUED_KEY = get("song/uniquedKey");
    public static final ApiUrls SECURITIES_CODE = get(ApiEndpoint.SECURITIES_CODE.getUrl());
    public static final ApiUrls ROOM_FOLLOW = post("room/follow");

    public static final ApiUrls RECREATION_ROOM_CREATE = post("recreationRoom/create");
    public static final ApiUrls RECREATION_ROOM_RANDOM_JOIN = post("recreationRoom/randomJoin");
    public static final ApiUrls RECREATION_ROOM_JOIN = post(RECREATION_ROOM_JOIN_KEY);
    public static final ApiUrls RECREATION_ROOM_SUMMARY = get("recreationRoom/summary");
    public static final ApiUrls RECREATION_ROOM_BANNERS = get("recreationRoom/banners");
    public static final ApiUrls RECREATION_ROOM_TAG = get("recreationRoom/tag/%d");
    public static final ApiUrls RECREATION_ROOM_TOOLS_SOUNDS = post("recreationRoom/tools/sounds");
    public static final ApiUrls RECREATION_ROOM_AUDIENCE_INFO = get("recreationRoom/%s/audience");
    /**
     * Placeholders fill in order, room key first and then user id: room ab and user 7 give
     * recreationRoom/ab/user/7.
     */
    public static final ApiUrls RECREATION_ROOM_USER = get("recreationRoom/%s/user/%d");
    public static final ApiUrls RECREATION_ROOM_ANCHOR_INVITE = post("recreationRoom/%s/anchor/%d/invite");
    public static final ApiUrls RECREATION_ROOM_ANCHOR_ACCEPT = post("recreationRoom/%s/anchor/%d/accept");
    public static final ApiUrls RECREATION_ROOM_ANCHOR_REFUSE = post("recreationRoom/%s/anchor/%d/refuse");
    /**
     * Room key and then seat number, the order in which changeSeatStatus, takeSeat and switchSeat
     * pass their arguments.
     */
    public static final ApiUrls RECREATION_ROOM_SEAT_STATUS = post("recreationRoom/%s/seat/%d/status");
    public static final ApiUrls RECREATION_ROOM_SEAT_TAKE = post("recreationRoom/%s/seat/%d/take");
    public static final ApiUrls RECREATION_ROOM_SEAT_SWITCH = post("recreationRoom/%s/seat/%d/switch");
    public static final ApiUrls RECREATION_ROOM_SEAT_CANCEL = post("recreationRoom/%s/seat/cancel");
    public static final ApiUrls RECREATION_ROOM_SEAT_LEAVE = post("recreationRoom/%s/seat/leave");
    public static final ApiUrls RECREATION_ROOM_SEAT_APPLY = post("recreationRoom/%s/seat/apply");
    public static final ApiUrls RECREATION_ROOM_SEAT_APPLY_CANCEL = post("recreationRoom/%s/seat/apply/cancel");
    public static final ApiUrls RECREATION_ROOM_SEAT_INVITE_ACCEPT = post("recreationRoom/%s/seat/invite/accept");
    public static final ApiUrls RECREATION_ROOM_MUTE = post("recreationRoom/%s/mute");
    public static final ApiUrls RECREATION_ROOM_UNMUTE = post("recreationRoom/%s/unmute");

    /**
     * Relative path, which may hold %s and %d placeholders.
     */
    private final String path;
    private final NetRequestEnum method;

    /**
     * Private, so the constants are the only instances.
     */
    private ApiUrls(String path, NetRequestEnum method) {
        this.path = path;
        this.method = method;
    }

    private static ApiUrls get(String path) {
        return new ApiUrls(path, NetRequestEnum.GET);
    }

    private static ApiUrls post(String path) {
        return new ApiUrls(path, NetRequestEnum.POST);
    }

    @Override
    public NetRequestEnum getRequestMethod() {
        return method;
    }

    /**
     * The full address, so that the app's client (cookies, settings) is set up before it is sent.
     */
    @Override
    public String getUrl() {
        // Recomputed on each call, so it always uses the current baseUrl setting and makes sure
        // ApiClient is created first.
        return ApiClient.buildUrl(path);
    }

    @Override
    public boolean isFullUrl() {
        // The address from getUrl already includes the base, so no further prefix is wanted.
        return true;
    }
}
