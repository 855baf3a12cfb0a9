/*
 * Holds stored presents with a version and an update flag, and can index them by present config
 * id. sort fills storedPresentsSort from storedPresents, so the map matches the list only as of
 * the last sort call.
 */
package com.melrovo.kgamebox.model;

import java.util.HashMap;
import java.util.List;

public class StorePresentModel extends BaseModel {

    /**
     * update : true
     * version : 1
     * storedPresents : [{"count":100,"presentConfigId":1}]
     */
    private static final long serialVersionUID = 3370283656008986110L;
    private boolean update;
    private long version;
    private List<StoredPresentRes> storedPresents;
    /**
     * Null until sort first runs; it has no setter.
     */
    private HashMap<Long, StoredPresentRes> storedPresentsSort;

    public HashMap<Long, StoredPresentRes> getStoredPresentsSort() {
        return storedPresentsSort;
    }

    public List<StoredPresentRes> getStoredPresents() {
        return storedPresents;
    }

    public void setStoredPresents(List<StoredPresentRes> storedPresents) {
        this.storedPresents = storedPresents;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Reuses the map by clearing it, then adds each entry keyed by its config id. When two entries
     * share an id, the later one wins. Requires storedPresents to be non-null.
     */
    public void sort() {
        if (storedPresentsSort == null) {
            storedPresentsSort = new HashMap<>();
        } else {
            storedPresentsSort.clear();
        }
        for (StoredPresentRes res : storedPresents) {
            storedPresentsSort.put(res.getPresentConfigId(), res);
        }
    }

}
