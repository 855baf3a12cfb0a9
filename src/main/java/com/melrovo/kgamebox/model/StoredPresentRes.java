/*
 * One stored present: a count and the present config id it belongs to. StorePresentModel keys its
 * map on that id.
 */
package com.melrovo.kgamebox.model;

public class StoredPresentRes extends BaseModel {

    /**
     * count : 100
     * presentConfigId : 1
     */
    private static final long serialVersionUID = 522839672374409960L;

    private int count;
    private long presentConfigId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPresentConfigId() {
        return presentConfigId;
    }

    public void setPresentConfigId(long presentConfigId) {
        this.presentConfigId = presentConfigId;
    }
}
