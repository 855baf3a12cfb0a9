package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;

/**
 * Adds three unrelated primitive fields to BaseModel: result, identityType and showApplyTab. Each
 * has its own getter and setter.
 */
public class UniversalResponse extends BaseModel {
    private boolean result;

    /**
     * Defaults to 0 when never set, and any int is accepted because the setter does no range
     * check.
     */
    private int  identityType;

    /**
     * Defaults to false, like result, so an unset value cannot be told apart from an explicit
     * false.
     */
    private boolean showApplyTab;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public boolean isShowApplyTab() {
        return showApplyTab;
    }

    public void setShowApplyTab(boolean showApplyTab) {
        this.showApplyTab = showApplyTab;
    }
}
