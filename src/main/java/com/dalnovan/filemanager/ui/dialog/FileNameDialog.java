/*
 * Builds a naming dialog whose only content is the FileNameInput text field, set in a padded
 * LinearLayout. FileNameInput owns the text logic and, from its text watcher, reads this dialog's
 * updateButtonOnType flag and confirmButton, so those fields stay package-visible and
 * confirmButton is set here before the dialog is ever shown. OK hands the decision to the input's
 * confirm(), which alone decides whether the dialog closes, while Cancel always dismisses. Each
 * show() refills the field with the initial name first.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.DisplayUtils;

public class FileNameDialog extends BaseDialog {
    FileNameInput inputHelper = null;
    Button confirmButton;
    boolean updateButtonOnType = false;

    public FileNameDialog(Context context, String title, String initName) {
        super(context);
        // Created before the layout because the field it builds is the view added below.
        inputHelper = new FileNameInput(context, this, initName);
        setTitle(title);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setFocusable(false);

        // 20 dp gives side and bottom margins of 20 dp and a top margin of 10 dp.
        int pad = DisplayUtils.dpToPx(mContext, 20);
        LinearLayout.LayoutParams inputlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputlp.leftMargin = pad;
        inputlp.topMargin = pad / 2;
        inputlp.rightMargin = pad;
        inputlp.bottomMargin = pad;
        layout.addView(inputHelper.getInputView(), inputlp);
        // Keeps the body's existing left padding on both sides but removes vertical padding, so
        // only the margins above space the field.
        int borderPadding = mBodyView.getPaddingLeft();
        mBodyView.setPadding(borderPadding, 0, borderPadding, 0);
        setContentView(layout);

        confirmButton = setConfirmButton(context.getText(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Does not dismiss here; confirm() dismisses only when every check passes.
                        inputHelper.confirm();
                    }
                });

        setCancelButton(context.getText(R.string.confirm_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        requestInputMethod();
    }

    /**
     * When true, typing disables OK while the text still equals the initial name.
     */
    public void setUpdateButtonOnType(boolean update) {
        updateButtonOnType = update;
    }

    public void setSelectBaseName(boolean select) {
        inputHelper.setSelectBaseName(select);
    }

    public static interface NameValidator {
        public boolean validate(String name);
    }

    public void setValidator(NameValidator validator2) {
        inputHelper.setValidator(validator2);
    }

    @Override
    public void show() {
        // Resetting before showing means a reopened dialog starts again from the initial name and
        // selection, not from the last typed text.
        inputHelper.resetText();
        super.show();
    }

}
