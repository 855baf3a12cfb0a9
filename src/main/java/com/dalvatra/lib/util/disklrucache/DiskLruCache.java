/*
 * An in-memory map from each key to the total byte length of its files is kept, in access order,
 * along with a set of keys under edit; size is the sum of the map's lengths. open compares the
 * version file and either wipes the directory or rebuilds the map from the files on disk. edit
 * hands out an Editor whose commit renames temp files over the value files, updates size and
 * trims. get, edit, remove and complete synchronize on the cache.
 */
package com.dalvatra.lib.util.disklrucache;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A size-bounded cache of files in one directory. Each entry has valueCount values, stored as
 * files "key.0", "key.1", ...; when the total size passes maxSize, the least recently used
 * entries are deleted. Edits are written to "key.N.tmp" and only become visible on commit.
 * A cache opened with another app version or value count starts empty.
 */
public final class DiskLruCache implements Closeable {

    private static final String VERSION_FILE = "cache.version";
    private static final String TMP = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * The third argument true makes the map access-ordered: entries.get in get and entries.put in
     * complete move a key to the end. Iteration therefore starts at the least recently used key,
     * which trimToSize evicts first.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75F, true);
    /**
     * Keys with an open Editor. edit refuses a second Editor for them, and remove and trimToSize
     * leave them alone.
     */
    private final Set<String> editing = new HashSet<>();
    private long size;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create cache directory " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        // For appVersion 3 and valueCount 2 the expected line is "3,2". A missing version file
        // leaves found null, which never equals it, so a fresh directory takes the wipe branch.
        String version = appVersion + "," + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        String found = null;
        if (versionFile.exists()) {
            BufferedReader reader = new BufferedReader(new FileReader(versionFile));
            try {
                found = reader.readLine();
            } finally {
                reader.close();
            }
        }
        File[] files = directory.listFiles();
        // On a mismatch every listed file is deleted, the old version file included, before the
        // new line is written.
        if (!version.equals(found)) {
            for (File file : files) {
                file.delete();
            }
            FileWriter writer = new FileWriter(versionFile);
            try {
                writer.write(version);
            } finally {
                writer.close();
            }
        } else {
            // On a match the listed files rebuild the map. The version file ends in neither ".tmp"
            // nor ".0", so load ignores it.
            cache.load(files);
        }
        return cache;
    }

    /** Rebuilds the entry list from the files, oldest first; unfinished or partial entries are deleted. */
    private void load(File[] files) {
        // Collecting only ".0" files visits each key once. ".tmp" files are leftovers of edits
        // never committed, so they are deleted.
        List<File> sorted = new ArrayList<>();
        for (File file : files) {
            if (file.getName().endsWith(TMP)) {
                file.delete();
            } else if (file.getName().endsWith(".0")) {
                sorted.add(file);
            }
        }
        // Sorting by last-modified time of the ".0" file, oldest first, places older entries
        // earlier in the map, where trimToSize starts.
        java.util.Collections.sort(sorted, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File first : sorted) {
            String name = first.getName();
            String key = name.substring(0, name.length() - 2);
            long length = 0;
            boolean complete = true;
            // An entry is kept only if all valueCount files exist. With valueCount 2, "a.0" of 100
            // bytes and "a.1" of 50 give length 150; if "a.1" is missing, "a.0" is deleted too.
            for (int i = 0; i < valueCount; i++) {
                File value = valueFile(key, i);
                complete &= value.exists();
                length += value.length();
            }
            if (complete) {
                entries.put(key, length);
                size += length;
            } else {
                deleteValues(key);
            }
        }
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private void deleteValues(String key) {
        for (int i = 0; i < valueCount; i++) {
            valueFile(key, i).delete();
            new File(directory, key + "." + i + TMP).delete();
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /** The entry's values, or null when there is none. */
    public synchronized Value get(String key) throws IOException {
        checkOpen();
        // The lookup also marks the key as most recently used. The Value holds only the key and
        // opens the files when it is read.
        return entries.get(key) == null ? null : new Value(key);
    }

    /** An editor for the entry, or null while another edit of it is open. */
    public synchronized Editor edit(String key) throws IOException {
        checkOpen();
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkOpen();
        // An entry under edit is not removed, so its files are not deleted beneath the open
        // Editor.
        if (editing.contains(key)) {
            return false;
        }
        Long length = entries.remove(key);
        if (length == null) {
            return false;
        }
        size -= length;
        deleteValues(key);
        return true;
    }

    public synchronized long size() {
        return size;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /** Values are written straight to their files, so there is nothing buffered to write. */
    public synchronized void flush() throws IOException {
        checkOpen();
    }

    @Override
    public synchronized void close() throws IOException {
        closed = true;
    }

    /**
     * Walks from the least recently used end, deleting entries until size is within maxSize. Keys
     * under edit are skipped, including the key just committed, because complete removes it from
     * editing only afterwards, so size may stay above maxSize.
     */
    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            if (!editing.contains(eldest.getKey())) {
                size -= eldest.getValue();
                deleteValues(eldest.getKey());
                it.remove();
            }
        }
    }

    /**
     * Reached once per Editor through commit or abort. The finally block frees the key in editing
     * whatever happens, so after a failed commit a new edit can start.
     */
    private synchronized void complete(Editor editor, boolean success) throws IOException {
        String key = editor.key;
        try {
            if (!success) {
                // Abort deletes only the temp files, so the committed values of an existing entry
                // stay as they were.
                for (int i = 0; i < valueCount; i++) {
                    editor.tmpFile(i).delete();
                }
                return;
            }
            for (int i = 0; i < valueCount; i++) {
                // A value may go unwritten only if a committed file already exists for it. An
                // update can therefore replace some values and keep others, while a new entry must
                // write every one.
                if (!editor.tmpFile(i).exists() && !valueFile(key, i).exists()) {
                    throw new IllegalStateException("value " + i + " of a new entry was not written");
                }
            }
            long length = 0;
            for (int i = 0; i < valueCount; i++) {
                File tmp = editor.tmpFile(i);
                File value = valueFile(key, i);
                if (tmp.exists() && !tmp.renameTo(value)) {
                    throw new IOException("cannot write " + value);
                }
                length += value.length();
            }
            Long old = entries.put(key, length);
            // Only the change is added: an entry growing from 100 to 150 bytes raises size by 50,
            // and a new entry adds its whole length.
            size += length - (old == null ? 0 : old);
            trimToSize();
        } finally {
            editing.remove(key);
        }
    }

    /** One open edit of an entry; end it with commit or abort. */
    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        private File tmpFile(int index) {
            return new File(directory, key + "." + index + TMP);
        }

        /** A stream writing value index anew. */
        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tmpFile(index));
        }

        public void commit() throws IOException {
            // The done flag turns a second commit, or an abort after commit, into a no-op.
            if (!done) {
                done = true;
                complete(this, true);
            }
        }

        public void abort() throws IOException {
            if (!done) {
                done = true;
                complete(this, false);
            }
        }
    }

    /** The committed values of an entry. */
    public final class Value {
        private final String key;

        private Value(String key) {
            this.key = key;
        }

        public File getFile(int index) {
            return valueFile(key, index);
        }

        public String getString(int index) throws IOException {
            InputStreamReader reader = new InputStreamReader(new FileInputStream(getFile(index)), "UTF-8");
            try {
                StringBuilder text = new StringBuilder();
                char[] buffer = new char[4096];
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    text.append(buffer, 0, n);
                }
                return text.toString();
            } finally {
                reader.close();
            }
        }
    }
}
