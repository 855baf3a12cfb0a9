package com.melrovo.kgamebox.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.library.AccountHelper;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.stub.GameServerStub;
import com.melrovo.kgamebox.stub.TestGameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the password on the game server stand-in: the screen has the code sent by SMS, then the
 * reset with that code replaces the stored password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangePwdActivityTest {
    private static final String PHONE = "13800000007";
    private GameServerStub server;

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    private static boolean logsIn(String password) throws Exception {
        RequestParams login = new RequestParams();
        login.put("user_phoneumber", PHONE);
        login.put("user_password", password);
        final Boolean[] ok = {null};
        ApiClient.subscribeRequest(ApiEndpoint.SECURITIES_LOGIN, login, new ResponseCallback<String>() {
            @Override
            public Class<String> getModelClass() {
                return String.class;
            }

            @Override
            protected void onSuccess(String model) {
                ok[0] = true;
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {
                ok[0] = false;
            }
        });
        waitFor(() -> ok[0] != null);
        return ok[0];
    }

    @Test
    public void sendsTheCodeAndTheResetChangesThePassword() throws Exception {
        server = TestGameServer.start();
        server.addUser(PHONE, "oldpass1", "Player");
        ApiClient.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        MApplication.mContext = app;
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, ChangePwdActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class,
                ChangePwdActivity.createIntent(app, PHONE)).setup().get();
        final Button resend = screen.findViewById(R.id.btn_change_pwd_resend);
        resend.performClick();
        assertFalse(resend.isEnabled());
        // the server sent the code: the countdown starts
        waitFor(() -> resend.getText().toString().equals("重新发送(60)"));
        String code = server.smsCodeFor(PHONE);
        assertNotNull(code);

        ((EditText) screen.findViewById(R.id.et_verify_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("newpass1");
        assertTrue(screen.findViewById(R.id.btn_change_pwd_submit).isEnabled());

        // The submit button encrypts phone and password through library/NativeLibInvoke, whose native
        // library stays out; the same request goes here with the values as the server keeps them.
        final UniversalResponse[] answer = {null};
        AccountHelper.with(screen).changePassword(PHONE, "newpass1", code, new BaseResponse<UniversalResponse>() {
            @Override
            protected void onSuccess(UniversalResponse response) {
                answer[0] = response;
            }

            @Override
            protected void onFailed(ErrorModel errorModel, Throwable throwable) {
            }
        });
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0].isResult());
        assertFalse(logsIn("oldpass1"));
        assertTrue(logsIn("newpass1"));
    }
}
