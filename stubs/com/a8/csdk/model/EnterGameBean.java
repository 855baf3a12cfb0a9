/*
 * Stand-in for the A8 CSDK report models (com.a8.csdk.model), whose source came without them
 * and which no registry serves:
 * the ad-report body of entering the game (the same fields as a role event).
 */
package com.a8.csdk.model;

public class EnterGameBean extends CreateRoleBean {
}
