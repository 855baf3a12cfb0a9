/*
 * Schedules reconnect attempts for the IM connection from connection state and network type
 * received on the event bus. On a disconnect it sets a wake-up alarm retryInterval ms ahead. The
 * alarm's broadcast reaches reconnectReceiver, which posts DO_LOGIN when IM is down and the
 * network is up, then doubles the interval. When the network comes back, the pending alarm is
 * cancelled and a login is tried at once. registerListeners must run before events or alarms can
 * arrive. A kick turns retries off until the next CONNECT.
 */
package com.melrovo.kgamebox.im.manager;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.im.event.ConnectEvent;
import com.melrovo.kgamebox.im.event.NetworkType;
import com.melrovo.kgamebox.im.event.ServiceCommand;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.im.helper.WakeLockUtil;

/**
 * 重连管理器 监听以下事件重新连接 连接断开事件 网络重连
 * 
 * 指数级增长的动态重连-500-1000-2000-4000-8000-...-30000(最大)
 */

public class ReconnectManager extends BaseManager {
  /**
   * Used by both the alarm's PendingIntent and the receiver's IntentFilter. The two must match for
   * the alarm to reach reconnectReceiver.
   */
  private static String RECONNECT_ACTION = "com.dalvatra.lib.im.manager.ConnectManager";
  private static final int INITIAL_RETRY_INTERVAL = 500;
  private static final int MAX_RETRY_INTERVAL = 30 * 1000;
  private static ReconnectManager instance;
  private AlarmManager alarmManager;
  // 网络连接状态和连接状态变量
  private ConnectEvent connectState;
  private NetworkType networkType;
  /**
   * Doubles after each alarm-driven login attempt, capped at MAX_RETRY_INTERVAL: 500, 1000, 2000
   * ... 16000, 32000 capped to 30000. A CONNECT event sets it back to the initial value.
   */
  private int retryInterval = INITIAL_RETRY_INTERVAL;
  /**
   * Guards the read-then-write check in setConnectState and updates to networkType.
   */
  private final Object stateLock = new Object();
  /**
   * -1 means no reconnect alarm is pending.
   */
  private long lastReconnectTime = -1L;
  private PendingIntent pendingIntent;
  /**
   * Cleared by KICKED_OFF and set by CONNECT. While false, scheduleReconnect and the
   * network-return path do nothing.
   */
  private boolean enabled = true;
  private BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      reconnectOnAlarm();
    }
  };

  private ReconnectManager() {
    // Reads the current network once at creation, so isNetworkConnected has a value before any
    // NetworkType event arrives.
    networkType = getNetworkType(tag, MApplication.mContext); // 获取网络类型
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  protected void setContext(Context context) {
    super.setContext(context);
  }

  public static ReconnectManager getInstance() {
    if (instance == null) {
      instance = new ReconnectManager();
    }
    return instance;
  }

  /**
   * 获取当前连接上的网络
   */
  public static NetworkType getNetworkType(String tag, Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
    NetworkType netType = NetworkType.NET_DISCONNECT;
    if (netInfo != null && netInfo.isConnected()) {
      LogUtil.debug(tag, "网络已连接-->" + netInfo.getExtraInfo());
      NetworkInfo mobNetInfo = connectivityManager
          .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      NetworkInfo wifiNetInfo = connectivityManager
          .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      // Wi-Fi wins when both Wi-Fi and mobile are up.
      if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
        LogUtil.debug(tag, "wifi已连接");
        netType = NetworkType.NET_WIFI;
      } else if (mobNetInfo != null && mobNetInfo.isConnected()) {
        LogUtil.debug(tag, "移动网络已连接");
        netType = NetworkType.NET_MOBILE;
      } else {
        // The active network is connected but neither Wi-Fi nor mobile reports connected, and it
        // is still classed as mobile.
        netType = NetworkType.NET_MOBILE;
      }
    } else {
      netType = NetworkType.NET_DISCONNECT;
      LogUtil.error(tag, "网络断开");
    }
    return netType;
  }

  public void onEvent(ConnectEvent event) {
    setConnectState(event);
    // Switches on the stored state, not the event. setConnectState may keep an earlier KICKED_OFF,
    // so a later DISCONNECT lands in that case and turns retries off again; after
    // POSITIVE_DISCONNECT it reaches default. Neither path schedules a reconnect.
    switch (connectState) {
    case DISCONNECT:
      LogUtil.info(tag, "接收断线事件");
      scheduleReconnect();
      break;
    case KICKED_OFF:
      LogUtil.warn(tag, "服务器踢出");
      enabled = false;
      break;
    case CONNECT:
      // A CONNECT also turns retries back on after a kick.
      enabled = true;
      retryInterval = INITIAL_RETRY_INTERVAL;
      break;
    default:
      break;
    }
  }

  public void onEvent(NetworkType event) {
    setNetworkType(event);
    switch (networkType) {
    case NET_DISCONNECT:
      LogUtil.warn(tag, "接收断网事件");
      break;
    case NET_WIFI:
    case NET_MOBILE:
      LogUtil.info(tag, "网络重新连接事件");
      // Acts only when IM is down and retries are allowed. Cancelling first drops the pending
      // backoff alarm, so that attempt does not repeat when it fires.
      if (!isConnected() && enabled) {
        cancelAlarm();
        reconnectOnAlarm();// 立即连接
      }
      break;
    default:
      break;
    }
  }

  /**
   * 当前IM是否处于连接中
   */
  public boolean isConnected() {
    boolean flag = false;
    // A null state, before any event or after unregisterListeners, counts as not connected.
    if (connectState == ConnectEvent.CONNECT) {
      flag = true;
    }
    LogUtil.info(tag, "当前IM是否连接-->" + flag);
    return flag;
  }

  private boolean isNetworkConnected() {
    boolean result = false;
    // A null type, as after unregisterListeners, counts as no network.
    if (networkType != null && networkType != NetworkType.NET_DISCONNECT) {
      result = true;
    }
    LogUtil.info(tag, "网络是否连接-->" + result);
    return result;
  }

  public void scheduleReconnect() {
    if (!enabled) {
      LogUtil.warn(tag, "不执行重连");
    } else {
      LogUtil.info(tag, "发送重连消息，重连时间间隔-->" + retryInterval);
      long now = System.currentTimeMillis();
      // A non-positive timestamp means no pending alarm. The first request takes now and passes
      // the check below, because now then equals lastReconnectTime.
      if (lastReconnectTime <= 0) {
        lastReconnectTime = now;
      }
      // Drops requests within one interval of the last schedule. With retryInterval 1000 and a
      // schedule at t, a request at t+400 is skipped and one at t+1200 schedules again.
      if (now != lastReconnectTime && (now - lastReconnectTime) <= retryInterval) {
        LogUtil.info(tag, "在一个重连时间间隔内重复收到重连消息，不执行");
      } else {
        lastReconnectTime = now;
        scheduleAlarm();
      }
    }
  }
  
  @TargetApi(19)
  private void scheduleAlarm() {
    // Built once with request code 101 and FLAG_UPDATE_CURRENT, so each schedule reuses the same
    // PendingIntent and a new alarm replaces the pending one.
    if (pendingIntent == null) {
      Intent intent = new Intent(RECONNECT_ACTION);
      pendingIntent = PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    if(alarmManager == null){
      alarmManager = WakeLockUtil.getAlarmManager(context);
    }
    
    // RTC_WAKEUP fires at wall-clock now + retryInterval even while the device sleeps. setExact is
    // used when SUPPORTS_EXACT_ALARM is true, otherwise plain set.
    if (SUPPORTS_EXACT_ALARM) {
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + retryInterval, pendingIntent);
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + retryInterval, pendingIntent);
    }
  }

  private void cancelAlarm() {
    // Nothing can be pending until the first scheduleAlarm has created both objects.
    if (alarmManager != null && pendingIntent != null) {
      alarmManager.cancel(pendingIntent);
    }
  }

  private void increaseRetryInterval() {
    // Doubling 16000 gives 32000, which the check clamps to 30000. From then on the interval stays
    // at 30000.
    retryInterval = retryInterval * 2;
    if (retryInterval >= MAX_RETRY_INTERVAL) {
      retryInterval = MAX_RETRY_INTERVAL;
    }
  }

  @Override
  public void registerListeners() {
    // Subscribes with priority 11 and registers the receiver that turns the alarm broadcast into
    // reconnectOnAlarm.
    de.greenrobot.event.EventBus.getDefault().register(this, 11);
    IntentFilter intentFilter = new IntentFilter(RECONNECT_ACTION);
    context.registerReceiver(reconnectReceiver, intentFilter);
  }

  @Override
  public void unregisterListeners() {
    // Clearing both states makes isConnected and isNetworkConnected return false until new events
    // arrive.
    networkType = null;
    connectState = null;
    de.greenrobot.event.EventBus.getDefault().unregister(this);
    if (context != null && reconnectReceiver != null) {
      context.unregisterReceiver(reconnectReceiver);
    }
  }

  @Override
  public void release() {
    // reconnectOnAlarm checks this static field, so after release it logs instead of posting a
    // login.
    this.instance = null;
    this.reconnectReceiver = null;
    this.pendingIntent = null;
    this.alarmManager = null;
  }

  /**
   * 闹钟触发的重连操作
   */
  private void reconnectOnAlarm() {
    LogUtil.info(tag, "接收到重连消息");
    // Cleared first, so the next scheduleReconnect is not held back by this attempt.
    lastReconnectTime = -1L;
    // Keeps the CPU awake while the login request is posted. The finally block releases it even if
    // posting throws.
    PowerManager.WakeLock wakeLock = WakeLockUtil.createWakeLock(context, tag);
    wakeLock.acquire();
    try {
      if (instance == null) {
        LogUtil.error(tag, "连接管理已销毁");
      } else if (!isConnected() && isNetworkConnected()) {
        // 产生login事件更新
        de.greenrobot.event.EventBus.getDefault().post(ServiceCommand.DO_LOGIN);
        // Each attempt that posts a login doubles the wait before the next alarm, for example 500,
        // then 1000, then 2000 ms. If IM is already connected or there is no network, the interval
        // stays the same.
        increaseRetryInterval();
      }
    } finally {
      wakeLock.release();
    }
  }

  public void setConnectState(ConnectEvent connectState) {
    synchronized (stateLock) {
      // DISCONNECT is ignored when the stored state has a larger value, that is
      // POSITIVE_DISCONNECT (2) or KICKED_OFF (3). A drop after a deliberate disconnect or a kick
      // therefore does not start retries, and any other event overwrites the state.
      if (this.connectState != null && connectState == ConnectEvent.DISCONNECT
          && this.connectState.getValue() > ConnectEvent.DISCONNECT.getValue()) {
        return;
      }
      this.connectState = connectState;
    }
  }

  public void setNetworkType(NetworkType networkType) {
    synchronized (stateLock) {
      this.networkType = networkType;
    }
  }

}
