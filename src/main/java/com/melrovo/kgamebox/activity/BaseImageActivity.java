/*
 * Lets a screen get one image from the camera or the gallery, crop it and receive the cropped file
 * path through onImageCropped. showImageSourceDialog checks storage permission, offers the two
 * sources, then checks the permission for the chosen source. openCamera or openAlbum then prepares
 * a target file and starts the external screen, and onActivityResult steps from capture or pick,
 * to crop, to delivery. The file fields carry state across those calls, and their paths are saved
 * in the instance state so the flow can go on if the activity is recreated. A failed or cancelled
 * step deletes the working files and clears that state.
 */
package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.permission.PermissionCallback;
import com.melrovo.kgamebox.permission.PermissionManager;
import com.melrovo.kgamebox.util.ImageUtil;
import com.melrovo.kgamebox.util.QiniuUploader;
import com.melrovo.kgamebox.util.StorageUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public abstract class BaseImageActivity extends BaseActivity {

    /**
     * Used both as the camera request code and as the code of the source list dialog.
     */
    private static final int DEFAULT_REQUEST_CODE=0;

    protected String currentShowPath;
    private File cropFile;
    private File cameraFile;
    private String cropFilePath;
    private String cameraFilePath;
    /**
     * Its callbacks only fire once permission results are forwarded to it in
     * onRequestPermissionsResult.
     */
    private PermissionManager pickerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickerHelper = new PermissionManager(this);
        if (savedInstanceState != null) {
            // Paths are restored here as well as in onRestoreInstanceState, so they are available
            // as soon as a recreated activity starts.
            restoreFilePaths(savedInstanceState);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the parent's cleanup and clears QiniuUploader's uploaded cache.
        QiniuUploader.getInstance().clearUploadedCache();
    }

    public void showImageSourceDialog() {
        pickerHelper.request(pickerHelper.getStorageRequest(), new PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                // Index 0 of imageGetSource is handled as camera and index 1 as album, and other
                // indexes do nothing, so the array order must match this switch.
                showListDialog(DEFAULT_REQUEST_CODE, "", getResources().getStringArray(R.array.imageGetSource), true, new
                        ConfirmDialogListener() {
                          @Override
                          public void onRangeChanged(int requestCode, int index) {
                            switch (index) {
                              case 0://camera
                                pickerHelper.request(pickerHelper.getCameraRequest(), new PermissionCallback() {
                                  @Override
                                  public void onGranted(int requestCode) {
                                    openCamera();
                                  }

                                  @Override
                                  public void onDenied(int requestCode) {
                                    ToastUtil.showToast(getString(R.string.cameraNotPermit));
                                  }
                                });
                                break;
                              case 1://相册
                                pickerHelper.request(pickerHelper.getStorageRequest(), new PermissionCallback() {
                                  @Override
                                  public void onGranted(int requestCode) {
                                    openAlbum();
                                  }

                                  @Override
                                  public void onDenied(int requestCode) {
                                    ToastUtil.showToast(getString(R.string.albumNotPermit));
                                  }
                                });
                                break;
                              default:
                                break;
                            }
                          }
                        });
            }

            @Override
            public void onDenied(int requestCode) {
                ToastUtil.showToast(getString(R.string.headerCustomNotPermit));
            }
        });
    }

    protected void openCamera() {
        // The capture target goes under images/ with a generated name; a null result shows the
        // camera toast and starts nothing.
        cameraFile = StorageUtil.getInstance(this).createExternalFile(
                "images/", ImageUtil.createFileName());
        if (cameraFile == null) {
            ToastUtil.showToast(getString(R.string.cameraNotPermit));
        } else {
            cameraFilePath = cameraFile.getAbsolutePath();
            Intent intent = ImageUtil.getCaptureIntent(cameraFile);
            if (intent != null) {
                // The capture result comes back to onActivityResult under DEFAULT_REQUEST_CODE.
                this.startActivityForResult(intent, DEFAULT_REQUEST_CODE);
            }
        }
    }

    protected void openAlbum() {
        // The crop output file is created before picking, because the pick result goes straight
        // into cropping.
        cropFile = StorageUtil.getInstance(this).createExternalFile("images/", ImageUtil.createFileName());
        if (cropFile == null) {
            ToastUtil.showToast(getString(R.string.albumNotPermit));
        } else {
            cropFilePath = cropFile.getAbsolutePath();
            // The chosen image comes back under Crop.REQUEST_PICK.
            Crop.pickImage(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ActivityStack.log('w', logTag, "onSaveInstanceState");
        // These keys must match the ones read in restoreFilePaths; only paths are saved, not the
        // File objects.
        outState.putString("cropFilePath", cropFilePath);
        outState.putString("cameraFilePath", cameraFilePath);
        outState.putString("currentShowFilePath", currentShowPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ActivityStack.log('w', logTag, "onRestoreInstanceState");
        restoreFilePaths(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void restoreFilePaths(Bundle savedInstanceState) {
        try {
            // A missing key yields null, which leaves that path unset.
            cropFilePath = savedInstanceState.getString("cropFilePath");
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
            currentShowPath = savedInstanceState.getString("currentShowFilePath");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the pending PermissionCallback receives onGranted or onDenied.
        pickerHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
              case Crop.REQUEST_PICK://图库
                // After recreation only the saved path survives, so the file is rebuilt from it.
                if (cropFile == null) {
                    ActivityStack.log('e', logTag, "cropFile is null");
                    cropFile = new File(cropFilePath);
                }
                try {
                    ImageUtil.startCrop(data.getData(), Uri.fromFile
                            (cropFile), BaseImageActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
              case DEFAULT_REQUEST_CODE://拍照
                // Each capture gets a fresh crop target, and the camera file becomes the crop
                // input.
                cropFile = StorageUtil.getInstance(this).createExternalFile("images/", ImageUtil.createFileName());
                cropFilePath = cropFile.getAbsolutePath();
                try {
                    if (cameraFile == null) {
                        cameraFile = new File(cameraFilePath);
                    }
                    ImageUtil.startCrop(Uri.fromFile(cameraFile), Uri
                            .fromFile(cropFile), BaseImageActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
              case Crop.REQUEST_CROP://裁切结束
                // The raw camera capture is deleted once cropping finishes; the crop output is
                // kept.
                if (cameraFile != null) {
                    ToastUtil.deleteFile(cameraFile);
                }
                System.gc();
                if (data != null) {
                    if (cropFile == null) {
                        ActivityStack.log('e', logTag, "cropFile is null");
                        // Uses the live file when there is one and falls back to the restored path
                        // after recreation.
                        currentShowPath = cropFilePath;
                    } else {
                        currentShowPath = cropFile.getAbsolutePath();
                    }
                    onImageCropped(currentShowPath);
                    // Clearing the crop fields lets the next pick or capture start from scratch.
                    cropFile = null;
                    cropFilePath = null;
                }
                break;
              default:
                break;
            }
        } else {
            // A cancelled or failed step at any stage deletes both working files and clears every
            // file field.
            ActivityStack.log('e', logTag, "操作不成功，重置数据");
            if (cropFile != null) {
                ToastUtil.deleteFile(cropFile);
            }
            if (cameraFile != null) {
                ToastUtil.deleteFile(cameraFile);
            }
            cropFile = null;
            cameraFile = null;
            cropFilePath = null;
            cameraFilePath = null;
        }
    }

    /**
     * Receives the absolute path of the cropped image after a successful crop.
     */
    protected abstract void onImageCropped(String filePath);

}
