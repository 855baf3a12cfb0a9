/*
 * Stand-in for the LAME MP3 encoder binding (com.dalvatra.mp3lib), whose native library no
 * registry serves. It does not compress: it writes the samples it gets as 16-bit little-endian
 * PCM (one channel, or left and right interleaved for two).
 */
package com.dalvatra.mp3lib;

public class AndroidLame {
    private final int sampleRate;
    private final int bitrate;
    private final int channels;
    private boolean closed;

    AndroidLame(int sampleRate, int bitrate, int channels) {
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
        this.channels = channels;
    }

    /** Writes {@code samples} samples of each channel into {@code out}; returns the bytes written. */
    public int encode(short[] left, short[] right, int samples, byte[] out) {
        if (closed) {
            throw new IllegalStateException("encoder closed");
        }
        // Samples past the room in out are dropped here; LAME returns -1 when out is too small.
        int frames = Math.min(samples, out.length / (2 * channels));
        int n = 0;
        for (int i = 0; i < frames; i++) {
            n = put(out, n, left[i]);
            if (channels == 2) {
                n = put(out, n, right[i]);
            }
        }
        return n;
    }

    private static int put(byte[] out, int at, short sample) {
        out[at] = (byte) sample;
        out[at + 1] = (byte) (sample >> 8);
        return at + 2;
    }

    /** Nothing is held back between calls, so there is nothing left to write. */
    public int flush(byte[] out) {
        return 0;
    }

    public void close() {
        closed = true;
    }
}
