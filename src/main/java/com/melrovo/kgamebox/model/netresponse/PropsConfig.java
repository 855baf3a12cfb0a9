/*
 * Holds a user's prop inventory as a list of number and count pairs, cached per user under the
 * myProps key. getPropsCount looks up one prop's count. reducePropsCount decrements one prop,
 * writes the whole config back and posts a PropUpdateNotify with the new count and the current
 * uid. Both helpers see only what some caller has already written under myProps.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.notify.PropUpdateNotify;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;

import java.util.List;

public class PropsConfig extends BaseModel {

    private static final long serialVersionUID = -2446058635782861880L;
    private List<PropRes> props;

    public List<PropRes> getProps() {
        return props;
    }

    public void setProps(List<PropRes> props) {
        this.props = props;
    }

    /**
     * Returns the count of the first entry whose propNum matches, or 0 when the cache, its list or
     * a match is missing, so 0 cannot tell an absent prop from a held-zero one.
     */
    public static int getPropsCount(int myPropNum) {
        PropsConfig propsConfig = (PropsConfig) ObjectCache.read(AppContextHolder.getUserContext(), "myProps");
        if (propsConfig == null || propsConfig.getProps() == null) {
            return 0;
        }
        for (PropRes propRes : propsConfig.getProps()) {
            if (propRes.getPropNum() == myPropNum) {
                return propRes.getCount();
            }
        }
        return 0;
    }

    public static void reducePropsCount(int consumePropNum) {
        PropsConfig propsConfig = (PropsConfig) ObjectCache.read(AppContextHolder.getUserContext(), "myProps");
        if (propsConfig == null || propsConfig.getProps() == null) {
            return;
        }
        for (PropRes propRes : propsConfig.getProps()) {
            if (propRes.getPropNum() == consumePropNum) {
                // Subtracts exactly one per call without looking at the current count, so for
                // example 3 becomes 2 and the caller decides whether a consume is allowed.
                propRes.setCount(propRes.getCount() - 1);
                // The whole config is written back before notifying, so receivers that read the
                // cache see the new count.
                ObjectCache.write(propsConfig, AppContextHolder.getUserContext(), "myProps");

                PropUpdateNotify notify = new PropUpdateNotify();
                notify.setPropNum(propRes.getPropNum());
                notify.setCount(propRes.getCount());
                notify.setUserId(MApplication.getUid());
                notify.notifyModel();
                // Only the first matching entry changes; an unknown prop number leaves the cache
                // untouched and posts no notification.
                return;
            }
        }
    }

    /**
     * One inventory entry, where propNum identifies the prop and count is how many the user holds.
     */
    public static class PropRes extends BaseModel {

        private static final long serialVersionUID = 4684839726411268421L;
        private int propNum;
        private int count;

        public PropRes(int propNum, int count) {
            this.propNum = propNum;
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPropNum() {
            return propNum;
        }

        public void setPropNum(int propNum) {
            this.propNum = propNum;
        }
    }
}
