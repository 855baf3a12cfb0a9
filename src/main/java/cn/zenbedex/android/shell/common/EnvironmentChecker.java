/*
 * Checks the arguments a host app passes in, throwing FMException with a built-up message when one
 * is unusable, and answers whether the running app matches an expected package name. That name
 * comes from PackageInfoReader in the constructor and again in validate. Error texts are produced
 * at run time by two private decoders.
 */
package cn.zenbedex.android.shell.common;

import android.content.Context;
import android.util.Base64;

import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.exception.FMException;

/**
 * 主要负责此包外部（开发者）提供的数据的正确性检测。
 */
public final class EnvironmentChecker {

    private Context context;
    private String expectedPackage;

    /**
     * Reads the expected package up front so isAuthorized can compare against it even if validate
     * is never called.
     */
    public EnvironmentChecker(Context context) {
        this.context = context;

        // 预先获取正确的包名
        expectedPackage = PackageInfoReader.getExpectedPackageName(context);
    }


    /**
     * 此包外部获取到的各种数据的检验（即开发者传递进来的参数错误校验）。如果数据正确，则不做任何操作，否则，抛出对应的异常
     * @param env          环境模式：沙箱和正式
     * @param cloudCode    需要设置的接口号，可为null
     * @param partnerCode  合作方编码，不可为空
     * @param packageName  包名，可为null
     * @throws FMException 数据不合法时抛出
     */
    public final void validate(String env, String cloudCode, String partnerCode, String packageName) throws FMException {
        //如果没有上下文
        if (context == null) {
            throw new FMException(decodeBase64Xor(""));
        }
        //如果接口号为null且环境模式不匹配
        if (cloudCode == null && (env == null || (!env.equals(FMAgent.ENV_PRODUCTION) && !env.equals(FMAgent.ENV_SANDBOX)))) {
            // The env check applies only when cloudCode is null; any non-null cloudCode skips it,
            // while a null env fails it.
            throw new FMException(decodeBase64Xor("") + env + decryptString("", 97));
        }

        //没设置合作方编码
        if (partnerCode == null || partnerCode.length() == 0) {
            throw new FMException(decodeBase64Xor(""));
        }
        //判断包名未匹配
        expectedPackage = PackageInfoReader.getExpectedPackageName(context);
        // A null packageName skips the comparison, so only a name that is given and differs fails.
        if (packageName != null && !expectedPackage.equals(packageName)) {
            throw new FMException(decryptString("", 66) + expectedPackage +
                    decodeBase64Xor("") + packageName + decodeBase64Xor(""));
        }
    }

    /*
     * 判断包名是否匹配
     */
    public final boolean isAuthorized(String packageName) {
        String contextPackageName = context.getPackageName();
        String contextProcessName = context.getApplicationInfo().processName;

        // goodPackageName is true for any non-null argument, otherwise only when the context's
        // package equals the expected one; the result is true if either check passes.
        boolean goodPackageName = (packageName != null) || (expectedPackage.equals(contextPackageName));
        boolean goodProcessName = expectedPackage.equals(contextProcessName);
        return goodPackageName || goodProcessName;
    }

    private static String decryptString(String source, int parityBit) {
        try {
            // Two source characters make one byte, so an odd trailing character is dropped.
            int len = source.length() / 2;
            char[] c = source.toCharArray();
            byte[] r = new byte[len];

            for (int i = 0, j; i < len; i++) {
                int m = i << 1;
                // A character's position in a lookup alphabet gives four bits: the first of the
                // pair supplies the high nibble, the second the low.
                j = ("").indexOf(c[m]) << 4;
                j |= ("").indexOf(c[m + 1]);
                r[i] = (byte) j;
            }

            // The key byte is parityBit XOR 0xe, e.g. 97 gives 0x6F and 66 gives 0x4C.
            byte kc = (byte) (parityBit ^ 0xe);
            r[0] = (byte) (((int) r[0]) ^ 0x33);
            // n keeps each byte as it was before decoding, so every byte is undone using its
            // encoded predecessor rather than the decoded one.
            for (int m = 1, n = r[0]; m < len; m++) {
                int temp = r[m];
                r[m] = (byte) (n ^ r[m] ^ kc);
                n = temp;
            }
            return new String(r, "");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an empty source where r[0] does not exist, yields null.
            return null;
        }
    }

    private static String decodeBase64Xor(String source) {
        try {
            byte[] encryptBytes = Base64.decode(source, Base64.DEFAULT);
            return new String(xorBytes(encryptBytes, "".getBytes()), "");
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] xorBytes(byte[] data, byte[] key) {
        // Works in place and returns the same array; the key repeats cyclically and must be
        // non-empty, or the modulus throws.
        int len = data.length, lenKey = key.length;
        for (int i = 0; i < len; i++) {
            data[i] = (byte) (data[i] ^ key[i % lenKey]);
        }
        return data;
    }
}
