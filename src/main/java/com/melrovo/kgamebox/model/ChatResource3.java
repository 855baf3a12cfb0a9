/*
 * Chat resource set for type 3: its own jxgz bubble images for normal and game messages, and
 * customImTxtColor3 for all four text colors.
 */
package com.melrovo.kgamebox.model;

import android.content.Context;

import com.melrovo.kgamebox.R;

public class ChatResource3 extends BaseChatResource{

    /**
     * Package-private, so code outside the package builds it through BaseChatResource.create with
     * type 3.
     */
    ChatResource3(Context context) {
        super(context);
    }

    @Override
    int initSendBubble() {
        return R.mipmap.im_bubble_me_jxgz;
    }

    @Override
    int initReceiveBubble() {
        return R.mipmap.im_bubble_jxgz;
    }

    @Override
    int initGameSendBubble() {
        return R.mipmap.icon_chat_bubble_me_jxgz;
    }

    @Override
    int initGameReceiveBubble() {
        return R.mipmap.icon_chat_bubble_normal_jxgz;
    }

    /**
     * resources is set by the base constructor before this method is called.
     */
    @Override
    int initSendColor() {
        return resources.getColor(R.color.customImTxtColor3);
    }

    @Override
    int initReceiveColor() {
        return resources.getColor(R.color.customImTxtColor3);
    }

    @Override
    int initGameSendColor() {
        return resources.getColor(R.color.customImTxtColor3);
    }

    @Override
    int initGameReceiveColor() {
        return resources.getColor(R.color.customImTxtColor3);
    }
}
