package com.manager.fs.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers: read a whole stream as text, close without caring about errors. */
public class IoUtils {
    public static String readStream(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(charset.equalsIgnoreCase("utf8") ? "UTF-8" : charset);
    }

    public static void closeQuietly(Closeable closeable) {
        FileSizeFormatter.closeQuietly(closeable);
    }
}
