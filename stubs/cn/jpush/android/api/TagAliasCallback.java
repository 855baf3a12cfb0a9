/*
 * Stand-in for the JPush Android client (cn.jpush.android), which no registry serves (the
 * served io.github.jpush:jiguang-sdk is the server-side API, without these classes):
 * the answer to an alias and tags request.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
