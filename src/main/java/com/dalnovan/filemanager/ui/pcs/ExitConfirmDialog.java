/*
 * Asks the user whether to leave a PCS login dialog (the parent) or keep going, and can offer a
 * direct login attempt. Continue only closes this prompt. Exit, the cancel button and Back also
 * cancel the parent and, in register mode, report failure through the listener. The try button
 * closes both dialogs and then either reports the existing PcsDialogManager token or starts a
 * PcsLoginController that reports through the same listener. Call showRegisterMode or
 * showUpgradeMode before show() to set the text, the try button and the loginPending flag.
 */
package com.dalnovan.filemanager.ui.pcs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;

public class ExitConfirmDialog extends PcsDialog {
    private Button continueButton;
    private Button exitButton;
    /**
     * Set by showRegisterMode and cleared by showUpgradeMode; exit and try report to the listener
     * only when it is true.
     */
    private boolean loginPending = false;
    private PcsDialog parentDialog;
    private AppSettings pcsHelper;
    private View contentView2;
    private Button tryButton;
    private Context context;

    public ExitConfirmDialog(Context context, PcsDialog parent) {
        super(context);
        this.parentDialog = parent;
        this.context = context;
        this.pcsHelper = AppSettings.getInstance();
        initViews();
    }

    /**
     * Cancels the parent before closing itself, so both dialogs go away together.
     */
    private void exitAll() {
        this.parentDialog.cancel();
        dismiss();
        // A failed result is reported only in register mode.
        if (this.loginPending && this.listener != null) {
            this.listener.onResult(false, null, null);
        }
    }

    private void initViews() {
        this.contentView2 = ThemedLayoutInflater.wrap(this.context).inflate(R.layout.pcs_exit_view, null);
        setContentView(this.contentView2);
        this.continueButton = (Button) this.contentView2.findViewById(R.id.button_continue);
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExitConfirmDialog.this.dismiss();
            }
        });
        this.exitButton = (Button) this.contentView2.findViewById(R.id.button_exit);
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExitConfirmDialog.this.exitAll();
            }
        });
        setTitle(R.string.exist_pcs_register);
        // The dialog's own cancel and confirm buttons do the same as the layout's exit and
        // continue buttons.
        setCancelButton(getString(R.string.action_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ExitConfirmDialog.this.exitAll();
            }
        });
        setConfirmButton(getString(R.string.recommend_button_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ExitConfirmDialog.this.dismiss();
            }
        });
        this.tryButton = (Button) this.contentView2.findViewById(R.id.button_try);
        this.tryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExitConfirmDialog.this.parentDialog.dismiss();
                ExitConfirmDialog.this.dismiss();
                // When already logged in, no new login starts; in register mode the listener gets
                // success with the temp-mode account name and the current token.
                if (PcsDialogManager.getInstance().isLoggedIn()) {
                    if (ExitConfirmDialog.this.loginPending && ExitConfirmDialog.this.listener != null) {
                        ExitConfirmDialog.this.listener.onResult(true, "pcs_temp_mode", PcsDialogManager.getInstance().getToken());
                        return;
                    }
                    return;
                }
                PcsLoginController controller;
                // A parent with input disabled gets a controller with silent false and
                // recordLoginTime true; otherwise the defaults apply, both false.
                if (!ExitConfirmDialog.this.parentDialog.isInputEnabled()) {
                    controller = new PcsLoginController(ExitConfirmDialog.this.context, false, true);
                } else {
                    controller = new PcsLoginController(ExitConfirmDialog.this.context);
                }
                // The controller reports to this prompt's listener, so whoever listens to the
                // parent flow hears the final outcome.
                controller.setResultCallback(ExitConfirmDialog.this.listener);
                controller.start();
            }
        });
    }

    /**
     * Back acts like Exit before the normal back handling runs.
     */
    public void onBackPressed() {
        exitAll();
        super.onBackPressed();
    }

    /**
     * In upgrade mode nothing is reported to the listener and the try button is hidden.
     */
    public void showUpgradeMode() {
        this.loginPending = false;
        setTitle(R.string.exist_pcs_upgrade);
        ((TextView) this.contentView2.findViewById(R.id.text1)).setText(R.string.pcs_verify_cancel_message);
        this.tryButton.setVisibility(View.GONE);
    }

    public void showRegisterMode() {
        this.loginPending = true;
        // Treated as unregistered only when there is no saved account, no temp account and
        // getPcsAccount(0L) returns null.
        boolean unregistedAccount = !this.pcsHelper.hasAccount() && !this.pcsHelper.hasTempAccount() && this.pcsHelper.getPcsAccount(0L) == null;
        if (unregistedAccount) {
            ((TextView) this.contentView2.findViewById(R.id.text1)).setText(R.string.exist_pcs_register_info);
            // Unregistered users always see the try button, with the label the layout gives it.
            this.tryButton.setVisibility(View.VISIBLE);
            return;
        }
        ((TextView) this.contentView2.findViewById(R.id.text1)).setText(R.string.exist_pcs_register_info1);
        // Otherwise the try button stays visible only for a fullscreen parent with no token yet; a
        // fullscreen parent that has a token hides it.
        if (!(this.parentDialog.isFullscreen() && PcsDialogManager.getInstance().getToken() == null)) {
            this.tryButton.setVisibility(View.GONE);
        }
        // The label is set even when the button is hidden: login for a saved or temp account,
        // otherwise the register-try text.
        if (this.pcsHelper.hasAccount() || this.pcsHelper.hasTempAccount()) {
            this.tryButton.setText(R.string.action_login);
        } else {
            this.tryButton.setText(R.string.exist_pcs_register_try);
        }
    }
}
