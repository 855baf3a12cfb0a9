/*
 * Stand-in for the A8 CSDK report models (com.a8.csdk.model), whose source came without them
 * and which no registry serves:
 * the ad-report body of a role event: the register fields and the role.
 */
package com.a8.csdk.model;

public class CreateRoleBean extends RegisterBean {
    private String roleId;
    private String rolename;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
}
