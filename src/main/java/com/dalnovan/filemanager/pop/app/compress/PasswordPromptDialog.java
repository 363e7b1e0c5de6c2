/*
 * Shows a password prompt with an optional "remember" checkbox and a "show password" toggle. The
 * remember flag starts from the constructor argument and then follows the remember checkbox.
 * getPassword reads that flag to decide whether the field is emptied after each read.
 */
package com.dalnovan.filemanager.pop.app.compress;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;

public class PasswordPromptDialog extends BaseDialog {
    private EditText passwordField;
    /**
     * The initializer is always replaced by the constructor argument; after that only the remember
     * checkbox's listener changes this flag.
     */
    private boolean rememberPassword = true;
    private CheckBox rememberCheckBox;

    public PasswordPromptDialog(Context context, boolean remember, boolean showRemember) {
        super(context);
        this.rememberPassword = remember;
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.password_prompt_dialog, null);
        this.rememberCheckBox = (CheckBox)view.findViewById(R.id.cbxRemember);
        this.rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PasswordPromptDialog.this.rememberPassword = isChecked;
            }
        });
        // When the checkbox is hidden the user cannot change the flag, so it keeps the constructor
        // value.
        if (showRemember) {
            this.rememberCheckBox.setVisibility(View.VISIBLE);
        } else {
            this.rememberCheckBox.setVisibility(View.GONE);
        }
        this.passwordField = (EditText)view.findViewById(R.id.etPassword);
        // Captured once, so unchecking "show password" restores the field's original input type.
        final int inputType = this.passwordField.getInputType();
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.cbxShowPassword);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // text | visible password
                    PasswordPromptDialog.this.passwordField.setInputType(144);
                } else {
                    PasswordPromptDialog.this.passwordField.setInputType(inputType);
                }
                // Keeps the cursor at the end of the text after the input type changes.
                PasswordPromptDialog.this.passwordField.setSelection(PasswordPromptDialog.this.passwordField.getText().length());
            }
        });
        this.passwordField.setHint("");
        setContentView(view);
        setTitle(R.string.lbl_input_password);
    }

    public String getPassword() {
        String password = this.passwordField.getText().toString();
        // When not remembering, the field is emptied after reading, so a second call returns an
        // empty string until the user types again.
        if (!this.rememberPassword) {
            this.passwordField.setText("");
        }
        return password;
    }

    public boolean isRemembered() {
        return this.rememberPassword;
    }
}
