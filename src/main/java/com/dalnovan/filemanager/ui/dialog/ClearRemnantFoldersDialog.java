/*
 * Shows a dialog that lists leftover folders under one or more headings, measures each folder with
 * a background scan, and deletes the checked folders when the user confirms. The constructor
 * builds the first group and checks every entry not flagged ignored. It then creates the view and
 * adapter, shows the dialog and calls loadItem(0, true). That call walks all groups by a single
 * flat position and starts the next scan only when the current one finishes. addGroup appends a
 * heading later and restarts the walk; entries that already have a task are not scanned again. The
 * adapter draws rows from groups, selectedPaths and selectAll, and dismissing sets dismissed,
 * which stops the walk, then finishes the activity.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.FileOperationUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CommonUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.FileSizeFormatter;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import managerfile.AssociateManager;
import managerfile.AssociateManager.Entry;
import managerfile.DisplayUtils;
import managerfile.FileIconLoader;
import managerfile.FolderScanTask;
import managerfile.FolderScanTask.ScanNode;
import managerfile.SceneHost;
import managerfile.Task;
import managerfile.TaskStatus;
import managerfile.TaskStatusListener;

public class ClearRemnantFoldersDialog {
    /**
     * Holds the row's views and its current group and child index. getChildView rewrites the
     * indexes on every bind, so click listeners created once per inflated view act on whichever
     * row the view shows now.
     */
    static class ChildViewHolder {
        TextView pathView;
        TextView sizeView;
        ImageView checkBox;
        View divider;
        int groupPosition;
        int childPosition;
    }

    /**
     * One heading in the list, made of a title and subtitle pair and the folder entries under it.
     * loadItem attaches a scan task to each entry lazily.
     */
    static class FolderGroup {
        String title;
        String subtitle;
        ArrayList<Entry> items;

        FolderGroup(String title, String subtitle, ArrayList<Entry> items) {
            this.title = title;
            this.subtitle = subtitle;
            this.items = items;
        }

        String getDisplayName() {
            return title == null ? subtitle : title;
        }

        /**
         * Sums sizes only for entries that already have a scan task, so the heading total grows as
         * scans arrive. For example, with entries of 10 MB and 5 MB and only the first scanned,
         * the heading shows 10 MB.
         */
        String getTotalSize() {
            long size = 0;
            for (Entry entry : items) {
                FolderScanTask task = (FolderScanTask) entry.getTask();
                if (task != null) {
                    size += task.getTotal().size;
                }
            }
            return FileSizeFormatter.formatSize(size);
        }
    }

    /**
     * Additions and flat-position lookups lock on this object, because scan callbacks call
     * getTotalItemCount and getItemAt off the UI thread.
     */
    ArrayList<FolderGroup> groups = new ArrayList<>();
    Activity activity;
    public BaseDialog dialog;
    /**
     * Stores paths rather than entries, so the same path listed twice counts as one selection.
     * Deletion builds its file list from these strings.
     */
    Set<String> selectedPaths = new HashSet<String>();
    FolderAdapter adapter;
    String fileLabel = "";
    String folderLabel = "";

    /**
     * Toggled by the second checkbox. When true, rows report counts and sizes without document,
     * video and audio items, and the flag is passed to deleteFiles; selectedPaths is not changed.
     */
    boolean selectAll = false;
    /**
     * Volatile because the dismiss handler writes it on the UI thread while loadNext reads it on
     * scan callback threads.
     */
    volatile boolean dismissed = false;
    /**
     * Flat position of an entry whose scan was already running when the sequential walk reached
     * it. For example, a row click starts item 3 with load false, then the walk arrives at 3 and
     * records it here. When that scan finishes, its listener sees waitingPosition == 3 and
     * continues the walk to item 4.
     */
    volatile int waitingPosition = -1;
    View contentView = null;
    private StatisticsManager statistics = null;

    /**
     * Inflates the layout through the themed wrapper, attaches the adapter and wires the
     * select-all checkbox. It needs activity already set, because setupTip reads strings from it.
     * Toggling the checkbox only redraws rows, since selectAll changes how sizes are counted, not
     * what is selected.
     */
    protected View createContentView(Context context, String message) {
        contentView = ThemedLayoutInflater.wrap(context).inflate(R.layout.clear_app_remnant_folders_dialog, null);

        ExpandableListView list = (ExpandableListView) contentView.findViewById(R.id.listView1);
        adapter = new FolderAdapter();
        list.setAdapter(adapter);
        // The row layouts draw their own dividers, and getGroupView sets its own arrow, so the
        // list's divider and indicator are switched off.
        list.setDividerHeight(0);
        list.setGroupIndicator(null);

        setupTip();

        CheckBox selectAllCheckBox = (CheckBox) contentView.findViewById(R.id.checkBox2);
        selectAllCheckBox.setChecked(selectAll);
        selectAllCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectAll = isChecked;
                adapter.notifyDataSetChanged();
            }
        });

        return contentView;
    }


    /**
     * The order matters: groups, selectedPaths and the two labels must be ready before
     * createContentView, because the adapter reads all of them when it binds rows.
     */
    public ClearRemnantFoldersDialog(final SceneHost host, String title, String subtitle,
                                     ArrayList<Entry> appFolders, final DialogInterface.OnDismissListener dismissListener) {
        activity = host.getActivity();

        groups.add(new FolderGroup(title, subtitle, appFolders));
        preselectItems(appFolders);

        fileLabel = activity.getString(R.string.category_files);
        folderLabel = activity.getString(R.string.category_folders);
        CommonUtils.prepareActivity(activity);

        View contentView = createContentView(FileExplorerApplication.getAppContext(),
                title == null ? subtitle : title);

        dialog = new BaseDialog.AlertDialogBuilder(activity)
                .setTitle(R.string.app_name)
                .setView(contentView)
                .setPositiveButton(activity.getString(R.string.action_delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logging failures are caught and printed so they cannot stop the
                                // delete flow that follows.
                                statistics = StatisticsManager.getInstance();
                                try {
                                    statistics.logEvent("act3", "app_remnant_folders");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // With nothing checked, only a toast is shown and no deletion
                                // starts.
                                if (getSelectedCount() == 0) {
                                    String msg = MessageFormat.format(activity.getString(R.string.msg_one_item_selected_at_least),
                                            activity.getString(R.string.category_folder));
                                    ToastUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                                } else {
                                    // Clearing the dismiss listener first keeps the handler
                                    // installed below from running, so dismissed is not set and
                                    // the activity is not finished here. The caller's listener is
                                    // then called directly instead.
                                    Dialog alertDialog = (Dialog) dialog;
                                    alertDialog.setOnDismissListener(null);
                                    alertDialog.dismiss();
                                    if (dismissListener != null) {
                                        dismissListener.onDismiss(alertDialog);
                                    }

                                    // The status listener handed to deleteFiles ignores every
                                    // status change.
                                    TaskStatusListener listener = new TaskStatusListener() {
                                        @Override
                                        public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {

                                        }
                                    };

                                    // The file list is built from selectedPaths at click time, one
                                    // local entry per path.
                                    List<FileEntry2> fileList = getSelectedFiles();
                                    FileOperationUtils.deleteFiles(host, fileList, true, false, listener, true, selectAll, false);
                                }
                            }
                        })
                .setNegativeButton(activity.getResources().getString(R.string.confirm_cancel),
                        null).create();
        // Any other dismissal, such as the negative button, sets dismissed to stop the scan walk,
        // notifies the caller and finishes the host activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed = true;
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
                activity.finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // If the activity is finishing, the dialog is created but never shown and no scan starts.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            adjustWidth();
            loadItem(0, true);
        }
    }

    /**
     * Entries flagged ignored start unchecked. Every other entry's path is added, and duplicate
     * paths collapse in the set.
     */
    private void preselectItems(ArrayList<Entry> appFolders) {
        for (Entry entry : appFolders) {
            if (!entry.ignored)
                selectedPaths.add(entry.path);
        }
    }

    private synchronized int getTotalItemCount() {
        int count = 0;

        for (FolderGroup group : groups) {
            count += group.items.size();
        }

        return count;
    }

    /**
     * Maps a flat position onto groups in list order by subtracting each group's size. With groups
     * of 3 and 2 items, position 4 skips the first group and becomes index 1 of the second. A
     * position past the end gives null.
     */
    private synchronized Entry getItemAt(int position) {
        for (FolderGroup group : groups) {
            if (position < group.items.size()) {
                return group.items.get(position);
            } else {
                position -= group.items.size();
            }
        }

        return null;
    }

    /**
     * Continues the walk unless the dialog was dismissed or the next position is past the last
     * item. Only one sequential scan runs at a time, because each one starts its successor from
     * its finish listener.
     */
    private void loadNext(int position) {
        int next = position + 1;
        if (!dismissed && next < getTotalItemCount())
            loadItem(next, true);
    }

    /**
     * Returns the entry's scan task, creating and starting it if there is none. With load true,
     * the call also advances the sequential walk. With load false, as from a row click, it only
     * makes sure a task exists.
     */
    private FolderScanTask loadItem(final int position, final boolean load) {
        if (position >= getTotalItemCount()) return null;
        ArrayList<FileEntry2> list = new ArrayList<>();
        final Entry entry = getItemAt(position);
        if (entry == null) {
            if (load)
                loadNext(position);
            return null;
        }

        FolderScanTask task;

        // The check and assignment of the task happen under the entry's lock, so the walk and a
        // row click cannot start two scans for the same folder.
        synchronized(entry) {
            task = (FolderScanTask) entry.getTask();
            if (task != null) {
                // status 4: scan finished
                if (task.getStatus() == 4 && load) {
                    loadNext(position);
                } else if (load) {
                    waitingPosition = position;
                }
                return task;
            }

            // Each scan has a single root, the entry's folder path.
            LocalFileEntry fileEntry = new LocalFileEntry(new File(entry.path));
            list.add(fileEntry);
            task = new FolderScanTask(list, FileSystemManager.getInstance(), true);
            entry.setTask(task);
        }
        // UI refreshes are limited to one per 800 ms per task. lastUpdate starts at 0, so the
        // first progress event refreshes; events 500 ms and then 900 ms after that refresh only on
        // the later one.
        task.addProgressListener(new TaskStatus()  {
            long lastUpdate = 0;
            @Override
            public void onProgress(Task task, BackupProgress progress) {
                long now = System.currentTimeMillis();

                if (now - lastUpdate > 800) {
                     lastUpdate = now;
                     CommonUtils.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             adapter.notifyDataSetChanged();
                         }
                     });
                }
            }
        });
        task.addTaskListener(new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
                if (newStatus == 4) {
                    boolean next;
                    synchronized (entry) {
                        // waitingPosition is read under the same entry lock used when it is
                        // written in loadItem.
                        next = load || waitingPosition == position;
                    }
                    // loadNext runs on the listener's thread, before the refresh is posted to the
                    // UI thread.
                    if (next)
                        loadNext(position);
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        task.setScanMode(FolderScanTask.FLAG_CATEGORIZE);
        task.execute();
        return task;
    }

    int getSelectedCount() {
        return selectedPaths.size();
    }

    /**
     * Iteration order follows the HashSet, so the list order is unspecified.
     */
    List<FileEntry2> getSelectedFiles() {
        List<FileEntry2> list = new ArrayList<>();
        for (String path : selectedPaths) {
            LocalFileEntry entry = new LocalFileEntry(new File(path));
            list.add(entry);
        }

        return list;
    }

    /**
     * Returns the part after the last '/'. For example, "/sdcard/a/b" gives "b", a path without
     * '/' comes back whole, and a trailing '/' gives an empty string.
     */
    private String getFileName(String path) {
        int idx = path.lastIndexOf("/");
        if (idx == -1)
            return path;
        else
            return path.substring(idx + 1);
    }

    /**
     * Uses the smaller screen dimension, so the dialog keeps the same width in both orientations;
     * for example, 1080 by 1920 gives 1080 either way.
     */
    public void adjustWidth() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setLayout(Math.min(width, height), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The lock covers only the list addition. The walk restarts at position 0, which skips
     * finished items through loadNext and records waitingPosition for a running one. Unlike the
     * scan callbacks, this method calls notifyDataSetChanged directly rather than posting it to
     * the UI thread.
     */
    public void addGroup(String title, String subtitle, ArrayList<Entry> appFolders) {
        synchronized (this) {
            groups.add(new FolderGroup(title, subtitle, appFolders));
        }
        preselectItems(appFolders);
        adapter.notifyDataSetChanged();
        loadItem(0, true);
    }

    /**
     * Appends the warning string in parentheses, in red, and renders both through Html.fromHtml.
     */
    private void setupTip() {
        TextView tipView = (TextView) contentView.findViewById(R.id.tip);

        String html = activity.getString(R.string.clean_remaining_folders_tip)
                + "<font size='8px' color='red'>" + "(" + activity.getString(R.string.clean_remaining_folders_warning) + ")" +"</font>";
        tipView.setText(Html.fromHtml(html));
    }

    /**
     * Children are not selectable, so taps reach only the listeners that getChildView puts on each
     * row and checkbox.
     */
    class FolderAdapter extends BaseExpandableListAdapter {
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.clear_app_remnant_folders_item, null);
                holder = new ChildViewHolder();
                holder.pathView = (TextView) convertView.findViewById(R.id.path);
                holder.sizeView = (TextView) convertView.findViewById(R.id.textView2);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox1);
                holder.divider = convertView.findViewById(R.id.imageView2);

                convertView.setTag(holder);

                ImageView background = (ImageView) convertView.findViewById(R.id.imageView1);
                background.setImageDrawable(ThemeManager.getInstance().getCurrentBackground());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(activity, 46.0F));
                convertView.setLayoutParams(params);

                // Toggles the row's path in selectedPaths. The bounds checks drop clicks whose
                // stored positions no longer fit the current groups.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChildViewHolder holder = (ChildViewHolder) v.getTag();
                        if (holder == null) return;
                        if (holder.groupPosition < 0 || holder.groupPosition >= groups.size()) {
                            return;
                        }
                        FolderGroup group = groups.get(holder.groupPosition);
                        if (holder.childPosition < 0 || holder.childPosition >= group.items.size()) {
                            return;
                        }

                        String path = group.items.get(holder.childPosition).path;

                        if (!selectedPaths.contains(path)) {
                            selectedPaths.add(path);
                        } else {
                            selectedPaths.remove(path);
                        }

                        notifyDataSetChanged();
                    }
                });

                // The tap is handled 100 ms later and opens a PropertyDialog for the folder. That
                // dialog gets the folder's scan task, and if none exists yet, one is started with
                // load false so the sequential walk is not advanced.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChildViewHolder holder = (ChildViewHolder) v.getTag();

                                if (holder == null) return;
                                if (holder.groupPosition < 0 || holder.groupPosition >= groups.size()) {
                                    return;
                                }
                                FolderGroup group = groups.get(holder.groupPosition);
                                if (holder.childPosition < 0 || holder.childPosition >= group.items.size()) {
                                    return;
                                }

                                Entry entry = group.items.get(holder.childPosition);

                                if (entry == null)
                                    return;

                                LocalFileEntry fileEntry = new LocalFileEntry(new File(entry.path));

                                PropertyDialog dialog = new PropertyDialog(activity, fileEntry, true);

                                FolderScanTask task = null;

                                synchronized(entry) {
                                    task = (FolderScanTask) entry.getTask();
                                    if (task == null) {
                                        // Rebuilds the flat position from group and child. For
                                        // example, child 2 of group 1, when group 0 has 3 items,
                                        // gives 5.
                                        int position = holder.childPosition;
                                        for (int g = 0; g < holder.groupPosition; g++) {
                                            position += groups.get(g).items.size();
                                        }
                                        task = loadItem(position, false);
                                    }
                                    dialog.setCallback(task);
                                }

                                dialog.show();
                            }
                        }, 100);
                    }
                });
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            FolderGroup group = groups.get(groupPosition);
            Entry fileEntry = group.items.get(childPosition);

            String description;
            String path = getFileName(fileEntry.path);
            FolderScanTask task = (FolderScanTask) fileEntry.getTask();

            if (task != null) {
                ScanNode node = task.getTotal();
                int fileCount = node.fileCount;
                int folderCount = node.dirCount;
                long size = node.size;

                // For example, 20 files of which 5 are documents, 3 videos and 2 audio show as 10
                // files. The folder count stays the same, and sizes are reduced the same way.
                if (selectAll) {
                    fileCount -= node.documentCount + node.videoCount + node.audioCount;
                    folderCount = node.dirCount;
                    size -= node.documentSize + node.videoSize + node.audioSize;
                }

                description = fileCount + " " + fileLabel
                        + ", " + folderCount + " " + folderLabel;
                path += " (" + FileSizeFormatter.formatSize(size) + ")";
            } else {
                // Shown until the entry has a scan task.
                description = activity.getString(R.string.msg_computing);
            }

            holder.pathView.setText(path);
            holder.sizeView.setText(description);

            // The check mark reflects only selectedPaths; selectAll does not change it.
            boolean isSelected = selectedPaths.contains(fileEntry.path);

            holder.checkBox.setImageResource(isSelected ? R.drawable.popupbox_checkbox_checked
                    : R.drawable.popupbox_checkbox_unchecked);

            holder.groupPosition = groupPosition;
            holder.childPosition = childPosition;
            // The checkbox carries the holder as its tag, so its click listener can read the
            // current positions.
            holder.checkBox.setTag(holder);

            // The divider is shown only under the last child of each group.
            convertView.findViewById(R.id.imageView2).setVisibility(isLastChild ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public long getGroupId(int position) {
            return 0;
        }

        /**
         * Builds a heading with the group's name and running total size. If an associated path
         * exists for the subtitle and that file is on disk, the heading shows that file's icon;
         * otherwise it shows the default package icon. Its views are looked up again on every
         * bind.
         */
        @Override
        public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.clear_app_remnant_folders_app_item, null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(activity, 54.0F));

                convertView.setLayoutParams(params);
            }

            FolderGroup group = groups.get(position);


            TextView textView = (TextView) convertView .findViewById(R.id.textView1);
            ImageView appIcon = (ImageView) convertView.findViewById(R.id.imageView1);

            textView.setText(group.getDisplayName() + " (" + group.getTotalSize() + ")");

            boolean isSet = false;
            if (true) {
                String packagePath = AssociateManager.getInstance().getAssociatedPath(group.subtitle);

                if (packagePath != null) {
                    File file = new File(packagePath);
                    if (file.exists()) {
                        isSet = true;
                        LocalFileEntry fileEntry = new LocalFileEntry(file);

                        FileIconLoader.load(fileEntry.getPath(), appIcon, fileEntry);
                    }
                }
            }

            if (!isSet) {
                appIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.format_apk));
            }

            ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
            if (isExpanded)
                indicator.setImageResource(R.drawable.icon_uparrow);
            else
                indicator.setImageResource(R.drawable.icon_downarrow);

            // The divider under the heading is hidden while the group is expanded, and shown when
            // it is collapsed.
            convertView.findViewById(R.id.imageView2).setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            return convertView;
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count comes straight from the group's entry list, so groups added through
            // addGroup appear after the next data change notice.
            return groups.get(groupPosition).items.size();
        }


        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }


        @Override
        public int getGroupCount() {
            return groups.size();
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }
    }
}
