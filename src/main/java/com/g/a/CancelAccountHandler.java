/*
 * Handles the response to the token check that AccountManager.cancelAccount starts. On success it
 * shows a toast and logs the current user out through the manager's current activity. A failure is
 * only passed to the base handler.
 */
package com.g.a;

import com.g.a.d.CommonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class CancelAccountHandler extends JsonHttpResponseHandler {

    private AccountManager manager;

    CancelAccountHandler(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(int code, Header[] headers,
            Throwable throwable, JSONObject errorResponse) {
        super.onFailure(code, headers, throwable, errorResponse);
    }

    @Override
    public final void onSuccess(int code, Header[] headers, JSONObject response) {
        super.onSuccess(code, headers, response);
        CommonUtils.showToast(manager.activity, "注销成功");
        CommonUtils.logout(manager.activity);

    }
}
