/*
 * Wraps a list of ShortcutEntryRes items in the entrances field; the getter returns the stored
 * list, or null until set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.ShortcutEntryRes;

import java.util.List;

public class ShortcutEntryNetRes extends BaseModel {
    private List<ShortcutEntryRes> entrances;

    public List<ShortcutEntryRes> getEntrances() {
        return entrances;
    }

    public void setEntrances(List<ShortcutEntryRes> entrances) {
        this.entrances = entrances;
    }
}
