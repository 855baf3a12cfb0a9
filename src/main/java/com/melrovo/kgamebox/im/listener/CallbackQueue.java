/*
 * Singleton registry of pending IM callbacks keyed by string, with every map access guarded by one
 * static lock. A timeout sweep runs on the main looper every 10 seconds. It only starts after
 * resume, since neither the constructor nor register posts it, and pause stops it. Each sweep
 * fires onTimeout for expired entries and drops them, then reposts itself. The notify methods fail
 * every pending callback at once and empty the map. get leaves an entry in place, while remove
 * takes it out so the sweep won't expire it later.
 */
package com.melrovo.kgamebox.im.listener;

import android.os.Handler;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.im.constant.ErrorCode;
import com.melrovo.kgamebox.im.exception.DuplicateSyncNumException;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.im.proto.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallbackQueue {

    private static String TAG = "ListenerQueue";
    private static final Object lock = new Object();

    public static CallbackQueue getInstance() {
        if (instance == null) {
            instance = new CallbackQueue();
        }

        return instance;
    }

    /**
     * 检查超时是否已经调度
     */
    private boolean timeoutScheduled;

    /**
     * 是否暂停检查超时
     */
    private boolean paused;

    private Handler handler;
    private Runnable timeoutTask;
    private Map<String, TimedCallback<Protocol.ChatPacket>> callbacks;
    private static CallbackQueue instance;

    private CallbackQueue() {
        TAG = getClass().getName();
        // Main looper, so the sweep, and every onTimeout it fires, runs on the UI thread.
        handler = new Handler(MApplication.mContext.getMainLooper());

        timeoutTask = new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "进行超时检查");
                checkTimeouts();
                // Cleared before rescheduling, since scheduleTimeout skips while the flag is set
                // and the loop would stop after one run.
                timeoutScheduled = false;
                scheduleTimeout();
            }
        };

        callbacks = new HashMap<>();
    }

    /**
     * 恢复调度任务
     */
    public void resume() {
        paused = false;
        timeoutScheduled = false;
        // Removing any pending post before scheduling leaves exactly one sweep queued, even when
        // resume is called repeatedly.
        cancelTimeout();
        scheduleTimeout();
    }

    /**
     * 每10秒循环调度一次超时检查判断
     */
    private void scheduleTimeout() {
        if (!paused && !timeoutScheduled) {
            timeoutScheduled = true;
            handler.postDelayed(timeoutTask, 10 * 1000);
        }
    }

    /**
     * 暂停调度
     */
    public void pause() {
        paused = true;
        timeoutScheduled = false;
        cancelTimeout();
    }

    /**
     * 取消超时检查
     */
    private void cancelTimeout() {
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * 进行超时规则判断与处理
     */
    private void checkTimeouts() {
        // One timestamp taken before the loop, so every entry is measured against the same moment.
        long stamp = System.currentTimeMillis();

        synchronized (lock) {
            if (callbacks.size() <= 0) {
                LogUtil.warn(TAG, "当前回调队列无回调");
                return;
            }

            Set<Map.Entry<String, TimedCallback<Protocol.ChatPacket>>> entrySet = callbacks.entrySet();
            List<String> removeKeys = new ArrayList<>();

            for (Map.Entry<String, TimedCallback<Protocol.ChatPacket>> entry : entrySet) {
                TimedCallback<Protocol.ChatPacket> value = entry.getValue();
                String key = entry.getKey();

                // For example, timestamp 1000 with timeout 20000 checked at 21000 gives 20000,
                // which counts as expired because the test is >=.
                long timeDiff = stamp - value.getTimestamp();

                if (timeDiff >= value.getTimeout()) {
                    // 超时回调
                    value.onTimeout();
                    // 将超时的回调添加到移除列表
                    removeKeys.add(key);
                }
            }

            // Keys are removed after iteration because removing from a HashMap inside its for-each
            // throws ConcurrentModificationException.
            for (String key : removeKeys) {
                callbacks.remove(key);
            }

            removeKeys.clear();
        }
    }

    /**
     * 通知回调监听异常
     * @param e 异常
     */
    public void notifyException(Exception e) {
        dispatch(false, e, null);
    }

    /**
     * 通知回调监听错误码
     */
    public void notifyErrorCode(ErrorCode errorCode) {
        dispatch(false, null, errorCode);
    }

    /**
     * 通知回调监听超时
     */
    public void notifyTimeoutAll() {
        dispatch(true, null, null);
    }

    /**
     * 异常回调处理，将当前队列中的所有回调状态置为失败
     */
    private void dispatch(boolean timeout, Exception e, ErrorCode errorCode) {
        synchronized (lock) {
            if (callbacks.size() <= 0) {
                LogUtil.warn(TAG, "当前回调队列无回调");
                return;
            }

            Set<Map.Entry<String, TimedCallback<Protocol.ChatPacket>>> entrySet = callbacks.entrySet();
            List<String> removeKeys = new ArrayList<>();

            for (Map.Entry<String, TimedCallback<Protocol.ChatPacket>> entry : entrySet) {
                TimedCallback<Protocol.ChatPacket> value = entry.getValue();
                String key = entry.getKey();

                if (timeout) {
                    value.onTimeout();
                    removeKeys.add(key);
                    continue;
                }

                if (e != null) {
                    value.onException(e);
                    removeKeys.add(key);
                    continue;
                }

                if (errorCode != null) {
                    value.onErrorCode(errorCode);
                    removeKeys.add(key);
                }
            }

            for (String key : removeKeys) {
                callbacks.remove(key);
            }

            removeKeys.clear();
        }
    }

    /**
     * 注册回调
     * @param key 回调关联的key
     * @param callback 回调函数
     * @throws DuplicateSyncNumException 如果key已经存在，抛出该异常
     */
    public void register(String key, TimedCallback<Protocol.ChatPacket> callback) throws DuplicateSyncNumException {
        synchronized (lock) {
            // A null map or an existing key both throw, and the callback already under that key
            // stays.
            if (callbacks == null || contains(key)) {
                throw new DuplicateSyncNumException();
            }

            callbacks.put(key, callback);
        }
    }

    /**
     * Leaves the entry registered, so the sweep can still expire it.
     */
    public TimedCallback<Protocol.ChatPacket> get(String key) {
        synchronized (lock) {
            TimedCallback<Protocol.ChatPacket> timedCallback = null;

            if (contains(key)) {
                timedCallback = callbacks.get(key);
            }

            return timedCallback;
        }
    }

    /**
     * Returns null when the key is absent, for example after a sweep or dispatch has already
     * dropped it.
     */
    public TimedCallback<Protocol.ChatPacket> remove(String key) {
        synchronized (lock) {
            TimedCallback<Protocol.ChatPacket> timedCallback = null;

            if (contains(key)) {
                timedCallback = callbacks.remove(key);
            }

            return timedCallback;
        }
    }

    private boolean contains(String key) {
        return callbacks != null && callbacks.containsKey(key);
    }

}
