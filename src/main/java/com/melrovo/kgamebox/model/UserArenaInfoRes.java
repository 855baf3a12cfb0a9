/*
 * Response wrapper whose result holds arena rank data: whether to show stars, the star count, and
 * a tier name and id.
 */
package com.melrovo.kgamebox.model;

public class UserArenaInfoRes extends BaseModel {

    private UserArenaInfoItem result;

    public UserArenaInfoItem getResult() {
        return result;
    }

    public void setResult(UserArenaInfoItem result) {
        this.result = result;
    }

    /**
     * Declared as a non-static inner class, so in Java code every instance needs an enclosing
     * UserArenaInfoRes, for example outer.new UserArenaInfoItem().
     */
    public class UserArenaInfoItem extends BaseModel {
        /**
         * Only a stored flag; nothing in this class ties it to the star value.
         */
        private boolean showStar;
        private int star;
        private String tinyTierName;
        private int tinyTierId;

        public boolean isShowStar() {
            return showStar;
        }

        public void setShowStar(boolean showStar) {
            this.showStar = showStar;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getTinyTierName() {
            return tinyTierName;
        }

        public void setTinyTierName(String tinyTierName) {
            this.tinyTierName = tinyTierName;
        }

        public int getTinyTierId() {
            return tinyTierId;
        }

        public void setTinyTierId(int tinyTierId) {
            this.tinyTierId = tinyTierId;
        }
    }
}
