/*
 * Tracks pending requests by session id, each stored with its original ImPacket and the callback
 * that should receive the reply. push registers an entry, get reads it without removing it, and
 * pop takes it out when a reply arrives. The notify methods deliver one outcome (timeout,
 * exception or error code) to every pending callback at once and then empty the queue. Every
 * access to the map happens inside the shared static lock.
 */
package com.dalvatra.lib.im.callback;

import android.support.v4.util.Pair;

import com.dalvatra.lib.im.config.IMCode;
import com.dalvatra.lib.im.exception.SeqNumRepeatException;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.im.proto.Protocol.ImPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListenerQueue {

    private static String TAG = ListenerQueue.class.getSimpleName();

    /**
     * Key is the session id; the value pairs the sent packet with its response handler.
     */
    private Map<String, Pair<ImPacket, IMInterface<Protocol.ChatPacket>>> mapQueue;

    private static ListenerQueue instance;

    private static final Object lock = new Object();

    private ListenerQueue() {
        mapQueue = new HashMap<>();
        TAG = getClass().getName();
    }

    /**
     * 获取单例
     */
    public static ListenerQueue getInstance() {
        if (null == instance) {
            instance = new ListenerQueue();
        }
        return instance;
    }

    public void notifyFailedWithException(Exception e) {
        notifyCallback(false, e, null);
    }

    public void notifyFailedWithErrorCode(IMCode errCode) {
        notifyCallback(false, null, errCode);
    }

    public void notifyTimeout() {
        notifyCallback(true, null, null);
    }

    /**
     * Timeout takes precedence over an exception, and an exception over an error code. If all
     * three are absent, no callback runs and nothing is removed. For example,
     * notifyFailedWithErrorCode(c) calls onFailed(c) on each pending handler and leaves the map
     * empty.
     */
    private void notifyCallback(boolean isTimeout, Exception e, IMCode errCode) {
        synchronized (lock) {
            if (mapQueue.size() <= 0) {
                return;
            }
            Set<Map.Entry<String, Pair<ImPacket, IMInterface<Protocol.ChatPacket>>>> entrySet = mapQueue.entrySet();
            // Keys are collected and removed after the loop because removing entries while
            // iterating the entry set would throw ConcurrentModificationException.
            List<String> removes = new ArrayList<>();
            for (Map.Entry<String, Pair<ImPacket, IMInterface<Protocol.ChatPacket>>> entry : entrySet) {
                IMInterface<Protocol.ChatPacket> callback = entry.getValue().second;
                String sessionId = entry.getKey();
                if (isTimeout) {
                    callback.onTimeout();
                    removes.add(sessionId);
                } else if (null != e) {
                    callback.onFailed(e);
                    removes.add(sessionId);
                } else if (null != errCode) {
                    callback.onFailed(errCode);
                    removes.add(sessionId);
                }
            }
            for (String removeKey : removes) {
                mapQueue.remove(removeKey);
            }
            removes.clear();
        }
    }

    /**
     * A session id that is already pending is rejected with SeqNumRepeatException, so its existing
     * callback is never overwritten.
     */
    public void push(String sessionId, ImPacket request, IMInterface<Protocol.ChatPacket> responseHandler) throws SeqNumRepeatException {
        synchronized (lock) {
            if (null == mapQueue || check(sessionId)) {
                throw new SeqNumRepeatException();
            }
            mapQueue.put(sessionId, Pair.create(request, responseHandler));
        }
    }

    public Pair<ImPacket, IMInterface<Protocol.ChatPacket>> get(String sessionId) {
        synchronized (lock) {
            if (check(sessionId)) {
                return mapQueue.get(sessionId);
            }
            return null;
        }
    }

    /**
     * Returns null for an unknown or already removed session, so a reply that arrives after a
     * timeout sweep finds no handler.
     */
    public Pair<ImPacket, IMInterface<Protocol.ChatPacket>> pop(String sessionId) {
        synchronized (lock) {
            if (check(sessionId)) {
                return mapQueue.remove(sessionId);
            }
            return null;
        }
    }


    private boolean check(String sessionId) {
        return mapQueue != null && mapQueue.containsKey(sessionId);
    }

}
