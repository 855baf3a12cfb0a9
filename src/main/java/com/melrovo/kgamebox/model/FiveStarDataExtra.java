/*
 * Pairs a FiveStarData value with a flag for whether it should be animated. The only constructor
 * requires both, so there is no empty instance, though either value can be replaced later through
 * its setter.
 */
package com.melrovo.kgamebox.model;

public class FiveStarDataExtra extends BaseModel{

    private FiveStarData fiveStarData;
    private boolean isAnim;

    public FiveStarDataExtra(FiveStarData fiveStarData, boolean isAnim) {
        this.fiveStarData = fiveStarData;
        this.isAnim = isAnim;
    }

    public FiveStarData getFiveStarData() {
        return fiveStarData;
    }

    public void setFiveStarData(FiveStarData fiveStarData) {
        this.fiveStarData = fiveStarData;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public void setAnim(boolean anim) {
        isAnim = anim;
    }
}
