/*
 * Static device helpers that check whether external storage is mounted writable, check whether a
 * package is installed, and write a bitmap to a file in a given format and quality.
 */
package com.dalnovan.filemanager.pop.app.messagebox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import com.manager.fs.util.IoUtils;

public class DeviceHelper {

    /**
     * Returns true only when the state string is exactly MEDIA_MOUNTED; a read-only mount reports
     * MEDIA_MOUNTED_READ_ONLY instead, so it falls to false.
     */
    public static boolean isExternalStorageMounted() {
        final String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return !Environment.MEDIA_MOUNTED_READ_ONLY.equals(status);
        } else {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        // A null or empty name returns false without asking PackageManager, and an unknown name
        // raises NameNotFoundException, which maps to false.
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void saveBitmap(Bitmap bitmap, File newBmpFile, Bitmap.CompressFormat format, int quality) {
        // A null or recycled bitmap returns before the output stream is opened, so an existing
        // file at that path is not truncated.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(newBmpFile);
            bitmap.compress(format, quality, fileOutputStream);
        } catch (Exception e) {

        } finally {
            // The stream is closed in finally, so it is released even when compress throws. Errors
            // from opening or compressing are caught above and the method returns normally.
            IoUtils.closeQuietly(fileOutputStream);
        }

    }

}
