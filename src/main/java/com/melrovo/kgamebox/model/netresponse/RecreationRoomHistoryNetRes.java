/*
 * Carries one RecreationRoomHistoryRes in the history field, passed through unchanged by its
 * getter and setter, null until set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.RecreationRoomHistoryRes;

public class RecreationRoomHistoryNetRes extends BaseModel {

    private RecreationRoomHistoryRes history;

    public RecreationRoomHistoryRes getHistory() {
        return history;
    }

    public void setHistory(RecreationRoomHistoryRes history) {
        this.history = history;
    }
}
