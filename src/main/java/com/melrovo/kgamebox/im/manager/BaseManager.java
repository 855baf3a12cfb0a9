/*
 * Gives each manager a start and reset lifecycle. start stores a non-null Context, calls the
 * subclass's registerListeners and sets the started flag; reset calls unregisterListeners and
 * clears it. Because of the flag, a second start or a reset before start only logs a warning and
 * returns, so each registration is undone at most once. Subclasses supply release and the two
 * listener hooks.
 */
package com.melrovo.kgamebox.im.manager;

import android.content.Context;
import android.os.Build;

import com.melrovo.kgamebox.im.helper.LogUtil;

/**
 * 对Manager的基础封装
 */
public abstract class BaseManager {
    protected static final int REQUEST_CODE_PRIMARY = 100;
    protected static final int REQUEST_CODE_SECONDARY = 101;
    protected static final int REQUEST_CODE_TERTIARY = 102;


    protected static Object staticLock = new Object();
    protected Context context;
    protected boolean started = false;
    /**
     * The log tag is the fully qualified name of the runtime subclass, not of BaseManager.
     */
    protected String tag = getClass().getName();
    /**
     * True on API 19 and above; it is computed once, when the class loads.
     */
    public static boolean SUPPORTS_EXACT_ALARM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    protected BaseManager() {
    }

    /**
     * 保存Context
     */
    protected void setContext(Context context) {
        if (context == null)
            throw new RuntimeException("context is null");
        this.context = context;
    }

    /**
     * 管理器的启动
     */
    public void start(Context context) {
        if (started) {
            LogUtil.warn(tag, "manager已启动，请勿重复启动");
            return;
        }
        LogUtil.debug(tag, "Start Manager");
        // The context is stored before registerListeners so the hooks can use it. A null context
        // throws here, which leaves started false.
        setContext(context);
        registerListeners();
        started = true;
    }

    /**
     * 管理器的重置
     */
    public void reset() {
        if (!started) {
            LogUtil.warn(tag, "manager还未启动，无法reset");
            return;
        }
        LogUtil.debug(tag, "Reset Manager");
        unregisterListeners();
        started = false;
    }

    /**
     * 释放对象引用等
     */
    public abstract void release();

    /**
     * 注册监听器
     * 在start中调用一次
     */
    public abstract void registerListeners();

    /**
     * 去注册监听器
     * reset中调用一次
     */
    public abstract void unregisterListeners();

    public boolean isStarted() {
        return started;
    }


}
