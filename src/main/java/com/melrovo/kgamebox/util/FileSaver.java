/*
 * Copies one file into a folder byte for byte, in 8 KB chunks. The folder is created first if it
 * does not exist, and the copy returns the target File.
 */
package com.melrovo.kgamebox.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSaver {

    /** Copies the file at sourcePath to dir/fileName, replacing it; creates dir when missing. */
    public static File copyFile(String sourcePath, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        // mkdirs can fail when the folder was created in between, so the exists check comes first.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(folder, fileName);
        InputStream in = new FileInputStream(sourcePath);
        try {
            // A FileOutputStream truncates an existing target, so the old content is replaced
            // rather than appended to.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target;
    }
}
