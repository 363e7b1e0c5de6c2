/*
 * Auto-backup settings for backup type 4; its switch state and last backup time are kept in
 * AppSettings2. loadContent runs the shared setup, then turns the switch off for non-VIP users,
 * and if the fragment arguments carry a folder_path list it offers to add those folders.
 * Confirming adds them to the type-4 folder table, skipping paths already stored and capping the
 * total at 10 folders.
 */
package managerfile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.ui.dialog.BaseDialog.AlertDialogBuilder;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FileBackupFragment extends AutoBackupSettingFragment {

    @Override
    protected void loadContent() {
        super.loadContent();
        // render
        headImage.setImageResource(R.drawable.ic_file_backup_b);
        watchText.setText(R.string.watch_backup_file);
        // For non-VIP users the stored switch is turned off before the checkbox reads it.
        if (!isVip()) {
            AppSettings2.getInstance().setFileBackupOn(false);
        }
        // switch
        switchBox.setChecked(AppSettings2.getInstance().isFileBackupOn());
        // for folder added
        ArrayList<String> pathList = null;
        Bundle args = getArguments();
        if (args != null) {
            pathList = args.getStringArrayList("folder_path");
            // Arguments are cleared after reading, so a later loadContent does not offer the same
            // folders again.
            args.clear();
        }
        if (pathList != null && pathList.size() > 0) {
            addBackupFolders(pathList);
        }
    }

    private void addBackupFolders(final ArrayList<String> pathList) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.auto_backup_add_folder);
        builder.setMessage(getString(R.string.auto_backup_folder_add_paths_tips, pathList.size()));
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final List<String> paths = new ArrayList<>();
                List<BackupFolder> existFolders = BackupFolderDao.getInstance(getActivity())
                        .getFolders(4);
                final int existFolderCnt = existFolders.size();
                // With 10 or more folders already stored nothing is added, and a limit toast
                // shows.
                if (existFolderCnt >= 10) {
                    ToastUtils.showToast(getActivity(),
                            getString(R.string.auto_backup_up_to_n_folders,
                                    10),
                            Toast.LENGTH_LONG);
                    return;
                }
                // Only paths not already stored are kept; repeats within pathList itself are not
                // filtered out here.
                if (existFolderCnt > 0) {
                    List<String> exist = new ArrayList<>();
                    for (BackupFolder folder : existFolders) {
                        exist.add(folder.path);
                    }
                    for (String path : pathList) {
                        if (!exist.contains(path)) {
                            paths.add(path);
                        }
                    }
                } else {
                    paths.addAll(pathList);
                }
                if (paths.size() == 0) {
                    ToastUtils.showToast(getActivity(), R.string.auto_backup_folder_add_paths_unneed,
                            Toast.LENGTH_LONG);
                    return;
                }
                final ArrayList<BackupFolder> backupFolders = new ArrayList<>();
                int excludeCnt = 0;
                for (String path : paths) {
                    BackupFolder bf = new BackupFolder();
                    bf.path = path;
                    bf.type = 4;
                    backupFolders.add(bf);
                    // Stops once stored plus new reaches 10 and counts the rest as excluded.
                    // Example: 7 stored and 5 new adds 3 and excludes 2; 8 stored and 2 new adds
                    // both, with none excluded.
                    if (backupFolders.size() + existFolderCnt >= 10) {
                        excludeCnt = paths.size() - backupFolders.size();
                        break;
                    }
                }
                // add in db
                BackupFolderDao dao = BackupFolderDao.getInstance(getActivity());
                dao.insertAll(backupFolders);
                // The toast shows either the limit with the excluded count or the number added.
                if (excludeCnt > 0) {
                    String exclude = getString(R.string.auto_backup_folder_add_paths_fail, excludeCnt);
                    String upTo = getString(R.string.auto_backup_up_to_n_folders,
                            10);
                    ToastUtils.showToast(getActivity(), upTo + exclude, Toast.LENGTH_LONG);
                } else {
                    String added = getString(R.string.auto_backup_folder_add_paths_success,
                            backupFolders.size());
                    ToastUtils.showToast(getActivity(), added, Toast.LENGTH_LONG);
                }
                // update path count
                setPathCount(BackupFolderDao.getInstance(getActivity())
                        .getFolders(4).size());
            }
        });
        builder.setNegativeButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected boolean isSwitchOn() {
        return AppSettings2.getInstance().isFileBackupOn();
    }

    @Override
    protected boolean toggleSwitch() {
        boolean on = isSwitchOn();
        AppSettings2.getInstance().setFileBackupOn(!on);
        switchBox.setChecked(!on);
        return !on;
    }

    @Override
    protected long getLastBackupTime() {
        return AppSettings2.getInstance().getFileBackupTime();
    }

    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_file_text;
    }

    @Override
    public int getBackupType() {
        return 4;
    }

    @Override
    protected int openAccountPicker() {
        return 2;
    }
}
