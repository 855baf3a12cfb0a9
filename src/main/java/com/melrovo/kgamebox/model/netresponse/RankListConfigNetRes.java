/*
 * Adds three independent fields to BaseModel: a list of RankListConfigRes entries and two strings,
 * rules and website. Each field is read and written only through its own getter and setter, with
 * no checks or copying. Any field never set stays null.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.RankListConfigRes;

import java.util.List;

public class RankListConfigNetRes extends BaseModel {

    private List<RankListConfigRes> configs;

    private String rules;

    private String website;

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public List<RankListConfigRes> getConfigs() {
        return configs;
    }

    public void setConfigs(List<RankListConfigRes> configs) {
        this.configs = configs;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }
}
