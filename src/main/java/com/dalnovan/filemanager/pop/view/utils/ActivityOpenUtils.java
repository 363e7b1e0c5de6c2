package com.dalnovan.filemanager.pop.view.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalnovan.filemanager.pop.app.FileContentProvider;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.json.JSONException;
import org.json.JSONObject;

import managerfile.ApkFileEntry;

/**
 * Opens files in other apps. Local files are handed over as content URIs of FileContentProvider
 * with read permission granted.
 */
public class ActivityOpenUtils {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Views the file with the given mime type; an empty type is taken from the file name.
     */
    public static void openFile(Activity activity, String mimeType, String path) {
        String type = mimeType == null || mimeType.length() == 0 ? FileTypeUtils.getMimeType(path) : mimeType;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(toUri(path), type);
        // Local pictures, videos and music open in the app's own viewers; remote videos and music
        // play while they are fetched.
        boolean media = FileTypeUtils.isVideo(path) || FileTypeUtils.isAudio(path);
        String viewer = !PathUtils.isLocalPath(path) ? (media ? "StreamingMediaPlayer" : null) : FileTypeUtils.isImage(path) ? "imageviewer.ViewImage21"
                : FileTypeUtils.isVideo(path) ? "PopVideoPlayer" : FileTypeUtils.isAudio(path) ? "PopAudioPlayer" : null;
        if (viewer != null) {
            intent.setClassName(activity, "com.dalnovan.filemanager.pop.app." + viewer).setDataAndType(
                    PathUtils.isLocalPath(path) ? Uri.fromFile(new java.io.File(path)) : Uri.parse(path), type);
        }
        startViewer(activity, intent, path);
    }

    /**
     * For files of no known type: the user picks any app that views files.
     */
    public static void openWithDefault(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(toUri(path), "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, PathUtils.getFileName(path)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, R.string.app_type_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Starts a prepared intent; without data it gets the file's URI. Throws
     * ActivityNotFoundException when no app handles it.
     */
    public static void openWithIntent(Activity activity, Intent intent, String path) {
        if (intent.getData() == null && path != null) {
            intent.setDataAndType(toUri(path), FileTypeUtils.getMimeType(path));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        reportEvent(PathUtils.getExtension(PathUtils.getFileName(path)), null, "open", true, 0, null);
    }

    /**
     * Starts the package installer for a local apk file.
     */
    public static void installFile(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(toUri(path), APK_MIME);
        startViewer(activity, intent, path);
    }

    /**
     * Installs an apk entry. Only a local apk can be handed to the installer.
     */
    public static void installApp(Activity activity, String path, ApkFileEntry entry) {
        String apkPath = path != null ? path : entry.getPath();
        if (!PathUtils.isLocalPath(apkPath)) {
            ToastUtils.showToast(activity, R.string.operation_not_supported_message, Toast.LENGTH_SHORT);
            return;
        }
        installFile(activity, apkPath);
    }

    /**
     * Logs what was done with a file of the given extension; for apks the package and version.
     */
    public static void reportEvent(String extension, String packageName, String action, boolean success,
                                   int resultCode, String versionName) {
        JSONObject params = new JSONObject();
        try {
            params.put("ext", extension == null ? "" : extension);
            params.put("action", action);
            params.put("success", success);
            params.put("code", resultCode);
            if (packageName != null) {
                params.put("package", packageName);
            }
            if (versionName != null) {
                params.put("version", versionName);
            }
        } catch (JSONException e) {
            return;
        }
        StatisticsManager.getInstance().logEvent("file_open", params);
    }

    private static void startViewer(Activity activity, Intent intent, String path) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            reportEvent(PathUtils.getExtension(PathUtils.getFileName(path)), null, "open", true, 0, null);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, R.string.app_type_error, Toast.LENGTH_SHORT);
            reportEvent(PathUtils.getExtension(PathUtils.getFileName(path)), null, "open", false, -1, null);
        }
    }

    private static Uri toUri(String path) {
        if (PathUtils.isLocalPath(path)) {
            return FileContentProvider.getUriForPathCompat(path);
        }
        return Uri.parse(path);
    }
}
