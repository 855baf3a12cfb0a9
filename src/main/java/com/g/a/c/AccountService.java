/*
 * Sends account requests to the server as JSON. Each public method fills a fresh UserInfo with
 * only the fields its operation uses, DES-encrypting any password through DesCrypto. buildBody
 * then serializes it along with a fixed client version, this device's identifier and a numeric
 * flag that tells the server which operation is meant. ApiClient.postJson posts the body, and the
 * reply arrives asynchronously on the caller's handler.
 */
package com.g.a.c;

import android.content.Context;
import android.util.Log;

import com.g.a.d.DeviceUtil;
import com.g.a.d.DesCrypto;
import com.g.a.g.UserInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public final class AccountService {

    /**
     * Used to read the device identifier in buildBody and passed to ApiClient as the owner of each
     * post, so ApiClient.cancelRequests with this context cancels them.
     */
    private Context context;

    public AccountService(Context context) {
        this.context = context;
    }

    /**
     * Writes every UserInfo field under a fixed JSON key, whether or not the calling method set
     * it, so unset fields carry whatever the getters return by default. Any exception is printed
     * and null is returned instead of an entity.
     */
    private StringEntity buildBody(UserInfo user, int flag) {
        StringEntity se2 = null;
        try {
            JSONObject json = new JSONObject();
            json.put("uid", user.getUid());
            json.put("token", user.getToken());
            json.put("uName", user.getUserName());
            json.put("nickName", user.getNickName());
            json.put("password", user.getPassword());
            json.put("mobile", user.getMobile());
            json.put("mail", user.getMail());
            json.put("question", user.getQuestion());
            json.put("answer", user.getAnswer());
            json.put("version", "Android2.2.0");
            json.put("imei", DeviceUtil.getDeviceId2(context));
            json.put("authCode", user.getAuthCode());
            // The flag alone tells the server which operation this is. Callers pass a constant,
            // except sendAuthCode, which forwards its own code.
            json.put("flag", flag);
            se2 = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return se2;
    }

    /**
     * Check User Token
     */
    public final void verifyToken(long userId, String token, JsonHttpResponseHandler responseHandler) {
        // Sends only the uid and token, under flag 6.
        UserInfo user = new UserInfo();
        user.setUid(userId);
        user.setToken(token);
        StringEntity se2 = buildBody(user, 6);
        ApiClient.postJson(context, se2, responseHandler);
    }

    /**
     * The token argument travels in the uName field, and the password is encrypted before sending;
     * flag 24.
     */
    public final void changePassword(long userId, String token, String password, JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setUid(userId);
        user.setUserName(token);
        user.setPassword(DesCrypto.encrypt(password, "CHANGEME"));
        StringEntity se2 = buildBody(user, 24);
        ApiClient.postJson(context, se2, responseHandler);
    }

    /**
     * Same fields as changePassword plus extra in the authCode field, under flag 23.
     */
    public final void bindMobile(long userId, String token, String password, String extra, JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setUid(userId);
        user.setUserName(token);
        user.setPassword(DesCrypto.encrypt(password, "CHANGEME"));
        user.setAuthCode(extra);
        StringEntity se2 = buildBody(user, 23);
        ApiClient.postJson(context, se2, responseHandler);
    }

    /**
     * Needs no user input: the device identifier doubles as the user name, and a fixed password is
     * encrypted as its password; flag 8.
     */
    public final void registerDevice(JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setUserName(DeviceUtil.getDeviceId2(context));
        user.setPassword(DesCrypto.encrypt("123456", "CHANGEME"));
        StringEntity se2 = buildBody(user, 8);
        ApiClient.postJson(context, se2, responseHandler);
    }

    /**
     * One token value fills both uName and mobile, and code becomes the flag itself.
     */
    public final void sendAuthCode(String token, int code, JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setUserName(token);
        user.setMobile(token);
        StringEntity se2 = buildBody(user, code);
        ApiClient.postJson(context, se2, responseHandler);
    }

    /**
     * userName is written to the token field and token to the mobile field; the flag is fixed at
     * 12.
     */
    public final void refreshToken(String userName, long userId, String token, int code, JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setToken(userName);
        user.setUid(userId);
        user.setMobile(token);
        StringEntity se2 = buildBody(user, 12);
        ApiClient.postJson(context, se2, responseHandler);
        // postJson only queues the request, so this line logs that it was sent, not that the
        // server answered.
        Log.d("a8sdk", "token reset requested");
    }

    /**
     * userName and authToken go to uName and authCode; the flag is fixed at 14.
     */
    public final void updateMobile(String userName, String authToken, int code, JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setUserName(userName);
        user.setAuthCode(authToken);
        StringEntity se2 = buildBody(user, 14);
        ApiClient.postJson(context, se2, responseHandler);
    }

    public final void loginByName(String userName, String password, JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setUserName(userName);
        user.setPassword(DesCrypto.encrypt(password, "CHANGEME"));
        StringEntity se2 = buildBody(user, 0);
        ApiClient.postJson(context, se2, responseHandler);
    }

    /**
     * userName goes into the token field, token into mobile, and authCode as given; flag 2.
     */
    public final void verifyAuthCode(String userName, String token, String authCode, int code, JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setToken(userName);
        user.setMobile(token);
        user.setAuthCode(authCode);
        StringEntity se2 = buildBody(user, 2);
        ApiClient.postJson(context, se2, responseHandler);
    }

    public final void registerUser(String userName, String password, String authCode, JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setUserName(userName);
        user.setPassword(DesCrypto.encrypt(password, "CHANGEME"));
        user.setAuthCode(authCode);
        StringEntity se2 = buildBody(user, 15);
        ApiClient.postJson(context, se2, responseHandler);
    }

    /**
     * Sends the user name with the new password encrypted, under flag 1.
     */
    public final void recoverPassword(String userName, String newPassword, JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setUserName(userName);
        user.setPassword(DesCrypto.encrypt(newPassword, "CHANGEME"));
        StringEntity se2 = buildBody(user, 1);
        ApiClient.postJson(context, se2, responseHandler);
    }

    /**
     * Like recoverPassword, but the mobile argument travels in the authCode field and the flag is
     * 5.
     */
    public final void recoverPasswordByMobile(String userName, String newPassword, String mobile, JsonHttpResponseHandler responseHandler) {
        UserInfo user = new UserInfo();
        user.setUserName(userName);
        user.setPassword(DesCrypto.encrypt(newPassword, "CHANGEME"));
        user.setAuthCode(mobile);
        StringEntity se2 = buildBody(user, 5);
        ApiClient.postJson(context, se2, responseHandler);
    }


}
