/*
 * Shows a non-cancelable, single-choice list of four remote protocols and opens a
 * RemoteServerDialog for the one chosen. The dialog is built once in the constructor. The clicked
 * index selects the protocol at the same position in the array, and that protocol string is passed
 * on.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 *  新的服务器
 */
public class NewServerDialog {

    private BaseDialog dialog;
    private Context context;

    public NewServerDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {

        // The array order must match the index checks in the click handler below.
        String[] servers = {"ftp", "sftp", "ftps", "webdav"};
        dialog = new BaseDialog.AlertDialogBuilder(context).setSingleChoiceItems(servers, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed first, so the chooser is gone before the server dialog appears.
                dialog.dismiss();
                if (which == 0) {
                    RemoteServerDialog serverDialog = new RemoteServerDialog(context, "ftp", true);
                    serverDialog.show();
                } else if(which == 1){
                    RemoteServerDialog serverDialog = new RemoteServerDialog(context, "sftp", true);
                    serverDialog.show();
                } else if(which == 2){
                    RemoteServerDialog serverDialog = new RemoteServerDialog(context, "ftps", true);
                    serverDialog.show();
                } else if(which == 3){
                    RemoteServerDialog serverDialog = new RemoteServerDialog(context, "webdav", true);
                    serverDialog.show();
                }
            }
        }).setTitle(R.string.action_new).setCancelable(false).create();
    }

    /**
     * False if the dialog was never built, as well as when it is hidden.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
