package com.dalnovan.filemanager.pop.app.analysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnovan.filemanager.pop.app.UninstallMonitorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import managerfile.AssociateManager;

/**
 * Hears that a package was removed and, when its folders are still on shared storage, opens
 * UninstallMonitorActivity to offer clearing them. Keeps what it found per package until the
 * monitor has read it or its notification is dismissed (EXTRA_KEY holds the package).
 */
public class RemnantAnalyzer extends BroadcastReceiver {
    public static final String EXTRA_KEY = "remnant_package";
    private static RemnantAnalyzer instance;
    private final Map<String, ArrayList<AssociateManager.Entry>> remnants = new HashMap<>();

    public static synchronized RemnantAnalyzer getInstance() {
        if (instance == null) {
            instance = new RemnantAnalyzer();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        ArrayList<AssociateManager.Entry> folders = AssociateManager.getInstance().findFolders(packageName);
        if (!folders.isEmpty()) {
            getInstance().put(packageName, folders);
            // The label went with the package; the package name stands for the app.
            UninstallMonitorActivity.start(context, packageName, packageName);
        }
    }

    private synchronized void put(String packageName, ArrayList<AssociateManager.Entry> folders) {
        remnants.put(packageName, folders);
    }

    /** The folders found for the package, or a fresh look on disk when none were kept. */
    public synchronized ArrayList<AssociateManager.Entry> getRemnantGroups(String packageName) {
        ArrayList<AssociateManager.Entry> found = remnants.get(packageName);
        return found != null ? found : AssociateManager.getInstance().findFolders(packageName);
    }

    public synchronized void clearPackage(String packageName) {
        remnants.remove(packageName);
    }

    public void onNotificationCanceled(String key) {
        if (key != null) {
            clearPackage(key);
        }
    }
}
