/*
 * Builds a two-button alert that recommends the pro edition. The confirm button opens the market
 * page for the package name passed to AppUtils.openMarket and then closes the dialog; cancel only
 * closes it.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.utils.AppUtils;

/**
 *  提示pro版本
 */

public class ProUpgradeDialog {
    private BaseDialog dialog;
    private Context context;

    public ProUpgradeDialog(Context context) {
        this.context = context;
        buildDialog();
    }

    private void buildDialog() {
        dialog = new BaseDialog.AlertDialogBuilder(context)
                .setTitle(R.string.pcs_upgrade)
                .setMessage(R.string.dialog_recommend_pro_message)
                .setPositiveButton(R.string.dialog_recommend_pro_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openMarket(context, "com.dalnovan.filemanager.pop.pro", "pname");
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * Each call reuses the single dialog built in the constructor, so show() may be called more
     * than once.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
