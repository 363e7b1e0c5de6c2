package com.dalnovan.filemanager.util;

import java.nio.charset.Charset;

/**
 * Text encodings offered for file names in archives and for saved text.
 */
public class Defaults {

    public static final String[] ENCODINGS = {"UTF-8", "GBK", "Big5", "Shift_JIS", "EUC-KR", "ISO-8859-1", "windows-1251"};
    /** The choices offered to the user: the automatic one ("Auto", keep what is detected) first. */
    public static final String[] defaultEncodings = {"Auto", "UTF-8", "GBK", "Big5", "Shift_JIS", "EUC-KR", "ISO-8859-1", "windows-1251"};

    /** The device's default encoding. */
    public static String getDefaultEncoding() {
        return Charset.defaultCharset().name();
    }
}
