package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.widget.ProgressBar;

/** A dialog with a title, a message and a progress bar; roll is the spinning bar. */
public class ProgressDialog extends BaseDialog {
    public enum ProgressStyle { roll }

    public ProgressDialog(Context context) {
        super(context);
    }

    public void setProgressStyle(ProgressStyle style) {
        ProgressBar bar = new ProgressBar(mContext);
        bar.setIndeterminate(style == ProgressStyle.roll);
        setContentView(bar);
    }
}
