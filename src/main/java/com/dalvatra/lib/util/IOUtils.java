/*
 * Stream helpers working in 8192-byte chunks: copy streams a file into an open stream, readByte
 * collects a stream into a byte array, and close shuts a resource while swallowing its
 * IOException.
 */
package com.dalvatra.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {

    /** Writes the file's bytes to out (out stays open). */
    public static void copy(File file, OutputStream out) throws IOException {
        // The input is opened before the try, so if opening fails there is nothing to close and
        // the FileNotFoundException propagates.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readByte(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            // Closing quietly here means a failure to close never replaces the returned bytes or
            // an earlier read exception.
            close(in);
        }
    }

    /** Closes quietly; null is ignored. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
