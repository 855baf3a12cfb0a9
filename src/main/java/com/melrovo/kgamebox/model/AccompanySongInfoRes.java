/*
 * Describes a song entry identified by a unique key, with its user id, play status and a nested
 * AccompanySongRes, and fetches such an entry by room key over the network. getByKey sends a
 * single roomKey parameter to the song unique-key endpoint and hands the typed result to the
 * caller's BaseResponse. Equality between entries is decided by uniquedKey alone.
 */
package com.melrovo.kgamebox.model;

import com.blankj.utilcode.util.StringUtils;
import com.melrovo.kgamebox.model.netresponse.ResultRes;
import com.melrovo.kgamebox.model.request.RequestParams2;
import com.melrovo.kgamebox.net.ApiUrls;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.response.BaseResponse;

public class AccompanySongInfoRes extends BaseModel {

    private static final long serialVersionUID = -6277250206692439990L;
    private long userId;

    private String uniquedKey;

    private int playStatus;

    private AccompanySongRes songRes;

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public AccompanySongRes getSongRes() {
        return songRes;
    }

    public void setSongRes(AccompanySongRes songRes) {
        this.songRes = songRes;
    }

    public String getUniquedKey() {
        return uniquedKey;
    }

    public void setUniquedKey(String uniquedKey) {
        this.uniquedKey = uniquedKey;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Wraps roomKey in a RequestParams2 and issues the request. callTag goes to NetClient
     * unchanged alongside the response handler. Nothing is returned here, because the result
     * arrives through baseResponse.
     */
    public static void getByKey(String roomKey, String callTag
            , BaseResponse<ResultRes<AccompanySongInfoRes>> baseResponse) {
        RequestParams2 params = new RequestParams2();
        params.put("roomKey", roomKey);

        NetClient.request(ApiUrls.SONG_UNIQUED_KEY, params, baseResponse, callTag);
    }

    /**
     * Two instances are equal when their uniquedKey strings match under StringUtils.equals,
     * whatever their userId, playStatus or songRes. Any other object falls back to the BaseModel
     * comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AccompanySongInfoRes) {
            return StringUtils.equals(uniquedKey, ((AccompanySongInfoRes) obj).uniquedKey);
        } else {
            return super.equals(obj);
        }

    }
}
