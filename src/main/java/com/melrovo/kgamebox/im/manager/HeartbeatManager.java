package com.melrovo.kgamebox.im.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.melrovo.kgamebox.im.helper.WakeLockUtil;

/**
 * 心跳管理器 30分钟发送一次心跳
 * 
 */
public class HeartbeatManager extends BaseManager {
	private static HeartbeatManager instance;
	/**
	 * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	private static final long HEARTBEAT_INTERVAL = 30 * 60 * 1000;
	private PendingIntent heartbeatIntent;

	private HeartbeatManager() {

	}

	public static HeartbeatManager getInstance() {
		if (instance == null) {
			instance = new HeartbeatManager();
		}
		return instance;
	}

	@Override
	public void registerListeners() {
		if (heartbeatIntent == null) {
			Intent intent = new Intent("com.imjuzi.talk.ALARM_WAKEUP");
			int requestCode = 102;
			// Request code 102 keeps this apart from the reconnect alarm's 101.
			heartbeatIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		AlarmManager am = WakeLockUtil.getAlarmManager(context);
		// The first beat fires one interval after registration, then repeats; calling again
		// replaces the schedule since the same PendingIntent is used.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL, heartbeatIntent);
	}

	@Override
	public void unregisterListeners() {
	}

	@Override
	public void release() {
	}

}
