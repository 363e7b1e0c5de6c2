package com.dalnovan.filemanager.pop.app.log;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.dalnovan.filemanager.pop.GlobalSettings;
import com.manager.fs.FileEntry2;

import java.util.List;

import managerfile.HomeAdapter;

/**
 * The new-file log on the home page: the same log as LogPage, shown under the home blocks (the
 * RecyclerView's HomeAdapter wraps the log adapter) while "show_home_log" is on.
 */
public class LogHelper extends LogListController {
    public LogHelper(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    protected void attachAdapter() {
        if (recyclerView.getAdapter() instanceof HomeAdapter) {
            ((HomeAdapter) recyclerView.getAdapter()).setWrappedAdapter(adapter);
            adapter.setHost(recyclerView.getAdapter());
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected boolean isLogShown() {
        return GlobalSettings.getInstance().getBoolean("show_home_log", true);
    }

    public void load(String pageKey, boolean force) {
        setAdParams(pageKey, true);
        load(force);
    }

    public void refresh(boolean scrollToTop) {
        if (scrollToTop) {
            recyclerView.scrollToPosition(0);
        }
        load(true);
    }

    public void pause() {
        onHidden();
    }

    public List<FileEntry2> getFiles() {
        return getItems();
    }
}
