package com.melrovo.kgamebox.library;

import android.content.Context;
import android.content.Intent;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.HomePageActivity;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.enums.LoginStatus;
import com.melrovo.kgamebox.enums.ResultState;
import com.melrovo.kgamebox.im.helper.IMHelper;
import com.melrovo.kgamebox.im.manager.IMController;
import com.melrovo.kgamebox.model.SelfUserInfo;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.notify.AppStatus;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.AccountManager;
import com.melrovo.kgamebox.util.PushTagAliasManager;
import com.melrovo.kgamebox.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account login of the app (HTTP), as opposed to the IM session login
 * ({@link com.melrovo.kgamebox.im.manager.LoginManager}), which it starts once the server has
 * answered. It keeps the application's login state ({@link MApplication#getStatus()}), saves the
 * account for the next automatic login and opens the home screen from the screen that asked.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    private static LoginManager instance;

    public interface LoginListener {
        void onLoginComplete();

        void onLoginError();
    }

    /**
     * Copy-on-write lets a listener unregister itself inside onLoginComplete or onLoginError while
     * finish iterates.
     */
    private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();
    /** The screen that started or waits for the login; the home screen is opened from it. */
    private WeakReference<BaseActivity> activityRef;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Replaces the screen the home screen is opened from; the last caller wins.
     */
    public static LoginManager getInstance(BaseActivity activity) {
        LoginManager manager = getInstance();
        manager.activityRef = new WeakReference<>(activity);
        return manager;
    }

    public void register(LoginListener listener) {
        // Skips duplicates, so a screen that logs in twice is told each result only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Logs in with the given parameters. caller is the application (automatic login at start) or
     * a screen; a screen that is a {@link LoginListener} is told the result, and a screen that
     * started the login (fromUser) goes on to the home screen.
     */
    public void login(final boolean fromUser, final ContactCountType type, final Map<String, Object> params, Context caller) {
        // The caller stays registered until it unregisters itself, and hears every later result
        // too.
        if (caller instanceof LoginListener) {
            register((LoginListener) caller);
        }
        // The application's own login at start has no screen: the one that waits for it says so.
        activityRef = caller instanceof BaseActivity ? new WeakReference<>((BaseActivity) caller) : null;
        // With no account, no request is made: the status becomes OFFLINE and listeners get
        // onLoginError.
        if (type == null || type == ContactCountType.UNKNOW_COUNT || params == null || params.isEmpty()) {
            ActivityStack.log('w', TAG, "no account to log in with");
            finish(ResultState.OFFLINE);
            return;
        }
        // PROGRESS is set before the request, so waitForLogin waits instead of answering at once.
        MApplication.getInstance().setStatus(ResultState.PROGRESS);
        RequestParams request = new RequestParams();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Every value is sent as its string form; a null value becomes "null".
            request.put(e.getKey(), String.valueOf(e.getValue()));
        }
        request.putInt("loginType", type.getValue());
        // Only a login the user started ties the response callback to a screen. The automatic
        // login at start passes none.
        ApiClient.subscribeRequest(ApiEndpoint.SECURITIES_LOGIN, request, new ResponseCallback<SelfUserInfo>(fromUser ? getActivity() : null) {
            @Override
            public Class<SelfUserInfo> getModelClass() {
                return SelfUserInfo.class;
            }

            @Override
            protected void onSuccess(SelfUserInfo info) {
                // A reply without the user's basic info counts as a failed login.
                if (info == null || info.getUser() == null || info.getUser().getUserBasicInfo() == null) {
                    finish(ResultState.FAILURE);
                    return;
                }
                long uid = info.getUser().getUserBasicInfo().getUserId();
                // Compared with the uid saved last time. This must come before saveLogin below,
                // which overwrites it.
                if (uid != AccountManager.getUid(MApplication.mContext)) {
                    DatabaseManager2.getInstance().switchDb(uid, null);   // another user: their own database
                }
                // The user info is set before the IM login and finish, so listeners and the home
                // screen already see it.
                MApplication.setUserInfo(info);
                PushTagAliasManager.getInstance().setAliasForUser(MApplication.mContext, info);
                AccountManager.saveLogin(MApplication.mContext, type, params, uid, info.getImToken());
                // Without an IM token the account login still succeeds, but no IM session is
                // started.
                if (info.getImToken() != null) {
                    IMHelper.getInstance().init(MApplication.mContext);   // started again after a logout
                    IMController.getInstance().login(uid, info.getImToken());   // once the IM service runs
                }
                ActivityStack.log('i', TAG, "login success, uid-->" + uid);
                finish(ResultState.SUCCESS);
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
                finish(ResultState.FAILURE);
            }
        });
    }

    /**
     * Called by a screen when the login already succeeded before it looked: goes on to the home
     * screen.
     */
    public void autoLogin() {
        // Does not check the status; callers use it only after seeing SUCCESS.
        enterHome();
    }

    /**
     * Waits for the login under way; the listener's screen goes on to the home screen when it
     * succeeds. Answers at once when no login is under way.
     */
    public void waitForLogin(LoginListener listener) {
        register(listener);
        if (listener instanceof BaseActivity) {
            activityRef = new WeakReference<>((BaseActivity) listener);
        }
        ResultState status = MApplication.getInstance().getStatus();
        // With no login under way, the listener is answered at once with the current status. Only
        // SUCCESS opens the home screen.
        if (status != ResultState.PROGRESS) {
            finish(status);
        }
    }

    /**
     * Registers a phone account, then logs in with it.
     */
    public void registerPhone(final BaseActivity activity, final ContactCountType type, final String phone,
                              final String password, String code) {
        RequestParams request = new RequestParams();
        request.put("user_phoneumber", phone);
        request.put("user_password", password);
        request.put("code", code);
        ApiClient.subscribeRequest(ApiEndpoint.SECURITIES_REGISTER, request, new ResponseCallback<UniversalResponse>(activity) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse model) {
                Map<String, Object> loginParams = new HashMap<>();
                // The login uses the phone as returned by ToastUtil.encrypt, while the
                // registration request sent it as typed.
                loginParams.put("user_phoneumber", ToastUtil.encrypt(phone));
                loginParams.put("user_password", password);
                // fromUser is true, so on success the home screen opens from activity.
                login(true, type, loginParams, activity);
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        });
    }

    public void resetPassword(String phone, String password, String code, ResponseCallback<UniversalResponse> callback) {
        RequestParams request = new RequestParams();
        request.put("user_phoneumber", phone);
        request.put("user_password", password);
        request.put("code", code);
        ApiClient.subscribeRequest(ApiEndpoint.SECURITIES_RESET_PWD, request, callback);
    }

    private BaseActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    private void finish(ResultState status) {
        if (MApplication.getInstance() != null) {
            MApplication.getInstance().setStatus(status);
        }
        for (LoginListener listener : listeners) {
            if (status == ResultState.SUCCESS) {
                listener.onLoginComplete();
            } else {
                listener.onLoginError();
            }
        }
        // The home screen opens only when a screen waits. The automatic login at start only sets
        // the status.
        if (status == ResultState.SUCCESS && getActivity() != null) {
            AppStatus.setAppStatus(LoginStatus.LOGIN_SUCCESS);
            enterHome();
        }
    }

    private void enterHome() {
        BaseActivity activity = getActivity();
        // Cleared before the screen is used, so a second success does not open the home screen
        // twice.
        activityRef = null;
        // A closing or collected screen opens nothing; the status stays as finish set it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissLoading();
        activity.startActivity(new Intent(activity, HomePageActivity.class));
        ActivityStack.getInstance().finishAll();
    }
}
