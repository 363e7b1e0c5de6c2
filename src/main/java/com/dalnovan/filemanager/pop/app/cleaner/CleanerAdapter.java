package com.dalnovan.filemanager.pop.app.cleaner;

import android.support.v7.widget.RecyclerView;

/** Base of the cleaner's lists: they also tell the total size of what they list. */
public abstract class CleanerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract long getTotalSize();
}
