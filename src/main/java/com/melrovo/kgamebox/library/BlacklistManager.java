package com.melrovo.kgamebox.library;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.notify.BlacklistUserChanged;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * Requests about other users that the server may refuse because of a blacklist (a friend request,
 * a guild application), and taking a user off the own blacklist. The server's refusal is shown by
 * the response callback; a success is told with a toast.
 */
public class BlacklistManager {
    /** Change type of {@link BlacklistUserChanged} for a user taken off the blacklist. */
    private static final int CHANGE_REMOVED = 1;

    private final BaseActivity activity;

    private BlacklistManager(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Not a singleton: every call builds a new manager bound to the given screen, which shows the
     * loading indicator and gets the response callback.
     */
    public static BlacklistManager getInstance(BaseActivity activity) {
        return new BlacklistManager(activity);
    }

    public void addFriend(long userId) {
        post(ApiEndpoint.FRIENDS_REQUEST, userId, "好友请求已发送", null);
    }

    public void applyJoin(long guildId) {
        post(ApiEndpoint.GUILD_APPLY, guildId, "申请已发送", null);
    }

    public void remove(long userId) {
        // onDone runs only on success, after the toast. A refused or failed request posts no
        // change notification.
        post(ApiEndpoint.BLACK_LIST_REMOVE, userId, "已移出黑名单", new Runnable() {
            @Override
            public void run() {
                // Only the change type is set. Listeners learn that a user left the blacklist, not
                // which user.
                BlacklistUserChanged changed = new BlacklistUserChanged();
                changed.setChangeType(CHANGE_REMOVED);
                NotificationDispatcher.postNotify(changed);
            }
        });
    }

    private void post(ApiEndpoint endpoint, long id, final String doneText, final Runnable onDone) {
        activity.showLoading();
        // The id travels in the argument array; no request parameters are sent.
        ApiClient.subscribeRequest(endpoint, null, new ResponseCallback<UniversalResponse>(activity) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse model) {
                ToastUtil.show(doneText);
                if (onDone != null) {
                    onDone.run();
                }
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        }, new Object[]{id});
    }
}
