package managerfile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.diskusage.DiskUsageModel;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.adapter.DiskUsageAdapter;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.BaseView;
import com.dalnovan.filemanager.view.FeaturedGridViewWrapper;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.Collections;

/**
 * Body of the property dialog: name, location, type, size and date of a file or folder. A
 * folder's size and contents are counted by a FolderScanTask, shown as they grow.
 */
public class PropertyView extends BaseView {

    public final FileEntry2 fileItem;
    public BaseDialog dialog;
    private final long openedModified;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView sizeView = findView(R.id.property_size_text);
    private final TextView containsView = findView(R.id.property_contains_text);
    private FolderScanTask scanTask;

    public PropertyView(Context context, FileEntry2 file) {
        this(context, file, false);
    }

    /** systemAlert: the view is shown in a system window, as the caller chose the context. */
    public PropertyView(Context context, FileEntry2 file, boolean systemAlert) {
        super(context);
        this.fileItem = file;
        this.openedModified = new File(file.getPath()).lastModified();
        ((TextView) findView(R.id.property_file_name)).setText(file.getName());
        ((TextView) findView(R.id.property_path_text)).setText(PathUtils.getDisplayPath(file.getParentPath()));
        boolean directory = file.getFileType().isDirectory();
        ((TextView) findView(R.id.property_type_text)).setText(directory
                ? context.getString(R.string.property_type_folder) : PathUtils.getExtension(file.getName()));
        ((TextView) findView(R.id.property_modified_text)).setText(
                AppSettings.getInstance().getDateFormat().format(file.getModifiedTime()));
        showSize(directory ? 0 : file.getSize(), -1, -1);
        if (!directory) {
            containsView.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.property_view;
    }

    /** A scan of the folder to show; without one, getView starts its own. */
    public void setCallback(FolderScanTask task) {
        this.scanTask = task;
    }

    public android.view.View getView() {
        if (fileItem.getFileType().isDirectory()) {
            if (scanTask == null) {
                scanTask = new FolderScanTask(Collections.singletonList(fileItem), FileSystemManager.getInstance());
            }
            scanTask.addProgressListener(new TaskStatus() {
                @Override
                public void onProgress(Task task, BackupProgress progress) {
                    showTotal();
                }
            });
            scanTask.addTaskListener(new TaskListener() {
                @Override
                public void onPostTask(Task task, boolean success) {
                    showTotal();
                    if (success) {
                        showUsage();
                    }
                }
            });
            scanTask.execute();
        }
        return rootView;
    }

    /** True when the file changed or went away while the dialog was open. */
    public boolean needsRefresh() {
        return new File(fileItem.getPath()).lastModified() != openedModified;
    }

    public void release() {
        if (scanTask != null) {
            scanTask.cancel();
        }
    }

    private void showTotal() {
        FolderScanTask.ScanNode total = scanTask.getTotal();
        if (total != null) {
            showSize(total.size, total.fileCount, Math.max(0, total.dirCount - 1));
        }
    }

    /** The usage row lists the scanned folder's subfolders by size; a row opens its folder. */
    private void showUsage() {
        final FolderScanTask.ScanNode total = scanTask.getTotal();
        if (total == null || total.children.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView list = new RecyclerView(context);
                list.setLayoutManager(new LinearLayoutManager(context));
                final DiskUsageAdapter adapter = new DiskUsageAdapter(context, new DiskUsageModel(total));
                adapter.setItemClickListener(new FeaturedGridViewWrapper.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view, int position) {
                        FileExplorerActivity activity = FileExplorerActivity.getInstance();
                        if (activity != null) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            activity.openPath(((File) adapter.getItem(position)).getPath());
                        }
                    }
                });
                list.setAdapter(adapter);
                ((ViewGroup) findView(R.id.usage_analyse_row)).addView(list);
            }
        });
    }

    private void showSize(final long size, final int files, final int folders) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sizeView.setText(FileSizeFormatter.formatSize(size) + " (" + size + " "
                        + context.getString(R.string.property_bytes) + ")");
                if (files >= 0) {
                    containsView.setText(context.getString(R.string.property_contains, files, folders));
                }
            }
        });
    }
}
