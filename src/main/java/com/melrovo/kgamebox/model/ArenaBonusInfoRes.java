/*
 * Wraps a list of arena bonus entries, each pairing a tier id and tier name with its bonus list
 * and an extra string. The outer result list and each inner bonus list are returned exactly as
 * stored, so they are null until set.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

public class ArenaBonusInfoRes extends BaseModel {
    private List<ArenaBonusItem> result;

    public List<ArenaBonusItem> getResult() {
        return result;
    }

    public void setResult(List<ArenaBonusItem> result) {
        this.result = result;
    }

    /**
     * One row of the result list: the bonuses for a single tinyTierId, plus its display name and
     * an extra text field, all kept as given with no checks.
     */
    public static class ArenaBonusItem extends BaseModel{
        private List<BonusBean> bonus;
        private int tinyTierId;
        private String extra;
        private String tinyTierName;

        public List<BonusBean> getBonus() {
            return bonus;
        }

        public void setBonus(List<BonusBean> bonus) {
            this.bonus = bonus;
        }

        public int getTinyTierId() {
            return tinyTierId;
        }

        public void setTinyTierId(int tinyTierId) {
            this.tinyTierId = tinyTierId;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getTinyTierName() {
            return tinyTierName;
        }

        public void setTinyTierName(String tinyTierName) {
            this.tinyTierName = tinyTierName;
        }
    }

}
