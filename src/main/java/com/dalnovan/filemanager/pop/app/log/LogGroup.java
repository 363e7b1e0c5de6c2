package com.dalnovan.filemanager.pop.app.log;

import android.content.Context;

import com.manager.fs.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One card of the log: the new files of one folder on one day, newest first.
 */
public class LogGroup {
    public interface GroupListener {
        void onGroupChanged(LogGroup group, boolean changed);
    }

    public interface SelectionListener {
        void onSelectionChanged(LogFileItem item, boolean checked);
    }

    /** Folder of the files. */
    public String path;
    /** The group's log type; 1 to 7, 50 for folders. */
    public int type;
    public String time;
    /** The day header shows only on the first card of a day. */
    public boolean showTime;
    public boolean isLast;
    /** Holds files that arrived since the previous load. */
    public boolean isNew;
    /** Today's cards. */
    public boolean highlighted;
    public boolean marked;
    public List<FileEntry2> items = new ArrayList<>();
    public GroupListener groupListener;
    public SelectionListener selectionListener;

    public String getTitle(Context context) {
        return new File(path).getName() + " (" + items.size() + ")";
    }
}
