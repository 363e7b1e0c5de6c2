package com.dalnovan.filemanager.pop.app.premium;

import android.content.Context;
import android.content.DialogInterface;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.PurchaseManager;

/** Tells the outcome of restoring purchases: restored, or nothing found. */
public class RestoreDialog {
    private final Context context;

    public RestoreDialog(Context context) {
        this.context = context;
    }

    public void show() {
        boolean restored = PurchaseManager.getInstance().hasAnyPurchase();
        new BaseDialog.AlertDialogBuilder(context)
                .setTitle(R.string.premium_restore)
                .setMessage(restored ? R.string.premium_restore_done : R.string.premium_restore_none)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
