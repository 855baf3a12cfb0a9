/*
 * Describes one prop's new count for a user, and updateProps merges that count into the cached
 * "myProps" PropsConfig. updateProps loads the cached config, or starts an empty one. It either
 * overwrites the count of the entry with the same propNum or appends a new entry. It then writes
 * the config back to the cache and calls notifyModel on the incoming notify.
 */
package com.melrovo.kgamebox.model.notify;

import com.melrovo.kgamebox.model.netresponse.PropsConfig;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;

import java.util.ArrayList;

/**
 * 道具变化的通知
 *
 */
public class PropUpdateNotify extends BaseNotify {

    private static final long serialVersionUID = 1670016922896189459L;

    private long userId;

    /**
     * 道具编号
     */
    private int propNum;

    /**
     * 数量
     */
    private int count;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getPropNum() {
        return propNum;
    }

    public void setPropNum(int propNum) {
        this.propNum = propNum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.PROPS_UPDATE;
    }

    /**
     * Static synchronized locks the class, so two concurrent updates cannot both read the same
     * cached list and have one overwrite the other's change.
     */
    public static synchronized void updateProps(PropUpdateNotify propUpdateNotify) {
        PropsConfig propsConfig = (PropsConfig) ObjectCache.get(AppContextHolder.getContext(), "myProps");
        if (propsConfig == null) {
            propsConfig = new PropsConfig();
        }
        boolean exist = false;
        if (propsConfig.getProps() == null) {
            propsConfig.setProps(new ArrayList<>());
        }
        if (propsConfig.getProps() != null) {
            for (PropsConfig.PropRes propRes : propsConfig.getProps()) {
                // Only the first entry with a matching propNum is changed, and its count is
                // replaced rather than added to: a stored 3 with an incoming 5 becomes 5.
                if (propRes.getPropNum() == propUpdateNotify.propNum) {
                    propRes.setCount(propUpdateNotify.count);
                    exist = true;
                    break;
                }
            }
        }

        if (!exist) {
            propsConfig.getProps()
                    .add(new PropsConfig.PropRes(propUpdateNotify.propNum, propUpdateNotify.count));
        }
        // The put runs on every path, so a config created fresh above is stored too, and
        // notifyModel comes only after the cache holds the new count.
        ObjectCache.put(propsConfig, AppContextHolder.getContext(), "myProps");
        propUpdateNotify.notifyModel();
    }
}
