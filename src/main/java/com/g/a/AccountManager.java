/*
 * A single shared account manager, bound to an Activity, starts login, account cancellation and
 * payment for the current user. Creating it registers a LoginResultReceiver for the local login
 * broadcast. pay keeps the order and callback in package fields so that receiver can replay the
 * payment after a guest signs in. destroy unregisters the receiver and drops the instance, so the
 * next getInstance builds and registers a fresh one.
 */
package com.g.a;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.app.pay.api.PaySdk;
import com.app.pay.core.PayOrder;
import com.app.pay.core.ResultCallback;
import com.g.a.b.LoginActivity;
import com.g.a.c.AccountService;
import com.g.a.d.CommonUtils;
import com.g.a.e.PromptDialog;
import com.g.a.e.PromptDialogBuilder;
import com.g.a.g.UserInfo;

public class AccountManager {

    private static AccountManager instance;
    private LoginResultReceiver loginReceiver;
    /**
     * Static and shared with LoginResultReceiver: while it is true, the next login broadcast
     * starts the stored payment instead of notifying loginListener.
     */
    public static boolean pendingPay = false;
    Activity activity;
    LoginListener loginListener;
    ResultCallback payCallback;
    PayOrder payInfo = new PayOrder();

    private AccountManager(Activity activity) {
        this.activity = activity;

        // LocalBroadcastManager delivers within this app's process, so the receiver hears only
        // in-app senders of this action.
        IntentFilter filter = new IntentFilter("com.zhiyou.account.login");
        loginReceiver = new LoginResultReceiver(AccountManager.this);
        LocalBroadcastManager mlbm = LocalBroadcastManager.getInstance(activity);
        mlbm.registerReceiver(loginReceiver, filter);
    }

    public static AccountManager getInstance(Activity activity) {
        // The activity argument matters only on first creation. Later calls return the existing
        // instance with its earlier activity, though pay replaces that field.
        if (instance == null) {
            instance = new AccountManager(activity);
        }
        return instance;
    }

    /**
     * 注销当前账号
     */
    public void cancelAccount() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showToast(activity, "网络不可用");
        } else {
            UserInfo account = CommonUtils.getCurrentUser(activity);
            // A uid of zero or below counts as not logged in; the same test guards pay.
            if (account.getUid() <= 0) {
                CommonUtils.showToast(activity, "当前未登录");
            } else {
                // The server checks the token, and CancelAccountHandler logs the user out when the
                // response succeeds.
                new AccountService(activity).verifyToken(
                        account.getUid(),
                        account.getToken(),
                        new CancelAccountHandler(AccountManager.this));
            }
        }
    }

    /**
     * 显示登陆界面
     */
    public void showLogin(LoginListener loginListener) {
        // LoginResultReceiver calls this listener when a login broadcast arrives and no payment is
        // pending.
        this.loginListener = loginListener;
        Intent intent = new Intent(activity,
                LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 支付
     */
    public void pay(String cpAppId, String cpOrderNum, String productName,
                    String productDesc, String price, String notifyUrl,
                    String extra1, String extra2, String extra3,
                    Activity activity, final ResultCallback callback) {
        // The order fields and callback are stored before any check. Even a call rejected for
        // having no network or no login replaces the saved order.
        this.activity = activity;
        payInfo.cpAppId = cpAppId;
        payInfo.cpOrderNum = cpOrderNum;
        payInfo.productName = productName;
        payInfo.productDesc = productDesc;
        payInfo.price = price;
        payInfo.notifyUrl = notifyUrl;
        payInfo.extra1 = extra1;
        payInfo.extra2 = extra2;
        payInfo.extra3 = extra3;
        this.payCallback = callback;
        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showToast(activity, "网络不可用");
        } else {
            final UserInfo account = CommonUtils.getCurrentUser(activity);
            if (account.getUid() <= 0) {
                CommonUtils.showToast(activity, "当前未登录");
            } else {
                if (account.isGuest()) {
                    // This is set before the dialog is shown, so a login that finishes afterwards
                    // is turned into this payment by the receiver.
                    pendingPay = true;
                    PromptDialogBuilder builder = new PromptDialogBuilder(activity);
                    builder.setTitle(activity.getString(CommonUtils.getStringId(activity, "a8_guest_prompt")));
                    builder.setMessage(activity.getString(CommonUtils.getStringId(activity, "a8_fast_pay_warn")));
                    builder.setPositiveButton(activity.getString(CommonUtils.getStringId(activity, "a8_fast_login_comfirm")),
                            new FastLoginClickListener(AccountManager.this, activity, account));
                    builder.setNegativeButton(activity.getString(CommonUtils.getStringId(activity, "a8_fast_pay_cancle")),
                            new ContinuePayClickListener(
                                    AccountManager.this,
                                    cpAppId,
                                    cpOrderNum,
                                    productName, productDesc, price, notifyUrl,
                                    extra1, extra2, extra3, activity, callback));

                    PromptDialog dialog = builder.create();
                    // Back presses and outside touches cannot close the dialog, so the user must
                    // choose one of the two buttons.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    PaySdk.pay(
                            cpAppId,
                            cpOrderNum,
                            productName,
                            productDesc,
                            price,
                            notifyUrl,
                            extra1,
                            extra2,
                            extra3,
                            activity,
                            callback);
                }
            }
        }
    }

    public void destroy() {
        // This uses the current activity field, which pay may have replaced; LocalBroadcastManager
        // works through the application context, so the same manager is found.
        LocalBroadcastManager mlbm = LocalBroadcastManager.getInstance(activity);
        mlbm.unregisterReceiver(loginReceiver);
        loginListener = null;
        payCallback = null;
        // After this, a leftover reference that calls pay fails when it writes into the null
        // payInfo.
        payInfo = null;
        instance = null;
    }
}
