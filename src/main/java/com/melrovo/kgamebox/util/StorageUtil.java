/*
 * Central place for the app's file locations on Android. A lazily created singleton records the
 * internal data root and, when external storage is mounted at construction, an app folder under
 * the external storage root. Its helpers build, create or delete directories and files relative to
 * those roots. Directory helpers return the File even when creation failed, and file helpers
 * return null only when an exception is thrown. Further helpers copy an asset into internal
 * storage and copy a cached image into a public picture folder, then ask the media scanner to
 * index it.
 */
package com.melrovo.kgamebox.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageUtil {
    /**
     * Relative directory names end in "/", so they can be appended directly to a root that already
     * ends in "/".
     */
    public static final String IMAGES_DIR = "images/";
    public static final String IMAGE_CACHE_DIR = "images/caches/";
    public static final String FILES_DIR = "files/";
    public static final String LOGS_DIR = "logs/";
    public static final String JUZI_LOG_DIR = "juzi-log/";
    public static final String VOICES_DIR = "voices/";
    public static final String DOWNLOAD_DIR = "download/";
    public static final String EMOTION_DIR = "emotion/";
    public static final String SOURCE_NAME = "source";
    public static final String THUMBS_NAME = "thumbs";
    public static final String AUDIO_DESCRIPTION_OPUS = "audio_description_source.opus";
    public static final String AUDIO_DESCRIPTION_PCM = "audio_description_source.pcm";
    public static final String AUDIO_RECORD_PCM = "audio_record_source.pcm";
    public static final String AUDIO_PLAY_SOURCE = "audio_play_source";
    public static final String AUDIO_PLAY_PCM = "audio_play_source.pcm";
    public static final String AUDIO_PLAY_OPUS = "audio_play_source.opus";
    public static final String TEMP_FILE_NAME = "temp_file";
    public static final String VIDEOS_DIR = "videos/";
    /**
     * Created once under LOCK in getInstance(Context); the context of that first call is the one
     * kept.
     */
    private static StorageUtil instance;
    private static String TAG = "StorageUtil";
    private static final Object LOCK = new Object();
    private Context context;
    /**
     * Stays null when external storage was not mounted at construction, and every external helper
     * concatenates it.
     */
    private String externalStoragePath;   // 外部路径,如果有SD卡则外部路径指向SD卡
    /**
     * Parent of getFilesDir, which is the app's private data directory, with a trailing slash
     * added.
     */
    private String memoryRoot;
    private String externalRoot;
    public static final String KGAMEBOX_IMAGE_DIR = "kgameboxImage";//文件保存的目录
    /**
     * For package p this is "/Android/data/p/", with slashes at both ends, so it joins cleanly
     * onto externalRoot and onto dirName.
     */
    private String externalRelativePath;

    private StorageUtil(Context context) {
        this.context = context;
        externalRelativePath = "/Android/data/" + this.context.getPackageName() + "/";
        // 获取手机内存路径
        memoryRoot = context.getFilesDir().getParent() + "/";
        // 获取外存路径（如果有SD卡指的是SD卡的位置）
        if (isExternalStorageMounted()) {
            externalRoot = Environment.getExternalStorageDirectory().getPath();
            // A root R and package p give "R/Android/data/p/".
            externalStoragePath = externalRoot + externalRelativePath;
            File file = new File(externalStoragePath);
            if (!file.exists()) {
                file.mkdirs();  // 不存在则建立文件目录
            }
        }
        ActivityStack.log('i', TAG, String.format("storagePath-->%s\nmemoryPath-->%s", externalStoragePath, memoryRoot));
    }

    public static StorageUtil getInstance() {
        // Uses the application context held by MApplication, so callers need no context of their
        // own.
        return getInstance(MApplication.mContext);
    }

    public static StorageUtil getInstance(Context context) {
        // Double-checked locking: only a null instance takes the lock, and the second check stops
        // two threads from both constructing it; any context passed after the first call is
        // ignored.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new StorageUtil(context);
                }
            }
        }
        return instance;
    }

    public String getExternalRoot() {
        return externalRoot;
    }

    public String getExternalStoragePath() {
        return externalStoragePath;
    }

    public String getMemoryRoot() {
        return memoryRoot;
    }

    /**
     * 检查SD卡是否可用
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; read-only mounts and all other states give false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 在外部存储中创建文件夹
     */
    public File createExternalDir(String dirName) {
        // Joined with no separator, so the trailing "/" of externalStoragePath matters; IMAGES_DIR
        // gives ".../Android/data/p/images/".
        File dir = new File(externalStoragePath + dirName);
        if (!dir.exists()) { // 目录不存在则创建目录
            // A failed mkdirs is only logged; the File is returned either way, so callers must
            // check that it exists.
            if (dir.mkdirs()) {
                ActivityStack.log('d', TAG, "create directory success");
            } else {
                ActivityStack.log('e', TAG, "create directory failed");
            }
        } else {
            ActivityStack.log('i', TAG, "directory already exists");
        }

        return dir;
    }

    /**
     * 在外部存储建立文件
     *
     * @param dirName 文件夹名
     * @param fileName  文件名字
     * @return  新创建的文件
     */
    public File createExternalFile(String dirName,String fileName) {
        // An existing file is returned untouched; null comes back only when an exception is
        // thrown.
        createExternalDir(dirName);
        File file = new File(externalStoragePath + dirName, fileName);
        try {
            if (!file.exists()) {
                if (file.createNewFile()) {
                    ActivityStack.log('d', TAG, "create file success");
                } else {
                    ActivityStack.log('e', TAG, "create file failed");
                }
            } else {
                ActivityStack.log('i', TAG, "file already exists");
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }


    public File createFileAtPath(String uri){
        File file = new File(uri);
        try {
            if (!file.exists()) {
                // A path with no parent makes getParentFile return null; the resulting
                // NullPointerException is caught below and null is returned.
                file.getParentFile().mkdirs();//直接创建父文件
                if (file.createNewFile()) {
                    ActivityStack.log('d', TAG, "create file success");
                } else {
                    ActivityStack.log('d', TAG, "file already exits");
                }
            } else {
                ActivityStack.log('i', TAG, "file already exists");
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }
    /**
     * 在外部存储建立文件，已存在的文件会被删除
     *
     * @param dirName   文件夹名
     * @param fileName  文件名字
     * @return  文件
     */
    public File createExternalFileIfAbsent(String dirName,String fileName) {
        createExternalDir(dirName);
        File file = new File(externalStoragePath + dirName, fileName);
        try {
            // A file that is not there is created; in the else branch the existing one is passed
            // to ToastUtil.deleteFile and no new file is created.
            if (!file.exists()) {
                if (file.createNewFile()) {
                    ActivityStack.log('d', TAG, "create file success");
                } else {
                    ActivityStack.log('e', TAG, "create file failed");
                }
            } else {
                // The result of ToastUtil.deleteFile is used only in the log text.
                ActivityStack.log('i', TAG, "file already exists"+ToastUtil.deleteFile(file));
                // A File is only a path, so this object names the same location as before.
                file = new File(externalStoragePath + dirName, fileName);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public void deleteFile(String fileUri){
        // A path that ToastUtil.isEmpty rejects is only logged; a path to a missing file is
        // skipped without any log.
        if (ToastUtil.isEmpty(fileUri)){
            ActivityStack.log('w',TAG,"文件路径为空!");
        }else{
            File file = new File(fileUri);
            if (file.exists()){
                if (ToastUtil.deleteFile(file)){
                    ActivityStack.log('i',TAG,String.format("文件删除成功,路径-->%s",fileUri));
                }else {
                    ActivityStack.log('w',TAG,String.format("文件删除失败,路径-->%s",fileUri));
                }
            }
        }
    }

    /*
    内部存储
     */

    /**
     * 在手机内存中创建文件夹
     */
    public File createMemoryDir(String dirName) {
        // Same rules as createExternalDir, but rooted at memoryRoot, so it does not depend on
        // external storage.
        File dir = new File(memoryRoot + dirName);
        if (!dir.exists()) { // 目录不存在则创建目录
            if (dir.mkdirs()) {
                ActivityStack.log('d', TAG, "create directory success");
            } else {
                ActivityStack.log('e', TAG, "create directory failed");
            }
        } else {
            ActivityStack.log('i', TAG, "directory already exists");
        }
        return dir;
    }

    /**
     * 在手机内存中建立文件
     */
    public File createMemoryFile(String dirName, String fileName) {
        createMemoryDir(dirName);
        File file = new File(memoryRoot + dirName, fileName);
        try {
            if (!file.exists()) {
                if (file.createNewFile()) {
                    ActivityStack.log('d', TAG, "create file success");
                } else {
                    ActivityStack.log('e', TAG, "create file failed");
                }
            } else {
                ActivityStack.log('i', TAG, "file already exists");
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    public boolean deleteMemoryFile(String dirName, String fileName) {
        boolean result = true;
        // memoryRoot already ends in "/", so this yields a double slash, which File collapses when
        // it normalises the path.
        File dirFile = new File(memoryRoot + "/" + dirName);
        // Returns true when the directory or the file is absent; only an actual removal attempt
        // can give false.
        if (dirFile.exists()) {
            File file = new File(memoryRoot + "/" + dirName, fileName);
            if (file.exists()) {
                result = ToastUtil.removeFile(file);
            }
        }
        return result;
    }

    /**
     * 获得图片缓存目录
     */
    public static File getImageCacheDir(){
        // Static and independent of the singleton; the doubled separators collapse, giving
        // <external root>/Android/data/<package>/caches/images, created whether or not storage is
        // mounted.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "/Android/data/" + MApplication.mContext.getPackageName() +
                File.separator + "/caches/images");
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    /**
     * 检查文件目录中是否有指定文件
     */
    public boolean hasMemoryFile(String fileName) {
        // Looks only under memoryRoot + FILES_DIR, whatever directory the file was created in.
        String path = memoryRoot + StorageUtil.FILES_DIR;
        File file = new File(path, fileName);
        return file.exists();
    }

    /**
     * 复制assets中的文件到文件目录
     */
    public boolean copyAssetToFile(String assetName, String dirName, String fileName) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        File targetFile;
        boolean result = true;
        try {
            in = new BufferedInputStream(context.getResources().getAssets().openFd(assetName).createInputStream());
            targetFile = createMemoryFile(dirName, fileName);
            if (targetFile == null) {
                return result;
            }
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            // Copies in 2048-byte blocks until read returns -1 at the end of the asset.
            byte[] bytes = new byte[2048];
            int i = 0;
            while ((i = in.read(bytes)) != -1) {
                out.write(bytes, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Both streams are closed here on every path; closing out also flushes its buffer to
            // the file.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    public File getImageDir() {
        // A missing SD card is only logged; the directory is still built under the external
        // storage root and creation is attempted.
        if (!isExternalStorageMounted()) {
            ActivityStack.log('e', TAG, "为检测到SD卡");
        }
        // A public folder named KGAMEBOX_IMAGE_DIR at the top of external storage, outside the
        // app's own folder.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + KGAMEBOX_IMAGE_DIR);

        if (!dir.exists()) { // 目录不存在则创建目录
            if (dir.mkdirs()) {
                ActivityStack.log('d', TAG, "create directory success");
            } else {
                ActivityStack.log('e', TAG, "create directory failed");
            }
        } else {
            ActivityStack.log('i', TAG, "directory already exists");
        }

        return dir;
    }
    public boolean saveImageToAlbum(String imgUrl) {
        // The source is the image loader's disk-cache copy of the URL, so the image must already
        // have been loaded and cached.
        File cacheFile = ImageLoader.getInstance().getDiskCache().get(imgUrl);
        File file = new File(getImageDir(), getImageFileName(imgUrl));
        try {
            FileInputStream fis = new FileInputStream(cacheFile);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = fis.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
            fis.close();
            fos.close();
            ToastUtil.show("成功保存到相册");
            // Asks the media scanner to index the new file so it appears in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show("保存到相册失败");
            return false;
        }
    }

    private String getImageFileName(String imgUrl) {
        String[] strs = imgUrl.split("/");
        for (String str : strs) {
            if (str.contains(".jpg")) {
                return str.substring(0, str.indexOf(".jpg")) + ".jpg";
            } else if (str.contains("?")) {
                return str.substring(0, str.indexOf("?")) + ".jpg";
            }
        }
        // Reached when no segment has ".jpg" or "?"; e.g. ".../abc" gives "abc.jpg".
        return strs[strs.length - 1] + ".jpg";
    }
}
