package managerfile;

import android.content.Intent;
import android.widget.Toast;

import com.dalnovan.filemanager.pop.app.DownloaderActivity;
import com.dalnovan.filemanager.pop.app.HideListActivity;
import com.dalnovan.filemanager.pop.app.compress.CompressTask;
import com.dalnovan.filemanager.pop.utils.FileOperationUtils;
import com.dalnovan.filemanager.pop.utils.HiddenPathStore;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.BatchRenameDialog;
import com.dalnovan.filemanager.ui.dialog.FileNameDialog;
import com.dalnovan.filemanager.ui.dialog.PropertyDialog;
import com.dalnovan.filemanager.ui.dialog.ShareTitleDialog;
import com.dalnovan.filemanager.ui.dialog.TaskProgressDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.ArchiveBrowserView;
import com.dalnovan.filemanager.view.CompressErrorHandler;
import com.dalnovan.filemanager.view.FileListView;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The operations on the selected files that a long press offers: copy, cut and paste, delete,
 * rename, properties, compress, extract, encrypt, decrypt, share, hide, bookmark, and the hidden
 * list. Copied or cut files wait in a clipboard until pasted into a folder.
 */
public class FileOperationMenu {

    private static final List<FileEntry2> clipboard = new ArrayList<FileEntry2>();
    private static boolean clipboardCut;

    public static void show(final FileExplorerActivity activity, final FileListView page) {
        final List<FileEntry2> selected = new ArrayList<FileEntry2>(page.getSelectedItems());
        final List<String> names = new ArrayList<String>();
        final List<Runnable> actions = new ArrayList<Runnable>();
        final FileEntry2 folder = page.getCurrentFolder();
        boolean local = PathUtils.isLocalPath(page.getPath());
        if (!selected.isEmpty()) {
            add(activity, names, actions, R.string.action_copy, new Runnable() {
                public void run() {
                    setClipboard(selected, false, page);
                }
            });
            add(activity, names, actions, R.string.action_move, new Runnable() {
                public void run() {
                    setClipboard(selected, true, page);
                }
            });
            add(activity, names, actions, R.string.action_delete, new Runnable() {
                public void run() {
                    page.setSelectMode(false);
                    FileOperationUtils.deleteFiles(activity, selected, false, true, refresher(activity), true, false, false);
                }
            });
            add(activity, names, actions, selected.size() == 1 ? R.string.action_rename : R.string.batch_rename, new Runnable() {
                public void run() {
                    page.setSelectMode(false);
                    if (selected.size() == 1) {
                        rename(activity, selected.get(0));
                    } else {
                        new BatchRenameDialog(activity, selected, page.getPath()).show2();
                    }
                }
            });
            add(activity, names, actions, R.string.property_title, new Runnable() {
                public void run() {
                    FileEntry2 entry = selected.get(0);
                    if (PathUtils.isAppPath(entry.getPath())) {
                        activity.openFile(entry.getName(), entry.getPath());
                    } else {
                        new PropertyDialog(activity, entry).show();
                    }
                }
            });
            add(activity, names, actions, R.string.action_share, new Runnable() {
                public void run() {
                    ShareTitleDialog.openSelectionDialog(activity, page);
                }
            });
        }
        if (selected.size() == 1 && PathUtils.isPcsPath(page.getPath()) && !selected.get(0).getFileType().isDirectory()) {
            add(activity, names, actions, R.string.action_download, new Runnable() {
                public void run() {
                    DownloaderActivity.startDownload(activity, selected.get(0), false);
                }
            });
        }
        if (!selected.isEmpty() && page instanceof ArchiveBrowserView) {
            add(activity, names, actions, R.string.action_extract, new Runnable() {
                public void run() {
                    ((ArchiveBrowserView) page).startExtract(selected, false);
                }
            });
        }
        if (!selected.isEmpty() && local) {
            add(activity, names, actions, R.string.action_compress, new Runnable() {
                public void run() {
                    page.setSelectMode(false);
                    String base = PathUtils.removeExtension(selected.get(0).getName());
                    File zip = new File(folder.getPath(), base + ".zip");
                    for (int i = 1; zip.exists(); i++) {
                        zip = new File(folder.getPath(), base + " (" + i + ").zip");
                    }
                    runTask(activity, activity.getString(R.string.action_compress), new ArchiveCreateTask(selected, zip.getPath()));
                }
            });
            if (selected.size() == 1 && FileTypeUtils.isArchive(FileTypeUtils.getFileType(selected.get(0).getPath()))) {
                add(activity, names, actions, R.string.action_extract, new Runnable() {
                    public void run() {
                        page.setSelectMode(false);
                        String path = selected.get(0).getPath();
                        String out = PathUtils.getParentPath(path) + "/" + PathUtils.removeExtension(PathUtils.getFileName(path));
                        new CompressTask(activity, path, "UTF-8", out, null, null, true, false, 2, null).open();
                    }
                });
            }
            add(activity, names, actions, R.string.action_encrypt, new Runnable() {
                public void run() {
                    page.setSelectMode(false);
                    runTask(activity, activity.getString(R.string.action_encrypt), new EncryptTask(selected));
                }
            });
            add(activity, names, actions, R.string.action_decrypt, new Runnable() {
                public void run() {
                    page.setSelectMode(false);
                    runTask(activity, activity.getString(R.string.action_decrypt), new DecryptTask(activity, selected));
                }
            });
            add(activity, names, actions, R.string.action_hide, new Runnable() {
                public void run() {
                    page.setSelectMode(false);
                    for (FileEntry2 entry : selected) {
                        HiddenPathStore.hide(entry.getPath(), entry.getFileType().isDirectory());
                    }
                    try {
                        HiddenPathStore.save();
                    } catch (IOException e) {
                        ToastUtils.showToast(activity, activity.getString(R.string.operation_failed), Toast.LENGTH_SHORT);
                    }
                    activity.refresh();
                }
            });
            add(activity, names, actions, R.string.context_menu_to_favorites, new Runnable() {
                public void run() {
                    FileEntry2 entry = selected.get(0);
                    BookmarkUtils.showAddBookmarkDialog(activity, entry.getName(), entry.getName(), entry);
                }
            });
        }
        if (!clipboard.isEmpty() && folder != null && canPaste(page.getPath())) {
            add(activity, names, actions, R.string.action_paste, new Runnable() {
                public void run() {
                    page.setSelectMode(false);
                    paste(activity, folder);
                }
            });
        }
        add(activity, names, actions, R.string.location_hidelist, new Runnable() {
            public void run() {
                activity.startActivity(new Intent(activity, HideListActivity.class));
            }
        });
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.setItems(names.toArray(new CharSequence[0]), -1, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface d, int which) {
                d.dismiss();
                actions.get(which).run();
            }
        });
        dialog.show();
    }

    private static void add(FileExplorerActivity activity, List<String> names, List<Runnable> actions, int title,
                            Runnable action) {
        names.add(activity.getString(title));
        actions.add(action);
    }

    private static void setClipboard(List<FileEntry2> files, boolean cut, FileListView page) {
        clipboard.clear();
        clipboard.addAll(files);
        clipboardCut = cut;
        page.setSelectMode(false);
        CompressErrorHandler.updatePreview();
    }

    public static List<FileEntry2> getClipboard() {
        return clipboard;
    }

    public static void clearClipboard() {
        clipboard.clear();
        CompressErrorHandler.updatePreview();
    }

    /** Folders whose file system writes: local ones and those of an SMB share. */
    public static boolean canPaste(String path) {
        return PathUtils.isLocalPath(path) || PathUtils.isSmbPath(path) && !PathUtils.isReadOnly(path);
    }

    /** Copies the clipboard's files into folder, or moves them after Cut, which empties the clipboard. */
    public static void paste(FileExplorerActivity activity, FileEntry2 folder) {
        List<FileEntry2> files = new ArrayList<FileEntry2>(clipboard);
        boolean copy = !clipboardCut;
        if (clipboardCut) {
            clearClipboard();
        }
        FileOperationUtils.transfer(activity, files, folder, copy, true, refresher(activity), true);
    }

    /** Reloads the shown folder when a task ends. */
    private static TaskStatusListener refresher(final FileExplorerActivity activity) {
        return new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
                if (newStatus == 4 || newStatus == 5) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.refresh();
                        }
                    });
                }
            }
        };
    }

    private static void runTask(FileExplorerActivity activity, String title, Task task) {
        task.addTaskListener(refresher(activity));
        new TaskProgressDialog(activity, title, task).show();
        task.execute();
    }

    private static void rename(final FileExplorerActivity activity, final FileEntry2 entry) {
        FileNameDialog dialog = new FileNameDialog(activity, activity.getString(R.string.action_rename), entry.getName());
        dialog.setSelectBaseName(!entry.getFileType().isDirectory());
        dialog.setValidator(new FileNameDialog.NameValidator() {
            @Override
            public boolean validate(String name) {
                try {
                    FileSystemManager.getInstance(activity).rename(entry.getPath(),
                            PathUtils.getParentPath(entry.getPath()) + "/" + name);
                    activity.refresh();
                    return true;
                } catch (FileSystemException e) {
                    ToastUtils.showToast(activity, activity.getString(R.string.operation_failed), Toast.LENGTH_SHORT);
                    return false;
                }
            }
        });
        dialog.show();
    }
}
