/*
 * Runs the IM connection by starting the reconnect, socket, heartbeat, task and login managers,
 * and pairs itself with WatchService so that each side can rebind the other. onCreate publishes
 * the instance, posts SERVICE_STARTED, schedules a repeating WATCH_ACTION alarm, and binds and
 * starts WatchService. Every onBind, onRebind and onStartCommand calls start, which returns early
 * once four managers report started. Wake-ups from the base receiver and heartbeat events both go
 * through checkConnection, which schedules a reconnect when the network is down and checks the
 * heartbeat otherwise.
 */
package com.melrovo.kgamebox.im.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.melrovo.kgamebox.im.event.ConnectEvent;
import com.melrovo.kgamebox.im.event.ConnectStatus;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.im.manager.HeartBeatManager;
import com.melrovo.kgamebox.im.manager.IMController;
import com.melrovo.kgamebox.im.manager.LoginManager;
import com.melrovo.kgamebox.im.manager.ReconnectManager;
import com.melrovo.kgamebox.im.manager.SocketManager;
import com.melrovo.kgamebox.im.manager.TaskManager;

public class IMService extends BaseService implements ServiceConnection {
    private static final String TAG2 = "IMService";

    // 单例，提供与Service内部通信的实例
    private static IMService instance = null;

    // 启进程需要保存的binder对象
    private IMServiceWatch binder;
    /**
     * Set once a Binder call to WatchService throws; while it is true, handleWakeup stops trying
     * to rebind. onBind, onRebind and onUnbind clear it.
     */
    private boolean binderException;
    // 服务是否正在运行
    private boolean running = false;

    /**
     * Proxy to WatchService, set in onServiceConnected and cleared on disconnect or after a failed
     * call.
     */
    private IWatchService watchBinder;

    private PendingIntent watchPendingIntent;

    public static IMService getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        binderException = false;
        bound = true;
        start(appContext);
        // Returns the IMServiceWatch stub built in onCreate; WatchService wraps it with
        // asInterface.
        return (IBinder) binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        binderException = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        binderException = false;
        start(appContext);
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info(TAG2, "onStartCommand");
        start(appContext);
        return super.onStartCommand(intent, flags, startId);
    }

    // binder通信服务，与外部进程之间通信使用
    private IMServiceWatch.Stub getIWatchBinder() {
        // Each call returns a new stub, so only the one stored in binder during onCreate is handed
        // to clients.
        return new IMServiceWatch.Stub() {
            @Override
            public void stopPeerService() throws RemoteException {
                stopServiceOfClass(IMService.class);
            }

            @Override
            public void checkPeerService() throws RemoteException {
                LogUtil.info(TAG2, "code-->" + IMController.initWithService(getApplicationContext(), false).name());
            }

            @Override
            public boolean isBound() throws RemoteException {
                // Reports the base bound flag, which WatchService uses to decide whether to
                // rebind.
                return bound;
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info(TAG2, "onCreate");
        binderException = false;
        binder = getIWatchBinder();
        instance = this;

        de.greenrobot.event.EventBus.getDefault().post(ConnectStatus.SERVICE_STARTED);
        if (Build.VERSION.SDK_INT < 18) {
            // Below API 18 the service is moved to the foreground with an empty notification.
            startForeground(0, new Notification());
        }
        if (watchPendingIntent == null) {
            Intent intent = new Intent(WATCH_ACTION);
            // Request code IM_REQUEST_CODE keeps this PendingIntent distinct from WatchService's
            // WATCH_REQUEST_CODE one, so the two alarms do not replace each other even though both
            // broadcast WATCH_ACTION.
            watchPendingIntent = PendingIntent.getBroadcast(appContext, IM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The first alarm fires one interval ahead, at now + 900000 ms, and then every 900000 ms.
        long trigger = System.currentTimeMillis() + ALARM_INTERVAL;
        scheduleAlarm(trigger, ALARM_INTERVAL, watchPendingIntent);

        // Binding delivers WatchService's binder to onServiceConnected; starting it as well keeps
        // it running independently of this binding.
        bindServiceOfClass(WatchService.class, this);
        startServiceOfClass(WatchService.class);
    }

    @Override
    public void onDestroy() {
        LogUtil.info(TAG2, "onDestroy");
        shutdown();
        instance = null;
        super.onDestroy();
    }

    public void start(Context context) {
        // When all four managers already report started, repeated binds and start commands do
        // nothing.
        if (ReconnectManager.getInstance().isStarted() && SocketManager.getInstance().isStarted()
                && HeartBeatManager.getInstance().isStarted() && LoginManager.getInstance().isStarted()) {
            LogUtil.warn(TAG2, "IMService 正在运行，直接返回");
            return;
        }
        // A null context falls back to the application context.
        if (null == context) {
            LogUtil.warn(TAG2, "context 为空，重新获取");
            appContext = getApplicationContext();
        } else {
            appContext = context;
        }
        LogUtil.info(TAG2, "IMService 开始运行");

        registerEventBus();
        registerWatchReceiver();
        // Managers are reset before being started, so state left by an earlier start is cleared
        // first.
        resetManagers();
        initManagers();
        running = true;
    }

    public void stop() {
        /**
         * 停止服务时候取消重连，保持连接，和手动重连都全部取消
         */
        resetManagers();
        // Reset runs before release, so scheduled work is cancelled before resources are freed.
        releaseManagers();
        running = false;
        unregisterEventBus();
        unregisterWatchReceiver();
    }

    // 重置管理器
    private void resetManagers() {
        LogUtil.info(TAG2, "reset manager");
        ReconnectManager.getInstance().reset();
        HeartBeatManager.getInstance().reset();
        TaskManager.getInstance().reset();
        LoginManager.getInstance().reset();
        SocketManager.getInstance().reset();
        // Clears running, so checkConnection ignores events until start sets it again.
        running = false;
    }

    // 释放资源
    private void releaseManagers() {
        LogUtil.info(TAG2, "release manager");
        SocketManager.getInstance().release();
        HeartBeatManager.getInstance().release();
        ReconnectManager.getInstance().release();
        TaskManager.getInstance().release();
        LoginManager.getInstance().release();
    }

    // 初始化manager
    private void initManagers() {
        // Started in the fixed order reconnect, socket, heartbeat, task, login; resetManagers and
        // releaseManagers use other orders.
        ReconnectManager.getInstance().start(appContext);

        SocketManager.getInstance().start(appContext);

        HeartBeatManager.getInstance().start(appContext);

        TaskManager.getInstance().start(appContext);

        LoginManager.getInstance().start(appContext);
    }

    public void shutdown() {
        stop();
    }

    private void registerEventBus() {
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            // Registers with priority 10 so this subscriber gets events ahead of lower-priority
            // ones; the isRegistered check keeps repeated start calls from registering twice.
            de.greenrobot.event.EventBus.getDefault().register(this, 10);
        }
    }

    private void unregisterEventBus() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 服务器连接连接事件
     */
    public void onEvent(ConnectStatus status) {
        // Statuses other than the three cases, including the SERVICE_STARTED posted in onCreate,
        // are ignored.
        switch (status) {
            case CON_SERVER_FAILED:
            case CON_SERVER_DISCONNET:
                // 服务器断开，置为断开状态
                SocketManager.getInstance().onServerDisconnect();
                de.greenrobot.event.EventBus.getDefault().post(ConnectEvent.DISCONNECT);
                break;
            case RCV_HEART_BEAT:
                // Each received heartbeat triggers the same check a wake-up does.
                checkConnection();
                break;
        }
    }

    /**
     * 以下是对外提供的方法
     */
    public SocketManager getMessageManager() {
        return SocketManager.getInstance();
    }

    public LoginManager getChannelManager() {
        return LoginManager.getInstance();
    }

    public HeartBeatManager getConnectionManager() {
        return HeartBeatManager.getInstance();
    }

    public ReconnectManager getNetworkManager() {
        return ReconnectManager.getInstance();
    }

    public TaskManager getTaskManager() {
        return TaskManager.getInstance();
    }

    public void setNetworkEnabled(boolean enabled) {
        // Forwards to ReconnectManager; this service keeps no copy of the flag.
        ReconnectManager.getInstance().setEnabled(enabled);
    }

    @Override
    protected void handleWakeup(Context context, Intent intent) {
        super.handleWakeup(context, intent);
        // 1。检查心跳
        // 2。检查服务
        checkConnection();
        try {
            // Rebinds when the watcher proxy is missing or reports not watching; isWatching is a
            // Binder call and may throw, which lands in the catch.
            if (!binderException && (watchBinder == null || !watchBinder.isWatching())) {
                LogUtil.warn(TAG2, "watchservice没有运行，重新绑定");
                bindServiceOfClass(WatchService.class, this);
            } else if (binderException) {
                LogUtil.error(TAG2, "binder 异常，不处理");
            } else {
                LogUtil.info(TAG2, "watchservice正在运行");
            }
        } catch (Exception e) {
            // Dropping the proxy and setting binderException stops further rebind attempts until a
            // bind lifecycle call clears the flag.
            watchBinder = null;
            binderException = true;
            e.printStackTrace();
        }
    }

    /**
     * 检查当前的连接状态，判断是否需要重连
     */
    private void checkConnection() {
        // Before start or after stop, wake-ups and heartbeats are ignored.
        if (!running) {
            LogUtil.warn(TAG2, "not working");
            return;
        }
        if (!isNetworkConnected()) {
            // With no network, only a reconnect is scheduled; the heartbeat is checked once the
            // network is connected.
            ReconnectManager.getInstance().scheduleReconnect();
            return;
        }
        HeartBeatManager.getInstance().checkHeartBeat();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.info(TAG2, "watchservice已连接");
        // Stored for handleWakeup, which calls isWatching on it at each wake-up.
        watchBinder = IWatchService.IWatchServiceStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when WatchService's process dies; the next wake-up sees a null proxy and, unless
        // binderException is set, rebinds.
        watchBinder = null;
        LogUtil.warn(TAG2, String.format("服务%s意外终止", name.getClassName()));
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isNetworkConnected() {
        return ReconnectManager.getInstance().isConnected();
    }
}
