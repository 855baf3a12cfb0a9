/*
 * Wraps a list of RecreationRoomSummaryRes items in the summary field; the getter returns the
 * stored list, or null before any set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.RecreationRoomSummaryRes;

import java.util.List;

public class RecreationRoomSummaryNetRes extends BaseModel {

    private List<RecreationRoomSummaryRes> summary;

    public List<RecreationRoomSummaryRes> getSummary() {
        return summary;
    }

    public void setSummary(List<RecreationRoomSummaryRes> summary) {
        this.summary = summary;
    }
}
