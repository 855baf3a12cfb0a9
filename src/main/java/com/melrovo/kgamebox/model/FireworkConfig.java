/*
 * Describes one firework option: its name, count number, icon, price, effect URL, name colour,
 * description, and purchasable and selected flags. It implements UrlProvider by returning the
 * effect URL. findConfigByNum looks up the matching config in the list cached in app scope under
 * "systemConfigFireworks". FireworksModel reads the same cache key, so both depend on that list
 * having been saved there first.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;

import java.util.List;

public class FireworkConfig extends BaseModel implements UrlProvider {

    private String fireworksName;

    private int fireworksNum;

    private String fireworksIcon;

    private int price;

    private String effectUrl;

    private String nameColor;

    private String description;

    private boolean purchasable;

    /**
     * Selection state kept on the config object itself; it plays no part in any lookup.
     */
    private boolean selected;

    private static final long serialVersionUID = -7747936383513348837L;


    public String getEffectUrl() {
        return effectUrl;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }


    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public void setPurchasable(boolean purchasable) {
        this.purchasable = purchasable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getFireworksIcon() {
        return fireworksIcon;
    }

    public void setFireworksIcon(String fireworksIcon) {
        this.fireworksIcon = fireworksIcon;
    }


    public int getFireworksNum() {
        return fireworksNum;
    }

    public void setFireworksNum(int fireworksNum) {
        this.fireworksNum = fireworksNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getFireworksName() {
        return fireworksName;
    }

    public void setFireworksName(String fireworksName) {
        this.fireworksName = fireworksName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Exposes effectUrl as the URL, so setEffectUrl changes what getUrl returns.
     */
    @Override
    public String getUrl() {
        return getEffectUrl();
    }


    /**
     * 根据num查询烟花配置
     *
     * @param num
     * @return
     */
    public static FireworkConfig findConfigByNum(int num) {

        // Returns the first cached config whose fireworksNum equals num. With configs numbered 1,
        // 10 and 99, num 10 returns the second; when numbers repeat, the earliest in list order
        // wins.
        List<FireworkConfig> configs = (List<FireworkConfig>) ObjectCache.read(AppContextHolder.getAppScope()
                , "systemConfigFireworks");

        // A missing cache entry yields null, the same result as a list with no matching number.
        if (configs == null) {
            return null;
        }

        for (FireworkConfig config : configs) {
            if (config.getFireworksNum() == num) {
                return config;
            }
        }

        return null;
    }
}
