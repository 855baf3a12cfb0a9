/*
 * Supplies a matched set of chat bubble images and text colors chosen by a numeric resource type.
 * create maps type 1, 2 or 3 to ChatResource1, ChatResource2 or ChatResource3, and every other
 * value to DefaultResource. The constructor then asks the subclass for each value once and caches
 * it in the fields that the getters return. Bubbles are mipmap resource ids, while colors are
 * already resolved color values.
 */
package com.melrovo.kgamebox.model;

import android.content.Context;
import android.content.res.Resources;

public abstract class BaseChatResource extends BaseModel {

    protected Resources resources;

    protected int sendBubble;

    protected int receiveBubble;

    protected int gameSendBubble;

    protected int gameReceiveBubble;

    protected int sendColor;

    protected int receiveColor;

    protected int gameReceiveColor;

    protected int gameSendColor;

    BaseChatResource(Context context) {
        // This must be set before the init calls below, because the subclasses' color methods read
        // resources. The init methods run while the subclass object is still being constructed, so
        // they must not rely on the subclass's own fields.
        resources = context.getResources();
        sendBubble = initSendBubble();
        receiveBubble = initReceiveBubble();
        gameSendBubble = initGameSendBubble();
        gameReceiveBubble = initGameReceiveBubble();
        sendColor = initSendColor();
        receiveColor = initReceiveColor();
        gameReceiveColor = initGameReceiveColor();
        gameSendColor = initGameSendColor();
    }

    /**
     * Builds a new object on every call, so each caller gets its own cached values.
     */
    public static BaseChatResource create(int resType, Context context) {
        BaseChatResource baseChatResource;
        switch (resType) {
            case 1: {
                baseChatResource = new ChatResource1(context);
                break;
            }
            case 2: {
                baseChatResource = new ChatResource2(context);
                break;
            }
            case 3: {
                baseChatResource = new ChatResource3(context);
                break;
            }
            // For example, 0, 4 and -1 all give DefaultResource.
            default: {
                baseChatResource = new DefaultResource(context);
                break;
            }
        }
        return baseChatResource;
    }

    /**
     * Each init method is called exactly once, from the constructor, and its result is stored in
     * the matching field.
     */
    abstract int initSendBubble();

    abstract int initReceiveBubble();

    abstract int initGameSendBubble();

    abstract int initGameReceiveBubble();

    abstract int initSendColor();

    abstract int initReceiveColor();

    abstract int initGameReceiveColor();

    abstract int initGameSendColor();

    public int getSendBubble() {
        return sendBubble;
    }

    public int getReceiveBubble() {
        return receiveBubble;
    }

    public int getGameSendBubble() {
        return gameSendBubble;
    }

    public int getGameReceiveBubble() {
        return gameReceiveBubble;
    }

    public int getSendColor() {
        return sendColor;
    }

    public int getGameSendColor() {
        return gameSendColor;
    }

    public int getReceiveColor() {
        return receiveColor;
    }

    public int getGameReceiveColor() {
        return gameReceiveColor;
    }
}
