/*
 * Loads a native library when the class loads and exposes its entry points as static native
 * methods. The static block rebuilds two strings. It keeps the first in a as a log-message prefix
 * and uses the second as the library name. If loading fails, the error is logged and printed
 * rather than escaping class initialization. Close and InitConn are static synchronized, so they
 * lock on the Protocol class and never run at the same time as each other; the other native
 * methods take no lock.
 */
package cn.jiguang.service;

import cn.jiguang.d.d_2;

public class Protocol {
    private static final String a;

    static {
        // Strings are XOR-encoded with a repeating five-value key and decoded here
        String[] decoded = {"", ""};
        for (int n = 0; n < decoded.length; n++) {
            char[] cs = decoded[n].toCharArray();
            int i = 0;
            do {
                int key;
                // The key depends only on the character's position. Index 7 gives 7 % 5 = 2 and so
                // key 50, the same key as index 2.
                switch (i % 5) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 48;
                        break;
                }
                cs[i] = (char) (cs[i] ^ key);
                i++;
            } while (i < cs.length);
            // Interning makes equal decoded strings share one instance.
            decoded[n] = new String(cs).intern();
        }
        a = decoded[0];
        // Catching Throwable keeps a failed load from becoming a class-initialization error; any
        // later native call then fails at the call itself.
        try {
            System.loadLibrary(decoded[1]);
        } catch (Throwable th) {
            char[] cs = "".toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 48;
                        break;
                }
                cs[i] = (char) (cs[i] ^ key);
                i++;
            } while (i < cs.length);
            // The log message is the first decoded string followed by the caught error's text.
            d_2.i(new String(cs).intern(), new StringBuilder(a).append(th).toString());
            th.printStackTrace();
        }
    }

    public static synchronized native int Close(long handle);

    public static native int GetSdkVersion();

    public static synchronized native long InitConn();

    public static native int InitPush(long handle, String value, int code);

    public static native int LogPush(long handle, byte[] data, byte[] extra, int length);

    public static native int RecvPush(long handle, byte[] buffer, int length);

    public static native int SendData(long handle, byte[] data, int length);

    public static native int Stop(long handle);
}
