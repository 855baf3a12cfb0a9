/*
 * Chat resource set for type 1: its own jnjx bubble images for normal and game messages, and
 * customImTxtColor2 for all four text colors.
 */
package com.melrovo.kgamebox.model;

import android.content.Context;

import com.melrovo.kgamebox.R;

public class ChatResource1 extends BaseChatResource{

    /**
     * Package-private, so code outside the package builds it through BaseChatResource.create with
     * type 1.
     */
    ChatResource1(Context context) {
        super(context);
    }

    @Override
    int initSendBubble() {
        return R.mipmap.im_bubble_me_jnjx;
    }

    @Override
    int initReceiveBubble() {
        return R.mipmap.im_bubble_jnjx;
    }

    @Override
    int initGameSendBubble() {
        return R.mipmap.icon_chat_bubble_me_jnjx;
    }

    @Override
    int initGameReceiveBubble() {
        return R.mipmap.icon_chat_bubble_normal_jnjx;
    }

    /**
     * resources is set by the base constructor before this method is called.
     */
    @Override
    int initSendColor() {
        return resources.getColor(R.color.customImTxtColor2);
    }

    @Override
    int initReceiveColor() {
        return resources.getColor(R.color.customImTxtColor2);
    }

    @Override
    int initGameSendColor() {
        return resources.getColor(R.color.customImTxtColor2);
    }

    @Override
    int initGameReceiveColor() {
        return resources.getColor(R.color.customImTxtColor2);
    }

}
