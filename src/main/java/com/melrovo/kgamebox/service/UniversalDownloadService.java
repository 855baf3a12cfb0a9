package com.melrovo.kgamebox.service;

import android.content.Intent;
import android.net.Uri;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.callback.DownloadCallback;
import com.melrovo.kgamebox.net.callback.FileDownloader;

import java.io.File;

/**
 * Downloads the new version of the app (action UNIVERSAL_DOWNLOAD with its "url", sent by the
 * upgrade dialog) and hands it to the system's installer. One download at a time.
 */
public class UniversalDownloadService extends UniversalFunctionService2 {
    /** Set by the upgrade dialog when it asks for the download; cleared when it ends. */
    public static volatile boolean isDownloading;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, so it is checked before use.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (!ACTION_DOWNLOAD.equals(intent == null ? null : intent.getAction()) || url == null) {
            // Cleared so the upgrade dialog can ask for a download again.
            isDownloading = false;
            return START_NOT_STICKY;
        }
        new FileDownloader(url, this, new DownloadCallback() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
            }

            @Override
            public void onDownloadStart() {
                ActivityStack.log('d', className, "download start");
            }

            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onFailed(Throwable t) {
                // Both endings clear the flag and stop the service.
                isDownloading = false;
                stopSelf();
            }

            @Override
            public void onDownloaded(File file) {
                isDownloading = false;
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
                stopSelf();
            }

            @Override
            public boolean isCancelled() {
                // The download cannot be cancelled once started.
                return false;
            }
        }).start();
        // A killed service is not restarted, and its download is not resumed.
        return START_NOT_STICKY;
    }
}
