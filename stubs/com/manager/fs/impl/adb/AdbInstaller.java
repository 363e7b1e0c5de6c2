// Stand-in for the ADB device service (installing apps on a TV box over adb); not rebuilt.
package com.manager.fs.impl.adb;

import android.content.Context;
import android.net.Uri;

public class AdbInstaller {

    /** No adb connection can be made here. */
    public static boolean isAvailable() {
        return false;
    }

    /** Percent-encodes a device path for an adb:// url, keeping its separators. */
    public static String encodePath(String path) {
        return path == null ? null : Uri.encode(path, "/:@");
    }

    /** Tries the install; returns why it failed, or null. Without adb it always fails. */
    public static String installWithResult(Context context, String apkPath) {
        return "adb is not available";
    }
}
