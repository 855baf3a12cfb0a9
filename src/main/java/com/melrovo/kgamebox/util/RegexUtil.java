package com.melrovo.kgamebox.util;

import java.util.regex.Pattern;

public class RegexUtil {

    /** Whether the whole input matches regex; null input never matches. */
    public static boolean matches(String input, String regex) {
        // Pattern.matches compiles regex on every call and requires the whole input to match.
        return input != null && Pattern.matches(regex, input);
    }
}
