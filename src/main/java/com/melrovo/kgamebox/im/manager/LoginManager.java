/*
 * Drives IM login over the shared socket. A DO_LOGIN command or setCredentialsAndLogin supplies
 * uid and token. If SocketManager reports a connection, the session request goes out at once;
 * otherwise DO_CONNECT_SERVER is posted and the request is sent when CON_SERVER_SUCCESS arrives.
 * loginState is shared by the event handlers and the response callbacks: it blocks a second
 * request while one is in progress or has succeeded, and it is cleared on disconnect or connect
 * failure so the next connection logs in again. Outcomes are broadcast on EventBus, and start must
 * run first because registerListeners sets socketManager.
 */
package com.melrovo.kgamebox.im.manager;

import android.text.TextUtils;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.im.listener.AbstractResponseHandler;
import com.melrovo.kgamebox.im.event.ConnectEvent;
import com.melrovo.kgamebox.im.event.ConnectStatus;
import com.melrovo.kgamebox.im.event.ServiceCommand;
import com.melrovo.kgamebox.im.codec.HeaderOnlyPacket;
import com.melrovo.kgamebox.im.codec.SessionRequestParser;
import com.melrovo.kgamebox.im.codec.UserInfoRequest;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.model.notify.OffSiteLogin;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.util.AccountManager;

import de.greenrobot.event.EventBus;

/**
 * 登录相关管理器
 */
public class LoginManager extends BaseManager {
    private static LoginManager instance;
    /**
     * null means no attempt on the current connection. LOGIN_PROGRESS and LOGIN_SUCCESS refuse new
     * requests, while LOGIN_FAILED allows a retry.
     */
    private ConnectStatus loginState;
    private final Object loginLock = new Object();
    private SocketManager socketManager;
    private long uid;
    private String token;

    private LoginManager() {
    }

    /**
     * Created lazily without locking. release sets instance to null, so the next call builds a
     * fresh manager with empty credentials.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private void loadCredentials() {
        // Stored credentials are read only when none are held in memory, so values given through
        // setCredentialsAndLogin are kept.
        if (!hasCredentials()) {
            ContactCountType countType = AccountManager.getAccountType(context);
            uid = AccountManager.getUid(context);
            token = AccountManager.getImToken(context);
            ActivityStack.log('d', tag, "uid-->" + uid + ";im token empty-->" + TextUtils.isEmpty(token));
            switch (countType) {
                case PHONE_COUNT:
                    break;
                case QQ_COUNT:
                    break;
                case WX_COUNT:
                    break;
                // Any account type other than the three listed clears uid and token, so startLogin
                // then sends nothing.
                default:
                    uid = 0;
                    token = null;
                    ActivityStack.log('w', tag, "当前无自动登录账号信息");
                    break;
            }
        }
    }


    /**
     * 判断是否有账号信息
     */
    private boolean hasCredentials() {
        // Both a nonzero uid and a non-empty token are required.
        return (uid != 0 && !TextUtils.isEmpty(token));
    }

    public void onEvent(ConnectStatus status) {
        switch (status) {
            case CON_SERVER_SUCCESS:
                // Connection success triggers the pending login; loginLock is taken only here,
                // around the send.
                synchronized (loginLock) {
                    sendLoginRequest();
                }
                break;
            case CON_SERVER_DISCONNET:
            case CON_SERVER_FAILED:
                // Clearing the state lets the next successful connection send a fresh login
                // request.
                loginState = null;
                break;
        }
    }

    public void onEvent(ServiceCommand command) {
        switch (command) {
            case DO_LOGIN:
                LogUtil.info(tag, "接收登录操作事件");
                startLogin();
                break;
        }
    }


    private void startLogin() {
        // LOGIN_PROGRESS is posted even when no credentials are found and nothing is sent.
        EventBus.getDefault().post(ConnectStatus.LOGIN_PROGRESS);
        loadCredentials();
        if (hasCredentials()) {
            connectAndLogin();
        }
    }

    private void connectAndLogin() {
        if (SocketManager.getInstance().isConnected()) {//已经连接
            LogUtil.debug(tag, "已连接至服务器，直接登录");
            sendLoginRequest();
        } else {
            LogUtil.warn(tag, "还未连接至服务器，先连接服务器");
            EventBus.getDefault().post(ServiceCommand.DO_CONNECT_SERVER);
        }
    }

    /**
     * 使用该方法设置uid等数据，进行登录
     */
    public void setCredentialsAndLogin(long uid, String token) {
        // token must not be null. A token that differs from the held one, while the state is not
        // LOGIN_FAILED, clears the state and requests a disconnect, so the new credentials are not
        // refused as already logged in.
        if (!token.equals(this.token) && loginState != ConnectStatus.LOGIN_FAILED) {
            loginState = null;
            EventBus.getDefault().post(ServiceCommand.DO_DISCONNECT_SERVER);
        }
        this.uid = uid;
        this.token = token;
        EventBus.getDefault().post(ConnectStatus.LOGIN_PROGRESS);
        connectAndLogin();
    }

    private void sendHandshake() {
        UserInfoRequest parser = new UserInfoRequest(100, 101);
        Protocol.UserInfoReq body = UserInfoRequest.buildRequestBody();
        Protocol.ImPacket packet = parser.encode(parser.getType(), parser.serialize(body));
        socketManager.send(packet, null, null);
    }

    private void sendLoginRequest() {

        // For example, LOGIN_PROGRESS returns here, while null or LOGIN_FAILED falls through to
        // the credential check.
        if (loginState != null && loginState != ConnectStatus.LOGIN_FAILED) {
            //正在登陆中
            LogUtil.warn(tag, "当前正在登录中或已登录成功-->" + loginState.name());
            return;
        } else {
            //可以登录
            if (!hasCredentials()) {
                LogUtil.warn(tag, "无账号信息");
                return;
            }
            // The state is set before sending, so a repeat CON_SERVER_SUCCESS or DO_LOGIN during
            // the round trip is refused.
            loginState = ConnectStatus.LOGIN_PROGRESS;
        }
        SessionRequestParser parser = new SessionRequestParser(300, 100);
        Protocol.SessionRequest body = SessionRequestParser.buildSessionRequest(uid, token);
        Protocol.ImPacket packet = parser.encode(parser.getType(), parser.serialize(body));
        // The handler is registered under the parser's request key, which lets SocketManager match
        // the server reply to this request.
        socketManager.send(packet, parser.getRequestKey(), new AbstractResponseHandler<SessionRequestParser, Object>(parser) {
            @Override
            public void onDataResult(Protocol.ConfirmRequest request, Object obj) {
                LogUtil.info(TAG, "登录成功");
                EventBus.getDefault().post(ConnectEvent.CONNECT);
                loginState = ConnectStatus.LOGIN_SUCCESS;
                EventBus.getDefault().post(loginState);
                // After success, a header-only packet is sent with no key and no callback, so no
                // reply to it is tracked.
                socketManager.send(HeaderOnlyPacket.buildEmptyPacket(100, 102), null, null);
            }

            @Override
            public void onResult(Protocol.ConfirmRequest request, Protocol.ErrorPacket errorPacket) {
                int errorCode = errorPacket.getErrorCode();
                LogUtil.warn(TAG, "登录失败,code-->" + errorCode);
                // For code 12100, automatic reconnection is turned off and an OffSiteLogin notice
                // with forceKickOut set is posted; the failure state is then broadcast as for any
                // other error code.
                if (errorCode == 12100) {
                    //被挤下线
                    ReconnectManager.getInstance().setEnabled(false);
                    OffSiteLogin notification = new OffSiteLogin();
                    notification.setForceKickOut(true);
                    NotificationDispatcher.postNotify(notification);

                }
                loginState = ConnectStatus.LOGIN_FAILED;
                EventBus.getDefault().post(loginState);
            }

            @Override
            public void onFailure() {
                LogUtil.warn(TAG, "登录失败");
                loginState = ConnectStatus.LOGIN_FAILED;
                EventBus.getDefault().post(loginState);
            }
        });

    }


    @Override
    public void registerListeners() {
        socketManager = SocketManager.getInstance();
        // The second argument is the EventBus subscriber priority, 11.
        EventBus.getDefault().register(this, 11);
    }

    @Override
    public void unregisterListeners() {
        LogUtil.info(tag, "reset login manager");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void release() {
        // Clears the credentials and the singleton only; unsubscribing from EventBus is done by
        // reset through unregisterListeners.
        uid = 0;
        token = null;
        instance = null;
    }


}
