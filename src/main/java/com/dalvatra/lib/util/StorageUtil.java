package com.dalvatra.lib.util;

import com.melrovo.kgamebox.core.ContextManager;

public final class StorageUtil {

    /** The app's internal cache directory, ending with "/". */
    public static String getCachePathInternal() {
        // Throws when ContextManager does not hold a context yet.
        return ContextManager.getInstance().getContext().getCacheDir().getAbsolutePath() + "/";
    }
}
