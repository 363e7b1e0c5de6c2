/*
 * A dialog built on BaseDialog that keeps a login result callback, stays open on outside touches,
 * replaces its content with one focused view, and shows the soft keyboard when input is requested.
 */
package com.dalnovan.filemanager.ui.pcs;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;

public class PcsDialog extends BaseDialog {
	protected WebLoginDialog.ResultCallback listener;
    View contentView;

	public PcsDialog(Context context) {
		super(context);
        setCanceledOnTouchOutside(false);
    }

	public void setListener(WebLoginDialog.ResultCallback l) {
		listener = l;
	}
    protected boolean inputEnabled = false;
	@Override
	public void dismiss() {
		super.dismiss();
	}

    @Override
    public void setContentView(View view) {
        // The container is emptied before the new view is set, and that view is kept for
        // getContentView.
        mContentContainer.removeAllViews();
        super.setContentView(view);
        contentView = view;
        contentView.requestFocus();
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isFullscreen() {
		return false;
	}
	
	@Override
	public void requestInputMethod() {
		// ALWAYS_VISIBLE keeps the keyboard shown whenever this window takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

    public boolean isInputEnabled(){
        return inputEnabled;
    }

}
