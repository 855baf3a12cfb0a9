/*
 * Holds a VIP type and an expiry timestamp; isVip decides VIP status from the type alone.
 */
package com.melrovo.kgamebox.model;

public class VipInfoRes extends BaseModel {
    private int vipType;//vip类型
    private long expireDate;//vip过期时间

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Any non-zero type counts as VIP, negative values included. expireDate is not consulted, so a
     * record with type 1 and a past expiry still returns true.
     */
    public boolean isVip() {
        return this.vipType != 0;
    }
}
