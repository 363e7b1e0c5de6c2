/*
 * Dialog with a single extension-input field supplied by ExtensionInputHelper, placed in a padded
 * container. OK dismisses only when the helper's submit() returns true, so a false result keeps
 * the dialog open. Cancel always dismisses. The listener given to setOnConfirmListener is
 * forwarded to the helper as its callback.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.DisplayUtils;

public class TextInputDialog extends BaseDialog {

    ExtensionInputHelper inputView = null;
    Button confirmButton;
    public TextInputDialog(Activity context) {
        super(context);
        // The helper receives this dialog and is created before its input view is added to the
        // container.
        inputView = new ExtensionInputHelper(context, this);
        String title = context.getResources().getString(R.string.add_document_format);
        setTitle(title);
        LinearLayout container = new LinearLayout(mContext);
        container.setFocusable(false);
        int padding = DisplayUtils.dpToPx(mContext, 20.0F);
        // Vertical padding is half the horizontal, by integer division; e.g. 41 px gives 20 px top
        // and bottom.
        int paddingv = padding / 2;
        container.setPadding(padding, paddingv, padding, paddingv);
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        container.addView(inputView.getInputView(), params);
        setContentView(container);
        confirmButton = setConfirmButton(context.getText(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (inputView.submit()) {
                            dialog.dismiss();
                        }
                    }
                });
        
        setCancelButton(context.getText(R.string.confirm_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Called last, after the content and buttons are set.
        requestInputMethod();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        inputView.setCallback(listener);
    }

    @Override
    public void show() {

        super.show();
    }

    /**
     * Receives the extension string entered in the field.
     */
    public interface OnConfirmListener {
        void onConfirm(String extension);
    }
}
