/*
 * Fallback chat resource set for any type other than 1, 2 or 3. It uses the unsuffixed bubble
 * images, white text for sent messages, black for received ones, and imGameTextColor for both game
 * directions.
 */
package com.melrovo.kgamebox.model;

import android.content.Context;

import com.melrovo.kgamebox.R;

/**
 * Package-private, so code outside the package reaches it only through BaseChatResource.create.
 */
class DefaultResource extends BaseChatResource {

    DefaultResource(Context context) {
        super(context);
    }

    @Override
    int initSendBubble() {
        return R.mipmap.im_bubble_me;
    }

    @Override
    int initReceiveBubble() {
        return R.mipmap.im_bubble;
    }

    @Override
    int initGameSendBubble() {
        return R.mipmap.icon_chat_bubble_me;
    }

    @Override
    int initGameReceiveBubble() {
        return R.mipmap.icon_chat_bubble_normal;
    }

    @Override
    int initSendColor() {
        return resources.getColor(R.color.white);
    }

    @Override
    int initReceiveColor() {
        return resources.getColor(R.color.black);
    }

    @Override
    int initGameSendColor() {
        return resources.getColor(R.color.imGameTextColor);
    }

    @Override
    int initGameReceiveColor() {
        return resources.getColor(R.color.imGameTextColor);
    }
}
