/*
 * Loads properties files from the /assets/ classpath folder and keeps one loaded instance per file
 * name in a static map, so each file is read once. getInstance hands out that instance, and
 * getProp reads single keys from it.
 */
package com.dalvatra.lib.util;

import android.support.v4.util.SimpleArrayMap;

import com.blankj.utilcode.util.StringUtils;
import com.dalvatra.lib.log.ILogger;

import java.util.Properties;

/**
 * <p/>
 * 单例模式 读取properties文件
 */
public class ConfigUtil {

    private Properties properties;

    private static final SimpleArrayMap<String, ConfigUtil> CONFIG_MAP = new SimpleArrayMap<>();

    public static ConfigUtil getInstance() {
        return getInstance("config.properties");
    }

    /**
     * A null, empty or whitespace-only name falls back to config.properties, so getInstance(null)
     * and getInstance() share one instance.
     */
    public static ConfigUtil getInstance(String configFile) {
        if (StringUtils.isSpace(configFile)) {
            configFile = "config.properties";
        }

        ConfigUtil configUtil = CONFIG_MAP.get(configFile);

        if (configUtil == null) {
            configUtil = new ConfigUtil(configFile);
            CONFIG_MAP.put(configFile, configUtil);
        }

        return configUtil;
    }

    private ConfigUtil(String configFile) {
        init(configFile);
    }

    /**
     * 加载配置文件
     */
    private void init(String configFile) {
        // Any load failure, such as a missing resource, is only logged and leaves an empty
        // Properties, so getProp then returns null for every key.
        properties = new Properties();
        try {
            properties.load(ConfigUtil.class.getResourceAsStream("/assets/" + configFile));
        } catch (Exception e) {
            ILogger.getLogger(3).warn(e.toString());
        }
    }

    public String getProp(String key) {
        if (properties.containsKey(key)) {

            String value = properties.getProperty(key);
            ILogger.getLogger(3).info(value);
            return value;
        } else {
            return null;
        }
    }
}
