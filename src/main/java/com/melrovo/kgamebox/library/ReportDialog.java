/*
 * A picked list row triggers one report request for the given user. The row index picks both the
 * reason text and its numeric type, and only a success gets an answer, a toast.
 */
package com.melrovo.kgamebox.library;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.callback.ValueChangeCallback;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * Reports a user: the reason is picked from a list, then sent to the server.
 */
public class ReportDialog {
    /**
     * Order matters: a reason's index plus one is the reportType sent, so the first reason sends 1
     * and the last sends 5.
     */
    private static final String[] REASONS = {"色情低俗", "辱骂他人", "广告骚扰", "游戏作弊", "其他"};

    private final BaseActivity activity;

    public ReportDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public void show(final long userId) {
        activity.showListDialog(0, "举报", REASONS, true, new ValueChangeCallback() {
            @Override
            public void onRangeChanged(int code, int which) {
                // Only this one of the four callbacks acts; which is the picked row's index into
                // REASONS.
                report(userId, which);
            }

            @Override
            public void onIndexChanged(int index) {
            }

            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onPageSelected(int index) {
            }
        });
    }

    private void report(long userId, int reason) {
        RequestParams params = new RequestParams();
        // E.g. the third reason, index 2, is sent as reportType 3 with its own text as content.
        params.putInt("reportType", reason + 1);
        params.put("content", REASONS[reason]);
        // The user id does not go into params; it is passed in the trailing argument array
        // alongside the endpoint.
        ApiClient.subscribeRequest(ApiEndpoint.USER_REPORT, params, new ResponseCallback<UniversalResponse>(activity) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse model) {
                ToastUtil.show("举报已提交");
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        }, new Object[]{userId});
    }
}
