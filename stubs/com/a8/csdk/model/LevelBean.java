/*
 * Stand-in for the A8 CSDK report models (com.a8.csdk.model), whose source came without them
 * and which no registry serves:
 * the ad-report body of a level-up: a role event and the level.
 */
package com.a8.csdk.model;

public class LevelBean extends CreateRoleBean {
    private int level;

    public void setLevel(int level) {
        this.level = level;
    }
}
