/*
 * Offers a non-cancelable, single-choice list of connection types and opens the setup dialog for
 * the chosen one. The list is built once in the constructor. The ADB entry is added only when
 * AdbInstaller.isAvailable() is true at that moment. A selection is dispatched by its index in the
 * list, so the order of the adds and the index checks must stay in step.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.impl.adb.AdbInstaller;

import java.util.ArrayList;

import managerfile.AnalyticsTracker;

/**
 *  网络类型
 */
public class NewNetworkTypeDialog {

    private BaseDialog dialog;
    private Context context;

    public NewNetworkTypeDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {

        ArrayList<String> servers = new ArrayList<String>();
        servers.add("ftp");
        servers.add("sftp");
        servers.add("ftps");
        servers.add("webdav");
        // The LAN label sits at index 4, which the which == 4 branch expects.
        servers.add(context.getString(R.string.location_lan));
        if (AdbInstaller.isAvailable()) {
            // Added last, so index 5 exists only when ADB was available at construction.
            servers.add(context.getString(R.string.location_adb));
        }

        // Checked item -1 leaves nothing preselected. Because the dialog is not cancelable, the
        // user must pick an entry to close it.
        dialog = new BaseDialog.AlertDialogBuilder(context).setSingleChoiceItems(servers.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The chooser is dismissed before the next dialog opens, so only one of them is on
                // screen.
                dialog.dismiss();
                if (which == 0) {
                    RemoteServerDialog serverDialog = new RemoteServerDialog(
                            context, "ftp", true);
                    serverDialog.show();
                } else if (which == 1) {
                    RemoteServerDialog serverDialog = new RemoteServerDialog(
                            context, "sftp", true);
                    serverDialog.show();
                } else if (which == 2) {
                    RemoteServerDialog serverDialog = new RemoteServerDialog(
                            context, "ftps", true);
                    serverDialog.show();
                } else if (which == 3) {
                    RemoteServerDialog serverDialog = new RemoteServerDialog(
                            context, "webdav", true);
                    serverDialog.show();
                } else if (which == 4) {
                    // The LAN choice logs a tracking event before opening the SMB dialog.
                    AnalyticsTracker.getInstance().trackEvent("wlan", "create", false);
                    SmbServerDialog smbServerDialog = new SmbServerDialog(
                            context);
                    smbServerDialog.show();
                } else if (which == 5) {
                    AdbServerDialog adbServerDialog = new AdbServerDialog(
                            context);
                    adbServerDialog.show();
                }
            }
        }).setTitle(R.string.action_new).setCancelable(false).create();
    }


    public void show() {
        // The null check covers the case where initDialog did not assign a dialog.
        if (dialog != null) {
            dialog.show();
        }
    }
}
