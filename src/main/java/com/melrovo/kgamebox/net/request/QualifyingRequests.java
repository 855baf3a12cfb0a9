/*
 * Wraps NetClient.request for the qualifying and entertainment-room endpoints of ApiUrls, passing
 * path arguments in placeholder order and building form parameters through params. Most methods
 * hand the caller's BaseResponse on untouched. fetchTinyTier and getEntertainmentTag wrap a
 * DataCallback instead, and fetchTinyTier also adds the fetched tier to the locally saved list
 * before its callback runs.
 */
package com.melrovo.kgamebox.net.request;

import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;
import com.melrovo.kgamebox.callback.DataCallback;
import com.melrovo.kgamebox.model.EntertainmentTagConfig;
import com.melrovo.kgamebox.model.TinyTierConfigRes;
import com.melrovo.kgamebox.model.netresponse.ResultRes;
import com.melrovo.kgamebox.model.netresponse.TinyTierConfigNetRes;
import com.melrovo.kgamebox.model.netresponse.TinyTierNetRes;
import com.melrovo.kgamebox.model.request.RequestParams2;
import com.melrovo.kgamebox.net.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of qualifying matches and entertainment rooms, sent through NetClient.
 */
public class QualifyingRequests {

    /**
     * Reads alternating keys and values: params("gameType", 2) holds gameType="2". Keys must be
     * Strings and the count must be even, or a ClassCastException or
     * ArrayIndexOutOfBoundsException follows; null values stay null through RequestParams2.put.
     */
    private static RequestParams2 params(Object... keyValues) {
        RequestParams2 params = new RequestParams2();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * Fetches one tiny tier config and adds it to the cached list.
     */
    public static void fetchTinyTier(int tinyTierId, final DataCallback<TinyTierNetRes> callback) {
        // tinyTierId fills the %d of the path.
        NetClient.request(ApiUrls.QUALIFYING_TINY_TIER, null, new BaseResponse<TinyTierNetRes>(false) {
            @Override
            protected void onSuccess(TinyTierNetRes res) {
                // A null result leaves the cache alone, but the callback still receives res.
                if (res.getResult() != null) {
                    List<TinyTierConfigRes> cached = TinyTierConfigNetRes.read();
                    // Works on a copy of the cached list, starting empty when nothing is saved,
                    // and appends the new config at the end.
                    List<TinyTierConfigRes> list = cached != null ? new ArrayList<>(cached) : new ArrayList<TinyTierConfigRes>();
                    list.add(res.getResult());
                    // Saved before the callback, so code inside onResult already sees the updated
                    // cache.
                    TinyTierConfigNetRes.save(list);
                }
                // callback may be null here; the cache is updated anyway.
                if (callback != null) {
                    callback.onResult(res);
                }
            }

            @Override
            protected void onFailed(ErrorModel errorModel, Throwable throwable) {
                if (callback != null) {
                    callback.onError(errorModel, throwable);
                }
            }
        }, tinyTierId);
    }

    /**
     * Unlike fetchTinyTier, this uses callback without a null check, so callers must pass one.
     */
    public static void getEntertainmentTag(int tagId, final DataCallback<ResultRes<EntertainmentTagConfig>> callback) {
        NetClient.request(ApiUrls.RECREATION_ROOM_TAG, null, new BaseResponse<ResultRes<EntertainmentTagConfig>>(false) {
            @Override
            protected void onSuccess(ResultRes<EntertainmentTagConfig> res) {
                callback.onResult(res);
            }

            @Override
            protected void onFailed(ErrorModel errorModel, Throwable throwable) {
                callback.onError(errorModel, throwable);
            }
        }, tagId);
    }

    public static void sendVerifyCode(String phoneNumber, int codeVerificationType, BaseResponse response) {
        // The int codeVerificationType is sent as its decimal text next to the phone number.
        NetClient.request(ApiUrls.SECURITIES_CODE, params("phoneNumber", phoneNumber, "codeVerificationType", codeVerificationType), response);
    }

    public static void startMatching(int gameType, BaseResponse response) {
        NetClient.request(ApiUrls.QUALIFYING_MATCHING, params("gameType", gameType), response);
    }

    /**
     * Asks to follow userId into their room roomKey.
     */
    public static void joinRoom(long userId, String roomKey, BaseResponse response) {
        NetClient.request(ApiUrls.ROOM_FOLLOW, params("userId", userId, "roomKey", roomKey), response);
    }

    public static void requestRecreationBanners(BaseResponse response) {
        NetClient.request(ApiUrls.RECREATION_ROOM_BANNERS, null, response);
    }

    public static void joinRecreationRoom(String roomKey, String password, BaseResponse response) {
        // roomKey fills the path's %s; the password, which may be null, goes as a parameter.
        NetClient.request(ApiUrls.RECREATION_ROOM_JOIN, params("password", password), response, roomKey);
    }

    public static void getUserInfo(String roomKey, long userId, BaseResponse response) {
        // Path arguments in order: roomKey for %s, then userId for %d.
        NetClient.request(ApiUrls.RECREATION_ROOM_USER, null, response, roomKey, userId);
    }

    /**
     * Opens (1) or closes (0) seat seatNum.
     */
    public static void changeSeatStatus(String roomKey, int open, int seatNum, BaseResponse response) {
        // open is sent as the text "1" or "0", while roomKey and seatNum fill the path.
        NetClient.request(ApiUrls.RECREATION_ROOM_SEAT_STATUS, params("open", open), response, roomKey, seatNum);
    }

    public static void takeSeat(String roomKey, int seatNum, BaseResponse response) {
        NetClient.request(ApiUrls.RECREATION_ROOM_SEAT_TAKE, null, response, roomKey, seatNum);
    }

    public static void switchSeat(String roomKey, int seatNum, BaseResponse response) {
        NetClient.request(ApiUrls.RECREATION_ROOM_SEAT_SWITCH, null, response, roomKey, seatNum);
    }

    /**
     * Takes userId off their seat.
     */
    public static void cancelUserSeat(String roomKey, long userId, BaseResponse response) {
        // The user goes in the parameters; the path takes only the room key.
        NetClient.request(ApiUrls.RECREATION_ROOM_SEAT_CANCEL, params("userId", userId), response, roomKey);
    }

    public static void leaveSeat(String roomKey, BaseResponse response) {
        NetClient.request(ApiUrls.RECREATION_ROOM_SEAT_LEAVE, null, response, roomKey);
    }

    public static void applySeat(String roomKey, BaseResponse response) {
        NetClient.request(ApiUrls.RECREATION_ROOM_SEAT_APPLY, null, response, roomKey);
    }

    public static void cancelApplySeat(String roomKey, BaseResponse response) {
        NetClient.request(ApiUrls.RECREATION_ROOM_SEAT_APPLY_CANCEL, null, response, roomKey);
    }

    public static void acceptSeatInvite(String roomKey, BaseResponse response) {
        NetClient.request(ApiUrls.RECREATION_ROOM_SEAT_INVITE_ACCEPT, null, response, roomKey);
    }

    public static void muteUser(String roomKey, long userId, BaseResponse response) {
        // Same shape as cancelUserSeat: room key in the path, user id as a parameter.
        NetClient.request(ApiUrls.RECREATION_ROOM_MUTE, params("userId", userId), response, roomKey);
    }

    public static void unmuteUser(String roomKey, long userId, BaseResponse response) {
        NetClient.request(ApiUrls.RECREATION_ROOM_UNMUTE, params("userId", userId), response, roomKey);
    }
}
