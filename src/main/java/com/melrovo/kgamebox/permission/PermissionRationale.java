/*
 * Receives the user's choice in a rationale dialog: allow keeps asking, deny gives up.
 */
package com.melrovo.kgamebox.permission;

public  interface PermissionRationale {
    void onAllow();

    void onDeny();
}
