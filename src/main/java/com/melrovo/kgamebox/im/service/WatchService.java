/*
 * Watches the IM service from the other side. On creation it registers the shared wake-up
 * receiver, schedules a repeating WATCH_ACTION alarm that fires at once, and binds IMService. On
 * each wake-up it asks the IM stub whether a client is bound, and rebinds when the answer is no or
 * the stub is missing; after a Binder failure it stops trying until the next bind lifecycle call.
 * Its own binder tells IMService whether it is bound.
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

import com.melrovo.kgamebox.im.helper.LogUtil;

/**
 * 监视服务
 */
public class WatchService extends BaseService implements ServiceConnection{

    /**
     * Built in onCreate and returned from onBind.
     */
    private IWatchService binder;

    /**
     * IMService's binder wrapped by asInterface; null until connected, and again after a
     * disconnect, an unbind or a failed call.
     */
    private IMServiceWatch imBinder;

    private PendingIntent alarmIntent;

    private boolean binderException;

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        binderException = false;
        return (IBinder) binder;
    }

    private IWatchService.IWatchServiceStub getWatchBinder() {
        return new IWatchService.IWatchServiceStub() {

            @Override
            public void startWatching() throws RemoteException {
                stopServiceOfClass(WatchService.class);
            }

            @Override
            public void stopWatching() throws RemoteException {
                startServiceOfClass(WatchService.class);
            }

            @Override
            public boolean isWatching() throws RemoteException {
                return bound;
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT < 18) {
            // Below API 18 this service also goes to the foreground with an empty notification.
            startForeground(1, new Notification());
        }
        binder = getWatchBinder();
        registerWatchReceiver();
        if (alarmIntent == null) {
            Intent intent = new Intent(WATCH_ACTION);
            // WATCH_REQUEST_CODE keeps this alarm separate from IMService's, which uses
            // IM_REQUEST_CODE with the same action.
            alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), WATCH_REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        binderException = false;
        // The trigger time is now, so the first watch broadcast arrives immediately and then every
        // 900000 ms.
        scheduleAlarm(System.currentTimeMillis(), ALARM_INTERVAL, alarmIntent);
        bindServiceOfClass(IMService.class, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterWatchReceiver();
        super.onDestroy();
        // Starts a new instance of this service after teardown.
        startServiceOfClass(WatchService.class);
    }

    @Override
    protected void handleWakeup(Context context, Intent intent) {
        super.handleWakeup(context, intent);
        try {
            // isBound is a Binder call to IMService; if it throws, the catch blocks further
            // rebinds.
            if (!binderException && (imBinder == null || !imBinder.isBound())) {
                LogUtil.warn(TAG, "imService没有运行，重新绑定");
                bindServiceOfClass(IMService.class, this);
            } else if (binderException) {
                LogUtil.error(TAG, "binder 异常，不处理");
            } else {
                LogUtil.info(TAG, "imService正在运行");
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "IPC错误");
            binderException = true;
            imBinder = null;
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.info(TAG, "IMService已连接");
        imBinder = IMServiceWatch.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        imBinder = null;
        LogUtil.warn(TAG, String.format("服务%s意外终止", name.getClassName()));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Dropping the IM proxy here means the next wake-up rebinds IMService.
        imBinder = null;
        binderException = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        binderException = false;
    }
}
