// Stand-in for com.permission.runtime.PermissionActivity of the runtime-permission library the
// app was built with (not on Maven Central): a start screen that makes sure the app has storage
// access before going on. It explains the need in a guide dialog, then asks through the system
// prompt or, when the prompt cannot be shown (all-files access from Android 11, or "don't ask
// again"), through the app's system settings page.
package com.permission.runtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public abstract class PermissionActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 4150;
    private static final int REQUEST_SETTINGS = 4151;
    private static final String PREFS = "com.permission.runtime";
    private static final String KEY_REQUESTED = "storage_requested";

    /** True until the system prompt has been answered once on this install. */
    protected boolean firstRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstRequest = !getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(KEY_REQUESTED, false);
        // With access already held nothing is asked: the subclass goes on from its onResume.
        if (PermissionChecker.hasPermissions(this)) {
            return;
        }
        if (shouldSkipGuide()) {
            onGuideButtonClick(firstRequest, needsSettings());
        } else {
            showGuide();
        }
    }

    /**
     * Called once storage access is held.
     */
    protected void onPermissionsReady() {
    }

    /**
     * True to ask straight away without the guide dialog.
     */
    public boolean shouldSkipGuide() {
        return false;
    }

    private boolean needsSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        if (firstRequest || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : PermissionChecker.STORAGE_PERMISSIONS) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    private void showGuide() {
        final boolean appSetting = needsSettings();
        new AlertDialog.Builder(this)
                .setMessage("Storage access is needed to browse and manage your files.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onGuideButtonClick(firstRequest, appSetting);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * appSetting opens the app's settings page; otherwise the system prompt is shown.
     */
    public void onGuideButtonClick(boolean isFirstRequest, boolean appSetting) {
        if (appSetting) {
            String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                    : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
            startActivityForResult(new Intent(action, Uri.parse("package:" + getPackageName())), REQUEST_SETTINGS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PermissionChecker.STORAGE_PERMISSIONS, REQUEST_PERMISSIONS);
        } else {
            onGuideFinished(PermissionChecker.hasPermissions(this), false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(KEY_REQUESTED, true).apply();
            onPermissionResult(PermissionChecker.hasPermissions(this));
        }
    }

    /**
     * The answer to the system prompt.
     */
    public void onPermissionResult(boolean granted) {
        firstRequest = false;
        onGuideFinished(granted, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            onGuideFinished(PermissionChecker.hasPermissions(this), true);
        }
    }

    /**
     * Granted goes on to onPermissionsReady; refused shows the guide again, from which the user
     * can retry or leave.
     */
    protected void onGuideFinished(boolean granted, boolean appSetting) {
        if (granted) {
            onPermissionsReady();
        } else {
            showGuide();
        }
    }
}
