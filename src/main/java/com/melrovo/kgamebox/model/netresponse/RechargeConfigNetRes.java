package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.RechargeConfigRes;
import com.melrovo.kgamebox.model.RechargeRateConfigRes;

import java.util.List;

/**
 * Adds three independent fields to BaseModel: a list of RechargeConfigRes entries, a list of
 * RechargeRateConfigRes entries, and a rule string. No accessor ties one field to another, so
 * either list can be set while the other stays null. Lists are stored and returned as the caller's
 * own references.
 */
public class RechargeConfigNetRes extends BaseModel {
    private List<RechargeConfigRes> rechargeConfigs;
    private List<RechargeRateConfigRes> rechargeRateConfigs;
    private String rule;

    public List<RechargeConfigRes> getRechargeConfigs() {
        return rechargeConfigs;
    }

    /**
     * Stores the reference as given, so the caller and this object share the same list.
     */
    public void setRechargeConfigs(List<RechargeConfigRes> rechargeConfigs) {
        this.rechargeConfigs = rechargeConfigs;
    }

    public List<RechargeRateConfigRes> getRechargeRateConfigs() {
        return rechargeRateConfigs;
    }

    /**
     * Also stores the reference without copying. Setting this list does not touch rechargeConfigs
     * or rule.
     */
    public void setRechargeRateConfigs(List<RechargeRateConfigRes> rechargeRateConfigs) {
        this.rechargeRateConfigs = rechargeRateConfigs;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
