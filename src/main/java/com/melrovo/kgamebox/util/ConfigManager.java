/*
 * Loads key-value settings once, on the first getInstance call, and answers every lookup from
 * them. The file comes from the Android assets of the context ContextManager holds, or from the
 * classpath when that fails. getValue checks for a system-property override first, and getString,
 * getProperty and getConfig all return what getValue does.
 */
package com.melrovo.kgamebox.util;

import android.content.Context;

import com.melrovo.kgamebox.core.ContextManager;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings shipped in assets/config.properties. A Java system property named
 * "kgamebox." + key overrides the shipped value (used by runs and tests). Absent keys give null.
 */
public class ConfigManager {

    public static final String CONFIG_FILE = "config.properties";
    public static final String OVERRIDE_PREFIX = "kgamebox.";

    private static ConfigManager instance;

    private final Properties properties = new Properties();

    private ConfigManager() {
        InputStream in = null;
        try {
            Context context = ContextManager.getInstance().getContext();
            in = context != null ? context.getAssets().open(CONFIG_FILE) : null;
        } catch (Exception e) {
            in = null;
        }
        // A null context and a failed asset open both leave in null here. If the classpath copy is
        // also missing, properties stays empty and every lookup without an override gives null.
        if (in == null) {
            in = ConfigManager.class.getResourceAsStream("/assets/" + CONFIG_FILE);
        }
        try {
            if (in != null) {
                properties.load(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public String getValue(String key) {
        // This is read on each call, so a system property set after the file was loaded still
        // takes effect. For key "timeout", the property read is "kgamebox.timeout".
        String override = System.getProperty(OVERRIDE_PREFIX + key);
        return override != null ? override : properties.getProperty(key);
    }

    public String getString(String key) {
        return getValue(key);
    }

    public String getProperty(String key) {
        return getValue(key);
    }

    public String getConfig(String key) {
        return getValue(key);
    }
}
