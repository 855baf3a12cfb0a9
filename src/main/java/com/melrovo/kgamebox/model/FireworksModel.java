/*
 * Carries a firework message extra: the firework count number, award attribute name and icon, the
 * list of per-user awards, a message id and an effect URL. The URL is either set directly or
 * resolved by getUrlByNum from the firework configs in the app-scope cache, so getUrl returns null
 * until one of those two has run. getDBType reports 0 to the base class.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;

import java.util.List;

public class FireworksModel extends BaseMsgExtra implements UrlProvider {


    private static final long serialVersionUID = -1711243215690608664L;
    private String awardAttributeName;

    private String awardAttributeIcon;

    private int fireworksNum;
    private List<FireworksAwardModel> awards;

    private String msgId;

    private String url;

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getAwardAttributeName() {
        return awardAttributeName;
    }

    public void setAwardAttributeName(String awardAttributeName) {
        this.awardAttributeName = awardAttributeName;
    }

    public String getAwardAttributeIcon() {
        return awardAttributeIcon;
    }

    public void setAwardAttributeIcon(String awardAttributeIcon) {
        this.awardAttributeIcon = awardAttributeIcon;
    }

    public int getFireworksNum() {
        return fireworksNum;
    }

    public void setFireworksNum(int fireworksNum) {
        this.fireworksNum = fireworksNum;
    }

    public List<FireworksAwardModel> getAwards() {
        return awards;
    }

    public void setAwards(List<FireworksAwardModel> awards) {
        this.awards = awards;
    }


    /**
     * 根据num查询烟花url
     *
     * @return
     */
    public String getUrlByNum() {

        // Finds the config with the same fireworksNum and stores its URL in url before returning
        // it, so later getUrl calls see it. When the cache is empty or nothing matches, it returns
        // "" and leaves url unchanged. For example, num 10 with configs 1 and 99 yields "", and
        // getUrl keeps returning its previous value.
        List<FireworkConfig> configs = (List<FireworkConfig>) ObjectCache.read(AppContextHolder.getAppScope()
                , "systemConfigFireworks");

        if (configs == null) {
            return "";
        }

        for (FireworkConfig config : configs) {
            if (config.getFireworksNum() == fireworksNum) {
                url = config.getUrl();
                return url;
            }
        }
        return "";
    }




    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored url only; it does not trigger the cache lookup.
     */
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getDBType() {
        return 0;
    }
}
