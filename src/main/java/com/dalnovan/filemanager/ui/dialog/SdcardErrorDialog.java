/*
 * Builds at construction a non-cancelable alert about a primary storage error, whose OK button
 * ends the process and whose other button opens feedback. Type 1, the default, is shown through
 * show; type 2 only gets a system alert window type here, since show ignores every type but 1.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.util.MacHelpNavigator;

public class SdcardErrorDialog {
    private Context context;
    private int type;
    private BaseDialog dialog;

    public SdcardErrorDialog(Context context) {
        this(context, 1);
    }

    public SdcardErrorDialog(Context context, int type) {
        this.context = context;
        this.type = type;
        buildDialog();
    }

    private void buildDialog() {
        dialog = new BaseDialog.AlertDialogBuilder(context).setMessage(R.string.primary_sdcard_error).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Ends the whole process after dismissing, not just the dialog.
                System.exit(0);
            }
        }).setNegativeButton(R.string.about_feedback, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MacHelpNavigator.openFeedback(context);
            }
        }).create();
        // Back and outside taps can't close it, so one of the two buttons must be used.
        dialog.setCancelable(false);

        if (type == 2) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    public void show() {
        switch (type) {
            case 1:
                // Repeated calls while it is visible don't show it again.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
        }
    }
}
