/*
 * Stand-in for the device-fingerprint SDK (cn.zenbedex), which no registry serves:
 * the agent. There is no fingerprint service here: the black box it hands out is built on the
 * device from the package name and the build fingerprint.
 */
package cn.zenbedex.android.shell;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import cn.zenbedex.android.shell.exception.FMException;

import java.nio.charset.StandardCharsets;

public class FMAgent {
    public static final String ENV_PRODUCTION = "product";
    public static final String ENV_SANDBOX = "sandbox";

    private static String env;

    public static synchronized void init(Context context, String environment) throws FMException {
        if (context == null) {
            throw new FMException("context is null");
        }
        if (!ENV_PRODUCTION.equals(environment) && !ENV_SANDBOX.equals(environment)) {
            throw new FMException("unknown environment " + environment);
        }
        env = environment;
    }

    public static synchronized String onEvent(Context context) {
        String raw = env + "|" + context.getPackageName() + "|" + Build.FINGERPRINT;
        return Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
