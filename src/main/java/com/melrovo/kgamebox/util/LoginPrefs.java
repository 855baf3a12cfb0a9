package com.melrovo.kgamebox.util;

/**
 * Updates single values of the saved phone login (see {@link AccountManager}).
 */
public class LoginPrefs {

    /** Keeps the automatic login working after the password was changed. */
    public static void savePassword(String encodedPassword) {
        // The key is built from AccountManager.PARAM_PREFIX so it lines up with the saved login's
        // keys. apply writes in the background.
        AccountManager.prefs(null).edit().putString(AccountManager.PARAM_PREFIX + "user_password", encodedPassword).apply();
    }
}
