/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves:
 * an image attached to a share, from a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Context context;
    private final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
