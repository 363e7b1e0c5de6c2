package com.dalnovan.filemanager.pop.app.premium;

import android.content.Context;
import android.content.DialogInterface;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/** The subscription terms shown from the premium page's question mark. */
public class PremiumNoticeDialog {
    private final Context context;

    public PremiumNoticeDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new BaseDialog.AlertDialogBuilder(context)
                .setTitle(R.string.premium_notice_title)
                .setMessage(R.string.premium_notice_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
