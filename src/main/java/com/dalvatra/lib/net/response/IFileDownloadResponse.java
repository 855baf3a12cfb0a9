package com.dalvatra.lib.net.response;

import j.n;

import java.io.File;

import okhttp3.af;

/**
 * Description: 文件下载
 */

public interface IFileDownloadResponse {
    /**
     * Writes the body to a file and returns that file.
     */
    File saveToFile(af body);

    /**
     * Number of bytes already completed.
     */
    long getCompletedSize();

    n<File> getSubscriber();
}
