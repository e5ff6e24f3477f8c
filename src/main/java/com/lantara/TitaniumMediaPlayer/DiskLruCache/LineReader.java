/*
 * Reads text lines from a byte stream through one fixed-size buffer. readLine refills the buffer
 * when it is empty and scans it for '\n', dropping one '\r' just before it. A line that runs past
 * the buffer's end is collected across refills in a ByteArrayOutputStream. close and readLine both
 * lock on the wrapped stream, and a null buffer marks the reader as closed. End of stream surfaces
 * as EOFException from fillBuffer, so text after the last '\n' is never returned as a line.
 */
package com.lantara.TitaniumMediaPlayer.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class LineReader implements Closeable {
    private final InputStream in;
    private final Charset charset;
    /**
     * Set to null by close, which is how readLine detects a closed reader.
     */
    private byte[] buffer;

    /**
     * pos is the next unread byte and end is one past the last valid byte, so pos >= end means the
     * buffer is used up.
     */
    private int pos;

    private int end;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            // Throwing null raises a NullPointerException.
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Only the charset in Util.CHARSET is accepted.
        if (!(charset.equals(com.lantara.TitaniumMediaPlayer.DiskLruCache.Util.CHARSET))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.in = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    public void close() throws IOException {
        synchronized (in) {
            if (buffer != null) {
                buffer = null;
                in.close();
            }
        }
    }

    public String readLine() throws IOException {
        synchronized (in) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (pos >= end) {
                fillBuffer();
            }

            for (int i = pos; i != end; ++i) {
                if (buffer[i] == '\n') {
                    // With buffered bytes "ab\r\n" the '\n' is at pos+3, so lineEnd is pos+2 and
                    // the line is "ab". The i != pos guard stops the look-back from reading a byte
                    // of the previous line.
                    int lineEnd = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    (end - pos) + 80) {
                @Override
                public String toString() {
                    // Drops a '\r' that ended one buffer when its '\n' begins the next buffer.
                    int length = (count > 0 && buf[count - 1] == '\r')
                            ? count - 1
                            : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            while (true) {
                out.write(buffer, pos, end - pos);

                end = -1;
                // Throws EOFException if the stream ends before a '\n' arrives, so the partial
                // line already copied into out is discarded.
                fillBuffer();

                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    private void fillBuffer() throws IOException {
        // A read may return fewer bytes than the buffer holds, so end records the real count.
        int result = in.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

}
