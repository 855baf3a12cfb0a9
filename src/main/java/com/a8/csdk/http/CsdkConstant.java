/*
 * Holds every endpoint URL, for both action reports and ad callbacks, as mutable static fields.
 * initDomain fills them from the csdkDomain manifest value. All thirteen fields are "" until
 * initDomain runs. The singleton carries no instance state of its own.
 */
package com.a8.csdk.http;

import android.content.Context;

public class CsdkConstant {

    private static CsdkConstant newInstance = null;

    public static String INIT_ACTION_URL = "";
    public static String LOGIN_ACTION_URL = "";
    public static String CREATEROLE_ACTION_URL = "";
    public static String ENTERGAME_ACTION_URL = "";
    public static String PAY_ACTION_URL = "";
    public static String EXIT_ACTION_URL = "";
    public static String CUSTOMEVENT_ACTION_URL = "";
    public static String LASTGAMESERVERINFO_ACTION_URL = "";

    public static String A8AD_INIT_URI = "";
    public static String A8AD_REGISTER_URI = "";
    public static String A8AD_CREATEROLE_URI = "";
    public static String A8AD_ENTER_URI = "";
    public static String A8AD_LEVELUP_URI = "";


    private CsdkConstant() {
    }

    public static CsdkConstant getInstance() {
        if (newInstance == null) {
            newInstance = new CsdkConstant();
        }
        return newInstance;
    }

    public void initDomain(Context context) {
        // These defaults equal case 1, so any csdkDomain value other than 0, 1 or 2 behaves like
        // 1.
        String host = "http://csdk-cdn.sdk-platform.example:8088/index.php/csdk_plugin";
        String a8adHost = "http://zyad.sdk-platform.example/a8ad";

        // Example: meta-data csdkDomain 2 selects the case-2 hosts, and INIT_ACTION_URL becomes
        // that host followed by "/onInit".
        switch (CSDKUtils.getCsdkDomain(context)) {
            // 测试环境
            case 0:
                host = "http://test4.sdk-platform.example:8071/index.php/csdk_plugin";
                a8adHost = "http://test.sdk-platform.example:8071/a8ad";
                break;
            // 正式环境
            case 1:
                host = "http://csdk-cdn.sdk-platform.example:8088/index.php/csdk_plugin";
                a8adHost = "http://zyad.sdk-platform.example/a8ad";
                break;
            // 香港环境
            case 2:
                host = "http://hk.csdk.sdk-platform.example/index.php/csdk_plugin";
                a8adHost = "http://hk.zyad.sdk-platform.example/a8ad";
                break;

        }

        // Every field is rebuilt on each call, so running initDomain again overwrites all thirteen
        // URLs from the current domain value.
        INIT_ACTION_URL = host + "/onInit";
        LOGIN_ACTION_URL = host + "/onLogin";
        CREATEROLE_ACTION_URL = host + "/onCreateRole";
        ENTERGAME_ACTION_URL = host + "/onEnterGame";
        PAY_ACTION_URL = host + "/onPay";
        EXIT_ACTION_URL = host + "/onExit";
        CUSTOMEVENT_ACTION_URL = host + "/onCustomEvent";
        LASTGAMESERVERINFO_ACTION_URL = host + "/getLastGameServerInfo";

        A8AD_INIT_URI = a8adHost + "/on_init.htm";
        A8AD_REGISTER_URI = a8adHost + "/on_register.htm";
        A8AD_CREATEROLE_URI = a8adHost + "/on_create_role.htm";
        A8AD_ENTER_URI = a8adHost + "/on_enter_game.htm";
        A8AD_LEVELUP_URI = a8adHost + "/on_level_up.htm";

    }

}
