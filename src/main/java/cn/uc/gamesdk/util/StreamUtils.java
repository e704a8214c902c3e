package cn.uc.gamesdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Description: 操作Stream类的工具类
 */
public class StreamUtils {

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * copy an inputStream to outputStream
     *
     * @throws java.io.IOException
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        copy(in, out, -1);
    }

    /**
     * copy an inputStream to outputStream, specific the buffer size
     *
     * @param bufferSize buffer size, -1 for the default size
     * @throws java.io.IOException
     */
    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        int amount;
        // Any value other than -1 is used as the array length, so 0 makes read return 0 forever
        // and the loop never ends, and a negative size other than -1 throws
        // NegativeArraySizeException.
        byte[] buffer = new byte[bufferSize == -1 ? DEFAULT_BUFFER_SIZE : bufferSize];

        // Loops until read returns -1, so a stream that is never closed blocks here. Neither
        // stream is flushed or closed; the caller owns both.
        while ((amount = in.read(buffer)) >= 0) {
            out.write(buffer, 0, amount);
        }
    }

    /**
     * copy a reader to a writer
     *
     * @throws java.io.IOException
     */
    public static void copy(Reader in, Writer out) throws IOException {
        copy(in, out, -1);
    }

    /**
     * copy a reader to a writer, specific the buffer size
     *
     * @param bufferSize buffer size, -1 for the default size
     * @throws java.io.IOException
     */
    public static void copy(Reader in, Writer out, int bufferSize) throws IOException {
        int amount;
        // The default is half of DEFAULT_BUFFER_SIZE, 4096 chars, because a char is two bytes,
        // which keeps it at 8192 bytes like the byte copy.
        char[] buffer = new char[bufferSize == -1 ? DEFAULT_BUFFER_SIZE / 2 : bufferSize];

        // Same rules as the byte copy: a buffer size of 0 never ends, and neither side is closed
        // or flushed here.
        while ((amount = in.read(buffer)) >= 0) {
            out.write(buffer, 0, amount);
        }
    }

    /**
     * This version of OutputStream takes a lock to be used for
     * synchronizing access to the specified stream, defaulting to the
     * stream itself if no lock is specified.
     */
    public static OutputStream synchronizedStream(OutputStream out) {
        return new SynchronizedOutputStream(out);
    }

    /**
     * This version of OutputStream takes a lock to be used for
     * synchronizing access to the specified stream, defaulting to the
     * stream itself if no lock is specified.
     */
    public static OutputStream synchronizedStream(OutputStream out, Object lock) {
        return new SynchronizedOutputStream(out, lock);
    }

    /**
     * read from the input stream and return a String decoded with the
     * platform default charset
     *
     * @throws java.io.IOException
     */
    public static String readString(InputStream in) throws IOException {
        return readString(in, null, -1);
    }

    /**
     * read from the input stream and return an String with the given
     * charset.
     *
     * @throws java.io.IOException
     */
    public static String readString(InputStream in, String charset) throws IOException {
        return readString(in, charset, -1);
    }

    /**
     * read from the input stream and return an String with the given
     * charset.
     *
     * @param charset    charset, null for the platform default
     * @param bufferSize buffer size, -1 for the default size
     * @throws java.io.IOException
     */
    public static String readString(InputStream in, String charset, int bufferSize) throws IOException {
        Reader reader = null;
        if (charset == null) {
            reader = new InputStreamReader(in);
        } else {
            reader = new InputStreamReader(in, charset);
        }

        return readString(reader, bufferSize);
    }

    /**
     * Reads the reader to its end without closing it and returns "" for an empty reader.
     */
    public static String readString(Reader reader) throws IOException {
        return readString(reader, -1);
    }

    public static String readString(Reader reader, int bufferSize) throws IOException {
        StringWriter outWriter = new StringWriter();
        copy(reader, outWriter, bufferSize);
        return outWriter.toString();
    }

    /**
     * Every call to the wrapped stream takes the same lock, so writers that share a lock cannot
     * interleave partial writes. A write through the raw stream elsewhere bypasses the lock.
     */
    private static class SynchronizedOutputStream extends OutputStream {

        private OutputStream out;
        private Object lock;

        SynchronizedOutputStream(OutputStream out) {
            // With no lock given the stream itself is the lock, so other code that synchronizes on
            // that stream joins the same mutual exclusion.
            this(out, out);
        }

        SynchronizedOutputStream(OutputStream out, Object lock) {
            this.out = out;
            this.lock = lock;
        }

        @Override
        public void write(int datum) throws IOException {
            synchronized (lock) {
                out.write(datum);
            }
        }

        @Override
        public void write(byte[] data) throws IOException {
            synchronized (lock) {
                out.write(data);
            }
        }

        @Override
        public void write(byte[] data, int offset, int length) throws IOException {
            synchronized (lock) {
                out.write(data, offset, length);
            }
        }

        @Override
        public void flush() throws IOException {
            synchronized (lock) {
                out.flush();
            }
        }

        @Override
        public void close() throws IOException {
            // Closing here closes the wrapped stream too, because the wrapper holds no other
            // resource.
            synchronized (lock) {
                out.close();
            }
        }
    }
}
