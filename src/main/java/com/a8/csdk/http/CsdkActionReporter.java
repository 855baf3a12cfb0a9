/*
 * Entry points that send user actions, payment info, custom events and last-server queries to the
 * endpoint URLs stored in CsdkConstant. Model objects are serialized to JSON with Gson, using one
 * TypeToken subclass per model type, and posted through the DomainFallbackRequester singleton.
 * Init and the four lifecycle actions go through ActionSender instead. The URL fields are empty
 * strings until CsdkConstant.initDomain has run, so that call has to come first.
 */
package com.a8.csdk.http;

import android.content.Context;

import com.a8.csdk.model.CsdkCustomEventLog;
import com.a8.csdk.model.CsdkPayInfoData;
import com.a8.csdk.model.CsdkUsersActionData;
import com.google.gson.Gson;

public final class CsdkActionReporter {

    public static void report(Context act, CsdkUsersActionData usersActionData, String url, ResponseCallback<String> callback) {
        String postBody = null;
        // The TypeToken subclass gives Gson the declared model type to serialize against.
        postBody = new Gson().toJson(usersActionData, new UsersActionType().getType());
        DomainFallbackRequester.getInstance().request(act, postBody, url, callback);
    }

    public static void reportInit(Context act, CsdkUsersActionData usersActionData, ResponseCallback<String> callback) {
        ActionSender.sendAction(act, usersActionData, CsdkConstant.INIT_ACTION_URL, callback);
    }

    public static void reportLogin(Context act, CsdkUsersActionData usersActionData) {
        ActionSender.sendAction(act, usersActionData, CsdkConstant.LOGIN_ACTION_URL,  null);
    }

    public static void reportCreateRole(Context act, CsdkUsersActionData usersActionData) {
        ActionSender.sendAction(act, usersActionData, CsdkConstant.CREATEROLE_ACTION_URL, null);
    }

    public static void reportEnterGame(Context act, CsdkUsersActionData usersActionData) {
        ActionSender.sendAction(act, usersActionData, CsdkConstant.ENTERGAME_ACTION_URL, null);
    }

    public static void reportExit(Context act, CsdkUsersActionData usersActionData) {
        ActionSender.sendAction(act, usersActionData, CsdkConstant.EXIT_ACTION_URL, null);
    }


    public static void reportPay(Context act, CsdkPayInfoData csdkPayIno) {
        String postBody = null;
        postBody = new Gson().toJson(csdkPayIno, new PayInfoType().getType());
        // A null callback means DomainFallbackRequester reports nothing back, either after the
        // first attempt or after the host fallback.
        DomainFallbackRequester.getInstance().request(act, postBody, CsdkConstant.PAY_ACTION_URL, null);
    }

    public static void getLastGameServerInfo(Context act, String postBody, ResponseCallback<String> callback) {
        // Unlike the other senders, this method takes postBody already serialized by the caller
        // and passes it through unchanged.
        DomainFallbackRequester.getInstance().request(act, postBody, CsdkConstant.LASTGAMESERVERINFO_ACTION_URL, callback);
    }

    public static void reportCustomEvent(Context act, CsdkCustomEventLog csdkCustomEventLog) {
        String postBody = null;
        postBody = new Gson().toJson(csdkCustomEventLog, new CustomEventLogType().getType());
        DomainFallbackRequester.getInstance().request(act, postBody, CsdkConstant.CUSTOMEVENT_ACTION_URL, null);
    }


}
