/*
 * Feeds a history list that shows the session entries given through setSessionItems first and the
 * saved history from HistoryManager after them, as one flat list. getEntry maps a position into
 * one of the two arrays and sets fromSession on the entry, and both getView and onItemClick use
 * that flag to choose how to draw the row and what to do on a click. The saved history is
 * refetched in the constructor and on every notifyDataSetChanged. The session array changes only
 * through setSessionItems, which does not notify by itself. Clicks become a path change sent to
 * the listener set by setPathListener.
 */
package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.HistoryManager;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileSystemManager;
import com.manager.fs.FileSystemPath;
import com.manager.fs.util.FileSizeFormatter;

import managerfile.DisplayUtils;
import managerfile.FileIcons;

public class HistoryListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    private Context context;
    HistoryManager.HistoryEntry[] historyItems;
    HistoryManager.HistoryEntry[] sessionItems;

    FileExplorerActivity.PathChangeListener pathListener;

    public HistoryListAdapter(Context context, boolean multiSelection) {
        this.context = context;

        // HistoryManager is loaded only if it is not already loaded, and a load failure is printed
        // while the adapter goes on with whatever getHistoryItems returns.
        try {
            if (!HistoryManager.getInstance().isLoaded()) {
                HistoryManager.getInstance().load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        reloadItems();
    }

    public void setSessionItems(HistoryManager.HistoryEntry[] arr) {
        sessionItems = arr;
    }

    @Override
    public void notifyDataSetChanged() {
        reloadItems();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The total row count is the two array lengths added together, with a null array counting
        // as zero.
        int index = 0;
        if (historyItems != null)
            index += historyItems.length;
        if (sessionItems != null)
            index += sessionItems.length;
        return index;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Session entries take positions 0 to sessionItems.length - 1, and history entries follow,
     * offset by that length. With 3 session items and 5 history items, position 4 gives
     * historyItems[1], while position 8 indexes past the end, which the catch turns into null. The
     * fromSession flag is written onto the shared entry object on each lookup.
     */
    private HistoryManager.HistoryEntry getEntry(int position) {
        try {
            int start = 0;

            if (sessionItems != null) {
                if (position < sessionItems.length) {
                    HistoryManager.HistoryEntry entry = sessionItems[position];
                    entry.fromSession = true;
                    return entry;
                }

                start = sessionItems.length;
            }

            if (historyItems != null) {
                HistoryManager.HistoryEntry entry = historyItems[position - start];
                entry.fromSession = false;
                return entry;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }





    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
            convertView = inflater.inflate(R.layout.item_listview_history,
                    null);
        }

        ImageView image = (ImageView) convertView
                .findViewById(R.id.image_item_listview_history);
        TextView text2 = (TextView) convertView
                .findViewById(R.id.text_listview_history);
        TextView text3 = (TextView) convertView
                .findViewById(R.id.path_item_listview_history);

        HistoryManager.HistoryEntry entry = getEntry(position);
        if (entry == null)
            return convertView;

        if (entry.fromSession) {
            image.setImageDrawable(ThemeManager.getInstance().getDrawable2(entry.iconRes));
            String dir = entry.path;
            text3.setVisibility(View.GONE);
            text2.setVisibility(View.VISIBLE);

            String name = entry.name;
            // For storage entries the label gets used and total sizes appended. Used is (arr[0] -
            // arr[1]) * arr[2] and total is arr[0] * arr[2], so {1000, 400, 4096} gives 2457600
            // and 4096000 before formatting.
            if (entry.isStorage && AppSettings.getInstance().isShowStorageUsage()) {
                name += " (%s/%s)";
                long arr[] = FileSizeFormatter.getStorageBlocks(entry.path);
                String use = FileSizeFormatter
                        .formatSize((arr[0] - arr[1]) * arr[2]);
                String total = FileSizeFormatter.formatSize(arr[0] * arr[2]);
                name = String.format(name, use, total);
            }

            text2.setText(name);
        } else if (entry.type == 2) {
            if (entry.icon != null) {
                image.setImageBitmap(entry.icon);
            } else {
                image.setImageDrawable(FileIcons
                        .getIcon(String.valueOf(262194)));
            }
            text3.setText(entry.path);
            text3.setVisibility(View.VISIBLE);
            text3.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 2));
            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);

            text2.setText(entry.title);
            text2.setVisibility(View.VISIBLE);
            text2.setPadding(0, DisplayUtils.dpToPx(context, 2), 0, 0);
        } else {
            // The icon is chosen in order: virtual paths ask the file system for the file's own
            // icon, paths ending in "/" get a special or plain directory icon, and the rest get an
            // icon by file type.
            if (PathUtils.isVirtualPath(entry.path)) {
                image.setImageDrawable(FileIcons
                        .getFileIcon(FileSystemManager.getInstance(context).getFile(entry.path)));
            } else if (entry.path.endsWith("/")) {
                if (PathUtils.isSpecialDirectory(entry.path)) {
                    image.setImageDrawable(FileIcons
                            .getIcon(FileSystemPath.SPECIAL_DIRECTORY.getIconKey()));
                } else {
                    image.setImageDrawable(FileIcons
                            .getIcon(FileSystemPath.DIRECTORY.getIconKey()));
                }
            } else {
                image.setImageDrawable(FileIcons
                        .getIcon(String.valueOf(FileTypeUtils.getFileType(entry.path))));
            }

            // When the path has a physical root, only the scheme plus ":/" plus that root is shown
            // instead of the display path, and the result is then decoded if PathUtils marks it as
            // encoded.
            String phyRoot = PathUtils.getPhysicalRoot(entry.path);
            String path;
            if (phyRoot == null) {
                path = PathUtils.getDisplayPath(entry.path);
            } else {
                path = PathUtils.getScheme(entry.path)
                        + ":/" + phyRoot;
            }
            path = PathUtils.isEncodedPath(path) ? PathUtils.decodePath(path) : path;
            text3.setText(path);
            text3.setVisibility(View.VISIBLE);

            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);

            text2.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setPathListener(FileExplorerActivity.PathChangeListener listener) {
        pathListener = listener;
    }

    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long id) {
        // Session entries that have both keys also report the click and its position to
        // AppSettings, and then every non-null entry triggers onPathChanged with false. The
        // listener has to be set beforehand, since any exception here is only printed.
        try {
            HistoryManager.HistoryEntry entry = getEntry(position);
            if (entry != null) {
                if (entry.fromSession) {
                    if (entry.groupKey != null && entry.itemKey != null)
                        AppSettings.getInstance().onEntryClicked(entry.groupKey, entry.itemKey,
                                position);
                }

                pathListener.onPathChanged(entry.path, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadItems() {
        historyItems = HistoryManager.getInstance().getHistoryItems();
    }


}
