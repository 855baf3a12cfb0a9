/*
 * A callback that can take over the settings hint: the manager shows its own hint only when this
 * returns false.
 */
package com.melrovo.kgamebox.permission;

public interface RationalePermissionCallback extends PermissionCallback {
     boolean shouldShowRationale(int requestCode);
}
