/*
 * Serializes action records with Gson and posts them through DomainFallbackRequester to the
 * matching action URL. It also serves as a response callback that hands the raw body to a
 * CsdkMobileGameListener. Of the senders, only sendAction, sendInit and sendLastGameServerInfo
 * take a callback; the others pass null.
 */
package com.a8.csdk.http;

import android.content.Context;

import com.a8.csdk.model.CsdkCustomEventLog;
import com.a8.csdk.model.CsdkPayInfoData;
import com.a8.csdk.model.CsdkUsersActionData;
import com.f.a.af;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class ActionSender implements ResponseCallback<String>{

	final private CsdkMobileGameListener listener;

	private A8CSDKGameCenter gameCenter;

	/**
	 * Both callbacks call the listener without a null check, so an instance used as a callback
	 * needs a non-null listener; the no-argument constructor passes null.
	 */
	ActionSender(A8CSDKGameCenter gameCenter,CsdkMobileGameListener listener) {
		this.listener = listener;
	}

	public ActionSender() {
		this(null, null);
	}

	@Override
	public final void onSuccess(int what, af<String> response) {
		// The body is delivered only when the response and its e() are non-null and n() equals
		// 200; in every other case the listener gets null, as in onFailure.
		if (response != null && response.e() != null
				&& response.e().n() == 200) {
			String result = response.h();
			this.listener.onResponse(result);			
		} else {
			this.listener.onResponse(null);
		}
	}

	@Override
	public final void onFailure(int what, String url, Object tag,
			Exception exception, int responseCode, long networkMillis) {
		this.listener.onResponse(null);
	}

	/**
	 * Shared path for user action records, serialized with UsersActionType's Type; the action
	 * field inside the record identifies the event.
	 */
	public static void sendAction(final Context context,
			final CsdkUsersActionData userData, final String actionUrl, ResponseCallback<String> callback) {
		Gson gson = new Gson();
		Type type = new UsersActionType().getType();
		String json = gson.toJson(userData, type);
		DomainFallbackRequester.getInstance().request(context, json, actionUrl, callback);
	}

	public static void sendInit(final Context context,
			final CsdkUsersActionData userData, ResponseCallback<String> callback) {

		sendAction(context, userData,CsdkConstant.INIT_ACTION_URL, callback);
	}

	public static void sendLogin(final Context context,
			final CsdkUsersActionData userData) {
		sendAction(context, userData,CsdkConstant.LOGIN_ACTION_URL, null);
	}

	public static void sendCreateRole(final Context context,
			final CsdkUsersActionData userData) {
		sendAction(context, userData,CsdkConstant.CREATEROLE_ACTION_URL, null);
	}

	public static void sendEnterGame(final Context context,
			final CsdkUsersActionData userData) {
		sendAction(context, userData,CsdkConstant.ENTERGAME_ACTION_URL, null);
	}

	public static void sendExit(final Context context,
			final CsdkUsersActionData userData) {
		sendAction(context, userData,CsdkConstant.EXIT_ACTION_URL, null);
	}

	/**
	 * Serializes with PayInfoType's Type and sends without a callback.
	 */
	public static void sendPay(final Context context,
			final CsdkPayInfoData userData) {
		Gson gson = new Gson();
		Type type = new PayInfoType().getType();
		String json = gson.toJson(userData, type);

		DomainFallbackRequester.getInstance().request(context, json, CsdkConstant.PAY_ACTION_URL, null);
	}
	
	/**
	 * param is posted as-is, without Gson.
	 */
	public static void sendLastGameServerInfo(final Context context, final String param, ResponseCallback<String> callback) {
		DomainFallbackRequester.getInstance().request(context, param, CsdkConstant.LASTGAMESERVERINFO_ACTION_URL, callback);			
	}

	public static void sendCustomEvent(final Context context,
			final CsdkCustomEventLog customEventLog) {

		Gson gson = new Gson();
		Type type = new CustomEventLogType().getType();
		String json = gson.toJson(customEventLog, type);

		DomainFallbackRequester.getInstance().request(context, json, CsdkConstant.CUSTOMEVENT_ACTION_URL, null);
	}
	
}
