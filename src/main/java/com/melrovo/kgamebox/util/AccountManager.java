package com.melrovo.kgamebox.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.im.manager.IMController;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved account: the type and parameters of the last successful login (replayed by the
 * automatic login at start), and the uid and IM token it returned (read by the IM login).
 * Clearing it means the next start shows the login screen.
 */
public class AccountManager {
    private static final String PREFS = "login_account";
    private static final String KEY_TYPE = "login_type";
    /** Each login parameter is kept under this prefix plus its name. */
    static final String PARAM_PREFIX = "param.";
    private static final String KEY_IM_TOKEN = "im_token";

    static SharedPreferences prefs(Context context) {
        return (context == null ? MApplication.mContext : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Saves a successful login; the uid also goes to the IM store, where the per-user stores are
     * keyed by it.
     */
    public static void saveLogin(Context context, ContactCountType type, Map<String, Object> params, long uid, String imToken) {
        // The store is cleared first so that parameters of an earlier login of another type do not
        // stay under PARAM_PREFIX and get mixed into the next getLoginParams.
        SharedPreferences.Editor editor = prefs(context).edit().clear().putInt(KEY_TYPE, type.getValue());
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Each value is kept as its String.valueOf text, so getLoginParams returns Strings
            // rather than the original types; a null value comes back as "null".
            editor.putString(PARAM_PREFIX + e.getKey(), String.valueOf(e.getValue()));
        }
        editor.apply();
        // The uid is kept as decimal text (1024 -> "1024"), which getUid parses back.
        PreferencesUtil.getInstance(context).getImPreferences().edit()
                .putString(PreferencesUtil.KEY_USER_ID, String.valueOf(uid))
                .putString(KEY_IM_TOKEN, imToken).apply();
    }

    /** UNKNOW_COUNT when no account is saved. */
    public static ContactCountType getAccountType(Context context) {
        // A stored value that matches no type also maps to UNKNOW_COUNT.
        int value = prefs(context).getInt(KEY_TYPE, ContactCountType.UNKNOW_COUNT.getValue());
        for (ContactCountType type : ContactCountType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return ContactCountType.UNKNOW_COUNT;
    }

    public static ContactCountType getLoginType(Context context) {
        return getAccountType(context);
    }

    public static ContactCountType getLastLoginType(Context context) {
        return getAccountType(context);
    }

    /**
     * The parameters saved with the last login of this type, or null when none are saved for it.
     */
    public static Map<String, Object> getLoginParams(Context context, ContactCountType type) {
        // Only one login is saved at a time, so asking for any type other than the saved one gives
        // null.
        if (type == null || type == ContactCountType.UNKNOW_COUNT || type != getAccountType(context)) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        // getAll returns the whole store, so only prefixed keys count as parameters, e.g.
        // "param.phone" becomes "phone"; KEY_TYPE is skipped.
        for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
            if (e.getKey().startsWith(PARAM_PREFIX)) {
                params.put(e.getKey().substring(PARAM_PREFIX.length()), e.getValue());
            }
        }
        return params.isEmpty() ? null : params;
    }

    public static Map<String, Object> buildLoginParams(Context context, ContactCountType type) {
        return getLoginParams(context, type);
    }

    public static long getUid(Context context) {
        try {
            // A missing uid reads as "0", and text that does not parse also gives 0.
            return Long.parseLong(PreferencesUtil.getInstance(context).getImPreferences().getString(PreferencesUtil.KEY_USER_ID, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getImToken(Context context) {
        return PreferencesUtil.getInstance(context).getImPreferences().getString(KEY_IM_TOKEN, null);
    }

    /** Forgets the saved login and IM token, so no automatic login happens. */
    public static void clearLogin() {
        // prefs(null) falls back to the application context. The uid in the IM store is kept, so
        // getUid still returns the last uid after this.
        prefs(null).edit().clear().apply();
        PreferencesUtil.getInstance(MApplication.mContext).getImPreferences().edit().remove(KEY_IM_TOKEN).apply();
    }

    /** Forgets the saved login and the cached profile, and ends the IM session. */
    public static void clearAccount() {
        clearLogin();
        MApplication.clearUserInfo();
        IMController.getInstance().logout();
    }

    public static void clear() {
        clearAccount();
    }
}
