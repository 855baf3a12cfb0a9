package com.melrovo.kgamebox.util;

import android.content.Context;

import com.melrovo.kgamebox.core.ContextManager;

import java.io.File;

/**
 * Folders of the app's cache directory.
 */
public class CacheDirProvider {

    private static final CacheDirProvider INSTANCE = new CacheDirProvider();

    public static CacheDirProvider getInstance() {
        return INSTANCE;
    }

    /** Downloaded animation files (Lottie JSON); created when missing. */
    public String getAnimationDir() {
        Context context = ContextManager.getInstance().getContext();
        File dir = new File(context.getCacheDir(), "animation");
        if (!dir.exists()) {
            // The path is returned even if mkdirs fails. The system may delete cache files when
            // storage runs low, so callers must expect files to be missing.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
