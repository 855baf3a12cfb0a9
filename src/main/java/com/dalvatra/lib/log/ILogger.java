/*
 * Loggers are cached by tag in a static map, so every caller asking for the same module string
 * gets one shared instance. Each write passes the message through String.valueOf, so a null
 * message is logged as "null".
 */
package com.dalvatra.lib.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Module logger: one instance a module, named by a tag or by a module number, writing to
 * Android's log.
 */
public class ILogger {
    private static final Map<String, ILogger> LOGGERS = new HashMap<>();

    private final String tag;

    private ILogger(String tag) {
        this.tag = tag;
    }

    /**
     * Synchronized so two threads asking for the same new module at once cannot each create and
     * store a logger.
     */
    public static synchronized ILogger getLogger(String module) {
        ILogger logger = LOGGERS.get(module);
        if (logger == null) {
            logger = new ILogger(module);
            LOGGERS.put(module, logger);
        }
        return logger;
    }

    /**
     * Module 3 becomes the tag "module-3", which is the same logger getLogger("module-3") returns.
     */
    public static ILogger getLogger(int module) {
        return getLogger("module-" + module);
    }

    public void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void warn(String msg, Throwable e) {
        Log.w(tag, String.valueOf(msg), e);
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void error(String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
