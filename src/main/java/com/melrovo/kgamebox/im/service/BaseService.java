/*
 * Shared base for the IM service and its watcher service: it keeps them sticky, tracks whether a
 * client is bound, and gives them a common wake-up path. A receiver registered in code listens for
 * the minute tick and the WATCH_ACTION broadcast, holds a wake lock, and calls handleWakeup, which
 * subclasses override to check on their peer. Helpers schedule repeating RTC_WAKEUP alarms and
 * start, stop or bind a peer service by class.
 */
package com.melrovo.kgamebox.im.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.PowerManager;

import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.im.helper.WakeLockUtil;

public abstract class BaseService extends Service {
    // for inter-process communication
    public static final String EXTRA_BINDER_TYPE = "binderType";
    public static final int BINDER_TYPE_LOCAL = 0;
    public static final int BINDER_TYPE_REMOTE = 1;

    protected static final int IM_REQUEST_CODE = 100;
    protected static final int WATCH_REQUEST_CODE = 101;

    protected static final String WATCH_ACTION = "com.melrovo.kgamebox.WATCH_BROAD";

    /**
     * Static and reassigned in every onCreate, so it holds the class name of whichever subclass
     * was created last, and the shared receiver logs under that name.
     */
    protected static String TAG = "BaseService";

    /**
     * 15 * 60 * 1000 = 900000 ms, the repeat period of both services' alarms.
     */
    protected static int ALARM_INTERVAL = 15 * 60 * 1000;
    protected static String IM_TAG = "IMService";
    protected static String WATCH_TAG = "WatchService";

    protected Context appContext;

    /**
     * True while a client is bound; subclasses report it to their peer over Binder.
     */
    protected boolean bound = false;

    @Override
    public void onCreate() {
        TAG = this.getClass().getName();
        appContext = getApplicationContext();
        bound = false;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; subclasses
        // return this value through super.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        LogUtil.warn(TAG, "onUnbind");
        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
        LogUtil.info(TAG, "onRebind");
    }

    @Override
    public void onDestroy() {
        bound = false;
        super.onDestroy();
    }

    /**
     * Created per instance, so each service registers its own receiver object against its
     * application context.
     */
    protected BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // create wake lock
            String action = intent.getAction();
            LogUtil.info(TAG, "action-->" + action);
            PowerManager.WakeLock wakeLock = WakeLockUtil.createWakeLock(context, TAG);
            if (action.equals(WATCH_ACTION)) {
                // The watch alarm path takes a 2000 ms timed lock with no explicit release, while
                // the tick path below releases right after handleWakeup.
                WakeLockUtil.acquireWakeLockTimed(wakeLock, 2 * 1000L);
                handleWakeup(context, intent);
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                WakeLockUtil.acquireWakeLock(wakeLock);
                handleWakeup(context, intent);
                WakeLockUtil.releaseWakeLock(wakeLock);
            }
        }
    };

    protected void registerWatchReceiver() {
        IntentFilter intentFilter = new IntentFilter(WATCH_ACTION);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(WATCH_ACTION);
        // A receiver registered this way lives only as long as the process; ACTION_TIME_TICK is
        // delivered about once a minute and only to receivers registered in code.
        appContext.registerReceiver(actionReceiver, intentFilter);
    }

    protected void unregisterWatchReceiver() {
        try {
            appContext.unregisterReceiver(actionReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    protected void scheduleAlarm(long triggerAtMillis, long intervalMillis, PendingIntent intent) {
        // A null PendingIntent schedules nothing.
        if (intent != null) {
            AlarmManager alarmManager = WakeLockUtil.getAlarmManager(getApplicationContext());
            // setRepeating replaces any alarm with an equal PendingIntent, so repeated calls with
            // the same intent do not stack.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, intent);
        }
    }

    /**
     * Does nothing by default; called from actionReceiver on every tick or watch broadcast.
     */
    protected void handleWakeup(Context context, Intent intent) {

    }

    protected <T extends BaseService> void startServiceOfClass(Class<T> serviceClass) {
        Intent intent = new Intent(getApplicationContext(), serviceClass);
        getApplicationContext().startService(intent);
    }

    protected <T extends BaseService> void stopServiceOfClass(Class<T> serviceClass) {
        Intent intent = new Intent(getApplicationContext(), serviceClass);
        getApplicationContext().stopService(intent);
    }

    protected <T extends BaseService> void bindServiceOfClass(Class<T> serviceClass, ServiceConnection connection) {
        Intent intent = new Intent(getApplicationContext(), serviceClass);
        intent.putExtra(EXTRA_BINDER_TYPE, BINDER_TYPE_REMOTE);
        // BIND_AUTO_CREATE creates the peer if it is not running, and BIND_IMPORTANT raises the
        // peer's priority to match the caller.
        getApplicationContext().bindService(intent, connection, Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
    }
}
