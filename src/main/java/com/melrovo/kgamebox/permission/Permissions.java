/*
 * Pairs each permission group with its own request code, so that the results and callbacks the
 * manager stores by code never collide.
 */
package com.melrovo.kgamebox.permission;

import android.Manifest;

public final class Permissions {

    /**
     * Each code is distinct and fits in 16 bits, the limit support-library activities impose on
     * permission request codes.
     */
    public static final int REQUEST_CODE_PHONE = 0x1000;
    public static final int REQUEST_CODE_STORAGE = 0x1001;
    public static final int REQUEST_CODE_CAMERA = 0x1002;
    public static final int REQUEST_CODE_RECORD_AUDIO = 0x1003;// 录音


    public static final String[] PHONE_PERMISSIONS = new
            String[]{Manifest.permission.READ_PHONE_STATE};


    /**
     * Reading and writing storage are requested together under one code, so both travel through a
     * single request.
     */
    public static final String[] STORAGE_PERMISSIONS = new
            String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    public static final String[] CAMERA_PERMISSIONS = new
            String[]{Manifest.permission.CAMERA};

    public static final String[] RECORD_AUDIO_PERMISSIONS = new
            String[]{Manifest.permission.RECORD_AUDIO};


}
