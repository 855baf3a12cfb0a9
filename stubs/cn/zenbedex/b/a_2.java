/*
 * Stand-in for the device-fingerprint SDK (cn.zenbedex), which no registry serves:
 * the options of a verification (app name, partner code, flags, timeout), under their scrambled
 * names; a_3 builds them.
 */
package cn.zenbedex.b;

public class a_2 {
    public String appName;
    public String partnerCode;
    public boolean first;
    public boolean second;
    public boolean third;
    public int timeoutMillis;
    public int mode;

    public static class a_3 {
        private final a_2 options = new a_2();

        public a_3 a(String appName) {
            options.appName = appName;
            return this;
        }

        public a_3 b(String partnerCode) {
            options.partnerCode = partnerCode;
            return this;
        }

        public a_3 a(boolean flag) {
            options.first = flag;
            return this;
        }

        public a_3 b(boolean flag) {
            options.second = flag;
            return this;
        }

        public a_3 c(boolean flag) {
            options.third = flag;
            return this;
        }

        public a_3 a(int timeoutMillis) {
            options.timeoutMillis = timeoutMillis;
            return this;
        }

        public a_3 b(int mode) {
            options.mode = mode;
            return this;
        }

        public a_2 a() {
            return options;
        }
    }
}
