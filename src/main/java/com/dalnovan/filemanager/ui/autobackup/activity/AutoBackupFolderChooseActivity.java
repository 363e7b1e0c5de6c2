package com.dalnovan.filemanager.ui.autobackup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FolderListView;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import java.util.List;

import managerfile.BaseFolderSelectPresenter;
import managerfile.ChooseFolderPresenter;
import managerfile.FolderSelectView;

/**
 * Chooses the folders of one backup type. The mode is the settings page's picker code: 2 custom
 * folders (type 4), 3 images, 4 videos, 5 music (types 1 to 3). The result carries the number of
 * folders now stored under "extra_folder_count".
 */
public class AutoBackupFolderChooseActivity extends FragmentActivity {
    private FolderListView listView;
    private FolderSelectView presenter;

    public static void startForResult(Fragment fragment, int mode, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AutoBackupFolderChooseActivity.class);
        intent.putExtra("mode", mode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("mode", 2);
        listView = new FolderListView(this);
        presenter = mode == 2 ? new ChooseFolderPresenter(listView) : new MediaFolderPresenter(listView, mode - 2);
        listView.setPresenter(presenter);
        setContentView(listView.getRootView());
        listView.getConfirmButton().setOnClickListener(v -> {
            presenter.saveFolders();
            if (!isFinishing()) {
                finish();
            }
        });
        presenter.setupPage();
        presenter.updateConfirmButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AutoBackupSelectionHolder holder = AutoBackupSelectionHolder.keep();
        holder.pendingPath = listView.getPath();
        presenter.exportSelection(holder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            AutoBackupSelectionHolder.release();
        }
        listView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        boolean leave = !listView.isSelectMode() && listView.isAtRoot();
        if (!presenter.onBackPressed() && !listView.onBackPressed() || leave) {
            super.onBackPressed();
        }
    }

    /** Folders of images, videos or music (type 1 to 3), picked from the storage tree, up to 5. */
    static class MediaFolderPresenter extends BaseFolderSelectPresenter {
        private final FolderListView view;
        private final int type;

        MediaFolderPresenter(FolderListView view, int type) {
            super(view);
            this.view = view;
            this.type = type;
        }

        @Override
        public void setupPage() {
            view.setCheckable(true);
            view.getActivity().setTitle(R.string.auto_backup_choose_folder);
            view.setPath(PathUtils.getRootPath());
            view.resetPath();
        }

        @Override
        public void onListRefreshed(List<FileEntry2> data) {
            restoreSelection(data, type);
        }

        @Override
        public void saveFolders() {
            saveSelection(type);
        }
    }
}
