/*
 * Stand-in for the JPush Android client (cn.jpush.android), which no registry serves (the
 * served io.github.jpush:jiguang-sdk is the server-side API, without these classes):
 * the alias and tags result codes, under their scrambled name.
 */
package cn.jpush.android.api;

public class b_2 {
    /** Success. */
    public static final int b = 0;
}
