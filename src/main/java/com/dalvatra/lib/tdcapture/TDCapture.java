/*
 * Wraps the FMAgent SDK behind static calls. init picks the production or sandbox environment and
 * stores the app name and partner code. blackBox and both verify methods then use that shared
 * static state, and each of them calls checkInit first, so init must run before any of them.
 */
package com.dalvatra.lib.tdcapture;

import android.app.Activity;
import android.content.Context;

import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.exception.FMException;
import cn.zenbedex.b.a_2;
import cn.zenbedex.b.b_2;
import cn.zenbedex.b.h_2;

import com.dalvatra.lib.log.ILogger;

public class TDCapture {

    private static boolean sIsInit;
    private static String sAppName;
    private static String sPartnerCode;

    /**
     * A thrown FMException is only logged, and the flag and stored values are set anyway, so later
     * calls pass checkInit even when the SDK failed to start.
     */
    public static void init(Context context, boolean isProduction, String appName, String partnerCode) {
        try {
            if (isProduction) {
                FMAgent.init(context, FMAgent.ENV_PRODUCTION);
            } else {
                FMAgent.init(context, FMAgent.ENV_SANDBOX);
            }
        } catch (FMException ex) {
            ILogger.getLogger(TDConstant.MODULE).warn(ex.toString(), ex);
        }
        sIsInit = true;
        sAppName = appName;
        sPartnerCode = partnerCode;
    }

    private static void checkInit() {
        if (!sIsInit) {
            throw new IllegalStateException("you must call init() first");
        }
    }

    public static String blackBox(Context context) {
        checkInit();

        return FMAgent.onEvent(context);
    }

    public static void verify(Activity activity, final b_2 listener) {
        checkInit();

        // verify and verifyWithToken build the same option chain from the stored app name and
        // partner code; they differ only in the final call made on the object that h_2.b returns.
        a_2.a_3 optionBuilder = new a_2.a_3();

        optionBuilder.a(sAppName)
                .b(sPartnerCode)
                .a(false)
                .b(false)
                .a(6000)
                .c(true)
                .b(1);

        h_2.b(activity, optionBuilder.a(), listener).d();
    }

    public static void verifyWithToken(Activity activity, String token, final b_2 listener) {
        checkInit();

        a_2.a_3 optionBuilder = new a_2.a_3();

        optionBuilder.a(sAppName)
                .b(sPartnerCode)
                .a(false)
                .b(false)
                .a(6000)
                .c(true)
                .b(1);

        h_2.b(activity, optionBuilder.a(), listener).a(token);
    }
}
