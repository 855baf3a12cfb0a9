/*
 * Data holder for a werewolf waiting-phase signal that adds a title, content text and a numeric
 * type to the room key, countdown and update flag inherited from BaseLangRenSignal, without
 * checking any of them.
 */
package com.melrovo.kgamebox.model.langrenmodel;

/**
 * A waiting phase shown with a title and content for countDown seconds.
 */
public class PlayerWaiting extends BaseLangRenSignal {
    private String title;
    private String content;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
