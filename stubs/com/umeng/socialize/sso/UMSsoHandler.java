/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves:
 * a platform handler added to the SDK, answering the activity results of its request code.
 */
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.SparseArray;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSsoHandler {
    private static final SparseArray<UMSsoHandler> added = new SparseArray<>();

    public abstract SHARE_MEDIA getPlatform();

    public int getRequestCode() {
        return 5650 + getPlatform().ordinal();
    }

    public void addToSocialSDK() {
        synchronized (added) {
            added.put(getRequestCode(), this);
        }
    }

    public static UMSsoHandler forRequestCode(int requestCode) {
        synchronized (added) {
            return added.get(requestCode);
        }
    }

    /** No platform client answers here, so an authorization result carries nothing to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
