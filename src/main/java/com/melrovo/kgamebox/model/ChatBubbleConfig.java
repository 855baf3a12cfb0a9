/*
 * Describes one chat bubble image configuration: which bubble it belongs to, which chat scene it
 * applies to, and the image URLs and font colours for the sender and receiver sides. Data is set
 * all at once through the seven-argument constructor, by id only, or field by field through
 * setters. Nothing is validated or parsed here, so colour strings and URLs are kept exactly as
 * given.
 */
package com.melrovo.kgamebox.model;

public class ChatBubbleConfig extends BaseModel {

    /**
     * Scene values 1 and 2. The class stores chatSceneType as a plain int and does not restrict it
     * to these values.
     */
    public static final int IM_SCENE = 1;
    public static final int GAME_SCENE = 2;

    private long chatBubbleImageConfigId;
    private int chatBubbleId;
    private int chatSceneType;
    private String senderImgUrl;
    private String receiverImgUrl;
    private String senderFontColor;
    private String receiverFontColor;

    public ChatBubbleConfig() {
    }

    /**
     * Builds an instance holding only its config id, with every other field at its default: zero
     * ints and null strings.
     */
    public ChatBubbleConfig(long chatBubbleImageConfigId) {
        this.chatBubbleImageConfigId = chatBubbleImageConfigId;
    }

    /**
     * Arguments follow the field order. The two image URLs and the two colour strings share a
     * type, so swapping a pair compiles without error.
     */
    public ChatBubbleConfig(long chatBubbleImageConfigId, int chatBubbleId, int chatSceneType
            , String senderImgUrl, String receiverImgUrl, String senderFontColor
            , String receiverFontColor) {
        this.chatBubbleImageConfigId = chatBubbleImageConfigId;
        this.chatBubbleId = chatBubbleId;
        this.chatSceneType = chatSceneType;
        this.senderImgUrl = senderImgUrl;
        this.receiverImgUrl = receiverImgUrl;
        this.senderFontColor = senderFontColor;
        this.receiverFontColor = receiverFontColor;
    }

    public long getChatBubbleImageConfigId() {
        return chatBubbleImageConfigId;
    }

    public void setChatBubbleImageConfigId(long chatBubbleImageConfigId) {
        this.chatBubbleImageConfigId = chatBubbleImageConfigId;
    }

    public int getChatBubbleId() {
        return chatBubbleId;
    }

    public void setChatBubbleId(int chatBubbleId) {
        this.chatBubbleId = chatBubbleId;
    }

    public int getChatSceneType() {
        return chatSceneType;
    }

    public void setChatSceneType(int chatSceneType) {
        this.chatSceneType = chatSceneType;
    }

    public String getSenderImgUrl() {
        return senderImgUrl;
    }

    public void setSenderImgUrl(String senderImgUrl) {
        this.senderImgUrl = senderImgUrl;
    }

    public String getReceiverImgUrl() {
        return receiverImgUrl;
    }

    public void setReceiverImgUrl(String receiverImgUrl) {
        this.receiverImgUrl = receiverImgUrl;
    }

    public String getSenderFontColor() {
        return senderFontColor;
    }

    public void setSenderFontColor(String senderFontColor) {
        this.senderFontColor = senderFontColor;
    }

    public String getReceiverFontColor() {
        return receiverFontColor;
    }

    public void setReceiverFontColor(String receiverFontColor) {
        this.receiverFontColor = receiverFontColor;
    }
}
