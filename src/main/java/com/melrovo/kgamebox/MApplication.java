/*
 * Application subclass that starts the app's libraries once per process, keeps the signed-in
 * user's profile in a static cache, and handles server notifications about the account and guilds.
 * onCreate stops early inside the LeakCanary analyzer process and when TaskHelper reports a
 * restarted process; otherwise init() sets up push, analytics, IM and notification dispatch,
 * registers this object as a listener, and signs in again with saved credentials, passing itself
 * as the login callback. The user profile lives in the static userInfo field, mirrored as JSON in
 * preferences under "user_info" and copied to the database. Notifications reach onNotify, which
 * updates the cached profile or guild cache and posts a UserInfoChanged notice so other listeners
 * can refresh.
 */
package com.melrovo.kgamebox;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.core.ContextManager;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.enums.ResultState;
import com.melrovo.kgamebox.im.helper.IMHelper;
import com.melrovo.kgamebox.library.AppStatusMonitor;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.library.LoginManager;
import com.melrovo.kgamebox.library.RoomManager;
import com.melrovo.kgamebox.library.TaskHelper;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.SelfUserInfo;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.ExperienceChangeNotify;
import com.melrovo.kgamebox.model.notify.GuildDissolveNotify;
import com.melrovo.kgamebox.model.notify.GuildMemberChangeNotify;
import com.melrovo.kgamebox.model.notify.GuildMemberTitleChangeNotify;
import com.melrovo.kgamebox.model.notify.LevelUpModel;
import com.melrovo.kgamebox.model.notify.OffSiteLogin;
import com.melrovo.kgamebox.model.notify.UserInfoChanged;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.sdk.SdkHelper;
import com.melrovo.kgamebox.service.UniversalFunctionService;
import com.melrovo.kgamebox.util.AccountManager;
import com.melrovo.kgamebox.util.AppUtils;
import com.melrovo.kgamebox.util.CacheJsonHelper;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.util.PreferencesUtil;
import com.melrovo.kgamebox.util.StorageUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.pingplusplus.android.PingppLog;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.Map;

/**
 * KGameBox
 */

public class MApplication extends MultiDexApplication implements NotifyListener {
    private static final String TAG = "MApplication";
    public static boolean AUTO_UPDATE;
    /**
     * Set before the restart check in onCreate, so static helpers that need a Context work even
     * when init() is skipped.
     */
    public static Context mContext;
    /**
     * Assigned only in init(), so it stays null in a process where init() was skipped.
     */
    private static MApplication instance;
    private static final Object lockObj = new Object();
    private static SelfUserInfo userInfo;

    /**
     * Written under lockObj by setStatus; logout assigns it directly.
     */
    private ResultState status;
    private static int joinGameProgress;
    private RefWatcher refWatcher;

    private Typeface typeface;

    public static RefWatcher getRefWatcher(Context context) {
        MApplication application = (MApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    /**
     * info must be non-null: the database task dereferences it on the DB thread. The memory copy
     * and the preferences copy are updated before that task runs.
     */
    public static void setUserInfo(final SelfUserInfo info) {
        userInfo = info;
        CacheJsonHelper.save(info, PreferencesUtil.getInstance(mContext).getImPreferences(), "user_info");

        DatabaseManager2.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager2.initDefaultDbName().insertUserBasicInfo(info.getUser().getUserBasicInfo());
            }
        });
    }

    /**
     * Lazily restores the profile from preferences; returns null when nothing was ever saved or it
     * was cleared.
     */
    public static SelfUserInfo getUserInfo() {
        if (null == userInfo) {
            userInfo = CacheJsonHelper.load(PreferencesUtil.getInstance(mContext).getImPreferences(), "user_info");
        }
        return userInfo;
    }

    /**
     * getInstance() can be null when init() was skipped, so the status update sits inside a try
     * block.
     */
    public static void clearUserInfo() {
        userInfo = null;
        CacheJsonHelper.remove(PreferencesUtil.getInstance(mContext).getImPreferences(), "user_info");
        try {
            getInstance().setStatus(ResultState.OFFLINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no profile is cached; if any link in the user chain is missing, the exception
     * is printed and 0 is still returned.
     */
    public static long getUid() {
        getUserInfo();

        long uid = 0L;
        if (userInfo == null) {
            return uid;
        } else {
            try {
                uid = userInfo.getUser().getUserBasicInfo().getUserId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return uid;
        }
    }


    public static MApplication getInstance() {
        return instance;
    }

    public void setStatus(ResultState status) {
        synchronized (lockObj) {
            this.status = status;
        }

    }

    public ResultState getStatus() {
        return status;
    }

    /**
     * Returns null on devices whose manufacturer is "smartisan". A load failure also returns null
     * and leaves the field empty, so the next call tries again; a success is cached.
     */
    public Typeface getTypeface() {
        if (null == typeface && !"smartisan".equals(Build.MANUFACTURER)) {
            try {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/emoji.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return typeface;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        refWatcher = LeakCanary.install(this);
        // Normal app init code...
        MultiDex.install(this);
        mContext = this.getApplicationContext();
        // In a restarted process the app returns here without calling init(), so instance and
        // listeners are never set up in that process.
        if (TaskHelper.getInstance().isProcessRestarted(Process.myPid())) {
            return;
        }

        init();
    }

    private void init() {
        AUTO_UPDATE = true;
        instance = this;
        // Marks the app as starting up; logout and clearUserInfo later set OFFLINE.
        setStatus(ResultState.PROGRESS);
        PingppLog.DEBUG = ActivityStack.logUploadEnabled;
        JPushInterface.init(this);
        JPushInterface.setDebugMode(ActivityStack.logUploadEnabled);
        MobclickAgent.setDebugMode(ActivityStack.logUploadEnabled);
        MobclickAgent.openActivityDurationTrack(false);

        // The dispatcher is initialized before listeners are added; this object is registered
        // before AppStatusMonitor.
        NotificationDispatcher.getInstance().init(this);
        NotificationDispatcher.getInstance().addListener(this);
        NotificationDispatcher.getInstance().addListener(AppStatusMonitor.getInstance());
        IMHelper.getInstance().init(getApplicationContext());
        ContextManager.getInstance().init(getApplicationContext());

        RoomManager.init();
        // Image loading and auto-login run only when external storage is mounted; otherwise the
        // user sees a toast asking for an SD card and stays signed out.
        if (StorageUtil.isExternalStorageMounted()) {
            ActivityStack.log('i', TAG, "application 层初始化ImageLoader");
            ImageLoaderUtil.initImageLoader();
            autoLogin();
        } else {
            ToastUtil.show("没有sd卡，请插上sd卡");
            ActivityStack.log('e', TAG, "没有SD卡");
        }
    }

    /**
     * Reads the stored login type and its parameters, then logs in with this object as the
     * NotifyListener callback.
     */
    private void autoLogin() {
        ContactCountType type = AccountManager.getLoginType(this);
        Map<String, Object> param = AccountManager.getLoginParams(this, type);
        LoginManager.getInstance().login(false, type, param, this);
    }

    /**
     * Each case first converts the notification with transform() into the type it expects; types
     * not listed are ignored.
     */
    @Override
    public void onNotify(BaseNotify notify) {
        switch (notify.getNotifyType()) {
            case OFF_SITE_LOGIN:
                onNotifyOffSiteLogin(notify.transform());
                break;
            case LOGOUT_NOTIFICATION:
                logout(false);
                break;
            case LEVEL_UP:
                LevelUpModel model = notify.transform();
                SharedPreferences preferences = PreferencesUtil.getRunConfigPreferences();
                // With logSwitch on, the level-up is handed to UniversalFunctionService and always
                // applied below. Otherwise it is applied only when no level is cached or the
                // cached level is not higher: cached 5 and new 5 passes and is saved, cached 6 and
                // new 5 breaks out with nothing changed.
                if (ActivityStack.logSwitch) {
                    UniversalFunctionService.start(this, 1, model);
                } else {
                    LevelUpModel cache = CacheJsonHelper.load(preferences, "level_value_upgrade");
                    boolean pass = cache == null || cache.getLevel() <= model.getLevel();
                    if (pass) {
                        CacheJsonHelper.save(model, preferences, "level_value_upgrade");
                    } else {
                        break;
                    }
                }
                // Assumes a cached profile exists; getUserInfo() returns null otherwise.
                SelfUserInfo userInfo = getUserInfo();
                userInfo.getUser().setLevel(model.getLevel());
                // Saves the new level before posting the change, so listeners read the updated
                // profile, then reports the level to the SDK helper with user id, nickname and
                // level.
                setUserInfo(userInfo);   //更新升级
                notifyUserInfoChanged();
                SdkHelper.levelUp("0", "", String.valueOf(userInfo.getUser().getUserBasicInfo().getUserId()), userInfo.getUser().getUserBasicInfo().getNickName(), String.valueOf(userInfo.getUser().getLevel()), "");
                break;
            case EXPERIENCE_CHANGED:
                ExperienceChangeNotify n = notify.transform();
                SelfUserInfo u = getUserInfo();
                u.getUser().setExperience(n.getExperience());
                setUserInfo(u);
                notifyUserInfoChanged();
                break;
            case GUILD_DISSOLVE:
                GuildDissolveNotify guildDissolveNotify = notify.transform();
                long removeGuildId = guildDissolveNotify.getGuildId();
                GuildCache.removeGuild(removeGuildId);
                break;
            case GUILD_MEMBER_CHANGE:
                GuildMemberChangeNotify memberChangeNotify = notify.transform();
                // Compares against getUid(), which is 0 when no profile is cached.
                boolean isCurrent = memberChangeNotify.getUserId() == getUid();
                long guildId = memberChangeNotify.getGuildId();
                int type = memberChangeNotify.getMemberChangeType();

                // For the current user, joining refreshes the whole guild and leaving removes it;
                // for other members only the cached count changes by one. Types other than 1 and 2
                // are ignored.
                switch (type) {
                    case 1: //加入公会
                        if (isCurrent) { //当前用户加入公会
                            GuildCache.refreshGuild(guildId);
                        } else {
                            GuildCache.updateUserCount(guildId, 1);
                        }
                        break;
                    case 2: //退出公会
                        if (isCurrent) {
                            GuildCache.removeGuild(guildId);
                        } else {
                            GuildCache.updateUserCount(guildId, -1);
                        }
                        break;
                }
                break;
            case GUILD_MEMBER_TITLE_CHANGE:
                GuildMemberTitleChangeNotify titleChangeNotify = notify.transform();
                GuildRelationInfo relationInfo = GuildCache.getGuildRelation(titleChangeNotify.getGuildId());
                // Updates the title only when the guild is cached, the notice is about the current
                // user, and its guild id matches the cached relation.
                if (relationInfo != null && titleChangeNotify.getUserId() == getUid() && titleChangeNotify.getGuildId() == relationInfo.getGuildId()) {
                    relationInfo.setTitleNumber(titleChangeNotify.getTitleNumber());
                    GuildCache.saveGuildRelation(relationInfo, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts through the dispatcher, so every registered listener, including this one, receives it.
     */
    private void notifyUserInfoChanged() {
        UserInfoChanged infoChanged = new UserInfoChanged();
        infoChanged.setUserId(getUid());
        NotificationDispatcher.postNotify(infoChanged);
    }

    private void onNotifyOffSiteLogin(OffSiteLogin silentLogin) {
        ActivityStack.log('d', TAG, "异地登录通知");
        long currentUid = getUid();
        String currentDeviceId = AppUtils.getDeviceId();
        // && binds tighter than ||, so a forced kick always logs out; otherwise it logs out only
        // when the uid matches and the device differs. Example: not forced, same uid, device A
        // versus current device B, so logout(true) runs; same device only writes a warning.
        boolean stop = silentLogin.isForceKickOut() || currentUid == silentLogin.getUserId() && !silentLogin.getDeviceId().equals(currentDeviceId);
        if (stop) {
            logout(true);
        } else {
            String flag = String.format(Locale.getDefault(), "uid 不匹配或 device id 相同,或非强制踢出\nForceKickOut-->%s\nuid-->%d,deviceID-->%s\n当前uid-->%d,当前deviceId-->%s", silentLogin.isForceKickOut(), silentLogin.getUserId(), silentLogin.getDeviceId(), currentUid, currentDeviceId);
            ActivityStack.log('w', TAG, flag);
        }
    }


    /**
     * moved true restarts the top screen into login with the kicked-out messages; false calls
     * checkGuild with a callback tied to the top screen. With no screen on the stack, the saved
     * login is cleared instead.
     */
    private void logout(boolean moved) {
        status = ResultState.OFFLINE;
        BaseActivity current = ActivityStack.getInstance().peek();
        if (current != null) {
            if (moved) {
                current.restartWithLogin(null, getString(R.string.kickedOut), getString(R.string.kickedToLogin));
            } else {
                GameApi.checkGuild(new com.melrovo.kgamebox.net.callback.UniversalResponseCallback(current));
            }
        } else {
            AccountManager.clearLogin();
            ActivityStack.log('w', TAG, "BaseActivity为空");
        }
    }

    /**
     * Uses mContext, so it must run after onCreate; the builder's defaults combine sound and
     * vibration as bit flags.
     */
    public static void initJPushNotification() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mContext);
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    public static void setJoinGameProgress(int joinGameProgress) {
        MApplication.joinGameProgress = joinGameProgress;
    }

    /**
     * Joining is allowed only while the progress value is 0; any other value refuses and logs a
     * repeat join.
     */
    public static boolean isCanJoinGame() {
        boolean isCanJoin;
        if (joinGameProgress == 0) {
            isCanJoin = true;
        } else {
            isCanJoin = false;
        }
        if (!isCanJoin) {
            ActivityStack.log('d', "joinGame", "repeatJoin");
        }
        return isCanJoin;
    }

}
