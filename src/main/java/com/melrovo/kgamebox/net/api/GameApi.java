/*
 * Static helpers that talk to the game-box backend by building a RequestParams and passing it,
 * with a callback, to ApiClient.subscribeRequest for a named ApiEndpoint. Room, user, guild and
 * seat identifiers go in a trailing Object array beside the endpoint, while other fields go into
 * the params. Most methods only forward the caller's ResponseCallback. A few wrap their own
 * anonymous ResponseCallback that first updates shared state: the SelfUserInfo held by
 * MApplication, the account and push alias, preference caches under fixed keys, the friend
 * database or BubbleCache. They then pass the outcome to an optional NetResponseListener or move
 * the user to another activity.
 */
package com.melrovo.kgamebox.net.api;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.HomePageActivity;
import com.melrovo.kgamebox.activity.LoadingActivity;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.enums.MediaType;
import com.melrovo.kgamebox.enums.Platform;
import com.melrovo.kgamebox.library.BubbleCache;
import com.melrovo.kgamebox.listener.NetResponseListener;
import com.melrovo.kgamebox.model.BannerConfigNetRes;
import com.melrovo.kgamebox.model.FriendStatusModel;
import com.melrovo.kgamebox.model.SelfUserInfo;
import com.melrovo.kgamebox.model.UpdateCheckResultRes;
import com.melrovo.kgamebox.model.UploadToken;
import com.melrovo.kgamebox.model.netresponse.AgoraConditionNetRes;
import com.melrovo.kgamebox.model.netresponse.ChatBubbleNetRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.FriendsListNetRes;
import com.melrovo.kgamebox.model.netresponse.GuildDetailInfoNetRes;
import com.melrovo.kgamebox.model.netresponse.GuildSummaryNetRes;
import com.melrovo.kgamebox.model.netresponse.GuildUserGuildNetRes;
import com.melrovo.kgamebox.model.netresponse.GuildUserNetRes;
import com.melrovo.kgamebox.model.netresponse.PopularityNetRes;
import com.melrovo.kgamebox.model.netresponse.RankListConfigNetRes;
import com.melrovo.kgamebox.model.netresponse.RoomInfoNetRes;
import com.melrovo.kgamebox.model.netresponse.RoomSeatNetRes;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.netresponse.UpdateCheckNetRes;
import com.melrovo.kgamebox.model.netresponse.UserBasicNetRes;
import com.melrovo.kgamebox.model.netresponse.UserDetailInfoNetRes;
import com.melrovo.kgamebox.model.notify.UserInfoChanged;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.net.callback.UniversalResponseCallback;
import com.melrovo.kgamebox.sdk.SdkHelper;
import com.melrovo.kgamebox.util.AccountManager;
import com.melrovo.kgamebox.util.AppUtils;
import com.melrovo.kgamebox.util.CacheJsonHelper;
import com.melrovo.kgamebox.util.PreferencesUtil;
import com.melrovo.kgamebox.util.PushTagAliasManager;
import com.melrovo.kgamebox.util.ToastUtil;

import java.util.List;

public class GameApi {

    /**
     * Sends the phone number and the verification type to the security-code endpoint. Both values
     * are forwarded unchanged, and the caller's callback receives the UniversalResponse.
     */
    public static void sendSecurityCode(String phoneNumber, int codeVerificationType, ResponseCallback<UniversalResponse> callback) {
        RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNumber);
        params.putInt("codeVerificationType", codeVerificationType);
        ApiClient.subscribeRequest(ApiEndpoint.SECURITIES_CODE, params, callback);
    }

    /**
     * Asks for an upload token for the given file name. The upload type is always set to the value
     * of MediaType.PICTURE, so this method only ever requests picture uploads, and only the file
     * name varies between calls.
     */
    public static void requestUploadToken(String name, ResponseCallback<UploadToken> callback) {
        RequestParams params = new RequestParams();
        params.putInt("uploadType", MediaType.PICTURE.getValue());
        params.put("fileName", name);
        ApiClient.subscribeRequest(ApiEndpoint.UPLOAD_TOKEN, params, callback);
    }


    /**
     * Saves the nickname, gender and header photo. On success it merges the returned user into the
     * cached SelfUserInfo, reports the role and registration to SdkHelper, opens the home page and
     * finishes the calling activity. viewBtn is re-enabled on both success and error, so callers
     * can disable it before calling to block double submission.
     */
    public static void completeUserInfo(String nickName, int gender, String headImg, final BaseActivity activity, final View viewBtn) {
        RequestParams params = new RequestParams();
        params.put("nickName", nickName);
        params.putInt("gender", gender);
        params.put("headerPhoto", headImg);
        ApiClient.subscribeRequest(ApiEndpoint.USER_ME_SETTING, params, new ResponseCallback<SelfUserInfo>(activity) {

            @Override
            public Class<SelfUserInfo> getModelClass() {
                return SelfUserInfo.class;
            }

            @Override
            protected void onSuccess(final SelfUserInfo data) {
                // A null body skips the cache update and the SDK calls, but the navigation below
                // still runs.
                if (data != null) {
                    // Only the user part of the cached object is replaced, so its other fields are
                    // kept. If MApplication holds no user info yet, nothing is cached here.
                    SelfUserInfo selfUserInfo = MApplication.getUserInfo();
                    if (selfUserInfo != null) {
                        selfUserInfo.setUser(data.getUser());
                        MApplication.setUserInfo(selfUserInfo);
                    }
                    // The user id and level are turned into strings. The other SDK arguments are
                    // empty strings, and registration reuses the same id and nickname taken from
                    // the response.
                    SdkHelper.createRole("", "", String.valueOf(data.getUser().getUserBasicInfo().getUserId()), data.getUser().getUserBasicInfo().getNickName(),
                            String.valueOf(data.getUser().getLevel()), "");
                    SdkHelper.register(String.valueOf(data.getUser().getUserBasicInfo().getUserId()), data.getUser().getUserBasicInfo().getNickName(), "");
                }
                // The fromCompletionUserData extra tells HomePageActivity that it was opened right
                // after the profile was completed.
                Intent intent = new Intent(activity, HomePageActivity.class);
                intent.putExtra("fromCompletionUserData", true);
                activity.startActivity(intent);
                // Finishing removes the completion screen, so pressing back from the home page
                // does not return to it.
                activity.finish();
                viewBtn.setEnabled(true);
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable error) {
                // On failure the activity stays open and the button is usable again, so the user
                // can retry the submission.
                viewBtn.setEnabled(true);
            }
        });

    }

    /**
     * Logs out with no parameters. Both the success and the error path end in relogin, so the user
     * is always returned to the loading screen, whatever the server answers.
     */
    public static void logout(final BaseActivity activity) {
        ApiClient.subscribeRequest(ApiEndpoint.SECURITIES_LOGOUT, null, new ResponseCallback<UniversalResponse>(activity) {

            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse data) {
                // The local account and the push alias are cleared only when the server reports a
                // true result. If the result is false, relogin still runs but the stored account
                // stays in place.
                if (data.isResult()) {
                    AccountManager.clearAccount();
                    PushTagAliasManager.getInstance().clearAlias(activity);
                }
                // relogin runs outside the isResult check, so a false result also leaves the
                // current screens.
                relogin(activity);
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable error) {
                relogin(activity);
            }
        });
    }

    /**
     * Closes every activity tracked by ActivityStack, then starts LoadingActivity with reLogin set
     * to true. finishAll runs first so that the new LoadingActivity is not among the activities it
     * closes. The passed activity is still usable as a context because Android's finish only
     * schedules the close.
     */
    private static void relogin(BaseActivity activity) {
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("reLogin", true);
        activity.startActivity(intent);
    }

    /**
     * 获取用户信息
     *
     * @param userId
     * @param callback
     */
    public static void fetchUserInfo(long userId, ResponseCallback callback) {
        // userId travels in the argument array rather than the body. This is the same endpoint
        // refreshUserInfo uses for the current user, but here the caller gets a raw
        // ResponseCallback.
        ApiClient.subscribeRequest(ApiEndpoint.USERS_INFO, null, callback, new Object[]{userId});
    }

    /**
     * 快速开始房间
     *
     * @param type     房间类型
     * @param callback
     */
    public static void quickStartRoom(int type, ResponseCallback<RoomInfoNetRes> callback) {
        // The room type is sent as gameRoomType, and the matched room comes back as
        // RoomInfoNetRes.
        RequestParams params = new RequestParams();
        params.putInt("gameRoomType", type);
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_QUICK_START, params, callback);
    }


    /**
     * 加入房间
     *
     * @param roomId   房间id
     * @param password 房间密码
     * @param callback
     */
    public static void joinRoom(String roomId, String password, long versionFlag, ResponseCallback<RoomInfoNetRes> callback) {
        // The password is added only when it is non-null, so a null password leaves the field out
        // rather than sending an empty value. versionFlag is always sent.
        RequestParams params = new RequestParams();
        if (password != null) {
            params.put("password", password);
        }
        params.putLong("versionFlag",versionFlag);
        // roomId goes in the argument array while the password and versionFlag go in the body.
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_JOIN, params, callback, new Object[]{roomId});
    }

    /**
     * 加入有房间密码的房间
     *
     * @param roomId
     * @param password
     * @param callback
     */
    public static void joinRoomWithPassword(String roomId, String password, ResponseCallback<RoomInfoNetRes> callback) {
        // Always sends versionFlag 0. Callers that need another flag must call joinRoom directly.
        joinRoom(roomId, password, 0, callback);
    }

    /**
     * 加入没有房间密码的房间
     *
     * @param roomId
     * @param callback
     */
    public static void joinRoomWithoutPassword(String roomId, ResponseCallback<RoomInfoNetRes> callback) {
        // Reduces to joinRoom(roomId, null, 0, callback): the password field is left out and
        // versionFlag is 0.
        joinRoomWithPassword(roomId, null, callback);
    }

    /**
     * 获取房间信息
     *
     * @param roomId
     * @param callback
     */
    public static void getRoomInfo(String roomId, ResponseCallback<RoomInfoNetRes> callback) {
        // Reads the room by id. The result type matches the join and create calls, so the same
        // callback type can handle all of them.
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_INFO, null, callback, new Object[]{roomId});
    }


    /**
     * 获取房间席位列表
     *
     * @param roomId
     * @param callback
     */
    public static void getRoomSeats(String roomId, ResponseCallback<RoomSeatNetRes> callback) {
        // Reads the seat list of the room by id, with no body.
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_SEATS, null, callback, new Object[]{roomId});
    }

    /**
     * 踢人
     *
     * @param roomId
     * @param uid      被踢人ID
     * @param callback
     */
    public static void kickRoomUser(String roomId, long uid, ResponseCallback<UniversalResponse> callback) {
        // The kicked user's id goes in the body as userId, and the room id goes in the argument
        // array.
        RequestParams params = new RequestParams();
        params.putLong("userId", uid);
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_KICK, params, callback, new Object[]{roomId});
    }

    /**
     * 换座
     *
     * @param roomId
     * @param fromSeatNum 换座ID
     * @param toSeatNum   目标座ID
     * @param callback
     */
    public static void switchRoomSeat(String roomId, int fromSeatNum, int toSeatNum, ResponseCallback<UniversalResponse> callback) {
        // The target seat goes in the body, while the source seat goes in the argument array after
        // roomId. For example, moving from seat 3 to seat 5 sends seatNum=5 with {roomId, 3}.
        RequestParams params = new RequestParams();
        params.putInt("seatNum", toSeatNum);
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_SEAT_SWITCH, params, callback, new Object[]{roomId, fromSeatNum});
    }

    /**
     * 离开房间
     *
     * @param roomId
     * @param callback
     */
    public static void quitRoom(String roomId, ResponseCallback<UniversalResponse> callback) {
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_QUIT, null, callback, new Object[]{roomId});
    }


    /**
     * 准备房间
     *
     * @param roomId
     * @param ready
     * @param callback
     */
    public static void setRoomReady(String roomId, int ready, ResponseCallback<UniversalResponse> callback) {
        // The ready value is an int passed in the argument array after roomId, and no body is
        // sent.
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_READY, null, callback, new Object[]{roomId, ready});
    }


    /**
     * 开始游戏
     *
     * @param roomId
     * @param callback
     */
    public static void startWerewolfGame(String roomId, ResponseCallback<UniversalResponse> callback) {
        // Only the room id is sent; there are no game options in the body.
        ApiClient.subscribeRequest(ApiEndpoint.WEREWOLF_GAME_START, null, callback, new Object[]{roomId});
    }

    /**
     * 狼人刀人
     *
     * @param roomId
     * @param uid
     * @param callback
     */
    public static void werewolfKill(String roomId, long uid, ResponseCallback<UniversalResponse> callback) {
        // The target player is sent as userId. The hunter, vote, prophet, witch and sergeant calls
        // below use the same body shape with different endpoints.
        RequestParams params = new RequestParams();
        params.putLong("userId", uid);
        ApiClient.subscribeRequest(ApiEndpoint.WEREWOLF_KILL, params, callback, new Object[]{roomId});
    }

    /**
     * 猎人攻击
     *
     * @param roomId
     * @param uid
     * @param callback
     */
    public static void werewolfHunterKill(String roomId, long uid, ResponseCallback<UniversalResponse> callback) {
        RequestParams params = new RequestParams();
        params.putLong("userId", uid);
        // Same shape as werewolfKill, but sent to the hunter endpoint.
        ApiClient.subscribeRequest(ApiEndpoint.WEREWOLF_HUNTER_KILL, params, callback, new Object[]{roomId});
    }

    /**
     * 丘比特配对
     *
     * @param roomId
     * @param lover
     * @param callback
     */
    public static void cupidChoose(String roomId, String lover, ResponseCallback<UniversalResponse> callback) {
        // The lover is sent as a String under "lover", unlike the other role actions, which send a
        // long userId.
        RequestParams params = new RequestParams();
        params.put("lover", lover);
        ApiClient.subscribeRequest(ApiEndpoint.WEREWOLF_CUPID_CHOOSE, params, callback, new Object[]{roomId});
    }


    /**
     * 投票
     *
     * @param roomId
     * @param uid
     * @param callback
     */
    public static void werewolfVote(String roomId, long uid, ResponseCallback<UniversalResponse> callback) {
        RequestParams params = new RequestParams();
        params.putLong("userId", uid);
        // The voted-for player is sent as userId to the vote endpoint.
        ApiClient.subscribeRequest(ApiEndpoint.WEREWOLF_VOTE, params, callback, new Object[]{roomId});
    }


    /**
     * 预言家检查
     *
     * @param roomId
     * @param uid
     * @param callback
     */
    public static void prophetCheck(String roomId, long uid, ResponseCallback<UniversalResponse> callback) {
        RequestParams params = new RequestParams();
        params.putLong("userId", uid);
        // The checked player is sent as userId. The answer comes back only as a UniversalResponse.
        ApiClient.subscribeRequest(ApiEndpoint.PROPHET_CHECK, params, callback, new Object[]{roomId});
    }


    /**
     * 女巫毒人
     *
     * @param roomId
     * @param uid
     * @param callback
     */
    public static void witchPoison(String roomId, long uid, boolean isSkill, ResponseCallback<UniversalResponse> callback) {
        RequestParams params = new RequestParams();
        params.putLong("userId", uid);
        // The target goes in the body, while isSkill goes in the argument array next to roomId
        // rather than in the params.
        ApiClient.subscribeRequest(ApiEndpoint.WITCH_POISON, params, callback, new Object[]{roomId, isSkill});
    }

    /**
     * 女巫救人
     *
     * @param roomId
     * @param uid
     * @param callback
     */
    public static void witchRescue(String roomId, long uid, boolean isSkill, ResponseCallback<UniversalResponse> callback) {
        RequestParams params = new RequestParams();
        params.putLong("userId", uid);
        // Same layout as witchPoison: userId in the body, and roomId with isSkill in the argument
        // array.
        ApiClient.subscribeRequest(ApiEndpoint.WITCH_RESCUE, params, callback, new Object[]{roomId, isSkill});
    }

    /**
     * 警长投票
     *
     * @param roomId   房间id
     * @param callback
     */
    public static void sergeantVote(String roomId, long uid, ResponseCallback<UniversalResponse> callback) {
        RequestParams params = new RequestParams();
        params.putLong("userId", uid);
        // The chosen candidate is sent as userId to the sergeant vote endpoint.
        ApiClient.subscribeRequest(ApiEndpoint.WEREWOLF_SERGEANT_VOTE, params, callback, new Object[]{roomId});
    }



    /**
     * 移交警长
     *
     * @param roomId   房间id
     * @param callback
     */
    public static void sergeantGive(String roomId,long uid,ResponseCallback<UniversalResponse> callback){
        RequestParams params=new RequestParams();
        params.putLong("userId",uid);
        // The receiving player is sent as userId when the sergeant role is handed over.
        ApiClient.subscribeRequest(ApiEndpoint.WEREWOLF_SERGEANT_GIVE,params,callback,new Object[]{roomId});
    }

    /**
     * 结束发言
     *
     * @param roomId   房间id
     * @param callback
     */
    public static void endSpeak(String roomId, ResponseCallback<UniversalResponse> callback) {
        // Ends the current player's speaking turn. Only the room id is sent.
        ApiClient.subscribeRequest(ApiEndpoint.SPEAK_END, null, callback, new Object[]{roomId});
    }

    /**
     * 获取局部视频配置信息
     *
     * @param roomId   房间id
     * @param callback
     */
    public static void getAgoraCondition(String roomId, ResponseCallback<AgoraConditionNetRes> callback) {
        // Reads the video conditions for the room. The result is parsed as AgoraConditionNetRes.
        ApiClient.subscribeRequest(ApiEndpoint.GET_AGORA_CONDITION, null, callback, new Object[]{roomId});
    }

    /**
     * 全局视频
     *
     * @param roomId   房间id
     * @param on       true 时 option 为 2，否则为 1
     * @param callback
     */
    public static void switchAgora(String roomId, boolean on, ResponseCallback<UniversalResponse> callback) {
        // The boolean is mapped to an option code: true sends 2 and false sends 1. The value 0 is
        // never sent.
        RequestParams params = new RequestParams();
        if (on) {
            params.putInt("option", 2);
        } else {
            params.putInt("option", 1);
        }
        ApiClient.subscribeRequest(ApiEndpoint.AGORA_SWITCH, params, callback, new Object[]{roomId});
    }


    /**
     * @param seatNum  座位号
     * @param open
     * @param callback
     */
    public static void banAllAgora(String roomId, int seatNum, boolean open, ResponseCallback<UniversalResponse> callback) {
        // Both the seat number and the open flag go in the body, and roomId goes in the argument
        // array.
        RequestParams params = new RequestParams();
        params.putInt("seatNum", seatNum);
        params.putBoolean("open", open);
        ApiClient.subscribeRequest(ApiEndpoint.AGORA_BAN_ALL, params, callback, new Object[]{roomId});
    }

    /**
     * Sends the platform and the Android version from AppUtils. Unlike most callbacks here, this
     * ResponseCallback is built without an activity. On success it shows the update dialog, caches
     * the result and passes the response to the optional listener.
     */
    public static void checkUpdate(final Context context, final boolean fromSettings, final boolean needToAlert, final NetResponseListener<UpdateCheckNetRes> callback) {
        RequestParams params = new RequestParams();
        params.putInt("deviceType", Platform.ANDROID.getValue());
        params.putInt("androidVersion", AppUtils.getAndroidVersion(context));
        ApiClient.subscribeRequest(ApiEndpoint.CHECK_UPDATE, params, new ResponseCallback<UpdateCheckNetRes>() {
            @Override
            public Class<UpdateCheckNetRes> getModelClass() {
                return UpdateCheckNetRes.class;
            }

            @Override
            protected void onSuccess(UpdateCheckNetRes data) {
                if (data != null) {
                    final UpdateCheckResultRes updateCheckResultRes = data.getResult();
                    // The dialog is shown before the result is cached. The fromSettings and
                    // needToAlert flags are handed to ToastUtil unchanged.
                    ToastUtil.showUpdateDialog(updateCheckResultRes, context, fromSettings, needToAlert);
                    // The result is stored under "check_upgrade_result" in the IM preferences, so
                    // it can be read later without a new request.
                    CacheJsonHelper.saveCache(updateCheckResultRes, PreferencesUtil.getDefaultInstance().getImPreferences(), "check_upgrade_result");
                }
                // The listener is optional, and it also receives a null body, because this check
                // is outside the data check.
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable error) {
                if (callback != null) {
                    callback.onFailure(errorResponse, error);
                }
            }
        });
    }


    /**
     * 角色退场
     *
     * @param roomId     房间id
     * @param quitOrJoin true 退场  false 入场
     * @param activity
     */
    public static void abnormalQuit(String roomId, boolean quitOrJoin, BaseActivity activity) {
        // The quitOrJoin flag is sent as "quit": true for leaving and false for coming back. The
        // response goes to a generic UniversalResponseCallback bound to the activity, so the
        // caller gets no result back.
        RequestParams params = new RequestParams();
        params.putBoolean("quit", quitOrJoin);
        ApiClient.subscribeRequest(ApiEndpoint.ABNORMAL_QUIT, params, new UniversalResponseCallback(activity), new Object[]{roomId});
    }

    /**
     * Reloads the current user's details and replaces the user inside the cached SelfUserInfo. It
     * then notifies observers through a UserInfoChanged carrying the current uid. Errors are
     * ignored, so a failed refresh leaves the cache as it was.
     */
    public static void refreshUserInfo() {
        ApiClient.subscribeRequest(ApiEndpoint.USERS_INFO, null, new ResponseCallback<UserDetailInfoNetRes>() {
            @Override
            public Class<UserDetailInfoNetRes> getModelClass() {
                return UserDetailInfoNetRes.class;
            }

            @Override
            protected void onSuccess(UserDetailInfoNetRes data) {
                SelfUserInfo selfUserInfo = MApplication.getUserInfo();
                if (data != null) {
                    // setUserInfo is called again after the change so that MApplication holds the
                    // updated object.
                    selfUserInfo.setUser(data.getUser());
                    MApplication.setUserInfo(selfUserInfo);
                    // Observers of UserInfoChanged learn which uid changed and can reload their
                    // views.
                    UserInfoChanged userInfoChanged = new UserInfoChanged();
                    userInfoChanged.setUserId(MApplication.getUid());
                    userInfoChanged.notifyModel();
                }

            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable error) {

            }
        }, new Object[]{MApplication.getUid()});
    }

    /**
     * 获取用户基础信息
     *
     * @param uid
     * @param callback
     */
    public static void getUserBasicInfo2(long uid, ResponseCallback<UserBasicNetRes> callback) {
        // Reads basic info for any uid, passed in the argument array.
        ApiClient.subscribeRequest(ApiEndpoint.USER_INFO_BASIC, null, callback, new Object[]{uid});
    }

    /**
     * 解除好友关系
     *
     * @param uid
     * @param callback
     */
    public static void breakFriend(long uid, ResponseCallback<UniversalResponse> callback) {
        // Only the uid is sent, with no body, to end the friendship.
        ApiClient.subscribeRequest(ApiEndpoint.FRIEND_BREAK, null, callback, new Object[]{uid});
    }


    /**
     * 添加至黑名单
     *
     * @param uid
     * @param callback
     */
    public static void addToBlackList(long uid, ResponseCallback<UniversalResponse> callback) {
        // Adds the uid to the blacklist, with no body.
        ApiClient.subscribeRequest(ApiEndpoint.BLACK_LIST_ADD, null, callback, new Object[]{uid});
    }

    /**
     * 获取好友状态
     *
     * @param uid
     * @param callback
     */
    public static void getFriendStatus(long uid, ResponseCallback<FriendStatusModel> callback) {
        // Reads the friend status for the uid, returned as FriendStatusModel.
        ApiClient.subscribeRequest(ApiEndpoint.FRIEND_STATUS, null, callback, new Object[]{uid});
    }

    /**
     * 获取好友列表
     */
    public static void getFriends(boolean bUpdateLocalCache, final BaseActivity activity, final NetResponseListener<FriendsListNetRes> callback) {
        // When bUpdateLocalCache is true, the stored friendListVersion (0 if none is saved) is
        // sent as "version". Otherwise no version field is sent.
        RequestParams params = new RequestParams();
        if (bUpdateLocalCache) {
            long lastVersion = PreferencesUtil.getRunConfigPreferences().getLong("friendListVersion", 0L);
            params.putLong("version", lastVersion);
        }
        ApiClient.subscribeRequest(ApiEndpoint.FRIENDS, params, new ResponseCallback<FriendsListNetRes>(activity) {
            @Override
            public Class<FriendsListNetRes> getModelClass() {
                return FriendsListNetRes.class;
            }

            @Override
            protected void onSuccess(final FriendsListNetRes data) {
                if (data != null) {
                    // The local copy is rewritten only when the response version is newer. For
                    // example, a stored 5 and a response of 7 stores 7 and saves the list, while a
                    // response of 5 leaves both untouched.
                    long version = data.getVersion();
                    long lastVersion = PreferencesUtil.getRunConfigPreferences().getLong("friendListVersion", 0L);
                    if (lastVersion < version) {
                        // The new version is saved before the database write, which is queued for
                        // later.
                        PreferencesUtil.putLong(PreferencesUtil.getRunConfigPreferences(), "friendListVersion", version);
                        final List list = data.getFriends();
                        // The list is saved on DatabaseManager2's database thread, not the
                        // callback thread.
                        DatabaseManager2.runOnDbThread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager2.initDefaultDbName().saveFriends(list);
                            }
                        });
                    }
                }
                // The listener gets the data whether or not the cache was updated.
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable error) {
                if (callback != null) {
                    callback.onFailure(errorResponse, error);
                }
            }
        });
    }

    /**
     * Caches the rank list configuration under "rank_list_config" in the IM preferences. The
     * listener is called only when the body is non-null, so a null body reaches no listener.
     */
    public static void getRankListConfig(final NetResponseListener<RankListConfigNetRes> callback) {
        ApiClient.subscribeRequest(ApiEndpoint.RANK_LIST_CONFIG, null, new ResponseCallback<RankListConfigNetRes>() {
            @Override
            public Class<RankListConfigNetRes> getModelClass() {
                return RankListConfigNetRes.class;
            }

            @Override
            protected void onSuccess(RankListConfigNetRes data) {
                if (data != null) {
                    CacheJsonHelper.saveCache(data, PreferencesUtil.getDefaultInstance().getImPreferences(), "rank_list_config");
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable error) {
                if (callback != null) {
                    callback.onFailure(errorResponse, error);
                }
            }
        });
    }

    /**
     * Same as getRankListConfig except for the endpoint and the cache key "rank_list_pop_config".
     */
    public static void getRankListPopConfig(final NetResponseListener<RankListConfigNetRes> callback) {
        ApiClient.subscribeRequest(ApiEndpoint.RANK_LIST_POP_CONFIG, null, new ResponseCallback<RankListConfigNetRes>() {
            @Override
            public Class<RankListConfigNetRes> getModelClass() {
                return RankListConfigNetRes.class;
            }

            @Override
            protected void onSuccess(RankListConfigNetRes data) {
                if (data != null) {
                    CacheJsonHelper.saveCache(data, PreferencesUtil.getDefaultInstance().getImPreferences(), "rank_list_pop_config");
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable error) {
                if (callback != null) {
                    callback.onFailure(errorResponse, error);
                }
            }
        });
    }


    /**
     * 创建房间
     *
     * @param gameRoomType
     * @param gameRoomLevelKey
     * @param callback
     */
    public static void createRoom(int gameRoomType, String password, String gameRoomLevelKey, ResponseCallback<RoomInfoNetRes> callback) {
        // The password and level key are put as given, including null. This differs from joinRoom,
        // which leaves out a null password.
        RequestParams params = new RequestParams();
        params.putInt("gameRoomType", gameRoomType);
        params.put("password", password);
        params.put("gameRoomLevelKey", gameRoomLevelKey);
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_CREATE, params, callback);
    }


    /**
     * 设置房间设置
     *
     * @param roomId
     * @param password
     * @param gameRoomLevelKey
     * @param callback
     */
    public static void updateRoomSetting(String roomId, String password, String gameRoomLevelKey, ResponseCallback<UniversalResponse> callback) {
        // Sends the password and level key for an existing room, whose id goes in the argument
        // array.
        RequestParams params = new RequestParams();
        params.put("password", password);
        params.put("gameRoomLevelKey", gameRoomLevelKey);
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_SETTING, params, callback, new Object[]{roomId});
    }


    /**
     * 抢身份
     *
     * @param identityType
     * @param roomId
     * @param callback
     */
    public static void identityVying(int identityType, String roomId, ResponseCallback<UniversalResponse> callback) {
        // The requested identity type goes in the body, and the room id goes in the argument
        // array.
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("identityType", identityType);
        ApiClient.subscribeRequest(ApiEndpoint.IDENTITY_VYING, requestParams, callback, new Object[]{roomId});
    }

    /**
     * 竞选警长
     *
     * @param roomId   房间id
     * @param callback
     */
    public static void electSergeant(String roomId, ResponseCallback<UniversalResponse> callback) {
        // Only the room id is sent when running for sergeant.
        ApiClient.subscribeRequest(ApiEndpoint.SERGEANT_ELECT, null, callback, new Object[]{roomId});
    }


    /**
     * 放弃警长
     *
     * @param roomId   房间id
     * @param callback
     */
    public static void abandonSergeant(String roomId, ResponseCallback<UniversalResponse> callback) {
        // Only the room id is sent when dropping out of the sergeant race.
        ApiClient.subscribeRequest(ApiEndpoint.SERGEANT_ABANDON, null, callback, new Object[]{roomId});
    }

    /**
     * 获取用户魅力值
     *
     * @param uid
     * @param callback
     */
    public static void getPopularity(long uid, ResponseCallback<PopularityNetRes> callback) {
        // Reads the popularity of the uid, returned as PopularityNetRes.
        ApiClient.subscribeRequest(ApiEndpoint.GET_POPULARITY, null, callback, new Object[]{uid});
    }


    /**
     * 检查帮会
     *
     * @param callback
     */
    public static void checkGuild(ResponseCallback<UniversalResponse> callback) {
        // Takes no parameters and no arguments; only the endpoint identifies the request.
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_CHECK, null, callback);
    }

    /**
     * 帮会通过申请
     *
     * @param guildId  帮会id
     * @param userId   申请者的userId
     * @param callback
     */
    public static void passGuildApply(long guildId, long userId, ResponseCallback<UniversalResponse> callback) {
        // The guild id goes in the argument array and the applicant id in the body.
        // ignoreGuildApply uses the same layout.
        RequestParams params = new RequestParams();
        params.putLong("userId", userId);
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_APPLY_PASS, params, callback, new Object[]{guildId});
    }

    /**
     * 帮会忽略申请
     *
     * @param guildId  帮会id
     * @param userId   申请者userId
     * @param callback
     */
    public static void ignoreGuildApply(long guildId, long userId, ResponseCallback<UniversalResponse> callback) {
        RequestParams params = new RequestParams();
        params.putLong("userId", userId);
        // Same layout as passGuildApply, but sent to the ignore endpoint.
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_APPLY_IGNORE, params, callback, new Object[]{guildId});
    }

    /**
     * 获取拥有帮会信息
     *
     * @param callback
     */
    public static void getOwnGuild(ResponseCallback<GuildSummaryNetRes> callback) {
        // Takes no arguments and reads the guild owned by the current session.
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_OWN, null, callback);
    }


    /**
     * 获取帮会信息
     *
     * @param guildId  帮会id
     * @param callback
     */
    public static void getGuildInfo(long guildId, ResponseCallback<GuildDetailInfoNetRes> callback) {
        // Reads a guild by its id, returned as GuildDetailInfoNetRes.
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_INFO, null, callback, new Object[]{guildId});
    }

    /**
     * 获取帮会用户信息
     *
     * @param guildId  帮会id
     * @param userId   用户id
     * @param callback
     */
    public static void getGuildUser(long guildId, long userId, ResponseCallback<GuildUserNetRes> callback) {
        RequestParams params = new RequestParams();
        params.putLong("userId", userId);
        // The member id goes in the body, and the guild id goes in the argument array.
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_USER, params, callback, new Object[]{guildId});
    }

    /**
     * 获取用户拥有帮会信息
     *
     * @param userId
     * @param callback
     */
    public static void getUserGuild(long userId, ResponseCallback<GuildUserGuildNetRes> callback) {
        // Reads the guild of the given user, returned as GuildUserGuildNetRes.
        ApiClient.subscribeRequest(ApiEndpoint.USER_GUILD, null, callback, new Object[]{userId});
    }

    /**
     * 获取气泡列表
     *
     * @param callback
     */
    public static void getChatBubbles(final NetResponseListener<ChatBubbleNetRes> callback) {
        // Saves the returned bubbles into BubbleCache and then passes the response on. The
        // listener is called without a null check, so callers must pass a non-null one.
        ApiClient.subscribeRequest(ApiEndpoint.CHAT_BUBBLES,
                null, new ResponseCallback<ChatBubbleNetRes>() {
                    @Override
                    public Class<ChatBubbleNetRes> getModelClass() {
                        return ChatBubbleNetRes.class;
                    }

                    @Override
                    protected void onSuccess(ChatBubbleNetRes data) {
                        // A null body skips the cache but is still passed to the listener.
                        if (data != null) {
                            BubbleCache.save(data.getBubbles());
                        }
                        callback.onResponse(data);
                    }

                    @Override
                    protected void onError(ErrorResponse errorResponse, Throwable error) {
                        callback.onFailure(errorResponse, error);
                    }
                });
    }

    /**
     * 获取首页跑马灯配置列表
     *
     * @param callback
     */
    public static void getBannerConfig(ResponseCallback<BannerConfigNetRes> callback) {
        // Reads the banner list configuration, with no parameters.
        ApiClient.subscribeRequest(ApiEndpoint.BANNER_CONFIG_LIST, null, callback);
    }

}
