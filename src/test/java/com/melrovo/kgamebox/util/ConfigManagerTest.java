/*
 * Checks that the ConfigManager singleton answers from its shipped settings through four different
 * getters and gives null for an unknown key. It also checks that a JVM system property named
 * "kgamebox." plus the key wins over the shipped value.
 */
package com.melrovo.kgamebox.util;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {

    /**
     * Runs after every test so that later tests, which share the singleton and the JVM's
     * properties, read the shipped port again.
     */
    @After
    public void clearOverride() {
        System.clearProperty("kgamebox.im.port");
    }

    @Test
    public void readsTheShippedSettingsPointingAtThisMachine() {
        ConfigManager config = ConfigManager.getInstance();
        assertEquals("http://127.0.0.1:8080/", config.getString("baseUrl"));
        assertEquals("127.0.0.1", config.getProperty("im.host"));
        assertEquals(60, Integer.parseInt(config.getValue("voice.max")));
        assertEquals("false", config.getConfig("useCSDK"));
        // An unknown key yields null, not an empty string or an exception.
        assertNull(config.getValue("no.such.key"));
    }

    @Test
    public void aSystemPropertyOverridesAShippedValue() {
        System.setProperty("kgamebox.im.port", "9123");
        assertEquals("9123", ConfigManager.getInstance().getProperty("im.port"));
    }
}
