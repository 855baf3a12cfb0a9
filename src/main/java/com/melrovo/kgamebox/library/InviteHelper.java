package com.melrovo.kgamebox.library;

import android.text.TextUtils;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.ContactSelectDialog;

import java.util.List;

/**
 * Invites friends into a game room: the friend list opens, and each friend picked there, or the
 * user's guild, gets the room's invitation from the server; its call-up button calls players to the
 * room.
 */
public class InviteHelper implements ContactSelectDialog.ContactSelectListener {
    private final BaseActivity activity;
    private ContactSelectDialog dialog;
    /**
     * Set by invite and never cleared. Picks made later go to the last room passed in.
     */
    private String roomKey;

    public InviteHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void invite(String roomKey) {
        this.roomKey = roomKey;
        // The dialog is built once and reused until release drops it.
        if (dialog == null) {
            dialog = new ContactSelectDialog(activity, this);
        }
        dialog.show();
    }

    /** Invites the users picked, or with only a guild id the guild's members. */
    @Override
    public boolean onInvite(ContactSelectDialog dialog, List<Long> userIdList, Long guildId) {
        boolean toUsers = userIdList != null && !userIdList.isEmpty();
        // false means nothing was sent: there is no room yet, or neither users nor a guild were
        // picked.
        if (roomKey == null || (!toUsers && guildId == null)) {
            return false;
        }
        RequestParams params = new RequestParams();
        if (toUsers) {
            // Ids are joined comma-separated; for example, [3, 7] is sent as "3,7".
            params.put("userIds", TextUtils.join(",", userIdList));
        }
        // Users and a guild may both go in one request.
        if (guildId != null) {
            params.putLong("guildId", guildId);
        }
        post(ApiEndpoint.ROOM_INVITE, params, roomKey, "邀请已发送");
        return true;
    }

    /** The call-up: the server calls players to the room. */
    @Override
    public boolean onSearch(String roomKey) {
        // Uses its own roomKey argument, not the field set by invite.
        if (roomKey == null) {
            return false;
        }
        post(ApiEndpoint.ROOM_CALLUP, null, roomKey, "召集已发出");
        return true;
    }

    private void post(ApiEndpoint endpoint, RequestParams params, String roomKey, final String doneText) {
        // The room key travels in the argument array, next to params.
        ApiClient.subscribeRequest(endpoint, params, new ResponseCallback<UniversalResponse>(activity) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse model) {
                ToastUtil.show(doneText);
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        }, new Object[]{roomKey});
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared so that the next invite builds a fresh dialog.
        dialog = null;
    }
}
