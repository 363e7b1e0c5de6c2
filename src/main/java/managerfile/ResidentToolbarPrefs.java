/*
 * Stores the resident toolbar's enabled flag, false until set, and a clicked flag in AppSettings2.
 * Nothing here ever clears the clicked flag.
 */
package managerfile;

import com.dalnovan.filemanager.pop.AppSettings2;

public class ResidentToolbarPrefs {
    public static final String KEY_ENABLED = "key_resident_toolbar_enabled";
    public static final String KEY_CLICKED = "key_resident_toolbar_clicked";

    public static void markClicked() {
        AppSettings2.getInstance().putBoolean(KEY_CLICKED, true);
    }

    public static boolean isEnabled() {
        return AppSettings2.getInstance().getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        AppSettings2.getInstance().putBoolean(KEY_ENABLED, enabled);
    }
}
