/*
 * A lazily created singleton that the game calls at lifecycle points (init, register, login, role
 * creation, entering the game, pay, level-up, custom event, exit), passing small JSON strings. It
 * caches game, channel, device, user and role fields in instance state so each later event can
 * report the full context. Each event is forwarded as a Gson-serialized record through
 * ActionSender or DomainFallbackRequester, and some are also forwarded to A8AdSdk. onInit must
 * come first because it sets the Context, resolves domains and fills the device fields; onLogin
 * creates the session ID that later records carry. Parse failures are caught and logged per call,
 * leaving cached values as they were at the failure.
 */
package com.a8.csdk.http;

import android.content.Context;

import com.a8.csdk.model.CsdkCustomEventLog;
import com.a8.csdk.model.CsdkPayInfoData;
import com.a8.csdk.model.CsdkUsersActionData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Type;

public class A8CSDKGameCenter {
	/**
	 * Cached context reported with every event; these stay empty strings until onInit, onLogin,
	 * onCreateRole or onEnterGame overwrites them.
	 */
	private String gameId = "";
	private String sessionId = ""; 
	private String channelId = "";
	private String subChannelId = "";
	private String deviceId = "";
	private String model = "";
	private String osRelease = "";
	private String appVersion = "";
	private String ext = "";

	private String uid = "";
	private String uname = "";
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	private String serverId = "";
	private String serverName = "";
	/**
	 * Returned as-is by getVersion.
	 */
	private String csdkVersion = "1.1.1";

	private static A8CSDKGameCenter newInstance = null;
	Context mContext;

	/**
	 * Action values written into the action field of each record.
	 */
	final class ActionNames {
		private static final String initAction = "init";
		private static final String loginAction = "login";
		private static final String enterGameAction = "entergame";
		private static final String createRoleAction = "createrole";
		private static final String payAction = "pay";
		private static final String exitGameAction = "exitgame";

		private A8CSDKGameCenter gameCenter;

		private ActionNames() {
		}
	}

	private A8CSDKGameCenter() {

	}

	/**
	 * Combines the cached session, game, channel and device fields with the per-call user and role
	 * values into one record.
	 */
	private CsdkUsersActionData initUsersAcitonData(String action,
			String obtainUid, String obtainUname, String serverId,
			String serverName, String roleId, String roleName,
			String roleLevel, String ext, String appVersion) {
		CsdkUsersActionData userData = new CsdkUsersActionData(action,
				sessionId, gameId, channelId, subChannelId, deviceId, model,
				osRelease, obtainUid, obtainUname, serverId, serverName,
				roleId, roleName, roleLevel, ext, appVersion);

		return userData;
	}

	/**
	 * Lazily creates the single instance. After onDestroy clears it, the next call returns a fresh
	 * instance with every cached field reset to empty.
	 */
	public static A8CSDKGameCenter getInstance() {
		if (newInstance == null) {
			newInstance = new A8CSDKGameCenter();
		}
		return newInstance;
	}

	/**
	 * param must be a JSON object with string keys gameId, channelId and ext. A missing key throws
	 * JSONException, which is caught, so the device fields and A8AdSdk init are skipped and the
	 * listener is never called.
	 */
	public void onInit(Context context, String param,
			CsdkMobileGameListener listener) {
		this.mContext = context;
		// Domain setup runs before parsing, so it happens even when param is malformed.
		CsdkConstant.getInstance().initDomain(mContext);

		try {
			JSONObject object = new JSONObject(param);
			gameId = object.getString("gameId");
			channelId = object.getString("channelId");
			ext = object.getString("ext");

			
			deviceId = CSDKUtils.getDeviceId(mContext);
			model = CSDKUtils.getModel();
			osRelease = CSDKUtils.getRelease();
			appVersion = CSDKUtils.getVersionName(context);
			subChannelId = CSDKUtils.getCsdkSubChannelId(context);

			// The ad SDK receives gameId as its app ID.
			A8AdSdk.init(mContext, gameId, channelId);
			CsdkUsersActionData userData = initUsersAcitonData(
					ActionNames.initAction, uid, uname, serverId, serverName,
					roleId, roleName, roleLevel, ext, appVersion);

			// InitListener turns the server's reply into the listener callback, and possibly an
			// update dialog.
			ActionSender.sendInit(mContext, userData, new InitListener(this,
					listener));

		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

	/**
	 * Expects {"uid": ...}. Only the uid is cached and passed to A8AdSdk; no record is sent
	 * through ActionSender. A non-object JSON value makes the cast throw ClassCastException, which
	 * is also caught.
	 */
	public void onRegister(String obtainUid) {
		try {
			JSONTokener jsonTokener = new JSONTokener(obtainUid);
			JSONObject object = (JSONObject) jsonTokener.nextValue();
			uid = object.getString("uid");
			A8AdSdk.onRegister(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogin(String obtainUid) {
		try {
			JSONTokener jsonTokener = new JSONTokener(obtainUid);
			JSONObject object = (JSONObject) jsonTokener.nextValue();
			uid = object.getString("uid");
			uname = object.getString("uname");
			ext = object.getString("ext");

			// A new session ID per login: the MD5 of the current time concatenated with the device
			// ID. Pay records reuse it, and records sent before any login carry an empty session.
			sessionId = CSDKUtils.MD5("" + CSDKUtils.getTime() + deviceId);

			CsdkUsersActionData userData = initUsersAcitonData(
					ActionNames.loginAction, uid, uname, serverId, serverName,
					roleId, roleName, roleLevel, ext, appVersion);

			ActionSender.sendLogin(mContext, userData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys are cached one by one before sending. If roleLevel is missing, serverId, serverName,
	 * roleId and roleName are already overwritten but nothing is sent.
	 */
	public void onCreateRole(String roleInfo) {
		try {
			JSONTokener jsonTokener = new JSONTokener(roleInfo);
			JSONObject object = (JSONObject) jsonTokener.nextValue();

			serverId = object.getString("serverId");
			serverName = object.getString("serverName");
			roleId = object.getString("roleId");
			roleName = object.getString("roleName");
			roleLevel = object.getString("roleLevel");
			ext = object.getString("ext");

			CsdkUsersActionData userData = initUsersAcitonData(
					ActionNames.createRoleAction, uid, uname, serverId,
					serverName, roleId, roleName, roleLevel, ext, appVersion);

			ActionSender.sendCreateRole(mContext, userData);
			A8AdSdk.onCreateRole(uid, roleId, roleName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same parsing and caching as onCreateRole, reported as an enter-game record.
	 */
	public void onEnterGame(String roleInfo) {
		try {
			JSONTokener jsonTokener = new JSONTokener(roleInfo);
			JSONObject object = (JSONObject) jsonTokener.nextValue();

			serverId = object.getString("serverId");
			serverName = object.getString("serverName");
			roleId = object.getString("roleId");
			roleName = object.getString("roleName");
			roleLevel = object.getString("roleLevel");
			ext = object.getString("ext");

			CsdkUsersActionData userData = initUsersAcitonData(
					ActionNames.enterGameAction, uid, uname, serverId,
					serverName, roleId, roleName, roleLevel, ext, appVersion);

			ActionSender.sendEnterGame(mContext, userData);
			A8AdSdk.onEnterGame(uid, roleId, roleName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only ext is cached; the order fields stay local to this call. The record is serialized with
	 * PayInfoType's Type and posted without a callback. org.json's getDouble and getInt also
	 * accept numeric strings.
	 */
	public void onPay(String payInfo) {
		try {
			JSONTokener jsonTokener = new JSONTokener(payInfo);
			JSONObject object = (JSONObject) jsonTokener.nextValue();
			String orderId = object.getString("orderId");
			double price = object.getDouble("price");
			int count = object.getInt("count");
			String goodsId = object.getString("goodsId");
			String goodsName = object.getString("goodsName");
			String title = object.getString("title");
			ext = object.getString("ext");

			CsdkPayInfoData userData = new CsdkPayInfoData(
					ActionNames.payAction, sessionId, gameId, channelId,
					subChannelId, deviceId, model, osRelease, uid, uname,
					serverId, serverName, roleId, roleName, roleLevel, ext,
					appVersion, orderId, price, count, goodsId, goodsName,
					title);
			Gson gson = new Gson();
			Type type = new PayInfoType().getType();
			String json = gson.toJson(userData, type);

			DomainFallbackRequester.getInstance().request(this.mContext, json, CsdkConstant.PAY_ACTION_URL, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * There is no try block here; the cached state is reported as an exit record, using whatever
	 * mContext onInit set.
	 */
	public void onExit() {
		CsdkUsersActionData userData = initUsersAcitonData(
				ActionNames.exitGameAction, uid, uname, serverId, serverName,
				roleId, roleName, roleLevel, ext, appVersion);

		ActionSender.sendExit(mContext, userData);
	}

	/**
	 * Expects dataType, info and ext. Unlike the user action records, this record carries no
	 * session ID.
	 */
	public void onCustomEvent(String eventInfo) {
		try {
			JSONObject object = new JSONObject(eventInfo);
			String dataType = object.getString("dataType");
			String info = object.getString("info");
			ext = object.getString("ext");

			CsdkCustomEventLog customEventLog = new CsdkCustomEventLog(dataType,
					info, gameId, channelId, subChannelId, deviceId, model,
					osRelease, uid, uname, serverId, serverName, roleId,
					roleName, roleLevel, appVersion, ext);
			Gson gson = new Gson();
			Type type = new CustomEventLogType().getType();
			String json = gson.toJson(customEventLog, type);

			DomainFallbackRequester.getInstance().request(this.mContext, json, CsdkConstant.CUSTOMEVENT_ACTION_URL, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * roleLevel must be an integer string: "12" passes 12 to A8AdSdk, while "12.5" throws
	 * NumberFormatException, which is caught after roleId and roleName are already cached. Only
	 * the ad SDK is notified.
	 */
	public void onLevelUp(String levelInfo) {
		try {
			JSONObject object = new JSONObject(levelInfo);
			roleId = object.getString("roleId");
			roleName = object.getString("roleName");
			roleLevel = object.getString("roleLevel");
			A8AdSdk.onLevelUp(uid, roleId, roleName, Integer.valueOf(roleLevel));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a hand-built JSON of the game, channel, sub-channel and device IDs; ActionSender gives
	 * the listener the raw body on HTTP 200, and null otherwise.
	 */
	public void getLastGameServerInfo(final CsdkMobileGameListener listener) {
		try {
			JSONObject object = new JSONObject();
			object.put("gameId", gameId);
			object.put("channelId", channelId);
			object.put("subChannelId", subChannelId);
			object.put("deviceId", deviceId);
			DomainFallbackRequester.getInstance().request(this.mContext, object.toString(), CsdkConstant.LASTGAMESERVERINFO_ACTION_URL,
					new ActionSender(this, listener));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getVersion() {
		return csdkVersion;
	}

	/**
	 * Only clears the singleton slot; A8AdSdk's static state is left as it was.
	 */
	public void onDestroy() {
		newInstance = null;
	}

}
