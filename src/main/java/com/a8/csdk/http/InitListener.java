/*
 * Turns the server's init reply into one JSON string for the CsdkMobileGameListener, and opens an
 * update dialog through CsdkUpdateUtils when the server asks for a forced update. gameCenter
 * supplies the Context for that dialog.
 */
package com.a8.csdk.http;

import android.app.Application;

import com.f.a.af;
import com.f.a.u_2;
import com.f.a.v;

import org.json.JSONObject;

public class InitListener implements ResponseCallback<String> {

	final private CsdkMobileGameListener listener;

	private A8CSDKGameCenter gameCenter;

	InitListener(A8CSDKGameCenter gameCenter, CsdkMobileGameListener listener) {
		this.gameCenter = gameCenter;
		this.listener = listener;
	}

	public InitListener() {
		this(null, null);
	}

	@Override
	public final void onSuccess(int what, af<String> response) {
		if (response != null && response.e() != null
				&& response.e().n() == 200) {

			String json = response.h();
			// A blank body and a non-200 reply both report result 0 with an init-failure message.
			if (json != null && !"".equals(json.trim())) {
				try {
					JSONObject object = new JSONObject(json);
					int result = object.getInt("result");
					String msg = object.getString("msg");
					// result 1 with a non-empty msg means a forced update: the listener gets
					// result 0, then the dialog shows updateTxt, msg and the button labels. result
					// 1 with an empty msg passes result 1 on, e.g. {"result":1,"msg":""}. Any
					// other result forwards the server JSON unchanged.
					if (result == 1) {
						if (msg != null && !"".equals(msg)) {
							String updateTxt = object.optString("updateTxt");
							String okButtonTxt = object
									.optString("okButtonTxt");
							String cancelButtonTxt = object
									.optString("canCellButtonTxt");
							JSONObject resultJson = new JSONObject();
							resultJson.put("result", 0);
							resultJson.put("msg", "需要强更");
							listener.onResponse(resultJson.toString());
							CsdkUpdateUtils csdkUpdateUtils = CsdkUpdateUtils.getCsdkUpdateUtils();
							//弹出更新对话框
							csdkUpdateUtils.showUpdate(gameCenter.mContext, updateTxt, msg, okButtonTxt, cancelButtonTxt);
						} else {
							JSONObject resultJson = new JSONObject();
							resultJson.put("result", result);
							resultJson.put("msg", "不需要强更");
							listener.onResponse(resultJson.toString());
						}
					} else {
						listener.onResponse(json);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("result", 0);
					jsonObject.put("msg", "初始化失败");
					listener.onResponse(jsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("result", 0);
				jsonObject.put("msg", "初始化失败");
				listener.onResponse(jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onFailure(int what, String url, Object tag,
			Exception exception, int responseCode, long networkMillis) {
		// A network failure reports null rather than a failure JSON.
		this.listener.onResponse(null);
	}

	/**
	 * Initialize NoHttp.
	 */
	public static void initNoHttp(Application application) {
		// Initialize NoHttp.
		v.a(application);

		u_2.a(true);
		u_2.a("NoHttp");
	}

	public static void prepare() {
	}

	public static void release() {
	}
}
