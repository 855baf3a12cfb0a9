/*
 * Carries one tag's id and two icon URLs: one icon for the unused state and one for the in-use
 * state. Only the id can be given at construction; the icons are set through setters.
 */
package com.melrovo.kgamebox.model;

public class GuildTagModel extends BaseModel {

    /**
     * tagId : 1
     * unusedIcon : http://xxx
     * usingIcon : http://yyy
     */

    private static final long serialVersionUID = -8880067578806792120L;

    private long tagId;
    private String unusedIcon;
    private String usingIcon;

    /**
     * This is the only constructor, so the class has no no-argument constructor. Both icons stay
     * null until their setters are called.
     */
    public GuildTagModel(long tagId) {
        this.tagId = tagId;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public String getUnusedIcon() {
        return unusedIcon;
    }

    public void setUnusedIcon(String unusedIcon) {
        this.unusedIcon = unusedIcon;
    }

    public String getUsingIcon() {
        return usingIcon;
    }

    public void setUsingIcon(String usingIcon) {
        this.usingIcon = usingIcon;
    }
}
