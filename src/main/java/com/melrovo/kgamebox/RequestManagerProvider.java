package com.melrovo.kgamebox;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Gives the Glide request manager for a context.
 */
public class RequestManagerProvider {

    public static RequestManager with(Context context) {
        // Glide ties the requests to the lifecycle of the context it is given.
        return Glide.with(context);
    }
}
