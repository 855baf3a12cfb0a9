/*
 * Checks the disk cache in a temporary folder with a 10-byte limit: values round-trip as strings
 * or bytes, a read refreshes recency, a put over the limit evicts the least recently used entry, a
 * put replaces a key's value, and deleteFile removes it.
 */
package com.dalvatra.lib.util;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiskCacheUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storesValuesAndEvictsTheLeastRecentlyUsedOverTheSizeLimit() throws Exception {
        DiskCacheUtil cache = DiskCacheUtil.getInstance(folder.getRoot().getAbsolutePath(), 10);
        cache.putString("a", "12345");
        cache.putBytes("b", new byte[]{1, 2, 3, 4});
        assertEquals("12345", cache.getString("a"));   // "a" is now the most recently used
        cache.putString("c", "xyz");                     // 12 bytes > 10: "b" goes

        // "a" was read after "b" was put, so "b" is the least recently used; dropping its 4 bytes
        // leaves 5 + 3 = 8, within the limit.
        assertNull(cache.getBytes("b"));
        assertEquals("12345", cache.getString("a"));
        assertEquals("xyz", cache.getString("c"));

        // A byte put under an existing string key replaces its value.
        cache.putBytes("c", new byte[]{9});
        assertArrayEquals(new byte[]{9}, cache.getBytes("c"));
        cache.deleteFile("c");
        assertNull(cache.getString("c"));
    }
}
