/*
 * Drives two flows from a host activity: looking up a user by numeric id to open their home page,
 * and joining a game room by number, asking for a password when the room has one. Input dialogs
 * are created lazily and reused, and each network callback checks isDestroyed first, because
 * release() drops the activity reference while requests may still be pending. Joining runs
 * ROOM_SEARCH, then the password dialog if needed, then GameApi.joinRoom, and sets MApplication's
 * join-game progress back to 0 when a search or join fails.
 */
package com.melrovo.kgamebox.library;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.LangRenRoomActivity;
import com.melrovo.kgamebox.activity.PersonHomeActivity;
import com.melrovo.kgamebox.model.RoomInfoRes;
import com.melrovo.kgamebox.model.UserDetailInfoRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.RoomInfoNetRes;
import com.melrovo.kgamebox.model.netresponse.UserDetailInfoNetRes;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.BaseDialog;
import com.melrovo.kgamebox.widget.EditTextDialog;
import com.melrovo.kgamebox.widget.GameRoomDialog;

/**
 * 游戏房间搜索
 */
public class RoomSearchHelper {

	/**
	 * Version flag used by joinRoomById, the room search dialog and the join that follows a
	 * search.
	 */
	private static final long DEFAULT_VERSION_FLAG = 2L;
	private BaseActivity activity;

	/**
	 * Set by release(); callbacks read it so they skip work once the activity reference is gone.
	 */
	private boolean isDestroyed;
	private static String SEARCH_TAG = "SearchLib";
	private EditTextDialog userSearchDialog, roomSearchDialog;
	private GameRoomDialog passwordDialog;//密码输入框

	public RoomSearchHelper(BaseActivity activity) {
		this.activity = activity;
		isDestroyed = false;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Only drops references: dialogs are not dismissed and requests are not cancelled, so
		// pending callbacks still fire and must rely on isDestroyed.
		isDestroyed = true;
		userSearchDialog = null;
		roomSearchDialog = null;
		passwordDialog = null;

		activity = null;
	}

	// region 通过ID搜索用户

	public void showUserSearchDialog() {
		// Built once and kept; later calls only show it again if it is hidden.
		if (userSearchDialog == null) {
			userSearchDialog = new EditTextDialog(activity, 1, new EditTextDialog.EditResultListener() {
				@Override
				public void onSubmit(Bundle bundle) {
					// Dismissed before validation, so an invalid id closes this dialog and shows a
					// toast, unlike the room dialog, which stays open.
					dismissDialog(userSearchDialog);

					if (bundle != null) {
						String nickIdStr = bundle.getString("mString");
						// Long.parseLong accepts a leading sign, which isDigitsOnly rejects, so
						// "-5" is refused, while "00123" passes and searches for 123.
						if (ToastUtil.isParsable(nickIdStr, long.class) && TextUtils.isDigitsOnly(nickIdStr)) {
							searchUserByNickId(Long.parseLong(nickIdStr));
						} else {
							ToastUtil.showToast("输入的ID不合法");
						}
					}
				}
			});
		}

		if (!userSearchDialog.isShowing()) {
			userSearchDialog.show();
		}
	}

	/**
	 * 根据用户ID搜索用户
	 * @param nickId 用户ID
	 */
	private void searchUserByNickId(long nickId) {
		RequestParams params = new RequestParams();
		params.putLong("nickId", nickId);
		ApiClient.subscribeRequest(ApiEndpoint.USERS_SEARCH_BY_NICK_ID, params, new ResponseCallback<UserDetailInfoNetRes>(activity) {
			@Override
			public Class<UserDetailInfoNetRes> getModelClass() {
				return UserDetailInfoNetRes.class;
			}

			@Override
			protected void onSuccess(UserDetailInfoNetRes data) {
				// After release the result is only logged.
				if (isDestroyed) {
					ActivityStack.log('w', tag, "host activity is destroyed");
					return;
				}

				// A null body and a body without a user are both reported as not found.
				if (data == null) {
					showUserNotFound();
				} else {
					UserDetailInfoRes user = data.getUser();
					if (user != null) {
						activity.startActivity(PersonHomeActivity.intentForDetail(activity, user));
					} else {
						showUserNotFound();
					}
				}
			}

			@Override
			protected void onError(ErrorResponse errorResponse, Throwable throwable) {

			}
		});
	}

	private void showUserNotFound() {
		activity.showConfirmDialog(0, null, "您查找的ID不存在", "确定", null);
	}

	// endregion

	// region 通过ID搜索游戏房间

	public void showRoomSearchDialog() {
		// This dialog is not dismissed on submit; it stays open for a corrected number and is
		// closed only after the room search or join responds.
		if (roomSearchDialog == null) {
			roomSearchDialog = new EditTextDialog(activity, 2, new EditTextDialog.EditResultListener() {
				@Override
				public void onSubmit(Bundle bundle) {
					if (bundle != null) {
						String roomIdStr = bundle.getString("mString");
						// Same checks as the user id, but the number is parsed as an int.
						if (ToastUtil.isParsable(roomIdStr, int.class) && TextUtils.isDigitsOnly(roomIdStr)) {
							joinRoom(Integer.parseInt(roomIdStr), DEFAULT_VERSION_FLAG);
						} else {
							ToastUtil.showToast("输入的房间号不合法");
						}
					}
				}
			});
		}

		if (!roomSearchDialog.isShowing()) {
			roomSearchDialog.show();
		}
	}

	/**
	 * 直接进入Id对应的游戏房间
	 * @param roomId 游戏房间ID
	 */
	public void joinRoomById(int roomId) {
		joinRoom(roomId, DEFAULT_VERSION_FLAG);
	}

	/**
	 * 进入游戏房间
	 * @param roomNumber 游戏房间ID
	 */
	public void joinRoom(int roomNumber, long versionFlag) {
		// The loading indicator is shown before the search; each branch below hides it, except the
		// no-password path, where joinRoomWithPassword shows it again. roomNumber is passed after
		// the callback, separate from params.
		activity.showCancelableLoading(false, "正在进入...");
		RequestParams params = new RequestParams();
		params.putLong("versionFlag", versionFlag);
		ApiClient.subscribeRequest(ApiEndpoint.ROOM_SEARCH, params, new ResponseCallback<RoomInfoNetRes>(null) {

			@Override
			public Class<RoomInfoNetRes> getModelClass() {
				return RoomInfoNetRes.class;
			}

			@Override
			protected void onSuccess(RoomInfoNetRes data) {
				// After release the result is only logged.
				if (isDestroyed) {
					ActivityStack.log('w', tag, "host activity is destroyed");
				} else {
					if (data != null && data.getRoom() != null) {
						RoomInfoRes room = data.getRoom();
						// For a password-protected room the loading is hidden and the password
						// dialog opens with the room key; the join waits for a password. Otherwise
						// the join starts at once with a null password.
						if (data.isHasPassword()) {
							activity.dismissLoading();
							showPasswordDialog(room.getRoomKey());
						} else {
							joinRoomWithPassword(room.getRoomKey(), null, DEFAULT_VERSION_FLAG);
							dismissDialog(roomSearchDialog);
						}
					} else {
						// A response without room info resets the join progress to 0, as the error
						// path does.
						activity.dismissLoading();
						MApplication.setJoinGameProgress(0);
						ToastUtil.showToast("房间信息错误！");
					}
				}
			}

			@Override
			protected void onError(ErrorResponse errorResponse, Throwable throwable) {
				if (!isDestroyed) {
					activity.dismissLoading();
				}
				// The progress reset runs even after release, while the dismiss is skipped because
				// the activity may be gone.
				MApplication.setJoinGameProgress(0);
			}
		}, roomNumber);
	}

	/**
	 * Handles null and hidden dialogs, so it can be called for dialogs that were never created.
	 */
	private void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 进入游戏房间
	 * @param roomKey 游戏房间标识
	 * @param roomPassword 游戏房间密码，无密码为null
	 * @param versionFlag 版本标识
	 */
	private void joinRoomWithPassword(String roomKey, String roomPassword, long versionFlag) {
		activity.showCancelableLoading(false, "正在进入...");
		// Progress is set to 1 before the request and back to 0 on error or a response without a
		// room; on success it is left at 1 while the room activity starts.
		if (MApplication.isCanJoinGame()) {
			//标记正在进入游戏房间
			MApplication.setJoinGameProgress(1);
			//进入房间
			GameApi.joinRoom(roomKey, roomPassword, versionFlag, new ResponseCallback<RoomInfoNetRes>(null) {
				@Override
				public Class<RoomInfoNetRes> getModelClass() {
					return RoomInfoNetRes.class;
				}

				@Override
				protected void onSuccess(RoomInfoNetRes data) {
					if (isDestroyed) {
						ActivityStack.log('w', tag, "host activity is destroyed");
					} else {
						RoomInfoRes roomInfo = null;
						boolean success = false;
						if (data != null) {
							roomInfo = data.getRoom();
							if (roomInfo != null) {
								success = true;
								// Started with request code 100, so the host activity receives the
								// room's result.
								activity.startActivityForResult(LangRenRoomActivity.createIntent(activity, roomInfo), 100);
							}
						}

						if (!success) {//进入游戏房间失败
							MApplication.setJoinGameProgress(0);
						}
						// Both dialogs close whatever the outcome, so a failed join also closes
						// the password dialog.
						activity.dismissLoading();
						dismissDialog(roomSearchDialog);
						dismissDialog(passwordDialog);
					}
				}

				@Override
				protected void onError(ErrorResponse errorResponse, Throwable throwable) {
					if (!isDestroyed) {
						activity.dismissLoading();
					}
					MApplication.setJoinGameProgress(0);
				}
			});
		}
	}

	/**
	 * 进入有密码的房间
	 * @param roomKey 待进入的房间标识
	 */
	private void showPasswordDialog(final String roomKey) {
		// Any earlier password dialog is closed and replaced, so at most one is open.
		dismissDialog(passwordDialog);
		passwordDialog = new GameRoomDialog(activity, new BaseDialog.OnDialogResultListener() {
			@Override
			public void onResult(int resultCode, Bundle data) {
				// A result without a password is ignored and nothing is joined; the loading was
				// already hidden in joinRoom.
				String roomPassword = data.getString("mString");
				if (roomPassword != null) {
					joinRoomWithPassword(roomKey, roomPassword, DEFAULT_VERSION_FLAG);
				}
			}
		});
		passwordDialog.showForMode(4);
	}

	// endregion
}
