package com.dalnovan.filemanager.pop.app.diskusage;


import com.manager.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import managerfile.FileIcons;
import managerfile.FolderScanTask;

/**
 * The subfolders of a scanned folder, largest first, with the share of the folder's size each
 * takes. Read like a cursor: moveToPosition, then getValue.
 */
public class DiskUsageModel {
    public static final String KEY_ICON = "icon";
    public static final String KEY_RATE = "rate";
    public static final String KEY_LABEL = "label";
    public static final String KEY_SIZE = "size";
    public static final String KEY_RATE_TEXT = "rate_text";
    public static final String KEY_COUNT = "count";

    private final List<FolderScanTask.ScanNode> nodes;
    private final long total;
    private int position;

    public DiskUsageModel(FolderScanTask.ScanNode folder) {
        nodes = new ArrayList<FolderScanTask.ScanNode>(folder.children);
        Collections.sort(nodes, new Comparator<FolderScanTask.ScanNode>() {
            @Override
            public int compare(FolderScanTask.ScanNode a, FolderScanTask.ScanNode b) {
                return Long.compare(b.size, a.size);
            }
        });
        total = folder.size;
    }

    public int getCount() {
        return nodes.size();
    }

    public File getItem(int position) {
        return new File(nodes.get(position).file.getPath());
    }

    public File[] getFiles() {
        File[] files = new File[nodes.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = getItem(i);
        }
        return files;
    }

    public void moveToPosition(int position) {
        this.position = position;
    }

    public Object getValue(String key) {
        FolderScanTask.ScanNode node = nodes.get(position);
        float rate = total > 0 ? (float) node.size / total : 0f;
        switch (key) {
            case KEY_ICON:
                return FileIcons.getFileIcon(node.file);
            case KEY_RATE:
                return rate;
            case KEY_LABEL:
                return node.file.getName();
            case KEY_SIZE:
                return FileSizeFormatter.formatSize(node.size);
            case KEY_RATE_TEXT:
                return String.format(java.util.Locale.US, "%.1f%%", rate * 100);
            case KEY_COUNT:
                return String.valueOf(node.fileCount);
            default:
                return null;
        }
    }
}
