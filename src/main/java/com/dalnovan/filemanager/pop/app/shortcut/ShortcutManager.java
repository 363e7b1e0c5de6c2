package com.dalnovan.filemanager.pop.app.shortcut;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.support.v4.content.pm.ShortcutManagerCompat;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/**
 * Decides whether a launcher shortcut of a given type can be created now.
 */
public class ShortcutManager {

    public static final String DISK_ANALYSIS = ShortcutHelper.DISK_ANALYSIS;

    private static ShortcutManager instance;

    private final Context context;

    private ShortcutManager(Context context) {
        this.context = context;
    }

    public static synchronized ShortcutManager getInstance() {
        if (instance == null) {
            instance = new ShortcutManager(FileExplorerApplication.getInstance());
        }
        return instance;
    }

    /**
     * False when the launcher cannot pin shortcuts, or when an enabled shortcut of this type is
     * already pinned.
     */
    public boolean canCreate(String type) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            android.content.pm.ShortcutManager sm = context.getSystemService(android.content.pm.ShortcutManager.class);
            if (sm != null) {
                for (ShortcutInfo info : sm.getPinnedShortcuts()) {
                    if (type.equals(info.getId()) && info.isEnabled()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
