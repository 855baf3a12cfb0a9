/*
 * Holds a user's basic profile (ids, nickname, gender code, avatar thumbnail, vip flag, signature)
 * and reports DB type 2 to its DBModel base. getByHttp fetches the profile from the server,
 * schedules an insert into the local database through runOnDbThread, and then passes the user to
 * the caller. get reads the stored row through DatabaseManager2.callBlocking and falls back to an
 * object holding only the userId, so it never returns null. Static helpers convert between the
 * gender codes 1 and 2 and their Chinese labels.
 */
package com.melrovo.kgamebox.model;

import android.text.TextUtils;

import com.melrovo.kgamebox.callback.DataCallback;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UserBasicNetRes;
import com.melrovo.kgamebox.net.api.GameApi;

import java.util.concurrent.Callable;

public class UserBasicInfoRes extends DBModel {
    /**
     * Gender codes; the converters below treat 0 and any other value as unknown.
     */
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_MALE = 1;
    private static final String GENDER_STRING_FEMALE = "女";
    private static final String GENDER_STRING_MALE = "男";
    private long userId;
    private long nickId;
    private String nickName;
    private int gender;
    private String headerThumb;
    private boolean vip;
    private String signature;


    public UserBasicInfoRes() {
    }

    /**
     * Builds a placeholder carrying only the id; get returns one of these when no stored row
     * exists.
     */
    public UserBasicInfoRes(long userId) {
        this.userId = userId;
    }

    public UserBasicInfoRes(long userId, long nickId, String nickName, int gender, String headerThumb, boolean vip, String signature) {
        this.userId = userId;
        this.nickId = nickId;
        this.nickName = nickName;
        this.gender = gender;
        this.headerThumb = headerThumb;
        this.vip = vip;
        this.signature = signature;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getNickId() {
        return nickId;
    }

    public void setNickId(long nickId) {
        this.nickId = nickId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public void setHeaderThumb(String headerThumb) {
        this.headerThumb = headerThumb;
    }


    public boolean isVip() {
        return vip;
    }

    /**
     * Returns the same field as isVip.
     */
    public boolean getVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public int getDBType() {
        return 2;
    }

    /**
     * Returns the label for 1 or 2 and null for any other code, so callers must handle null, for
     * example for gender 0.
     */
    public static String getGenderString(int gender) {
        String genderString;
        switch (gender) {
            case UserBasicInfoRes.GENDER_MALE:
                genderString = GENDER_STRING_MALE;
                break;
            case UserBasicInfoRes.GENDER_FEMALE:
                genderString = GENDER_STRING_FEMALE;
                break;
            default:
                genderString = null;
                break;
        }
        return genderString;
    }

    /**
     * Inverse of getGenderString, returning 0 for any unmatched label. genderString must not be
     * null, because a switch on a null String throws NullPointerException.
     */
    public static int getGenderInt(String genderString) {
        int genderInt;
        switch (genderString) {
            case GENDER_STRING_MALE:
                genderInt = UserBasicInfoRes.GENDER_MALE;
                break;
            case GENDER_STRING_FEMALE:
                genderInt = UserBasicInfoRes.GENDER_FEMALE;
                break;
            default:
                genderInt = 0;
                break;
        }
        return genderInt;
    }

    /**
     * When the response carries a user, the insert is scheduled on the database thread and the
     * same user object is then passed to callback.onSuccess. A null response or a missing user is
     * reported as onError(null, null). Request errors pass their ErrorResponse and Throwable
     * through unchanged.
     */
    public static void getByHttp(long userId, final DataCallback<UserBasicInfoRes> callback) {
        GameApi.getUserBasicInfo2(userId, new com.melrovo.kgamebox.net.callback.ResponseCallback<UserBasicNetRes>() {
            @Override
            public Class<UserBasicNetRes> getModelClass() {
                return UserBasicNetRes.class;
            }

            @Override
            protected void onSuccess(final UserBasicNetRes res) {
                if (res != null && res.getUser() != null) {
                    DatabaseManager2.runOnDbThread(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseManager2.initDefaultDbName().insertUserBasicInfo(res.getUser());
                        }
                    });
                    callback.onSuccess(res.getUser());
                } else {
                    callback.onError(null, null);
                }
            }

            @Override
            protected void onError(ErrorResponse response, Throwable e) {
                callback.onError(response, e);
            }
        });
    }

    /**
     * Waits on DatabaseManager2.callBlocking for the stored row for userId. If none comes back, it
     * returns a new object with only userId set, which may lack a nickname and avatar; see
     * isComplete.
     */
    public static UserBasicInfoRes get(final long userId) {
        UserBasicInfoRes r = DatabaseManager2.callBlocking(new Callable<UserBasicInfoRes>() {
            @Override
            public UserBasicInfoRes call() throws Exception {
                return loadUserBasicInfo();
            }

            public UserBasicInfoRes loadUserBasicInfo() throws Exception {
                return DatabaseManager2.initDefaultDbName().getUserBasicInfo(userId);
            }
        });
        if (r == null) {
            r = new UserBasicInfoRes(userId);
        }
        return r;
    }

    /**
     * True only when both the avatar thumbnail and the nickname are non-null and non-empty; a
     * placeholder from get(userId) gives false.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(headerThumb) && !TextUtils.isEmpty(nickName);
    }

    @Override
    public Object getSortKey() {
        return nickName;
    }
}
