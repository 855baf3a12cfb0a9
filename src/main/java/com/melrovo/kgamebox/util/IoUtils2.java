/*
 * Provides static stream and file helpers built around copyStream, which moves bytes in 4096-byte
 * chunks until read returns -1. The file variants open buffered file streams themselves and close
 * them in finally blocks through closeQuietly. Streams passed in by the caller are left open,
 * except in readToString.
 */
package com.melrovo.kgamebox.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public abstract class IoUtils2 {

    /**
     * 从输入流中读取字符串
     */
    public static String readToString(InputStream inputStream) throws IOException {
        // Closing the reader in finally also closes inputStream, so the caller's stream is spent
        // afterwards. No charset is given, so bytes are decoded with the platform default.
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(inputStream);
            StringBuilder buffer = new StringBuilder();
            int read = 0;
            char[] abuffer = new char[1024];

            while ((read = in.read(abuffer)) != -1) {
                buffer.append(abuffer, 0, read);
            }
            return buffer.toString();
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 将输入流写入输出流
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Neither stream is flushed or closed here, because the caller owns both. An empty input
        // writes nothing.
        byte[] buf = new byte[4096];
        int n;
        while ((n = inputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, n);
        }
    }

    /**
     * 将File内容写入输出流
     */
    public static void copyFileToStream(File file, OutputStream outputStream) throws IOException {
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            copyStream(input, outputStream);
        } finally {
            closeQuietly(input);
        }
    }

    /**
     * 将流写入文件
     */
    public static void copyStreamToFile(InputStream inputStream, File file) throws IOException {
        BufferedOutputStream output = null;
        try {
            // FileOutputStream replaces any existing contents of the file. Buffered bytes reach
            // the file when closeQuietly closes the BufferedOutputStream.
            output = new BufferedOutputStream(new FileOutputStream(file));
            copyStream(inputStream, output);
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * copy文件
     * @param inPile：源文件
     * @param outPile：目标文件
     */
    public static void copyFile(File inPile, File outPile) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            // The input is opened first, so if opening the output throws, finally still closes the
            // input. closeQuietly skips the output while it is still null.
            input = new BufferedInputStream(new FileInputStream(inPile));
            output = new BufferedOutputStream(new FileOutputStream(outPile));
            copyStream(input, output);
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * 将字符串写入到输出流中
     */
    public static void writeString(String string, OutputStream outputStream) throws IOException {
        // getBytes uses the platform default charset, and the stream is not flushed.
        outputStream.write(string.getBytes());
    }

    /**
     * 释放资源
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored and a close failure is only printed, so this method does not
        // throw IOException.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
