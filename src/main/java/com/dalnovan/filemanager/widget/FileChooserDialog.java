package com.dalnovan.filemanager.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FilePointer;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that browses local folders from a root: a folder row opens it, ".." goes up, a file row
 * goes to the file select listener. The positive button reads getCurrentDirectory().
 */
public class FileChooserDialog extends BaseDialog {
    private final FileFilter filter;
    private final TextView pathView;
    private final ListView listView;
    private final List<FileEntry2> entries = new ArrayList<>();
    private String currentPath;
    private int mode;
    private boolean multiSelect;
    private boolean directoryOnly;
    private boolean refreshOnShow = true;
    private FileListView.OnFileSelectListener fileSelectListener;

    public FileChooserDialog(Context context, String root, FileFilter filter) {
        this(context, root, filter, -1);
    }

    public FileChooserDialog(Context context, String root, FileFilter filter, int mode) {
        super(context);
        this.filter = filter;
        this.mode = mode;
        this.currentPath = root;
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(context);
        listView = new ListView(context);
        body.addView(pathView);
        body.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(body);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileEntry2 entry = entries.get(position);
                if (entry == null) {
                    setCurrentPath(PathUtils.getParentPath(currentPath));
                } else if (entry.getFileType().isDirectory()) {
                    setCurrentPath(entry.getPath());
                } else if (fileSelectListener != null) {
                    fileSelectListener.onFileSelected(entry);
                    dismiss();
                }
            }
        });
    }

    public void setCurrentPath(String path) {
        currentPath = path;
        if (isShowing()) {
            loadData();
        }
    }

    /** Lists the current folder: ".." first unless at a storage root, then what the filter accepts. */
    public void loadData() {
        entries.clear();
        List<String> names = new ArrayList<>();
        if (!PathUtils.isRootPath(currentPath)
                && !PathUtils.isSamePath(PathUtils.getStorageRootPath(currentPath), currentPath)) {
            entries.add(null);
            names.add("..");
        }
        try {
            for (FileEntry2 e : FileSystemManager.getInstance().listFiles(currentPath)) {
                if ((filter == null || filter.accept(e)) && (!directoryOnly || e.getFileType().isDirectory())) {
                    entries.add(e);
                    names.add(e.getName());
                }
            }
        } catch (Exception e) {
            // an unreadable folder shows no entries
        }
        pathView.setText(currentPath);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void show() {
        if (refreshOnShow || entries.isEmpty()) {
            loadData();
        }
        super.show();
    }

    public FileEntry2 getCurrentDirectory() {
        return new FilePointer(currentPath);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setRightButton(text, listener);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setLeftButton(text, listener);
    }

    public void setOnFileSelectListener(FileListView.OnFileSelectListener listener) {
        this.fileSelectListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setDirectoryOnly(boolean directoryOnly) {
        this.directoryOnly = directoryOnly;
    }

    public void setRefreshOnShow(boolean refreshOnShow) {
        this.refreshOnShow = refreshOnShow;
    }
}
