package com.dalnovan.filemanager.pop.app;

import android.content.Context;
import android.content.Intent;

import com.dalnovan.filemanager.util.FileTypeUtils;

/**
 * Intents that hand a local file to another app through the app's content provider.
 */
public class IntentFactory {

    /** ACTION_VIEW for the file with its MIME type (or any type), readable by the receiver. */
    public static Intent createIntent(Context context, String path) {
        String mime = FileTypeUtils.getMimeType(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileContentProvider.getUriForPathCompat(path), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The package installer for an APK file. */
    public static Intent buildInstallIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileContentProvider.getUriForPathCompat(path), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
