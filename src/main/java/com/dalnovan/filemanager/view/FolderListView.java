package com.dalnovan.filemanager.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import java.util.List;

import managerfile.FolderSelectView;

/**
 * The folder list of the auto-backup folder chooser. Taps go to the presenter (select, toggle);
 * a long tap the presenter does not take opens the folder. The navigation level counts the
 * folders opened below the chooser's root.
 */
public class FolderListView extends FileListView implements ConfirmableView {
    private FolderSelectView presenter;
    private TextView confirmButton;
    private boolean checkable;
    private int navigationLevel = 1;

    public FolderListView(Activity activity) {
        super(activity, null, null, false);
        confirmButton = findView(R.id.folder_confirm_btn);
        setOnItemLongClickListener((parent, view, position, fromMenu, enterSelect) -> {
            if (!presenter.onItemLongClick(parent, view, position)) {
                FileEntry2 entry = getItem(position);
                if (entry != null && entry.getFileType().isDirectory()) {
                    navigateTo(entry.getPath());
                }
            }
            return true;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.folder_select_page;
    }

    public void setPresenter(FolderSelectView presenter) {
        this.presenter = presenter;
    }

    @Override
    public TextView getConfirmButton() {
        return confirmButton;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setPath(String path) {
        navigateTo(path, null);
    }

    /** Opens a folder one level below the one shown. */
    public void navigateTo(String path) {
        navigationLevel++;
        navigateTo(path, null);
    }

    /** The folder shown becomes the chooser's root. */
    public void resetPath() {
        navigationLevel = 1;
    }

    public void setNavigationLevel(int level) {
        navigationLevel = level;
    }

    public boolean isAtRoot() {
        return navigationLevel <= 1;
    }

    @Override
    public FileEntry2 navigateUp() {
        FileEntry2 parent = super.navigateUp();
        if (parent != null) {
            navigationLevel--;
        }
        return parent;
    }

    @Override
    protected void handleItemClick(ContentViewHolder holder, View v, int position) {
        RecyclerView parent = getRecyclerView();
        if (checkable && isSelectMode()) {
            if (!presenter.onItemToggle(holder, position)) {
                toggleSelection(position);
                notifyDataChanged();
            }
        } else if (!presenter.onItemClick(parent, v, position, isSelected(position), false)) {
            super.handleItemClick(holder, v, position);
        }
        presenter.updateConfirmButton();
    }

    @Override
    public void onItemsLoaded(List<FileEntry2> files) {
        super.onItemsLoaded(files);
        presenter.onListRefreshed(getItems());
        presenter.onListChanged(getItems());
        presenter.updateConfirmButton();
    }
}
