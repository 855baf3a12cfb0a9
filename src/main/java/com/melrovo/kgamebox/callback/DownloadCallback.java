/*
 * Progress listener extended with start, completion, failure and downloaded-file events, plus an
 * isCancelled query.
 */
package com.melrovo.kgamebox.callback;

import java.io.File;

import com.melrovo.kgamebox.net.listener.ProgressListener;

/**
 * 下载回调
 */
public interface DownloadCallback extends ProgressListener {

    void onDownloadStart();

    void onDownloadComplete();

    void onFailed(Throwable t);

    void onDownloaded(File file);

    boolean isCancelled();
}
