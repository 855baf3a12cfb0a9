/*
 * Pairs a list of ChatBubbleConfig entries with a version string, each read and written
 * independently through plain accessors and null until a setter runs.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.ChatBubbleConfig;

import java.util.List;

public class ChatBubbleConfigsNetRes extends BaseModel {

    private List<ChatBubbleConfig> bubbles;
    /**
     * Held as text, so any comparison of versions is a string comparison.
     */
    private String version;

    public List<ChatBubbleConfig> getBubbles() {
        return bubbles;
    }

    public void setBubbles(List<ChatBubbleConfig> bubbles) {
        this.bubbles = bubbles;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
