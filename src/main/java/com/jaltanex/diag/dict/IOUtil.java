package com.jaltanex.diag.dict;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for the dictionary files: whole-stream UTF-8 read and write, and quiet close.
 */
public class IOUtil {
    private static final String CHARSET = "UTF-8";

    /**
     * Reads the stream to its end as UTF-8 text. The stream is left open.
     */
    public static String readStr(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString(CHARSET);
    }

    /**
     * Writes the text as UTF-8 and flushes. The stream is left open.
     */
    public static void writeStr(OutputStream out, String str) throws IOException {
        out.write(str.getBytes(CHARSET));
        out.flush();
    }

    public static void closeIO(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Closes the stream if it is not null, ignoring any error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
