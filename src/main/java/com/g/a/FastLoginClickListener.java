/*
 * Acts as the positive button of AccountManager's guest payment prompt. It closes the dialog, then
 * opens FastLoginActivity from the same activity and passes it the guest account under the "user"
 * extra.
 */
package com.g.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.g.a.b.FastLoginActivity;
import com.g.a.g.UserInfo;

final class FastLoginClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final UserInfo account;

	FastLoginClickListener(AccountManager manager, Activity activity, UserInfo account) {
		this.activity = activity;
		this.account = account;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		Intent intent = new Intent(this.activity, FastLoginActivity.class);
		intent.putExtra("user", this.account);
		this.activity.startActivity(intent);

	}
}
