package com.dalnovan.filemanager.pop.app.unlock;

import android.app.Dialog;

/**
 * Keeps the one scene dialog on screen: opening another closes it, and close() takes it away.
 */
public class UnlockController {
    private static final UnlockController INSTANCE = new UnlockController();

    private Dialog dialog;

    public static UnlockController getInstance() {
        return INSTANCE;
    }

    public void open(Dialog dialog) {
        close();
        this.dialog = dialog;
        dialog.show();
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
