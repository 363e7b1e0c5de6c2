/*
 * Reads the app's own package data into static fields and answers checks built on it. readAppInfo
 * must run first, because until then versionCode stays 0 and channel stays empty.
 * checkVersionChanged compares the cached code with the one saved in AppSettings. isSignatureValid
 * uses the cached channel and the device check to decide whether to compare the first signing
 * certificate's MD5 with a fixed value.
 */
package com.dalnovan.filemanager.pop.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.DeviceInfo;
import com.dalnovan.filemanager.pop.utils.AppUtils;

public class AppInfo {

    public static String market = "Market";
    public static String channel = "";
    private static int versionCode;
    private static String versionName;
    public static long firstInstallTime;

    /**
     * Requests GET_META_DATA so that the oem and channel keys can be read. Any exception is caught
     * silently, so fields set before the failure keep their new values and the rest keep their old
     * ones.
     */
    public static void readAppInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            firstInstallTime = packageInfo.firstInstallTime;
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            market = appInfo.metaData.getString("oem");
            channel = appInfo.metaData.getString("channel");
        } catch (Exception e) {

        }
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * Returns true only when a stored version exists, differs from the cached code, and the cached
     * code is nonzero. In that case the new code is saved, so a second call returns false.
     * Example: stored "12" and versionCode 13 returns true and saves "13". A null stored value
     * returns false and saves nothing.
     */
    public static boolean checkVersionChanged(Context context) {
        boolean changed;
        String lastVersion = AppSettings.getLastVersionCode(context);
        if (lastVersion != null && !lastVersion.equals("" + versionCode)
                && versionCode != 0) {
            changed = true;
            AppSettings.setLastVersionCode(context, String.valueOf(versionCode));
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * 校验签名的MD5是否为正版签名，Kindle Fire 设备和 Amazon 渠道不做校验
     */
    public static boolean isSignatureValid() {
        if (isKindleFire() || "Amazon".equals(channel)) {
            return true;
        }
        try {
            PackageInfo pi = FileExplorerApplication
                    .getInstance()
                    .getPackageManager()
                    .getPackageInfo(
                            FileExplorerApplication.getInstance().getPackageName(),
                            PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed. No signatures counts as invalid, while a failed
            // package lookup counts as valid.
            if (pi.signatures != null && pi.signatures.length != 0) {
                String md5 = AppUtils.md5(pi.signatures[0].toByteArray());
                return "3079a983587b13f6861dedfb6fad5502".equals(md5);
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * 根据厂商和型号判断是否为 Kindle Fire 设备
     */
    public static boolean isKindleFire() {
        // The model matches either the exact name or any name with the KF prefix.
        return Build.MANUFACTURER.equals("Amazon")
                && (DeviceInfo.getModel().equals("Kindle Fire") || DeviceInfo
                .getModel().startsWith("KF"));
    }

}
