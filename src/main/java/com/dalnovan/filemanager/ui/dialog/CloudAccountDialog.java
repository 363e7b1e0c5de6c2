package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.AccountPicker;

/**
 * Adds a cloud drive signed in with user name and password; it is saved as "type://user:password@type/"
 * and shown under the drive's title.
 */
public class CloudAccountDialog extends BaseDialog {
    private final EditText userField;
    private final EditText passwordField;
    private String title;
    private String type;

    public CloudAccountDialog(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        userField = new EditText(context);
        userField.setHint(R.string.cloud_account_user);
        passwordField = new EditText(context);
        passwordField.setHint(R.string.cloud_account_password);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        panel.addView(userField);
        panel.addView(passwordField);
        setContentView(panel);
        setConfirmButton(getContext().getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String user = PathUtils.normalizeName(userField.getText().toString());
                if (user == null || user.isEmpty()) {
                    return;
                }
                String credential = user + ":" + PathUtils.normalizeName(passwordField.getText().toString());
                String path = PathUtils.buildPath(type, credential, type, "/");
                AppSettings.getInstance().saveServer(path, title);
                dismiss();
                AccountPicker.onAccountAdded(path);
            }
        });
    }

    public CloudAccountDialog setAccountInfo(String title, String type) {
        this.title = title;
        this.type = type;
        setTitle(title);
        return this;
    }
}
