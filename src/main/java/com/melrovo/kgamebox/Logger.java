package com.melrovo.kgamebox;

/**
 * Tagged log lines of the app; written through ActivityStack.log, so they follow its log switch.
 */
public class Logger {

    public static void log(char level, String tag, String message) {
        // The level char is passed to ActivityStack.log unchanged.
        ActivityStack.log(level, tag, message);
    }
}
