/*
 * Downloads a URL into a file as an rx Subscriber and reports start, progress, success and failure
 * to a DownloadCallback. start hands this object to ApiClient.downloadFile, and the stream then
 * drives onStart, onNext with a File, and onCompleted or onError. writeToFile copies a
 * ResponseBody into targetFile, and as a ProgressListener the object receives byte counts in
 * onProgress. Start and progress events are posted through a CallbackHandler and turned into
 * listener calls by handleMessage, while success and failure call the listener directly. Only the
 * url-and-callback constructor marks the target file as owned, which makes onCompleted and onError
 * delete it.
 */
package com.melrovo.kgamebox.net.callback;

import android.content.Context;
import android.os.Message;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.callback.DownloadCallback;
import com.melrovo.kgamebox.callback.MessageHandler;
import com.melrovo.kgamebox.library.CallbackHandler;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.listener.ProgressListener;
import com.melrovo.kgamebox.util.IoUtils2;
import com.melrovo.kgamebox.util.StorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.IoUtils;

import rx.Subscriber;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

import okhttp3.ResponseBody;

/**
 * 使用{@link #start()}来开始下载,开始下载时会通过handler发送开始消息
 * {@link #cancel()}用于取消下载,请注意默认会保存到MainDirectory/files/temp_file_*
 * <p>
 * 下载完成会触发{@link #handleDownloaded(File)} , 下载的回调为{@link DownloadCallback}
 * 当{@link DownloadCallback#isCancelled()}返回true时, 下载完成后会自动调用{@link #saveToDiskCache(File)}
 * <p>
 * 可以自己构造方法传入目标{@link File}, 此时{@link DownloadCallback#onDownloaded(File)}会返回此目标{@link File}
 * 使用{@link Context}构造时返回的是缓存目录下的临时文件
 * <p>
 */
public class FileDownloader extends Subscriber implements MessageHandler, ProgressListener {

    /**
     * Message codes dispatched in handleMessage; any other what value is ignored there.
     */
    private static final int MSG_START = 0;
    private static final int MSG_PROGRESS = 1;
    /**
     * Computed once when the class loads; the url-and-callback constructor appends an underscore
     * and a random UUID to it.
     */
    private static final String TEMP_FILE_PATH = StorageUtil.getInstance().getExternalStoragePath() + "files/temp_file";
    /**
     * 日志tag
     */
    private static String TAG = "DownLoadResponse";
    private String url;

    private File targetFile;
    private DownloadCallback listener;

    private CallbackHandler handler;
    /**
     * True only for the url-and-callback constructor; when true, onCompleted and onError delete
     * targetFile.
     */
    private boolean ownsTargetFile;

    @Override
    public void onNext(Object t) {
        // The emitted value is cast to File; a null value reaches handleDownloaded and is reported
        // through onFailed with a null throwable.
        handleDownloaded((File) t);
    }


    public FileDownloader(String url, DownloadCallback listener) {
        // Each downloader built this way writes to its own temp_file_ with a unique suffix, deleted
        // once the download ends.
        this(url, StorageUtil.getInstance().createFileAtPath(TEMP_FILE_PATH + "_" + UUID.randomUUID()), listener);
        // Set after delegation because this(...) must come first, and the three-argument
        // constructor leaves the flag false.
        ownsTargetFile = true;
    }

    public FileDownloader(String url, Context context, DownloadCallback listener) {
        // TAG is static, so each construction renames it for every instance, to the runtime
        // class's simple name.
        TAG = getClass().getSimpleName();
        handler = new CallbackHandler(this);
        // Null if the temp file cannot be created; that failure is only logged.
        targetFile = createTempFile(context);
        this.url = url;
        this.listener = listener;
    }

    public FileDownloader(String url, File targetFile, DownloadCallback listener) {
        TAG = getClass().getSimpleName();
        handler = new CallbackHandler(this);
        this.targetFile = targetFile;
        this.url = url;
        this.listener = listener;
    }

    private File createTempFile(Context context) {
        File file = null;
        try {
            // createTempFile inserts a unique middle part, giving names of the form
            // temp_<random>_handled in the cache directory.
            file = File.createTempFile("temp_", "_handled", context.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
            ActivityStack.log('e', TAG, "Cannot create temporary file");
        }
        return file;
    }

    public void start() {
        /*请使用公共的方式进行请求,返回此类*/
        ApiClient.downloadFile(url, FileDownloader.this);
    }

    /**
     * Unsubscribing stops further stream callbacks; onDownloadComplete is called here and nowhere
     * else in this class, so a normal finish does not trigger it.
     */
    public void cancel() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
        ActivityStack.log('w', TAG, "file down load canceled");
        listener.onDownloadComplete();
    }


    public File writeToFile(ResponseBody responseBody) {
        InputStream is = null;
        OutputStream os = null;
        File resFile = null;
        try {
            // Copies in 4096-byte chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buffer = new byte[4096];

            is = responseBody.byteStream();
            os = new FileOutputStream(targetFile);

            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            os.flush();
            // Set only after the full copy and flush, so an IOException leaves resFile null and
            // the download counts as failed.
            resFile = targetFile;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils2.closeQuietly((Closeable) is);
            IoUtils2.closeQuietly(os);
        }
        return resFile;
    }

    @Override
    public void onStart() {
        // Posted rather than called directly, so onDownloadStart runs on the handler's thread.
        handler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void onCompleted() {
        ActivityStack.log('i', TAG, "download completed!");
        // This runs after onNext, so an owned temp file is deleted once onDownloaded returns; a
        // callback must finish using the file inside onDownloaded.
        if (ownsTargetFile && targetFile != null) {
            targetFile.delete();
        }
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        ActivityStack.log('e', TAG, "file down load failed");
        // The listener is told about the failure before the owned file is removed.
        listener.onFailed(e);
        if (ownsTargetFile && targetFile != null) {
            targetFile.delete();
        }
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    public void handleDownloaded(File file) {
        if (file != null) {
            ActivityStack.log('d', TAG, "file down load succeed");
            // When the callback reports itself cancelled, the file is still copied into the image
            // loader's disk cache under the url before onDownloaded runs.
            if (listener.isCancelled()) {
                saveToDiskCache(file);
            }
            listener.onDownloaded(file);
        } else {
            ActivityStack.log('e', TAG, "file down load failed");
            listener.onFailed((Throwable) null);
        }
    }

    private void saveToDiskCache(File file) {
        try {
            ImageLoader.getInstance().getDiskCache().save(url, new FileInputStream(file), new IoUtils.CopyListener() {
                @Override
                public boolean onBytesCopied(int current, int total) {
                    ActivityStack.log('i', TAG, String.format(Locale.getDefault(), "当前copy字节数-->%d/t总字节数-->%d", current, total));
                    // Returning false aborts the copy, so copying continues while the count has
                    // not passed the total.
                    return current <= total;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message mes) {
        switch (mes.what) {
            case MSG_START:
                ActivityStack.log('d', TAG, "file down load started");
                listener.onDownloadStart();
                break;
            case MSG_PROGRESS:
                ProgressMessage message = (ProgressMessage) mes.obj;
                // Unpacks the values that onProgress packed on the reading thread.
                listener.onProgress(message.bytesRead, message.totalBytes, message.done);
                break;
        }
    }

    @Override
    public void onProgress(long bytesRead, long totalBytes, boolean done) {
        Message message = handler.obtainMessage();
        message.what = MSG_PROGRESS;
        // A new ProgressMessage for each update keeps each update's numbers separate from the
        // others still in the queue.
        message.obj = new ProgressMessage(bytesRead, totalBytes, done);
        handler.sendMessage(message);
    }

    /**
     * 主线程消息
     */
    private class ProgressMessage {
        ProgressMessage(long bytesRead, long totalBytes, boolean done) {
            this.bytesRead = bytesRead;
            this.totalBytes = totalBytes;
            this.done = done;
        }

        long bytesRead;
        long totalBytes;
        boolean done;
    }
}
