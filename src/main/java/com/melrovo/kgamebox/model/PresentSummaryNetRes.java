/*
 * Wraps the present-list reply: a config version, a number version, an update type, and a list of
 * summaries, each a count plus a PresentConfig. getPresentList flattens that list into just the
 * configs.
 */
package com.melrovo.kgamebox.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面，礼物大列表的网络请求返回数据结构
 */
public class PresentSummaryNetRes extends BaseModel {

    /**
     * configVersion : 1
     * numberVersion : 1
     * presentSummaries : [{"count":10,"presentConfig":{"group":"REGULAR","name":"测试名称","presentConfigId":1,"presentNumber":0,"presentType":"ALL","price":100}}]
     * updateType : 0
     */
    private int configVersion;
    private long numberVersion;
    private List<PresentSummary> presentSummaries;
    private int updateType;

    public int getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    public long getNumberVersion() {
        return numberVersion;
    }

    public void setNumberVersion(long numberVersion) {
        this.numberVersion = numberVersion;
    }

    public List<PresentSummary> getPresentSummaries() {
        return presentSummaries;
    }

    public void setPresentSummaries(List<PresentSummary> presentSummaries) {
        this.presentSummaries = presentSummaries;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }


    /**
     * Builds a new list in the same order with one config per summary, dropping the counts. A
     * summary whose config is null adds a null entry. Requires presentSummaries to be non-null.
     * Example: two summaries with counts 10 and 3 give a two-element list holding their two
     * configs.
     */
    public List<PresentConfig> getPresentList() {
        List<PresentConfig> list = new ArrayList<>();
        for (PresentSummary summary : presentSummaries) {
            list.add(summary.getPresentConfig());
        }
        return list;
    }
}
