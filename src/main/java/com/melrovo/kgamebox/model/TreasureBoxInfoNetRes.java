/*
 * Wraps one treasure box reply in its box field, with no logic.
 */
package com.melrovo.kgamebox.model;

public class TreasureBoxInfoNetRes extends BaseModel {

    /**
     * box : TreasureBoxInfoRes
     */

    private TreasureBoxInfoRes box;

    public TreasureBoxInfoRes getBox() {
        return box;
    }

    public void setBox(TreasureBoxInfoRes box) {
        this.box = box;
    }
}
