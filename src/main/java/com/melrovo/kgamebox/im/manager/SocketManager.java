/*
 * Owns the one ConnectHandler and ConnectThread pair that makes up the IM socket. The EventBus
 * commands DO_CONNECT_SERVER and DO_DISCONNECT_SERVER drive connect and disconnect, and connect
 * first tears down any old thread, then starts a new thread on a fresh handler. send checks that
 * the thread is connected, may register a callback in CallbackQueue under a key, then hands the
 * packet to the thread. Problems are reported as an ErrorCode, both as the return value and
 * through the callback. instanceLock guards both singleton creation and thread teardown.
 */
package com.melrovo.kgamebox.im.manager;

import com.melrovo.kgamebox.im.listener.CallbackQueue;
import com.melrovo.kgamebox.im.listener.TimedCallback;
import com.melrovo.kgamebox.im.constant.ErrorCode;
import com.melrovo.kgamebox.im.event.ServiceCommand;
import com.melrovo.kgamebox.im.exception.DuplicateSyncNumException;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.im.socket.ConnectHandler;
import com.melrovo.kgamebox.im.socket.ConnectThread;

import de.greenrobot.event.EventBus;

/**
 * socket实例的管理
 * 利用eventBus监听消息，对sockethandler和socketthread相应的获取，连接操作
 */
public class SocketManager extends BaseManager {

    private static SocketManager instance;
    private static final Object instanceLock = new Object();
    private ConnectHandler socketQueue;
    private ConnectThread socketThread;

    private SocketManager() {

    }

    /**
     * Double-checked creation under instanceLock; the instance is logged on every call.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        LogUtil.debug("IM Socket Manager", "hash code" + instance);
        return instance;
    }

    @Override
    public void registerListeners() {
        EventBus.getDefault().register(this, 11);
    }


    public void onEvent(ServiceCommand cmd) {
        switch (cmd) {
            case DO_CONNECT_SERVER:
                if (!isConnected()) {
                    connect();
                } else {
                    LogUtil.warn(tag, "当前已连接至服务器，无需再次连接");
                }
                break;
            case DO_DISCONNECT_SERVER:
                LogUtil.warn(tag, "do disconnect server");
                disconnect();
                break;
        }
    }

    public boolean isConnected() {
        // Connected only when both objects exist and the thread itself reports a live connection.
        return (socketQueue != null && socketThread != null && socketThread.isConnected());
    }

    public void onServerDisconnect() {
        LogUtil.warn(tag, "server disconnect,do disconnect");
        disconnect();
    }


    private void connect() {
        // The old thread is disconnected and closed before it is replaced.
        disconnect();
        if (socketQueue != null) {
            socketQueue = null;
        }
        socketQueue = new ConnectHandler();
        socketThread = new ConnectThread(socketQueue);
        socketThread.start();
    }

    public void disconnect() {
        if (socketThread != null) {
            // The check is repeated under instanceLock so that concurrent callers shut the thread
            // down only once. socketQueue is left set, and isConnected still turns false because
            // socketThread becomes null.
            synchronized (instanceLock) {
                if (socketThread != null) {
                    socketThread.disconnect();
                    socketThread.close();
                    socketThread = null;
                }
            }
        }

    }

    @Override
    public void unregisterListeners() {
        // The socket is closed when the manager is reset, before it stops receiving commands.
        disconnect();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void release() {
        // Drops references without disconnecting; the shutdown is done by unregisterListeners.
        socketQueue = null;
        socketThread = null;
        instance = null;
    }

    public ConnectHandler getSocketQueue() {
        return socketQueue;
    }


    public void setSocketQueue(ConnectHandler socketQueue) {
        this.socketQueue = socketQueue;

    }

    public ConnectThread getSocketThread() {
        return socketThread;
    }


    /**
     * Returns UNINITIALIZED without sending when not connected. With both key and callback, the
     * callback is registered before sending so that a fast reply finds it; a duplicate key returns
     * SEQ_NUM_REPEAT and sends nothing. Otherwise the packet is sent untracked. For example,
     * LoginManager passes its request key and handler for login, but null for both on the
     * follow-up packet.
     */
    public ErrorCode send(Protocol.ImPacket packet, String key, TimedCallback<Protocol.ChatPacket> callback) {
        ErrorCode retval = null;
        retval = checkSocketThread();
        if (retval != null) { //有异常
            if (callback != null) {
                callback.onErrorCode(retval);
            }
        } else if (key != null && callback != null) {
            try {
                CallbackQueue.getInstance().register(key, callback);
            } catch (DuplicateSyncNumException e) {
                callback.onErrorCode(ErrorCode.SEQ_NUM_REPEAT);
                e.printStackTrace();
                return ErrorCode.SEQ_NUM_REPEAT;
            }
            retval = socketThread.sendMessage(packet);
            // A registered callback is also told of any result from the thread other than SUCCESS.
            if (retval != ErrorCode.SUCCESS && callback != null) {
                callback.onErrorCode(retval);
            }
        } else {
            retval = socketThread.sendMessage(packet);
        }
        return retval;
    }

    private ErrorCode checkSocketThread() {
        ErrorCode retval;
        // A null result means ready. UNINITIALIZED covers both a missing thread and one that is
        // not connected, and the log line shows which of the two it was.
        if (socketThread == null || !(socketThread.isConnected())) {
            retval = ErrorCode.UNINITIALIZED;
            LogUtil.warn(tag, String.format("socket thread is null-->%s", socketThread == null));
        } else {
            retval = null;
        }
        return retval;
    }
}
