/*
 * Option setters store values as extras on a private Intent and return this, so calls can be
 * chained. start then copies those extras onto the launch Intent for PhotoPickerActivity. Options
 * never set are absent, and the activity falls back to its own defaults.
 */
package com.melrovo.kgamebox.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the photo grid for a result: up to photoCount photos, returned as file paths in
 * EXTRA_SELECTED_PHOTOS under REQUEST_CODE.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String EXTRA_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_GRID_COLUMN = "COLUMN";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_DONE_TEXT = "DONE_TEXT";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    /**
     * A holder for extras only. It is never launched itself. start copies all of its extras at
     * once.
     */
    private final Intent extras = new Intent();

    public static PhotoPicker getInstance() {
        return new PhotoPicker();
    }

    public PhotoPicker setPhotoCount(int photoCount) {
        extras.putExtra(EXTRA_MAX_COUNT, photoCount);
        return this;
    }

    public PhotoPicker setGridColumnCount(int columnCount) {
        extras.putExtra(EXTRA_GRID_COLUMN, columnCount);
        return this;
    }

    public PhotoPicker setShowGif(boolean showGif) {
        extras.putExtra(EXTRA_SHOW_GIF, showGif);
        return this;
    }

    public PhotoPicker setDoneText(String doneText) {
        extras.putExtra(EXTRA_DONE_TEXT, doneText);
        return this;
    }

    public PhotoPicker setPreviewEnabled(boolean previewEnabled) {
        extras.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
        return this;
    }

    /**
     * A fresh Intent is built on each call, so the same instance can be started again. The caller
     * matches REQUEST_CODE in its onActivityResult to read EXTRA_SELECTED_PHOTOS.
     */
    public void start(Activity activity) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
