/*
 * Stand-in for the JPush Android client (cn.jpush.android), which no registry serves (the
 * served io.github.jpush:jiguang-sdk is the server-side API, without these classes):
 * a pending alias and tags request (alias, tags, callback), under its scrambled name.
 */
package cn.jpush.android.api;

import java.util.Set;

public class a_2 {
    public final String a;
    public final Set<String> b;
    public final TagAliasCallback c;

    public a_2(String alias, Set<String> tags, TagAliasCallback callback) {
        a = alias;
        b = tags;
        c = callback;
    }
}
