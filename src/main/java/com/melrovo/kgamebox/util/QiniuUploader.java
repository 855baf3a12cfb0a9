/*
 * Uploads files to Qiniu cloud storage one at a time through a single shared instance. Each
 * request becomes an UploadTask that starts at once, or waits in taskQueue while isUploading is
 * set. startUpload may compress the image, asks GameApi for an upload token, then hands the file
 * to the shared UploadManager. Every path out of startUpload, success or failure, calls
 * uploadNext, which starts the next queued task or clears isUploading and the stored activity.
 * Each successful URL is cached by local path, so a later request for the same path is answered
 * without uploading again.
 */
package com.melrovo.kgamebox.util;

import android.text.TextUtils;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.callback2.ErrorMessageListener;
import com.melrovo.kgamebox.model.UploadToken;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class QiniuUploader {
    /**
     * Static and created only on the first getInstance call; putFile depends on getInstance having
     * run first.
     */
    private static UploadManager uploadManager;
    private static QiniuUploader instance;
    private String domain;
    /**
     * Set in startUpload and cleared only in uploadNext once the queue is empty; enqueueUpload
     * reads it to choose between starting and queuing.
     */
    private boolean isUploading;        // 是否有上传任务执行中
    private Queue<UploadTask> taskQueue;
    /**
     * Maps a local file path to the download URL built from domain and file key; read by
     * isRepeatUpload and emptied only by clearUploadedCache.
     */
    private Map<String, String> uploadedUrls;
    /**
     * Holds the latest caller's activity for the token request callback; cleared when the queue
     * drains.
     */
    private BaseActivity activity;
    private static String TAG;

    private QiniuUploader() {
        TAG = getClass().getSimpleName();
        // Read once here, so a later change to the config value does not reach this instance.
        domain = buildDomain();
        taskQueue = new ConcurrentLinkedQueue<>();
        uploadedUrls = new ConcurrentHashMap<>();
    }

    /**
     * 清理上传缓存表
     */
    public void clearUploadedCache() {
        uploadedUrls.clear();
    }

    /**
     * 获取七牛上传对象
     *
     * @return 七牛上传对象
     */
    public static QiniuUploader getInstance() {
        // The upload configuration is built only when the instance is first created.
        if (instance == null) {
            instance = new QiniuUploader();
            // 256 * 1024 = 262144 bytes per chunk and 512 * 1024 = 524288 bytes as the threshold
            // above which the SDK uploads in chunks.
            int chunkSize = 256 * 1024;
            int putThreshhold = 512 * 1024;
            int connectTimeout = 10;
            int responseTimeout = 60;
            // 使用自动分区; the "qiniu.upHost" setting (host[:port], plain http) fixes the up host
            String upHost = ConfigManager.getInstance().getValue("qiniu.upHost");
            // A missing or empty setting selects automatic zone detection; otherwise a FixedZone
            // with that single host is used.
            Zone zone = TextUtils.isEmpty(upHost) ? com.qiniu.android.common.AutoZone.autoZone
                    : new com.qiniu.android.common.FixedZone(new String[]{upHost});
            Configuration config = new Configuration.Builder()
                    .chunkSize(chunkSize)
                    .putThreshhold(putThreshhold)
                    .connectTimeout(connectTimeout)
                    .responseTimeout(responseTimeout)
                    .zone(zone)
                    .build();
            uploadManager = new UploadManager(config);
        }
        return instance;
    }

    /**
     * 上传文件
     *
     * @param activity 用于记录上传任务的最后一个任务的Activity
     * @param path     文件路径
     * @param callback 上传之后通过此回调返回文件地址
     */
    public void upload(BaseActivity activity, String path, ErrorMessageListener callback) {
        enqueueUpload(activity, path, callback, false, 0);
    }

    /**
     * 上传文件，使用默认的压缩配置
     *
     * @param activity 用于记录上传任务的最后一个任务的Activity
     * @param path     文件路径
     * @param callback 上传之后通过此回调返回文件地址
     */
    public void uploadWithDefaults(BaseActivity activity, String path, ErrorMessageListener callback) {
        uploadWithLimit(activity, path, ImageUtil.DEFAULT_MAX_SIZE, callback);
    }

    /**
     * 按照给出的文件大小上限进行文件压缩再上传
     *
     * @param activity  用于记录上传任务的最后一个任务的Activity
     * @param path      文件路径
     * @param sizeLimit 文件大小上限
     * @param callback  上传之后通过此回调返回文件地址
     */
    public void uploadWithLimit(BaseActivity activity, String path, int sizeLimit, ErrorMessageListener callback) {
        enqueueUpload(activity, path, callback, true, sizeLimit);
    }

    /**
     * Shared entry point for all three wrappers; when compress is false, sizeLimit is never read.
     */
    public void enqueueUpload(BaseActivity activity, String path,
                              ErrorMessageListener callback, boolean compress, int sizeLimit) {
        // Overwritten even when the task is only queued, so whichever task runs next makes its
        // token request with the latest activity.
        this.activity = activity;
        UploadTask task = new UploadTask();
        task.path = path;
        task.compress = compress;
        task.sizeLimit = sizeLimit;
        task.callback = callback;
        // When idle, the task starts on the calling thread; otherwise uploadNext picks it up after
        // the current task ends.
        if (!isUploading) {
            ActivityStack.log('d', TAG, "upload immediately");
            startUpload(task);
        } else {
            ActivityStack.log('d', TAG, "enqueue upload task");
            taskQueue.add(task);
        }
    }

    private void putFile(String uploadToken, String fileKey, File file, UpCompletionHandler completionHandler) {
        uploadManager.put(file, fileKey, uploadToken, completionHandler, null);
    }

    private void startUpload(final UploadTask task) {
        // Set before the repeat check, so an upload requested from inside a cached-URL callback is
        // queued, not started in a nested call.
        isUploading = true;
        // 检查是否重复上传
        if (isRepeatUpload(task)) {
            // A cached path has its URL delivered synchronously in isRepeatUpload and skips
            // compression and the network entirely.
            uploadNext();
            return;
        }
        // 执行图片压缩
        if (task.compress) {
            // With sizeLimit 0 (the value upload passes), only the plain compress step runs; both
            // calls take the same path that is read into file below.
            if (task.sizeLimit > 0) {
                ImageUtil.compressToSize(task.path, task.sizeLimit);
            }
            ImageUtil.compress(task.path);
        }
        final File file = new File(task.path);
        // 获取uploadToken
        GameApi.requestUploadToken(file.getName(), new ResponseCallback<UploadToken>(activity) {
            @Override
            public Class<UploadToken> getModelClass() {
                return UploadToken.class;
            }

            @Override
            protected void onSuccess(UploadToken uploadToken) {
                if (uploadToken != null) {
                    putFile(uploadToken.getUploadToken(), uploadToken.getFileKey(), file, new UpCompletionHandler() {
                        @Override
                        public void complete(String fileKey, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                String url = domain + uploadToken.getFileKey();
                                // Cached before the callback runs, so a repeat request made from
                                // inside onMessage finds the URL.
                                uploadedUrls.put(task.path, url);
                                task.callback.onMessage(url);
                                uploadNext();
                            } else {
                                // Failure paths report a null exception; the toast comes after
                                // uploadNext, so it may appear after the next task has started.
                                task.callback.onError((Exception) null);
                                uploadNext();
                                ToastUtil.show("上传失败");
                            }
                        }
                    });
                } else {
                    task.callback.onError((Exception) null);
                    uploadNext();
                    ToastUtil.show("上传失败");
                }
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable t) {
                // Unlike the other failure paths, no toast is shown here.
                task.callback.onError((Exception) null);
                uploadNext();
            }
        });
    }

    /**
     * The isEmpty test is only a shortcut; a null or empty stored URL counts as not uploaded.
     */
    private boolean isRepeatUpload(UploadTask uploadTask) {
        if (!uploadedUrls.isEmpty()) {
            String downloadUrl = uploadedUrls.get(uploadTask.path);
            if (!TextUtils.isEmpty(downloadUrl)) {
                ActivityStack.log('w', TAG, "repeat upload");
                uploadTask.callback.onMessage(downloadUrl);
                return true;
            }
        }
        return false;
    }

    /**
     * The five ways out of startUpload (repeat, success, failed put, null token, request error)
     * each call this once, which keeps the chain moving.
     */
    private void uploadNext() {
        if (!taskQueue.isEmpty()) {

            UploadTask nextTask = taskQueue.poll();
            // poll can still return null if another thread took the last task after the isEmpty
            // check.
            if (nextTask != null) {
                ActivityStack.log('d', TAG, "start next upload task");
                startUpload(nextTask);
                return;
            }
        }

        ActivityStack.log('w', TAG, "no task to upload");
        isUploading = false;
        // Dropped so the activity is not held once nothing is left to upload.
        activity = null;
    }

    private String buildDomain() {
        return String.format("http://%s/", ConfigManager.getInstance().getValue("qiniu.replaceUrl"));
    }

    /**
     * Per-request data; as a non-static inner class, each task also holds a reference to the
     * uploader.
     */
    private class UploadTask {
        private String path;
        private boolean compress;
        private int sizeLimit;
        private ErrorMessageListener callback;
    }
}
