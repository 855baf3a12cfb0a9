/*
 * Sends a password reset through the network client on behalf of the screen that registered last.
 * One shared instance holds that screen. changePassword notes the screen as the request leaves,
 * and each answer reaches the caller only if that same screen is still registered. So with must
 * come before changePassword, and unregister drops answers still on the way.
 */
package com.melrovo.kgamebox.library;

import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.enums.NetRequestEnum;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.model.HttpInterface;
import com.dalvatra.lib.net.response.BaseResponse;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.request.RequestParams2;
import com.melrovo.kgamebox.net.ApiEndpoint;

/**
 * Account changes made from a screen (a new password with a verification code). The screen
 * registers with {@link #with}; an answer that arrives after it unregistered is dropped.
 */
public class AccountHelper {
    /**
     * Describes the reset request to the network client: a POST to the reset-password endpoint,
     * with its URL marked as not full.
     */
    private static final HttpInterface RESET_PASSWORD = new HttpInterface() {
        @Override
        public NetRequestEnum getRequestMethod() {
            return NetRequestEnum.POST;
        }

        @Override
        public String getUrl() {
            return ApiEndpoint.SECURITIES_RESET_PWD.getUrl();
        }

        @Override
        public boolean isFullUrl() {
            return false;
        }
    };

    /**
     * The registered screen is a field of this one instance, so a second screen calling with
     * replaces the first, and the first screen's pending answers are dropped.
     */
    private static final AccountHelper INSTANCE = new AccountHelper();
    private BaseActivity activity;

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    public static AccountHelper with(BaseActivity activity) {
        INSTANCE.activity = activity;
        return INSTANCE;
    }

    /**
     * Clears only when this screen is still the registered one, so a screen that closes after
     * another has registered leaves the newer registration alone.
     */
    public void unregister(BaseActivity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** phone and password encoded as the login sends them. */
    public void changePassword(String phone, String password, String code, final BaseResponse response) {
        // The registered screen at send time. With no screen registered this is null, and the
        // answer is never passed on.
        final BaseActivity caller = activity;
        RequestParams2 params = new RequestParams2();
        params.put("user_phoneumber", phone);
        params.put("user_password", password);
        params.put("code", code);
        NetClient.request(RESET_PASSWORD, params, new BaseResponse<UniversalResponse>() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(UniversalResponse result) {
                if (caller != null && caller == activity) {
                    response.onSuccessDelegate(result);
                }
            }

            @Override
            protected void onFailed(ErrorModel errorModel, Throwable throwable) {
                if (caller != null && caller == activity) {
                    response.onFailedDelegate(errorModel, throwable);
                }
            }
        });
    }
}
