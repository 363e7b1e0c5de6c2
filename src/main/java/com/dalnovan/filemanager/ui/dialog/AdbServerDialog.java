package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/** A device reached over adb on the network: "host[:port]", saved (AppSettings) as "adb://host:port/". */
public class AdbServerDialog {
    private final Context context;
    private final BaseDialog dialog;
    private final EditText addressField;

    public AdbServerDialog(Context context) {
        this.context = context;
        addressField = new EditText(context);
        addressField.setSingleLine();
        addressField.setHint(R.string.g_adb_address);
        dialog = new BaseDialog.AlertDialogBuilder(context).setView(addressField).setTitle(R.string.location_adb)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onConfirm();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, null).create();
    }

    private void onConfirm() {
        String address = addressField.getText().toString().trim();
        String path = "adb://" + (address.indexOf(':') < 0 ? address + ":5555" : address) + "/";
        if (address.isEmpty() || PathUtils.isInvalidPath(path)) {
            ToastUtils.showToast(context, context.getString(R.string.network_location_null), Toast.LENGTH_LONG);
            return;
        }
        AppSettings.getInstance().saveServer(path, PathUtils.getDefaultName(path), PathUtils.getRemoteType(path));
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
