package com.melrovo.kgamebox.model;

/**
 * Result of the update check: the newest version, where to get it and whether it is forced.
 */
public class UpdateCheckResultRes extends BaseModel {
    /**
     * Compare versionCode, an int, to decide whether an update is newer; versionName is only text.
     */
    private int versionCode;
    private String versionName;
    private String path;
    /**
     * size is text and must be parsed before any numeric use.
     */
    private String size;
    private String updateLog;
    private boolean forceUpdate;
    private boolean handUpgrade;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isHandUpgrade() {
        return handUpgrade;
    }
}
