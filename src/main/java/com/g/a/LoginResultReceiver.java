/*
 * Receives AccountManager's local login broadcast. It either replays the payment a guest's pay
 * call saved on the manager or passes the new login to the manager's LoginListener.
 */
package com.g.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.pay.api.PaySdk;

final class LoginResultReceiver extends BroadcastReceiver {

	private AccountManager manager;

	LoginResultReceiver(AccountManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		if (AccountManager.pendingPay) {
			// The flag is cleared first, so only one broadcast replays the order and later ones
			// take the login path.
			AccountManager.pendingPay = false;
			PaySdk.pay(
					this.manager.payInfo.cpAppId,
					this.manager.payInfo.cpOrderNum,
					this.manager.payInfo.productName,
					this.manager.payInfo.productDesc,
					this.manager.payInfo.price,
					this.manager.payInfo.notifyUrl,
					this.manager.payInfo.extra1,
					this.manager.payInfo.extra2,
					this.manager.payInfo.extra3,
					this.manager.activity,
					this.manager.payCallback);
		} else {

			// A broadcast without a uid arrives here as -1.
			long uid = intent.getLongExtra("uid", -1);
			String uName = intent.getStringExtra("uName");
			String token = intent.getStringExtra("token");

			// showLogin must have set loginListener before this broadcast arrives; otherwise this
			// call fails on null.
			this.manager.loginListener.onLogin(uid, token, uName);
		}

	}

}
