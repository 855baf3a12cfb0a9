/*
 * Download handler contract: save a body to a file, report the completed size, and supply a File
 * subscriber.
 */
package com.dalvatra.lib.net.response;

import rx.Subscriber;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * Description: 文件下载
 */

public interface IFileDownloadResponse {
    File saveToFile(ResponseBody body);

    long getCompletedSize();

    Subscriber<File> getSubscriber();
}
