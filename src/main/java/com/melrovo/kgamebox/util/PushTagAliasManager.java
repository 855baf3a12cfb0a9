/*
 * Registers the logged-in user's id as the JPush alias, or clears it, by posting messages to a
 * PushHandler on the main looper; the handler calls JPushInterface.setAliasAndTags with one of
 * three callbacks. Each callback logs the result code, and on timeout code 6002 with a live
 * network it reposts the same request after 60,000 ms, so retries repeat once a minute while
 * timeouts continue. The callbacks read the application context and current handler from fields of
 * the singleton, so setAliasForUser or clearAlias must run first. Only the combined alias-and-tags
 * path records success or failure in preferences.
 */
package com.melrovo.kgamebox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.model.SelfUserInfo;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.UserDetailInfoRes;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PushTagAliasManager {
    private static final String TAG = PushTagAliasManager.class.getSimpleName();
    /**
     * 设置标签
     */
    private static final int setTagsMsg = 2002;
    /**
     * 设置别名
     */
    private static final int setAliasMsg = 2001;
    /**
     * 设置别名和标签
     */
    private static final int setAliasAndTagsMsg = 2003;

    /**
     * Preference file name and key under which the combined callback stores true or false.
     */
    private static final String prefsName = "jpush_config";
    private static final String tagAliasKey = "tag_alias";

    private static PushTagAliasManager instance;
    private Handler handler;
    private Context context;

    private PushTagAliasManager() {
    }

    /**
     * Created lazily on the first call, and the one instance keeps context and handler between
     * calls.
     */
    public static PushTagAliasManager getInstance() {
        if (instance == null) {
            instance = new PushTagAliasManager();
        }
        return instance;
    }

    /**
     * 检查网络连接状态
     *
     * @return true 连接正常, false 网络断开
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected.
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 为登录用户设置别名
     */
    public void setAliasForUser(Context context, SelfUserInfo info) {
        // Stops with an error log if the user info, its detail or its basic info is missing, and
        // nothing is sent in that case.
        if (info == null) {
            ActivityStack.log('e', TAG, "UserInfo 为空");
            return;
        }
        UserDetailInfoRes detail = info.getUser();
        if (detail == null) {
            ActivityStack.log('e', TAG, "UserDetail 为空");
            return;
        }
        UserBasicInfoRes basic = detail.getUserBasicInfo();
        if (basic == null) {
            ActivityStack.log('e', TAG, "UserBasic 为空");
            return;
        }
        ActivityStack.log('i', TAG, "参数检查通过,开始设置别名");
        // The application context, not the caller's context, is kept so that it remains usable for
        // retries posted a minute later.
        this.context = context.getApplicationContext();
        String alias = String.valueOf(basic.getUserId());
        // A new handler replaces the field each time. Unlike clearAlias, this does not remove
        // messages already queued on the previous handler, and they still run.
        handler = new PushHandler(this.context.getMainLooper());
        handler.sendMessage(handler.obtainMessage(setAliasMsg, alias));
    }

    /**
     * 清除别名
     */
    public void clearAlias(Context context) {
        this.context = context.getApplicationContext();
        // The map has no "tags" entry, so handleMessage passes an empty alias together with null
        // tags.
        Map<String,Object> map = new HashMap<>();
        map.put("alias", "");
        // Removing pending messages first drops any queued retry from an earlier request, so that
        // retry cannot reapply an old alias after the clear.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new PushHandler(this.context.getMainLooper());
        handler.sendMessage(handler.obtainMessage(setAliasAndTagsMsg, map));
    }

    /**
     * 保存推送别名和标签的当前状态
     */
    private void saveTagAliasState(boolean state) {
        // Writes the flag under tag_alias in the user preferences file jpush_config.
        SharedPreferences preferences = PreferencesUtil.getInstance(MApplication.mContext)
                .getUserPreferences(prefsName);
        PreferencesUtil.putBoolean(preferences, tagAliasKey, state);
    }

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    ActivityStack.log('i', TAG, "成功设置了别名!");
                    break;
                case 6002:
                    ActivityStack.log('i', TAG, "设置别名超时，请稍候再试!");
                    // The retry uses the handler held in the field when the callback runs, which
                    // may be a newer handler than the one that sent the request.
                    if (isNetworkConnected(context)) {
                        handler.sendMessageDelayed(handler.obtainMessage(setAliasMsg, alias), 1000 * 60);
                    } else {
                        ActivityStack.log('i', TAG, "网络不给力!");
                    }

                    break;
                default:
                    String msg = "设置别名失败，错误码：" + code;
                    ActivityStack.log('e', TAG, msg);
            }

        }
    };

    private final TagAliasCallback tagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    ActivityStack.log('i', TAG, "成功设置了标签!");
                    break;
                case 6002:
                    ActivityStack.log('i', TAG, "设置标签超时，请稍候再试!");
                    if (isNetworkConnected(context)) {
                        // Reposts only the tags from the callback, under setTagsMsg, so the alias
                        // is left out of the retry.
                        handler.sendMessageDelayed(handler.obtainMessage(setTagsMsg, tags), 1000 * 60);
                    } else {
                        ActivityStack.log('i', TAG, "网络不给力!");
                    }
                    break;
                default:
                    String msg = "设置标签失败，错误码：" + code;
                    ActivityStack.log('e', TAG, msg);
            }
        }
    };

    private final TagAliasCallback aliasAndTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    saveTagAliasState(true);
                    ActivityStack.log('i', TAG, "成功设置了别名和标签!");
                    break;
                case 6002:
                    ActivityStack.log('i', TAG, "设置别名和标签超时，请稍候再试!");
                    // A timeout while connected leaves the saved state unchanged until the retry
                    // reports back. A timeout without a network, or any other nonzero code, stores
                    // false.
                    if (isNetworkConnected(context)) {
                        Map<String,Object> map = new HashMap<>();
                        map.put("alias", alias);
                        map.put("tags", tags);
                        handler.sendMessageDelayed(handler.obtainMessage(setAliasAndTagsMsg, map), 1000 * 60);
                    } else {
                        saveTagAliasState(false);
                        ActivityStack.log('e', TAG, "网络不给力!");
                    }

                    break;
                default:
                    saveTagAliasState(false);
                    String msg = "设置别名和标签失败，错误码：" + code;
                    ActivityStack.log('e', TAG, msg);
            }
        }
    };

    /**
     * 设置别名和标签的Handler
     */
    private class PushHandler extends Handler {

        PushHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String logs;
            // Each what code needs a matching obj type: a String alias for setAliasMsg, a Set of
            // tags for setTagsMsg, and a Map with the keys alias and tags for setAliasAndTagsMsg.
            // A mismatch fails the cast.
            switch (msg.what) {
                case setAliasMsg:
                    logs = "正在设置别名...";
                    ActivityStack.log('d', TAG, logs);
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, aliasCallback);
                    break;
                case setTagsMsg:
                    logs = "正在设置标签...";
                    ActivityStack.log('d', TAG, logs);
                    JPushInterface.setAliasAndTags(context, null, (Set<String>) msg.obj, tagsCallback);
                    break;
                case setAliasAndTagsMsg:
                    logs = "正在设置别名和标签...";
                    ActivityStack.log('d', TAG, logs);
                    Map<String,Object> obj = (Map<String,Object>) msg.obj;
                    JPushInterface.setAliasAndTags(context, (String) obj.get("alias"), (Set<String>) obj.get("tags"), aliasAndTagsCallback);
                    break;
                default:
                    ActivityStack.log('i', TAG, "未知的Handler消息: " + msg.what);
            }
        }
    }
}
