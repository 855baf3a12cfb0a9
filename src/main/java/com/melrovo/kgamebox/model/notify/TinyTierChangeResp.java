/*
 * Reports a change of small rank tier under TINY_TIER_CHANGE. It carries the tier id, whether the
 * move was upward, and the tier names it moved from and to.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * 收到的小段位变化的通知
 *
 */
public class TinyTierChangeResp extends BaseNotify {

    /**
     * 小段位Id
     */
    private int tinyTierId;

    /**
     * 小段位是否是升的
     */
    private boolean tinyTierUp;

    /**
     * 小段位是从哪个段位升上来的
     */
    private String tinyTierFrom;

    /**
     * 小段位是晋升到哪个小段位
     */
    private String tinyTierTo;

    public int getTinyTierId() {
        return tinyTierId;
    }

    public void setTinyTierId(int tinyTierId) {
        this.tinyTierId = tinyTierId;
    }

    /**
     * Defaults to false, so an instance whose setter was never called reads as a move that was not
     * up.
     */
    public boolean isTinyTierUp() {
        return tinyTierUp;
    }

    public void setTinyTierUp(boolean tinyTierUp) {
        this.tinyTierUp = tinyTierUp;
    }

    /**
     * The from and to values are strings while the id is an int, and nothing here ties them to
     * tinyTierId.
     */
    public String getTinyTierFrom() {
        return tinyTierFrom;
    }

    public void setTinyTierFrom(String tinyTierFrom) {
        this.tinyTierFrom = tinyTierFrom;
    }

    public String getTinyTierTo() {
        return tinyTierTo;
    }

    public void setTinyTierTo(String tinyTierTo) {
        this.tinyTierTo = tinyTierTo;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TINY_TIER_CHANGE;
    }
}
