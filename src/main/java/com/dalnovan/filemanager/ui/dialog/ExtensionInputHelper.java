/*
 * Builds a single-line text field for typing a file extension and checks the value when the user
 * confirms it. A custom length filter caps the field at 20 bytes of the default encoding, shortens
 * typed or pasted text to fit, and shows a toast at most once a second once the field is full.
 * Pressing Enter calls submit. submit strips a leading dot, rechecks the length, emptiness and
 * allowed characters, hands the extension to the callback and dismisses the owning dialog. Callers
 * place getInputView inside their dialog and set the callback before the user can submit.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.manager.fs.util.FileSizeFormatter;

import managerfile.DisplayUtils;

class ExtensionInputHelper {
    Dialog dialog;
    EditText input;
    Activity activity;

    /**
     * While true, submit also rejects any value that FileSizeFormatter.isValidFileName refuses.
     */
    boolean rejectSpecialChars = true;

    public ExtensionInputHelper(Activity context, Dialog dialog) {
        this.activity = context;
        this.dialog = dialog;
        input = new EditText(context);
        input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        input.setBackgroundResource(R.drawable.popupbox_input_bg);
        final int hlen = DisplayUtils.dpToPx(context, 6.0f);
        input.setPadding(hlen, 0, hlen, 0);
        final int color = ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text);
        input.setTextColor(color);
        input.setSingleLine();
        final Resources res = context.getResources();
        final String hints = res.getString(R.string.input_document_ext);
        input.setHint(hints);

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers submit, so one press submits once.
                // Returning true consumes the key, and returning false for other keys lets normal
                // typing go on.
                if(event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        // 限定为20个字节
        InputFilter[] filters = new InputFilter[1];
        // Subclasses LengthFilter but replaces its filter method, so the limit counts bytes from
        // getBytes, not characters.
        filters[0] = new InputFilter.LengthFilter(20) {
            // Kept per filter instance, so the toast throttle covers every edit of this field.
            private long lastToastTime = 0;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                    int dstart, int dend) {
                // leftTotal is the byte size of the text kept on both sides of the range being
                // replaced (dstart to dend).
                int leftTotal = dest.subSequence(0, dstart).toString().getBytes().length;
                leftTotal += dest.subSequence(dend, dest.length()).toString().getBytes().length;

                int sourceLength = source.subSequence(start, end).toString().getBytes().length;
                int leftAvailable = 20 - leftTotal;
                // The kept text already fills 20 bytes or more, so nothing is inserted. While the
                // user keeps typing, the toast shows at most once per second.
                if(leftAvailable <= 0) {
                    long now = System.currentTimeMillis();
                    if(now - lastToastTime > 1000) {
                        ToastUtils.showToast(ExtensionInputHelper.this.activity,  ExtensionInputHelper.this.activity.getString(R.string.msg_document_ext_too_long), Toast.LENGTH_SHORT);
                        this.lastToastTime = now;
                    }

                    return "";
                }

                // Returning null tells the framework to accept the source text unchanged.
                if(leftAvailable >= sourceLength)
                    return null;

                if(end <= start)
                    return "";

                // Drops characters from the end one at a time until the rest fits. Example: 17
                // bytes are kept and "abcd" is typed, which totals 21, so end shrinks to "abc" and
                // 20 bytes are inserted. If nothing fits, the empty string inserts nothing.
                while(sourceLength + leftTotal > 20) {
                    if(--end <= start)
                        return "";
                    sourceLength = source.subSequence(start, end).toString().getBytes().length;
                }

                return source.subSequence(start, end);
            }
        };

        input.setFilters(filters);
    }

    /**
     * Until setCallback is called, submit still validates and dismisses but reports the value to
     * no one.
     */
    TextInputDialog.OnConfirmListener callback = null;

    public void setCallback(TextInputDialog.OnConfirmListener callback) {
        this.callback = callback;
    }

    /**
     * Returns true only when the extension passes every check and the dialog is dismissed. On
     * false, a toast says why and the dialog stays open.
     */
    public boolean submit() {
        String ext = input.getText().toString().trim().trim();
        // Only one leading dot is removed, so ".txt" becomes "txt" and "..txt" becomes ".txt".
        if(ext.startsWith(".")) {
            ext = ext.substring(1);
        }

        // Same 20-byte limit as the input filter, checked on the final trimmed string.
        if(ext.getBytes().length > 20) {
            ToastUtils.showToast(activity, activity.getString(R.string.msg_document_ext_too_long), Toast.LENGTH_SHORT);
            return false;
        }

        // A field holding only spaces or a single dot ends up empty here.
        if(ext.length() < 1) {
            ToastUtils.showToast(activity, activity.getString(R.string.msg_document_ext_is_empty), Toast.LENGTH_SHORT);
            return false;
        }

        if(rejectSpecialChars && !FileSizeFormatter.isValidFileName(ext)) {
            ToastUtils.showToast(activity, activity.getString(R.string.msg_document_ext_has_spec_char), Toast.LENGTH_SHORT);
            return false;
        }


        if(this.callback != null) {
            this.callback.onConfirm(ext);
        }

        // Dismissed after the callback, so the listener runs while the dialog is still showing.
        dialog.dismiss();
        return true;
    }

    public View getInputView() {
        return input;
    }
}
