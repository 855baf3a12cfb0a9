/*
 * Null and a zero-length sequence both count as empty; whitespace does not.
 */
package com.dalvatra.lib.util;

public final class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
