package com.dalnovan.filemanager.util;

import android.util.Log;

/**
 * The app's log, written through android.util.Log. Calls without a tag use "FileExplorer".
 */
public class Logger {

    private static final String DEFAULT_TAG = "FileExplorer";

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tagOf(tag), String.valueOf(msg), t);
    }

    private static String tagOf(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }
}
