/*
 * Runs runtime permission requests for one activity. request stores the request and its callback
 * by request code, then reports a grant at once, shows a rationale dialog whose buttons either ask
 * the system or report denial, or asks the system directly. The activity must forward the system's
 * answer to onRequestPermissionsResult, which finds the stored request by code and settles on
 * grant, denial or a settings hint. Entries are keyed by code, so a later request with the same
 * code replaces the earlier one, and none are ever removed.
 */
package com.melrovo.kgamebox.permission;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;

import java.lang.ref.WeakReference;

public class PermissionManager {

    private BaseActivity activity;

    /**
     * Both maps share the request code as key; a second request with the same code overwrites the
     * earlier request and callback.
     */
    private SparseArray<PermissionRequest> requests;
    private SparseArray<PermissionCallback> callbacks;

    public PermissionManager(BaseActivity activity) {
        this.activity = activity;
        requests = new SparseArray<PermissionRequest>();
        callbacks = new SparseArray<PermissionCallback>();
    }


    /**
     * Each getter builds a fresh request that pairs a code from Permissions with its permission
     * list.
     */
    public PermissionRequest getPhoneRequest() {
        return new PermissionRequest(Permissions.REQUEST_CODE_PHONE,
                Permissions.PHONE_PERMISSIONS);
    }
    public PermissionRequest getStorageRequest() {
        return new PermissionRequest(Permissions.REQUEST_CODE_STORAGE,
                Permissions.STORAGE_PERMISSIONS);
    }
    public PermissionRequest getCameraRequest() {
        return new PermissionRequest(Permissions.REQUEST_CODE_CAMERA,
                Permissions.CAMERA_PERMISSIONS);
    }
    public PermissionRequest getRecordAudioRequest() {
        return new PermissionRequest(Permissions.REQUEST_CODE_RECORD_AUDIO,
                Permissions.RECORD_AUDIO_PERMISSIONS);
    }

    public void request(PermissionRequest request, PermissionCallback callback) {
        // Stored before any check so the rationale listener and the result handler can later find
        // the request and callback by code.
        requests.put(request.requestCode, request);
        callbacks.put(request.requestCode, callback);

        if (PermissionUtil.hasAllPermissions(activity, request.permissions)) {
            // 已拥有权限
            notifyGranted(request.requestCode);
        } else {
            // 未拥有权限
            if (PermissionUtil.shouldShowRationale(activity, request.permissions)) {
                // The listener holds this manager only weakly, so its dialog buttons do nothing
                // once the manager has been collected.
                showRationale(new RationaleListener(this, request.requestCode));
            } else {
                ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
            }

        }
    }


    /**
     * Results for a code that was never passed to request find no entry and are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionRequest request=requests.get(requestCode);
        if(request!=null){
            // Below API 23 permissions are fixed at install, so the current state is checked
            // directly instead of relying on grantResults.
            if (PermissionUtil.getApiLevel(activity) < 23
                    && !PermissionUtil.hasAllPermissions(activity, request.permissions)) {//Android版本小于6.0且未拥有权限
                notifyDenied(request.requestCode);
            } else if (PermissionUtil.verifyPermissions(grantResults)) {
                // 用户已经成功授权了
                notifyGranted(request.requestCode);
            } else if (!PermissionUtil.shouldShowRationale(activity, request.permissions)) {
                // 用户拒绝授权
                showSettingsHint(request.requestCode);
                // Reached when the result shows a refusal and the system no longer offers a
                // rationale, which after a refusal usually means the user asked not to be prompted
                // again.
                if (!(callbacks.get(request.requestCode) instanceof RationalePermissionCallback)) {
                    notifyDenied(request.requestCode);
                }
            } else {
                // Refused while a rationale could still be shown: report the denial without the
                // settings hint.
                notifyDenied(request.requestCode);
            }
        }
    }

    private void notifyGranted(int requestCode) {
        // A code with no stored callback is skipped silently, as in notifyDenied.
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.onGranted(requestCode);
        }
    }

    private void notifyDenied(int requestCode) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.onDenied(requestCode);
        }
    }

    private void showRationale(final PermissionRationale rationale) {
        int messageRes;
        // The cast expects a RationaleListener, and any other PermissionRationale would throw
        // ClassCastException; codes with no message of their own use the generic text.
        switch (((RationaleListener) rationale).requestCode) {
            case Permissions.REQUEST_CODE_PHONE:
                messageRes = R.string.permissionReadPhone;
                break;
            case Permissions.REQUEST_CODE_STORAGE:
                messageRes = R.string.permissionStorage;
                break;
            case Permissions.REQUEST_CODE_CAMERA:
                messageRes = R.string.permissionCamera;
                break;
            case Permissions.REQUEST_CODE_RECORD_AUDIO:
                messageRes = R.string.permissionRecordAudio;
                break;

            default:
                messageRes = R.string.permissionUniversal;
                break;
        }
        // Not cancelable, so back or an outside tap cannot close it; one of the two buttons always
        // runs, either asking the system or reporting denial.
        new AlertDialog.Builder(activity)

                .setPositiveButton("允许",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        rationale.onAllow();
                    }
                })
                .setNegativeButton("拒绝",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        rationale.onDeny();
                    }
                }
        )
                .setCancelable(false)//关闭点击外面取消
                .setMessage(messageRes)
                .show();

    }

    /**
     * 开启设置安全管理软件的权限
     */
    private void showSettingsHint(final int requestCode) {

        // No callback and a plain callback both get the hint; a RationalePermissionCallback shows
        // it only when it returns false. A plain callback's onDenied is called after this; a
        // RationalePermissionCallback hears of it through shouldShowRationale.
        final PermissionCallback callback = callbacks.get(requestCode);
        if (callback != null && callback instanceof RationalePermissionCallback) {
            if (!((RationalePermissionCallback)callback).shouldShowRationale(requestCode)) {
                activity.showConfirmDialog(0, null, "请从设置中开启权限再使用", "确认", null);
                return;

            }
        }else {
            activity.showConfirmDialog(0, null, "请从设置中开启权限再使用", "确认", null);
        }
    }


    /**
     * Fields are private but stay readable by the enclosing manager, which reads them directly
     * when storing and re-requesting.
     */
    public class PermissionRequest {
        private int requestCode;
        private String[] permissions;

        PermissionRequest(int requestCode, String[] permissions) {
            this.requestCode = requestCode;
            this.permissions = permissions;
        }
    }

    private static final class RationaleListener implements PermissionRationale {

        /**
         * Weak, so an open dialog's listener does not keep the manager, and through it the
         * activity, alive.
         */
        private final WeakReference<PermissionManager> manager;
        private int requestCode;

        private RationaleListener(PermissionManager manager, int requestCode) {
            this.manager = new WeakReference<>(manager);
            this.requestCode = requestCode;
        }

        @Override
        public void onAllow() {
            PermissionManager permissionManager = manager.get();
            if (permissionManager != null) {
                // The request is looked up again by code, so if a newer request with that code
                // replaced it, the newer permissions are asked for.
                PermissionRequest request=permissionManager.requests.get(requestCode);
                 if(request!=null){
                     ActivityCompat.requestPermissions(permissionManager.activity, request.permissions,
                             request.requestCode);
                 }


            }

        }

        @Override
        public void onDeny() {
            PermissionManager permissionManager = manager.get();
            if (permissionManager != null) {
                PermissionRequest request=permissionManager.requests.get(requestCode);
                if(request!=null){
                    // Declining the rationale ends the request here without asking the system at
                    // all.
                    permissionManager.notifyDenied(request.requestCode);
                }

            }

        }
    }


}
