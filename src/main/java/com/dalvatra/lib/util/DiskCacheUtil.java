/*
 * Stores files, strings and byte arrays in a DiskLruCache, under keys turned into lowercase MD5
 * hex. getInstance keeps one instance per cache directory in a static map, and the constructor
 * opens the cache or ends the process if it cannot. Each put writes through an editor that is
 * committed on success and aborted on failure. Each get reads index 0 of the entry and returns
 * null when the entry is absent or unreadable.
 */
package com.dalvatra.lib.util;

import android.support.v4.util.SimpleArrayMap;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.util.disklrucache.DiskLruCache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class DiskCacheUtil {

    private DiskLruCache diskCache;

    private static final int CACHE_VERSION = 100;
    /**
     * Evaluates to 50 * 1024 * 1024 * 5 = 262,144,000 bytes (250 MiB); the L on the last factor
     * makes the final multiply long.
     */
    private static final long MAX_CACHE_SIZE = 50 * 1024 * 1024 * 5L;

    private static final SimpleArrayMap<String, DiskCacheUtil> CACHE_MAP =
            new SimpleArrayMap<>();

    public static DiskCacheUtil getInstance() {
        return getInstance(StorageUtil.getCachePathInternal() + "file",
                MAX_CACHE_SIZE,
                CACHE_VERSION);
    }

    public static DiskCacheUtil getInstance(String cacheDir) {
        return getInstance(cacheDir,
                MAX_CACHE_SIZE,
                CACHE_VERSION);
    }

    public static DiskCacheUtil getInstance(String cacheDir, long maxSize) {
        return getInstance(cacheDir,
                maxSize,
                CACHE_VERSION);
    }

    /**
     * A blank directory, or a non-positive size or version, falls back to the defaults. The map is
     * keyed by directory only, so a later call for a directory that is already open returns the
     * first instance and ignores its maxSize and appVersion.
     */
    public static DiskCacheUtil getInstance(String cacheDir, long maxSize, int appVersion) {
        if (StringUtils.isSpace(cacheDir)) {
            cacheDir = StorageUtil.getCachePathInternal() + "file";
        }

        if (maxSize <= 0) {
            maxSize = MAX_CACHE_SIZE;
        }

        if (appVersion <= 0) {
            appVersion = CACHE_VERSION;
        }


        DiskCacheUtil diskCacheUtil = CACHE_MAP.get(cacheDir);

        if (diskCacheUtil == null) {
            diskCacheUtil = new DiskCacheUtil(cacheDir, maxSize, appVersion);
            CACHE_MAP.put(cacheDir, diskCacheUtil);
        }

        return diskCacheUtil;
    }

    /**
     * Hashing gives every key a fixed 32-character lowercase hex name, whatever characters the
     * caller's string holds.
     */
    private String getKey(String string) {
        return EncryptUtils.encryptMD5ToString(string).toLowerCase();
    }

    private DiskCacheUtil(String cacheDir, long maxSize, int appVersion) {
        try {
            // A value count of 1 means each entry holds one stream, which is why every read and
            // write uses index 0.
            diskCache = DiskLruCache.open(new File(cacheDir), appVersion, 1, maxSize);
        } catch (IOException e) {
            ToastUtil.showShort(R.string.disk_cache_not_enough);
            ILogger.getLogger(3).error("DiskCacheLib", e);


            // An open failure ends the app right after the toast and log, so no instance stays in
            // use with a null diskCache.
            System.exit(1);
        }
    }

    /**
     * Exceptions from abort are only printed, so the caller's own failure handling still
     * completes.
     */
    private void abort(DiskLruCache.Editor editor) {
        if (editor != null) {
            try {
                editor.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike putString and putBytes, this checks for a closed cache first and calls flush after
     * the commit. A null editor fails at newOutputStream and ends in the catch block.
     */
    public void putFile(String key, File file) {
        if (diskCache.isClosed()) {
            ILogger.getLogger(3).warn("disk cache was closed");
            return;
        }

        DiskLruCache.Editor editor = null;
        try {
            String subString = getKey(key);
            editor = diskCache.edit(subString);
            OutputStream os = editor.newOutputStream(0);
            IOUtils.copy(file, os);
            editor.commit();
            diskCache.flush();
        } catch (Exception e) {
            abort(editor);
            ILogger.getLogger(3).warn("put file failed", e);
        }
    }

    public File getFile(String key) {
        if (diskCache.isClosed()) {
            ILogger.getLogger(3).warn("disk cache was closed");
            return null;
        }

        try {
            String subString = getKey(key);
            DiskLruCache.Value snapShot = diskCache.get(subString);

            // A missing key returns null here, just as a closed cache or an IOException does, so
            // callers cannot tell these cases apart.
            if (snapShot == null) {
                return null;
            }

            return snapShot.getFile(0);
        } catch (IOException e) {
            ILogger.getLogger(3).warn("get file failed", e);
            return null;
        }
    }

    public boolean deleteFile(String key) {
        if (diskCache.isClosed()) {
            ILogger.getLogger(3).warn("disk cache was closed");
            return false;
        }

        try {
            String subString = getKey(key);
            // Returns whatever remove reports for the hashed key; a closed cache or an IOException
            // gives false.
            return diskCache.remove(subString);
        } catch (IOException e) {
            ILogger.getLogger(3).warn("get file failed", e);
            return false;
        }
    }

    public FileInputStream getFileInputStream(String key) {
        if (diskCache.isClosed()) {
            ILogger.getLogger(3).warn("disk cache was closed");
            return null;
        }

        try {
            String subString = getKey(key);
            DiskLruCache.Value snapShot = diskCache.get(subString);

            if (snapShot == null) {
                return null;
            }

            return new FileInputStream(snapShot.getFile(0));
        } catch (IOException e) {
            ILogger.getLogger(3).warn("get file failed", e);
            return null;
        }
    }

    public void putString(String key, String value) {
        DiskLruCache.Editor editor = null;
        BufferedWriter bufferedWriter = null;
        try {
            String subString = getKey(key);
            editor = diskCache.edit(subString);
            // A null editor skips the write without logging.
            if (editor == null) {
                return;
            }
            OutputStream os = editor.newOutputStream(0);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(os));
            bufferedWriter.write(value);
            bufferedWriter.flush();
            // The writer is flushed before commit so its buffered text reaches the stream while
            // the entry is still being edited; it is closed only in finally.
            editor.commit();

        } catch (Exception e) {
            abort(editor);
        } finally {
            IOUtils.close(bufferedWriter);
        }
    }

    public String getString(String key) {
        try {
            String subString = getKey(key);
            DiskLruCache.Value value = diskCache.get(subString);
            if (value == null) {
                return null;
            }

            return value.getString(0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    public void putBytes(String key, byte[] bytes) {
        DiskLruCache.Editor editor = null;
        try {
            String subString = getKey(key);
            editor = diskCache.edit(subString);

            if (editor == null) {
                return;
            }
            OutputStream os = editor.newOutputStream(0);
            os.write(bytes);
            os.flush();
            editor.commit();

        } catch (Exception e) {
            abort(editor);
        }
    }

    public byte[] getBytes(String key) {
        try {
            String subString = getKey(key);
            DiskLruCache.Value value = diskCache.get(subString);
            if (value == null) {
                return null;
            }

            // Reads the whole stored file into memory through IOUtils.readByte.
            return IOUtils.readByte(new FileInputStream(value.getFile(0)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
