/*
 * Thin wrapper over an OutputStream. The three write methods pass bytes straight through.
 * writeMessage either queues a message's content on a BufferedMessageStream or writes the whole
 * message to the stream directly.
 */
package com.f.a.g;

import java.io.IOException;
import java.io.OutputStream;

public class StreamWriter {

    private boolean autoFlush;
    private OutputStream stream;

    public StreamWriter(OutputStream stream) {
        this.stream = stream;
    }

    public StreamWriter(OutputStream stream, boolean autoFlush) {

        this.stream = stream;
        this.autoFlush = autoFlush;
    }

    public void write(int value) throws IOException {

        stream.write(value);
    }

    public void write(byte[] buffer) throws IOException {

        stream.write(buffer);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {

        stream.write(buffer, offset, length);
    }

    public void writeMessage(com.f.a.Message message) {

        // Buffered content is only appended here, so the message is not marked sent; only the
        // direct-write path sets that flag.
        if (stream instanceof BufferedMessageStream) {
            BufferedMessageStream bufferedStream = (BufferedMessageStream) stream;
            bufferedStream.append(message.getContent());
        } else {
            message.writeTo(stream);
            message.setSent(true);
        }
    }

    public boolean isAutoFlush() {
        return autoFlush;
    }
}
