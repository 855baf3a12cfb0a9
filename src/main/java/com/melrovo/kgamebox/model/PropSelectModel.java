/*
 * Holds a prop-list reply: the props plus configVersion, numberVersion and updateType, all ints,
 * with getters and setters and no logic. Here numberVersion is an int, while PresentSummaryNetRes
 * declares it as a long, so moving a value from that class into this one needs a cast.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

public class PropSelectModel extends BaseModel {
    /**
     * configVersion : integer
     * numberVersion : integer
     * props : [PropItemModel 对象]
     * updateType : integer
     */

    private static final long serialVersionUID = -3215387611459527719L;

    private int configVersion;
    private int numberVersion;
    private List<PropItemModel> props;
    private int updateType;

    public int getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    public int getNumberVersion() {
        return numberVersion;
    }

    public void setNumberVersion(int numberVersion) {
        this.numberVersion = numberVersion;
    }

    public List<PropItemModel> getProps() {
        return props;
    }

    public void setProps(List<PropItemModel> props) {
        this.props = props;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
