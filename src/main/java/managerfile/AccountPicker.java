package managerfile;

import android.app.Activity;

import com.dalnovan.filemanager.ui.dialog.CloudDriveChooserDialog;

/**
 * Adds a cloud account for auto-backup: opens the drive chooser, and the callback hears the path
 * of the account once a drive's login saves it.
 */
public class AccountPicker {

    public interface Callback {
        void onResult(boolean select, String path);
    }

    private static final AccountPicker instance = new AccountPicker();
    private static Callback callback;

    public static AccountPicker getInstance() {
        return instance;
    }

    public static void setCallback(Callback c) {
        callback = c;
    }

    /** from names the page that asks (2 files, 3 images, 4 videos, 5 music). */
    public void start(Activity activity, int from) {
        new CloudDriveChooserDialog(activity).show();
    }

    /** Called by a drive login when it saved the account at path. */
    public static void onAccountAdded(String path) {
        if (callback != null) {
            callback.onResult(true, path);
        }
    }
}
