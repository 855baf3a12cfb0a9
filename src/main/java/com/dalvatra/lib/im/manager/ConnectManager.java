/*
 * Singleton that listens on EventBus for connection Status and NetEvent values and decides when to
 * post a login. A disconnect or login failure arms a timer. When the timer fires and the client is
 * not logged in but has a network, Operation.LOGIN is posted and the delay grows by 1.5× up to 30
 * s. A network that comes back after being disconnected triggers an immediate check, and being
 * kicked off stops all reconnecting. onStart must run before events arrive, because onNetEvent
 * dereferences the stored network type.
 */
package com.dalvatra.lib.im.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.dalvatra.lib.im.event.NetEvent;
import com.dalvatra.lib.im.event.Operation;
import com.dalvatra.lib.im.event.Status;
import com.dalvatra.lib.im.util.IMUtil;
import com.dalvatra.lib.log.ILogger;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConnectManager extends IMManager {

    /**
     * The first reconnect delay is 500 ms; riseTimeInterval never lets the delay exceed MAX_TIME
     * (30000 ms).
     */
    private static final int INITIAL_TIME = 500;
    private static final int MAX_TIME = 30000;
    /**
     * Holds the pending timer; cancelAlarm unsubscribes it.
     */
    private Subscription reconnect;

    /**
     * Gates both handlerConnectMsg and the timer callback. It is set true by onStart and by
     * progress or success statuses, and set false by KICKED_OFF.
     */
    private boolean needReconnect;

    private int timeInterval = INITIAL_TIME;

    private NetEvent netEvent;

    private Status connectEvent;

    private static ConnectManager instance;

    private final Object lock = new Object();

    /**
     * Time of the last accepted reconnect message; -1 means none is being debounced.
     */
    private long reconnectMsgTime = -1;

    private ConnectManager() {
    }

    public boolean isNeedReconnect() {
        return needReconnect;
    }

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    @Override
    protected void setContext(Context ctx) {
        super.setContext(ctx);
    }

    public static ConnectManager getInstance() {
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    /**
     * A connected Wi-Fi network gives NET_WIFI. Mobile and every other connected type give
     * NET_MOBILE. No active network, or one that is not connected, gives NET_DISCONNECT.
     */
    public static NetEvent getNetType(Context ctx) {
        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo localNetworkInfo = conn.getActiveNetworkInfo();
        if (null != localNetworkInfo && localNetworkInfo.isConnected()) {
            int type = localNetworkInfo.getType();
            ILogger.getLogger(1).info("NET WORK CONNECTED,TYPE : " + type);
            if (type == ConnectivityManager.TYPE_MOBILE) {
                ILogger.getLogger(1).debug("MOBILE NET");
                return NetEvent.NET_MOBILE;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                ILogger.getLogger(1).debug("wifi NET");
                return NetEvent.NET_WIFI;
            } else {
                return NetEvent.NET_MOBILE;
            }
        } else {
            ILogger.getLogger(1).error("NET WORK DISCONNECT");
        }

        return NetEvent.NET_DISCONNECT;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onConnectEvent(Status status) {
        ILogger.getLogger(1).debug("receive connect event: " + status.name());
        switch (status) {
            case CON_SERVER_SUCCESS:
            case CON_SERVER_PROGRESS:
            case LOGIN_PROGRESS:
            case LOGIN_SUCCESS:
                this.connectEvent = status;
                needReconnect = true;
                break;
            case SERVER_DISCONNECT:
            case LOGIN_FAILED:
                this.connectEvent = status;
                ILogger.getLogger(1).info("接收断线事件");
                handlerConnectMsg();
                break;
            // After a kick, later disconnects are ignored until a progress or success status, or
            // onStart, sets needReconnect again. An already armed timer still fires, but its
            // callback then does nothing.
            case KICKED_OFF:
                this.connectEvent = status;
                ILogger.getLogger(1).warn("服务器踢出");
                needReconnect = false;
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onNetEvent(NetEvent netEvent) {
        NetEvent previous = this.netEvent;
        ILogger.getLogger(1).info("receive net work type change," + "previous: " + previous.name() + " | current: " + netEvent.name());
        setNetEvent(netEvent);
        switch (this.netEvent) {
            case NET_DISCONNECT:
                break;
            case NET_MOBILE:
            case NET_WIFI:
                // Only a change from disconnected to connected triggers a check; a switch from
                // Wi-Fi to mobile does not.
                if (previous == NetEvent.NET_DISCONNECT && needReconnect) {
                    checkConnection();
                }
                break;
        }
    }

    /**
     * When not logged in, the pending timer is dropped and a reconnect runs immediately. When
     * logged in, the client is disconnected and logs in again so the session is rebuilt on the new
     * network.
     */
    public void checkConnection() {
        boolean isLogin = checkLogin();
        if (!isLogin) {
            cancelAlarm();
            reconnect();
        } else {
            ILogger.getLogger(1).warn("disconnect im and reconnect");
            cancelAlarm();
            EventBus.getDefault().post(Operation.DISCONNECT_SERVER);
            EventBus.getDefault().post(Operation.LOGIN);
        }
    }

    /**
     * 检查登陆状态
     */
    private boolean checkLogin() {
        boolean result = connectEvent == Status.LOGIN_SUCCESS;
        ILogger.getLogger(1).info("is im connect-->" + result);
        return result;
    }

    /**
     * The system is queried only when the cached type is missing or disconnected, and the fresh
     * result is cached.
     */
    public boolean checkNet() {
        boolean result = netEvent != null && netEvent != NetEvent.NET_DISCONNECT;
        if (!result) {
            netEvent = getNetType(ctx);
            result = netEvent != null && netEvent != NetEvent.NET_DISCONNECT;

        }
        ILogger.getLogger(1).info("is net work connect-->" + result);
        return result;
    }

    public void handlerConnectMsg() {
        if (!needReconnect) {
            ILogger.getLogger(1).warn("no need to connect");
            return;
        }
        ILogger.getLogger(1).info("send reconnect message,time interval-->" + timeInterval);
        long currentTime = System.currentTimeMillis();

        // Sets a new baseline when none exists or when the clock has moved backwards.
        if (reconnectMsgTime <= 0 || reconnectMsgTime > currentTime) {
            reconnectMsgTime = currentTime;
        }

        // With a 500 ms delay, a message at t=1000 sets the baseline and arms the timer. A second
        // message at 1200 is only 200 ms later and is ignored. At about 1500 the timer fires and
        // resets the baseline to -1, so a message at 1600 is accepted.
        if (currentTime == reconnectMsgTime || currentTime - reconnectMsgTime > timeInterval) {
            reconnectMsgTime = currentTime;
            setAlarm();
        } else {
            ILogger.getLogger(1).info("receive repeat reconnect message,ignore");
        }
    }

    private void setAlarm() {
        // Cancelling first keeps at most one timer armed.
        cancelAlarm();

        // Waits the current delay, then runs the callback on the Android main thread.
        reconnect = Observable.timer(timeInterval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        ILogger.getLogger(1).debug("start reconnect,need reconnect: " + ConnectManager.this.needReconnect);
                        if (needReconnect) {
                            // The alarm has fired, so the next disconnect or failure message is new.
                            reconnectMsgTime = -1;
                            reconnect();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ILogger.getLogger(1).warn("reconnect error " + throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        ILogger.getLogger(1).info("reconnect complete");
                    }
                });
    }

    private void cancelAlarm() {
        if (null != reconnect) {
            reconnect.unsubscribe();
        }
    }

    /**
     * 提高时间间隔
     */
    private void riseTimeInterval() {
        // The cast truncates, giving 500, 750, 1125, 1687 and so on. The raise from 28815 would
        // give 43222, which is clamped to 30000.
        timeInterval = (int) (timeInterval * 1.5);
        if (timeInterval >= MAX_TIME) {
            timeInterval = MAX_TIME;
        }
    }

    @Override
    public void onStart() {
        needReconnect = true;
        netEvent = getNetType(ctx);
        registerEvent(this);
    }

    @Override
    public void reset() {
        // Clears the cached state and unregisters, so no further events arrive until onStart runs
        // again.
        netEvent = null;
        connectEvent = null;
        cancelAlarm();
        unRegisterEvent(this);
    }

    @Override
    public void release() {
        cancelAlarm();
        // A reconnect that runs after this sees instance as null and stops.
        instance = null;
    }

    private void reconnect() {
        ILogger.getLogger(1).info("接收到重连消息");
        // The wake lock is held for at most 1 s and is released in finally on every path.
        PowerManager.WakeLock wakeLock = IMUtil.getWakeLock(ctx, TAG);
        wakeLock.acquire(1000);
        try {
            if (null == instance) {
                ILogger.getLogger(1).error("连接管理已销毁");
                return;
            } else {
                // LOGIN is posted, and the delay raised, only when the client is not logged in and
                // a network is present. Without a network nothing is scheduled here; recovery then
                // relies on onNetEvent.
                boolean isLogin = checkLogin();
                if (!isLogin) {
                    boolean hasNet = checkNet();
                    if (hasNet) {
                        EventBus.getDefault().post(Operation.LOGIN);
                        riseTimeInterval();
                    }
                }
            }
        } finally {
            wakeLock.release();
        }

    }

    private void setNetEvent(NetEvent netEvent) {
        synchronized (lock) {
            this.netEvent = netEvent;
        }
    }
}
