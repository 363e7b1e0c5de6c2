/*
 * Controls the resident toolbar setting, stored through ResidentToolbarPrefs, and forwards each
 * change to SdCardNotificationManager. syncFromPrefs carries an older default-preferences switch
 * over once, and setEnabled and applyScene choose the notification manager call for the new state.
 * showNotification posts the ResidentToolbarNotification prompt.
 */
package managerfile;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;

public class ResidentToolbarManager {
    private static ResidentToolbarManager pInstance;

    private ResidentToolbarManager() {
    }

    public static ResidentToolbarManager getInstance() {
        // Created lazily on the first call, with the lock around a second check so that concurrent
        // first callers build only one instance.
        if (pInstance == null) {
            synchronized (ResidentToolbarManager.class) {
                if (pInstance == null) {
                    pInstance = new ResidentToolbarManager();
                }
            }
        }
        return pInstance;
    }

    public void syncFromPrefs() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance());
        // The old value is copied only while the new key is absent, so a later choice is never
        // overwritten. An old value of true also marks the toolbar as clicked.
        if (sp.contains("show_sdcard_notification")) {
            if (!AppSettings2.getInstance().contains(ResidentToolbarPrefs.KEY_ENABLED)) {
                boolean enabled = sp.getBoolean("show_sdcard_notification", false);
                if (enabled) {
                    ResidentToolbarPrefs.markClicked();
                }
                ResidentToolbarPrefs.setEnabled(enabled);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        ResidentToolbarPrefs.markClicked();
        ResidentToolbarPrefs.setEnabled(enabled);
        applyScene(enabled, false);
    }

    /**
     * setEnabled always passes appExit false, so from there only onAppStart or onSettingChanged
     * runs.
     */
    public void applyScene(boolean enabled, boolean appExit) {
        if (appExit) {
            if (enabled) {
                SdCardNotificationManager.getInstance().onAppExit();
            } else {
                SdCardNotificationManager.getInstance().cancel();
            }
        } else if (enabled) {
            SdCardNotificationManager.getInstance().onAppStart();
        } else {
            SdCardNotificationManager.getInstance().onSettingChanged();
        }
    }

    public void showNotification() {
        // Each call builds a new instance bound to the application context, and each instance
        // registers its own receiver.
        new ResidentToolbarNotification(FileExplorerApplication.getInstance()).show();
    }
}
