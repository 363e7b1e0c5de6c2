package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * A new ftp, sftp, ftps or webdav server: "host[:port][/folder]", user and password (or anonymous)
 * and a display name. The server is saved (AppSettings) as "type://user:password@host/folder/";
 * with openAfterSave the main screen opens it.
 */
public class RemoteServerDialog {
    private final Context context;
    private final String type;
    private final boolean openAfterSave;
    private final BaseDialog dialog;
    private final EditText locationField;
    private final EditText usernameField;
    private final EditText passwordField;
    private final EditText displayNameField;
    private final CheckBox anonymousCheck;

    public RemoteServerDialog(Context context, String type, boolean openAfterSave) {
        this.context = context;
        this.type = type;
        this.openAfterSave = openAfterSave;
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.new_smb_server, null);
        view.findViewById(R.id.network_domain).setVisibility(View.GONE);
        view.findViewById(R.id.tv_mac_use_setting).setVisibility(View.GONE);
        locationField = view.findViewById(R.id.location);
        usernameField = view.findViewById(R.id.label_username);
        passwordField = view.findViewById(R.id.password);
        displayNameField = view.findViewById(R.id.display);
        anonymousCheck = view.findViewById(R.id.use_anonymous);
        anonymousCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                usernameField.setEnabled(!checked);
                passwordField.setEnabled(!checked);
            }
        });
        dialog = new BaseDialog.AlertDialogBuilder(context).setView(view)
                .setTitle(context.getString(R.string.action_new) + " " + type)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onConfirm();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, null).create();
    }

    /** The URL of the entered server, or null (with a toast) when the entry is incomplete. */
    String buildPath() {
        String location = locationField.getText().toString().trim();
        while (location.startsWith("/")) {
            location = location.substring(1);
        }
        String path = type + "://" + location;
        if (location.isEmpty() || PathUtils.isInvalidPath(path)) {
            ToastUtils.showToast(context, context.getString(R.string.network_location_null), Toast.LENGTH_LONG);
            return null;
        }
        if (!path.endsWith("/")) {
            path += "/";
        }
        if (anonymousCheck.isChecked()) {
            return path;
        }
        String username = usernameField.getText().toString().trim();
        if (username.isEmpty()) {
            ToastUtils.showToast(context, context.getString(R.string.username_empty), Toast.LENGTH_LONG);
            return null;
        }
        return type + "://" + PathUtils.encodeCredential(username) + ":"
                + PathUtils.encodeCredential(passwordField.getText().toString()) + "@" + path.substring(type.length() + 3);
    }

    private void onConfirm() {
        String path = buildPath();
        if (path == null) {
            return;
        }
        String name = displayNameField.getText().toString().trim();
        AppSettings.getInstance().saveServer(path, name.isEmpty() ? PathUtils.getDefaultName(path) : name,
                PathUtils.getRemoteType(path));
        dialog.dismiss();
        FileExplorerActivity activity = FileExplorerActivity.getCurrentActivity();
        if (activity != null) {
            // The server list on screen shows the new server.
            activity.refresh();
        }
        if (openAfterSave && activity != null) {
            activity.openPath(path);
        }
    }

    public void show() {
        dialog.show();
    }
}
