/*
 * Exercises the object cache kept in SharedPreferences through two entry points. CacheJsonHelper
 * saves, loads and removes a model under one key. ObjectCache round-trips a list, and the test
 * then plants a raw string that the cache cannot read. The first test takes PreferencesUtil's IM
 * preferences from its singleton, and the second takes the static run-config preferences.
 */
package com.melrovo.kgamebox.util;

import android.app.Application;
import android.content.SharedPreferences;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.UpdateCheckResultRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheJsonHelperTest {

    /** The profile cache as MApplication keeps it: save, load back by key alone, remove. */
    @Test
    public void savesLoadsAndRemovesAModelUnderItsKey() {
        SharedPreferences prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getImPreferences();
        UpdateCheckResultRes saved = BaseModel.parse("{\"versionCode\":7,\"versionName\":\"1.7\",\"forceUpdate\":true}", UpdateCheckResultRes.class);

        CacheJsonHelper.save(saved, prefs, "user_info");
        // load gets no class argument, and its return type comes from the assignment, so the
        // stored entry alone has to rebuild the UpdateCheckResultRes fields checked below.
        UpdateCheckResultRes loaded = CacheJsonHelper.load(prefs, "user_info");
        assertEquals(7, loaded.getVersionCode());
        assertEquals("1.7", loaded.getVersionName());
        assertEquals(true, loaded.isForceUpdate());

        CacheJsonHelper.remove(prefs, "user_info");
        // After remove, loading the same key gives null rather than a stale or default object.
        assertNull(CacheJsonHelper.load(prefs, "user_info"));
    }

    @Test
    public void keepsListsAndGivesNullForUnreadableEntries() {
        SharedPreferences prefs = PreferencesUtil.getRunConfigPreferences();
        List<Long> times = new ArrayList<>();
        times.add(5L);
        ObjectCache.write(times, prefs, "times");
        List<Long> loaded = ObjectCache.read(prefs, "times");
        // List equality compares element by element, so the loaded list must hold the same Long 5.
        assertEquals(times, loaded);

        // commit writes synchronously, so the unreadable entry is stored before readObject looks
        // at it, and readObject must give null rather than throw.
        prefs.edit().putString("broken", "not a cached object").commit();
        assertNull(CacheJsonHelper.readObject(prefs, "broken"));
    }
}
