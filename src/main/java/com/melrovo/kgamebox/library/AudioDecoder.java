/*
 * Turns the first audio track of a file into decoded bytes in the target file, using the platform
 * extractor and codec on a new thread. decode starts the thread and reports decodeNow's boolean
 * through the callback. decodeNow feeds compressed samples in and drains decoded buffers in a
 * single loop until the codec flags end of stream.
 */
package com.melrovo.kgamebox.library;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.callback.StateCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Decodes an audio file the PCM player cannot play (mp3, aac...) into raw 16-bit PCM, on a thread
 * of its own, with the platform's codec. The callback hears the start (onStateEnter(0)) and the
 * end: onStateExit(0) when the PCM file is complete, onStateExit(-1) when the file could not be
 * decoded.
 */
public class AudioDecoder {
    private static final String TAG = "AudioDecoder";
    /**
     * The wait for each input or output buffer, in microseconds. 10000 µs is 10 ms, so a pass with
     * nothing ready waits at most about 20 ms.
     */
    private static final long TIMEOUT_US = 10000;

    public static void decode(final String source, final String target, final StateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both callbacks run on the decoding thread, not the main thread.
                callback.onStateEnter(0);
                callback.onStateExit(decodeNow(source, target) ? 0 : -1);
            }
        }, TAG).start();
    }

    private static boolean decodeNow(String source, String target) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        // The target is created or truncated before the source is opened, so a failed decode can
        // leave an empty or partial file behind.
        try (OutputStream out = new FileOutputStream(target)) {
            extractor.setDataSource(source);
            MediaFormat format = null;
            // Only the first track whose MIME type starts with audio/ is used. A file without one
            // returns false with nothing written.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = extractor.getTrackFormat(i);
                    break;
                }
            }
            if (format == null) {
                return false;
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                // A negative sample size means the extractor is exhausted. An empty end-of-stream
                // buffer is queued instead, and the codec later marks its last output buffer with
                // the same flag.
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Output is drained on every pass, even while input is still being fed. Negative
                // results, such as try-again or a format change, are skipped and the loop repeats.
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer pcm = codec.getOutputBuffer(outIndex);
                    // Copies exactly info.size bytes from info.offset, then hands the buffer back
                    // to the codec so it can be reused.
                    byte[] chunk = new byte[info.size];
                    pcm.position(info.offset);
                    pcm.get(chunk);
                    out.write(chunk);
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as an unsupported format or a codec error, ends the decode as a
            // failure.
            ActivityStack.log('w', TAG, "decode failed-->" + source + ": " + e);
            return false;
        } finally {
            // Runs on every exit, success or failure, so the codec (if it was created) and the
            // extractor are released.
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }
}
