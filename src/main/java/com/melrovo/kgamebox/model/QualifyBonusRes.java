/*
 * Holds the ranked-match bonus reply as a list of items. Each item names a qualifying match and
 * its tier, stores a star count against a total, and lists its bonus entries. There is no logic:
 * the outer class only wraps the list, and each nested item only stores its values.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

public class QualifyBonusRes extends BaseModel {
    /**
     * result : [{"qualifyingName":"青铜排位赛","star":0,"tinyTierId":0,"tinyTierName":"青铜","totalStar":3,"bonus":[{"amount":10,"inStock":10}]},{"qualifyingName":"白银排位赛","star":0,"tinyTierId":9,"tinyTierName":"白银","totalStar":3,"bonus":[{"amount":19,"inStock":3,"name":"3元话费"}]},{"qualifyingName":"黄金排位赛","star":0,"tinyTierId":5,"tinyTierName":"黄金","totalStar":3,"bonus":[{"amount":15,"inStock":6,"name":"5元话费"}]},{"qualifyingName":"全军排位赛","star":0,"tinyTierId":19,"tinyTierName":"全军","totalStar":3,"bonus":[{"amount":50,"inStock":2,"name":"全军"}]}]
     */

    private List<QualifyBonusItem> result;

    public List<QualifyBonusItem> getResult() {
        return result;
    }

    public void setResult(List<QualifyBonusItem> result) {
        this.result = result;
    }

    /**
     * A static nested class, so items can be created without an outer instance. star and totalStar
     * are held as separate ints, such as 0 and 3 in the sample.
     */
    public static class QualifyBonusItem extends BaseModel {
        /**
         * qualifyingName : 青铜排位赛
         * star : 0
         * tinyTierId : 0
         * tinyTierName : 青铜
         * totalStar : 3
         * bonus : [{"amount":10,"inStock":10}]
         */

        private String qualifyingName;
        /**
         * Nothing here checks that star stays within 0 and totalStar; any int is accepted as
         * given.
         */
        private int star;
        private int tinyTierId;
        private String tinyTierName;
        private int totalStar;
        /**
         * In the sample each bonus entry has an amount and inStock, and some also have a name. The
         * list stays null if it is never set, so callers iterating it need a null check.
         */
        private List<BonusBean> bonus;

        public String getQualifyingName() {
            return qualifyingName;
        }

        public void setQualifyingName(String qualifyingName) {
            this.qualifyingName = qualifyingName;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public int getTinyTierId() {
            return tinyTierId;
        }

        public void setTinyTierId(int tinyTierId) {
            this.tinyTierId = tinyTierId;
        }

        public String getTinyTierName() {
            return tinyTierName;
        }

        public void setTinyTierName(String tinyTierName) {
            this.tinyTierName = tinyTierName;
        }

        public int getTotalStar() {
            return totalStar;
        }

        public void setTotalStar(int totalStar) {
            this.totalStar = totalStar;
        }

        public List<BonusBean> getBonus() {
            return bonus;
        }

        public void setBonus(List<BonusBean> bonus) {
            this.bonus = bonus;
        }

    }
}
