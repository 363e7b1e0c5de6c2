package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * Asks the password of an encryption (entered twice, with the options to hide the file names)
 * or of a decryption (with the option to keep the encrypted files). OK with matching, non-empty
 * passwords calls onConfirm, Cancel onCancel2.
 */
public class EncryptPasswordDialog extends BaseDialog {

    private final EditText passwordEdit;
    private final EditText confirmEdit;
    private final CheckBox filenameBox;
    private final CheckBox keepBox;
    private final boolean encrypt;

    public EncryptPasswordDialog(Context context, boolean encrypt) {
        super(context);
        this.encrypt = encrypt;
        View view = LayoutInflater.from(context).inflate(R.layout.encrypt_password_dialog, null);
        passwordEdit = (EditText) view.findViewById(R.id.encrypt_password);
        confirmEdit = (EditText) view.findViewById(R.id.encrypt_password_confirm);
        filenameBox = (CheckBox) view.findViewById(R.id.encrypt_filename);
        keepBox = (CheckBox) view.findViewById(R.id.encrypt_keep);
        confirmEdit.setVisibility(encrypt ? View.VISIBLE : View.GONE);
        filenameBox.setVisibility(encrypt ? View.VISIBLE : View.GONE);
        keepBox.setVisibility(encrypt ? View.GONE : View.VISIBLE);
        setTitle(context.getString(encrypt ? R.string.action_encrypt : R.string.action_decrypt));
        setContentView(view);
        setCancelable(false);
        setConfirmButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = getPassword();
                if (password.isEmpty()) {
                    passwordEdit.setError(mContext.getString(R.string.msg_wrong_password));
                } else if (EncryptPasswordDialog.this.encrypt && !password.equals(confirmEdit.getText().toString())) {
                    confirmEdit.setError(mContext.getString(R.string.msg_wrong_password));
                } else {
                    onConfirm();
                }
            }
        });
        setCancelButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancel2();
            }
        });
    }

    protected void onConfirm() {
        dismiss();
    }

    protected void onCancel2() {
        dismiss();
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public boolean isEncryptFilename() {
        return filenameBox.isChecked();
    }

    /** No recovery address is taken. */
    public String getEmail() {
        return null;
    }

    public boolean isAgainEncryptNoPassword() {
        return keepBox.isChecked();
    }
}
