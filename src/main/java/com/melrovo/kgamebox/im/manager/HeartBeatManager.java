/*
 * Keeps the IM connection alive by sending heartbeat packets on an alarm. EventBus connection
 * events start the alarm on connect and cancel it on failure or disconnect. On write-idle they
 * send a heartbeat at once and restart the 35-second countdown. Each alarm broadcast reaches the
 * receiver, which sends a heartbeat and schedules the next alarm, so the cycle keeps itself going
 * while the receiver is registered. sendHeartBeat records lastSendTime, and checkHeartBeat uses it
 * to send only when none went out in the last 35 seconds.
 */
package com.melrovo.kgamebox.im.manager;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.melrovo.kgamebox.im.listener.TimedCallback;
import com.melrovo.kgamebox.im.constant.ErrorCode;
import com.melrovo.kgamebox.im.event.ConnectStatus;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.im.helper.WakeLockUtil;

import de.greenrobot.event.EventBus;

/**
 * 心跳包发送管理类
 */
public class HeartBeatManager extends BaseManager implements TimedCallback<Protocol.ChatPacket> {

    private static final String HEARTBEAT_ACTION = "com.dalvatra.lib.im.manager.IMHeartBeatManager";

    /**
     * Registered for HEARTBEAT_ACTION in registerListeners and unregistered in
     * unregisterListeners. Each broadcast it gets sends a heartbeat and sets the next alarm.
     */
    private BroadcastReceiver receiver;
    /**
     * Built lazily in startHeartBeat; until then scheduleAlarm and cancelAlarm do nothing, since
     * both need it and alarmManager.
     */
    private PendingIntent heartBeatIntent;
    private AlarmManager alarmManager;
    private static HeartBeatManager instance;
    /**
     * -1 means nothing has been sent yet, and checkHeartBeat then sends at once.
     */
    private long lastSendTime = -1;
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, the period of the separate alarm set in registerListeners.
	 */
	private static final long HEARTBEAT_INTERVAL = 30 * 60 * 1000;
	private PendingIntent heartbeatIntent;

    private HeartBeatManager() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.info(tag, "action-->" + action);
                sendHeartBeat();
                scheduleAlarm();
            }
        };
    }

    public static HeartBeatManager getInstance() {
        if (instance == null) {
            instance = new HeartBeatManager();
        }

        return instance;
    }

    public void onEvent(ConnectStatus event) {
        switch (event) {
            // Cancelling first keeps the pending alarm from firing right after this send; the new
            // alarm then counts 35 seconds from now.
            case WRITE_IDLE:
                cancelAlarm();
                sendHeartBeat();
                scheduleAlarm();
                break;
            case CON_SERVER_SUCCESS:
                startHeartBeat();
                break;
            case CON_SERVER_FAILED:
            case CON_SERVER_DISCONNET:
                stopHeartBeat();
                break;
        }
    }


    private void cancelAlarm() {
        if (alarmManager != null && heartBeatIntent != null) {
            alarmManager.cancel(heartBeatIntent);
        }
    }

    /**
     * 设置下一次心跳的定时器
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void scheduleAlarm() {
        if (alarmManager != null && heartBeatIntent != null) {
            // setExact fires once, so the receiver schedules each next alarm, while the repeating
            // alarm fires every 35000 ms on its own. Either way, scheduling with the same
            // PendingIntent replaces the previous alarm, so calling this again only moves the next
            // firing.
            if (SUPPORTS_EXACT_ALARM) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 35000, heartBeatIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 35000, 35000, heartBeatIntent);
            }
        }
    }

    private void startHeartBeat() {
        if (heartBeatIntent == null) {
            Intent intent = new Intent(HEARTBEAT_ACTION);
            heartBeatIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_PRIMARY, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (alarmManager == null) {
            alarmManager = WakeLockUtil.getAlarmManager(context);
        }
        scheduleAlarm();
    }

    /**
     * Cancels the alarm but keeps the PendingIntent and the AlarmManager, so the next connect
     * reuses them.
     */
    private void stopHeartBeat() {
        if (heartBeatIntent == null) {
            LogUtil.warn(tag, "pending intent为空");
        } else {
            LogUtil.info(tag, "取消心跳包");
            if (alarmManager == null) {
                alarmManager = WakeLockUtil.getAlarmManager(context);
            }
            alarmManager.cancel(heartBeatIntent);
        }

    }

    @Override
    public void registerListeners() {
        // EventBus delivers ConnectStatus events to onEvent, with priority 20 among subscribers.
        EventBus.getDefault().register(this, 20);
        IntentFilter intentFilter = new IntentFilter(HEARTBEAT_ACTION);
        context.registerReceiver(receiver, intentFilter);
		// A second PendingIntent, with its own action and request code 102, drives a repeating
		// alarm every HEARTBEAT_INTERVAL, starting one interval from now.
		if (heartbeatIntent == null) {
			Intent intent = new Intent("com.imjuzi.talk.ALARM_WAKEUP");
			int requestCode = 102;
			heartbeatIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		AlarmManager am = WakeLockUtil.getAlarmManager(context);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL, heartbeatIntent);
    }


    @Override
    public void unregisterListeners() {
        EventBus.getDefault().unregister(this);
        if (alarmManager != null && heartBeatIntent != null) {
            alarmManager.cancel(heartBeatIntent);
        }
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void release() {
        // Clears the fields and the singleton so the next getInstance builds a fresh manager.
        // unregisterListeners should run first, since it needs receiver and the alarm fields that
        // are cleared here.
        receiver = null;
        heartBeatIntent = null;
        alarmManager = null;
        instance = null;
    }

    /**
     * 执行该方法，如果当前的时间戳检测，未大于重置时间则忽略
     * 反之则发送心跳包
     */
    public void checkHeartBeat() {
        // The wake lock keeps the CPU awake through the check and is released in finally even if
        // sending throws.
        PowerManager.WakeLock wakeLock = WakeLockUtil.createWakeLock(context, tag);
        wakeLock.acquire();
        try {
            LogUtil.info(tag, "检查心跳是否发送");
            if (lastSendTime <= 0) {
                sendHeartBeat();
                scheduleAlarm();
            } else {
                // Example: a last send at 100000 ms and a check at 140000 ms give 40000 > 35000,
                // so a heartbeat is sent and the alarm reset. A check at 120000 ms does nothing.
                if (System.currentTimeMillis() - lastSendTime > 35000) {
                    LogUtil.warn(tag, "心跳包未发送，重新发送");
                    sendHeartBeat();
                    scheduleAlarm();
                } else {
                    LogUtil.info(tag, "心跳包已发送");
                }
            }

        } finally {
            wakeLock.release();
        }
    }

    /**
     * 心跳包发送
     */
    private void sendHeartBeat() {
        LogUtil.debug(tag, "发送心跳包");
        PowerManager.WakeLock wakeLock = WakeLockUtil.createWakeLock(context, tag);
        wakeLock.acquire();

        try {
            Protocol.HeartBeatBody heartbeat = Protocol.HeartBeatBody.newBuilder().setModuleId(400).setCmdId(4000).setUserId(0L).setTimestamp(System.currentTimeMillis()).build();
            // The header carries the heartbeat and the body is empty; send is given no callbacks.
            Protocol.ImPacket packet = Protocol.ImPacket.newBuilder().setBody(com.google.protobuf.ByteString.EMPTY).setHeader(heartbeat).build();
            SocketManager.getInstance().send(packet, null, null);

            // Set only after send returns, so a send that throws keeps the old time and the next
            // check sends again.
            lastSendTime = System.currentTimeMillis();
        } finally {
            wakeLock.release();

        }
    }

    @Override
    public void onSuccess(Protocol.ChatPacket data) {
        //heartbeat do nothing
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        //do nothing
    }

    @Override
    public void onException(Exception e) {
        //do nothing
    }


    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public long getTimeout() {
        return 0;
    }

    @Override
    public void onTimeout() {
        //heartbeat do nothing
    }
}
