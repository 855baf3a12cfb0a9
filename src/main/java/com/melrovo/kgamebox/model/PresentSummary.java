/*
 * Pairs a present's configuration with an int count. PresentSummaryNetRes holds a list of these
 * and extracts the configs.
 */
package com.melrovo.kgamebox.model;

public class PresentSummary extends BaseModel {

    private int count;

    private PresentConfig presentConfig;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public PresentConfig getPresentConfig() {
        return presentConfig;
    }

    public void setPresentConfig(PresentConfig presentConfig) {
        this.presentConfig = presentConfig;
    }
}
