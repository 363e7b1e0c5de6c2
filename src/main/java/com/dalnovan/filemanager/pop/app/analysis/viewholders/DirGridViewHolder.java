package com.dalnovan.filemanager.pop.app.analysis.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A folder cell of view mode 4; its content is bound by the adapter that uses it. */
public class DirGridViewHolder extends RecyclerView.ViewHolder {
    public DirGridViewHolder(View itemView, String dirPath) {
        super(itemView);
    }
}
