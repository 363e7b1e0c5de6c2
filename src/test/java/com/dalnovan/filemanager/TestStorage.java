package com.dalnovan.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Storage as on a device where the user gave the app all-files access. */
public final class TestStorage {
    private TestStorage() {
    }

    public static void grantAllFilesAccess() {
        // Environment.isExternalStorageManager() reads the first external storage volume.
        ShadowEnvironment.addExternalDir("emulated");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The storage volume that holds the app's external files folder, a card beside the primary storage. */
    public static File appCard() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath().replaceFirst("/Android/data/.*", ""));
    }
}
