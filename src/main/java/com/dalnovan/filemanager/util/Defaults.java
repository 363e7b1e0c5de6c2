package com.dalnovan.filemanager.util;

import java.nio.charset.Charset;

/**
 * Text encodings offered for file names in archives and for saved text; the first one is the
 * automatic choice.
 */
public class Defaults {

    public static final String[] ENCODINGS = {"UTF-8", "GBK", "Big5", "Shift_JIS", "EUC-KR", "ISO-8859-1", "windows-1251"};
    public static final String[] defaultEncodings = ENCODINGS;

    /** The device's default encoding. */
    public static String getDefaultEncoding() {
        return Charset.defaultCharset().name();
    }
}
