package com.dalnovan.filemanager.pop.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Installed apps, apk archives and app store links.
 */
public class AppUtils {

    private static final String MARKET_URI = "market://details?id=";
    private static final String WEB_MARKET_URI = "https://play.google.com/store/apps/details?id=";

    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            FileExplorerApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The package info read from an apk file, with the application info pointed at the file so
     * labels and icons load from it; null when the file is not a readable apk.
     */
    public static PackageInfo getArchiveInfo(PackageManager pm, String apkPath) {
        if (pm == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
        }
        return info;
    }

    /**
     * The app label, or the package name when no label can be loaded.
     */
    public static String getAppLabel(PackageManager pm, ApplicationInfo info) {
        if (info == null) {
            return null;
        }
        try {
            CharSequence label = info.loadLabel(pm);
            if (!TextUtils.isEmpty(label)) {
                return label.toString().trim();
            }
        } catch (Exception e) {
            // fall back to the package name
        }
        return info.packageName;
    }

    /**
     * Lower-case hex MD5 of the bytes, such as a signing certificate.
     */
    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static void openMarket(Context context, String packageName, String queryType) {
        openMarket(context, packageName, queryType, null, null, false, true);
    }

    /**
     * Opens the store listing of a package. queryType "pname" opens the details page, any other
     * value a search for "queryType:packageName". referrer is added as the install referrer,
     * marketPackage restricts the intent to one store app, and with webFallback the web page is
     * opened when no store app is installed.
     */
    public static void openMarket(Context context, String packageName, String queryType, String referrer,
                                  String marketPackage, boolean newTask, boolean webFallback) {
        String uri = "pname".equals(queryType) || TextUtils.isEmpty(queryType)
                ? MARKET_URI + packageName
                : "market://search?q=" + queryType + ":" + packageName;
        if (!TextUtils.isEmpty(referrer)) {
            uri += "&referrer=" + referrer;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (!webFallback) {
                throw e;
            }
            String web = WEB_MARKET_URI + packageName;
            if (!TextUtils.isEmpty(referrer)) {
                web += "&referrer=" + referrer;
            }
            openUrl(context, web);
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
