/*
 * Maps a tag id to four icon strings. The icons are kept as separate fields rather than a list, so
 * code that needs them in order must read tagIconOne through tagIconFour by name. All values are
 * stored as given with no checks.
 */
package com.melrovo.kgamebox.model;

public class EntertainmentTagConfig extends BaseModel {

    private String tagIconOne;

    private String tagIconTwo;

    private String tagIconThree;

    private String tagIconFour;

    private int tagId;

    public String getTagIconOne() {
        return tagIconOne;
    }

    public void setTagIconOne(String tagIconOne) {
        this.tagIconOne = tagIconOne;
    }

    public String getTagIconTwo() {
        return tagIconTwo;
    }

    public void setTagIconTwo(String tagIconTwo) {
        this.tagIconTwo = tagIconTwo;
    }

    public String getTagIconThree() {
        return tagIconThree;
    }

    public void setTagIconThree(String tagIconThree) {
        this.tagIconThree = tagIconThree;
    }

    public String getTagIconFour() {
        return tagIconFour;
    }

    public void setTagIconFour(String tagIconFour) {
        this.tagIconFour = tagIconFour;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
