package com.dalnovan.filemanager.pop.app.analysis.viewholders;

import android.content.Context;
import android.view.View;

/** The row of FileGridAdapter: a FileViewHolder whose tick box only reports clicks. */
public class FileGridViewHolder extends FileViewHolder {
    public FileGridViewHolder(Context context, View itemView, String dirPath) {
        super(itemView, dirPath);
    }
}
