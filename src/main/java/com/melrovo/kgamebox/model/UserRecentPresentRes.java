package com.melrovo.kgamebox.model;

/**
 * A gift the user received lately and how many.
 */
public class UserRecentPresentRes extends BaseModel {
    private String presentName;
    private String presentThumb;
    /**
     * One entry stands for count copies of the same present, not a single gift.
     */
    private int count;

    public String getPresentName() {
        return presentName;
    }

    public String getPresentThumb() {
        return presentThumb;
    }

    public int getCount() {
        return count;
    }
}
