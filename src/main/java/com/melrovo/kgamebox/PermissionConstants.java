/*
 * Builds the JPush message permission name by appending a fixed suffix to the application id.
 */
package com.melrovo.kgamebox;

/**
 * permission
 */

public final class PermissionConstants {

    public static final class JPushPermission {
        public static final String JPUSH_MESSAGE =
                BuildConfig.APPLICATION_ID + ".permission.JPUSH_MESSAGE";
    }

}
