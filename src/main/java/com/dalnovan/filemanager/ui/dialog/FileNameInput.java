/*
 * Owns the single-line EditText behind FileNameDialog and applies the file-name rules both while
 * typing and on confirm. A length filter caps the text at 255 bytes in the platform default
 * encoding, trimming oversized input instead of rejecting it outright. If the dialog asks for it,
 * a text watcher enables its confirm button only while the text differs from the original name.
 * confirm(), reached from the Enter key and the dialog's OK button, runs the byte-length, empty
 * and special-character checks, then the optional validator, and dismisses the dialog only when
 * all of them pass.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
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

/**
 * Name input field used by {@link FileNameDialog}; checks the entered name
 * and dismisses the dialog once it is accepted.
 */
class FileNameInput {

	/**
	 * Always cast to FileNameDialog in the text watcher, so it must be one.
	 */
	private Dialog dialog;
	private Context context;
	private EditText inputEditText;
	// whether only the part before the extension is selected initially
	private boolean selectBaseName = false;
	// whether names with special characters are rejected
	private boolean checkSpecialChars = true;
	// do more check for the text
	private FileNameDialog.NameValidator validator = null;
	/**
	 * Compared against the text to enable OK and restored by resetText(); when null, resetText()
	 * leaves the field unchanged.
	 */
	String originalName;

	public FileNameInput(final Context context, Dialog dlog,
	                     String initName) {
		// initialize values

		this.context = context;
		this.dialog = dlog;

		// Selecting only the base name is the default for every new input.
		setSelectBaseName(true);

		originalName = initName;
		inputEditText = new EditText(this.context);
		inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		inputEditText.setBackgroundResource(R.drawable.popupbox_input_bg);
		int pad = DisplayUtils.dpToPx(context, 6);
		// Left padding is zero; only top, right and bottom get 6 dp.
		inputEditText.setPadding(0,pad,pad,pad);
		inputEditText.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
		inputEditText.setSingleLine();

		inputEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN keeps one Enter press from confirming twice, and
				// returning true consumes the key so it is not handled further.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					confirm();
					return true;
				}
				return false;
			}
		});

		InputFilter[] inputFilters = new InputFilter[1];
		inputFilters[0] = new InputFilter.LengthFilter(255) {

			// Kept per filter instance so the too-long toast is throttled across calls.
			long lastToastTime = 0;
			public CharSequence filter(CharSequence source,
									   int start, int end, Spanned dest, int dstart, int dend) {

				// Byte length of the text that stays, meaning everything before dstart and after
				// dend, since the range being replaced is dropped.
				int destCurrentLength = dest.subSequence(0, dstart).toString().getBytes().length
						+ dest.subSequence(dend, dest.length()).toString().getBytes().length;
				int inputLen = source.subSequence(start, end).toString().getBytes().length;
				int keep = 255 - destCurrentLength;
				// The field is already full, so the new input is dropped and at most one toast is
				// shown per second.
				if (keep <= 0) {
					long nowtime = System.currentTimeMillis();
					if (nowtime - lastToastTime > 1000) {
						// 只有一次输入事件的时间超过1秒才提示一次，因为此filter可能是被频繁调用，导致导致连续弹出Toast.
						lastToastTime = nowtime;
						ToastUtils.showToast(FileNameInput.this.context,
								FileNameInput.this.context.getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
					}
					return "";
				} else if (keep >= inputLen) {
					// Returning null tells the framework to accept the source unchanged.
					return null; // keep original
				} else {
					if (end <= start){
						return "";
					}
					// Shrinks the input one char at a time from its end until it fits. For
					// example, with 250 bytes kept and "abcdef" typed, keep is 5, so "f" is cut
					// and "abcde" is returned.
					while (destCurrentLength + inputLen > 255){
						--end;
						if (end <= start){
							return "";
						}
						inputLen = source.subSequence(start, end).toString().getBytes().length;
					}

					return source.subSequence(start, end);
				}
			}
		};
		inputEditText.setFilters(inputFilters);

		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
                /* nothing to do */
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
                /* nothing to do */
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only when the dialog opted in through setUpdateButtonOnType.
				if (((FileNameDialog) FileNameInput.this.dialog).updateButtonOnType) {
					// For example, with original "a.txt", typing back to "a.txt" disables OK and
					// greys its text, and any other text enables it.
					boolean enabled = !inputEditText.getText().toString().equals(
							originalName);
					((FileNameDialog) FileNameInput.this.dialog).confirmButton.setEnabled(enabled);
					int color = ThemeManager.getInstance().getThemeColor(
							enabled ? R.color.popupbox_button_text
									: R.color.popupbox_button_text_disabled);
					((FileNameDialog) FileNameInput.this.dialog).confirmButton
							.setTextColor(color);
				}
			}
		});
	}

	public void setSelectBaseName(boolean select) {
		// set whether input should automatically select the filename part
		// before the extension
		selectBaseName = select;
	}


	public void setValidator(FileNameDialog.NameValidator validator2) {
		validator = validator2;
	}

	/**
	 * Checks the entered name; returns false when it fails a check,
	 * otherwise dismisses the dialog unless the validator rejects the name.
	 */
	public boolean confirm() {
		// Surrounding whitespace is removed before every check, so a name of only spaces counts as
		// empty.
		String newName = inputEditText.getText().toString().trim().trim();

		// Checked again on the trimmed text because the filter is bypassed by text set in code.
		if (newName.getBytes().length > 255){
			ToastUtils.showToast(context,
					context.getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
			return false;
		}
		if (newName.length() < 1) {
			ToastUtils.showToast(context,
					context.getString(R.string.msg_filename_is_empty), Toast.LENGTH_SHORT);
			return false;
		}
		if (checkSpecialChars) {
			// Applied while checkSpecialChars is true, which nothing here changes.
			if (!FileSizeFormatter.isValidFileName(newName)){
				ToastUtils.showToast(context,
						context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_SHORT);
				return false;
			}
		}

		// The validator runs last; when it returns false the dialog stays open, yet confirm()
		// still returns true.
		if (validator != null) {
			if (!validator.validate(newName)){
				return true;
			}
		}

		dialog.dismiss();

		return true;
	}


	public View getInputView() {
		return inputEditText;
	}

	public void resetText() {
		if (originalName != null){
			inputEditText.setText(originalName);
			// Uses the last dot, so "report.tar.gz" selects "report.tar"; names without a dot, or
			// with base selection off, are fully selected.
			if (originalName.contains(".") && selectBaseName)
				inputEditText.setSelection(0,originalName.lastIndexOf("."));
			else inputEditText.selectAll();
		}
	}
}
