/*
 * Stand-in for blankj AndroidUtilCode (com.blankj.utilcode), which no registry serves:
 * string checks.
 */
package com.blankj.utilcode.util;

public final class StringUtils {
    /** True for null, empty, or whitespace only. */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }
}
