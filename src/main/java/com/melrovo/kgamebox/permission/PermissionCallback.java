/*
 * Reports a permission request's outcome, passing back the request code it was made with.
 */
package com.melrovo.kgamebox.permission;

public interface PermissionCallback {
     void onGranted(int requestCode);
     void onDenied(int requestCode);
}
