package com.dalnovan.filemanager.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.recycler.ClassifyHeaderAdapter;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.TypedMap;
import com.manager.fs.FileEntry2;

import managerfile.BaseFileComparator;

/** A category page (pic://, music://, ...): its files, headed by the category's source folders (ClassifyTab). */
public class CategoryListView extends FileListView {
    private RecyclerView.AdapterDataObserver headerObserver;

    public CategoryListView(Context context, BaseFileComparator comparator, PageListener listener) {
        super(context, comparator, listener);
    }

    @Override
    public void navigateTo(String path, TypedMap args) {
        super.navigateTo(path, args);
        addHeader();
    }

    /** An album goes back to the gallery of albums. */
    @Override
    public FileEntry2 navigateUp() {
        if (!PathUtils.isAlbumPath(currentPath)) {
            return super.navigateUp();
        }
        navigateTo("gallery://", null);
        return currentFolder;
    }

    @Override
    public void setViewMode(int viewMode) {
        super.setViewMode(viewMode);
        addHeader();
    }

    private void addHeader() {
        if (recyclerView == null || adapter == null || currentPath == null || !(activity instanceof FileExplorerActivity)) {
            return;
        }
        if (headerObserver != null) {
            adapter.unregisterAdapterDataObserver(headerObserver);
            headerObserver = null;
        }
        recyclerView.setAdapter(adapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
        if (((FileExplorerActivity) activity).getClassifyManager().getTab(currentPath) != null) {
            final ClassifyHeaderAdapter header = new ClassifyHeaderAdapter(activity, recyclerView, currentPath);
            headerObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    header.notifyDataSetChanged();
                }
            };
            adapter.registerAdapterDataObserver(headerObserver);
            recyclerView.setAdapter(header);
        }
    }
}
