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
 * Invites friends into a game room: the friend list opens, and each friend picked there gets the
 * room's invitation from the server.
 */
public class InviteHelper implements ContactSelectDialog.ContactSelectListener {
    private final BaseActivity activity;
    private ContactSelectDialog dialog;
    private String roomKey;

    public InviteHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void invite(String roomKey) {
        this.roomKey = roomKey;
        if (dialog == null) {
            dialog = new ContactSelectDialog(activity, this);
        }
        dialog.show();
    }

    @Override
    public boolean onInvite(ContactSelectDialog dialog, List<Long> userIdList, Long guildId) {
        if (roomKey == null || userIdList == null || userIdList.isEmpty()) {
            return false;
        }
        RequestParams params = new RequestParams();
        params.put("userIds", TextUtils.join(",", userIdList));
        ApiClient.subscribeRequest(ApiEndpoint.ROOM_INVITE, params, new ResponseCallback<UniversalResponse>(activity) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse model) {
                ToastUtil.show("邀请已发送");
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        }, new Object[]{roomKey});
        return true;
    }

    /** The room is known: nothing to search. */
    @Override
    public boolean onSearch(String roomKey) {
        return false;
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
