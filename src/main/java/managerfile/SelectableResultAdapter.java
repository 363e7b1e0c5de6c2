package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovan.filemanager.pop.app.analysis.viewholders.DirGridViewHolder;
import com.dalnovan.filemanager.pop.app.analysis.viewholders.FileViewHolder;
import com.dalnovan.filemanager.pop.app.analysis.viewholders.ImageViewHolder;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileSystemPath;

import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base adapter class that provides common multi-selection functionalities.
 */
public class SelectableResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Checked by getItemViewType in view mode 6; when null, every item gets the default type.
     */
    protected String currentPath;
    /**
     * Classic listener for events regarding the result elements selection.
     */
    public interface SelectionListener {

        /**
         * Receives selection changed events.
         *
         * @param totalSize the newly size of the elements that are selected.
         */
        void onSelectionChanged(long totalSize);

        /**
         * Receives item opened events.
         *
         * @param item the item opened.
         */
        void onItemOpened(AnalysisItems.AnalysisItem item);
    }

    /**
     * Listener for long click events on items.
     */
    public interface OnItemLongClickListener {

        /**
         * Receives long click events.
         *
         * @param index the index of the item long-clicked.
         * @param item  the item long-clicked.
         */
        void onItemLongClick(int index, AnalysisItems.AnalysisItem item);
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * Result list for browsing.
     */
    protected CopyOnWriteArrayList<AnalysisItems.AnalysisItem> items;

    /**
     * Selected items.
     */
    protected SortedMap<Integer, AnalysisItems.AnalysisItem> selectedItems;

    /**
     * The total size of selected items.
     */
    protected AtomicLong totalSize = new AtomicLong();

    /**
     * The selection listener.
     */
    protected SelectionListener selectionListener;

    /**
     * The long click listener on items.
     */
    protected OnItemLongClickListener longClickListener;

    protected Context context;

    /**
     * Whether to enable displaying icons.
     */
    private boolean showIcons = false;

    /**
     * Whether to enable multiselection.
     */
    protected boolean enabled = true;

    private int itemHeight;
    private int itemWidth;

    private volatile boolean loading = false;

    /**
     * Modes 4 and 6 change the item view type; every other value uses the default layout.
     */
    protected int viewMode;

    protected String dirPath;

    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder, so each value must stay
     * distinct.
     */
    public final int TYPE_DEFAULT = 0;
    public final int TYPE_DIR = 1;
    public final int TYPE_FOLDER = 2;
    public final int TYPE_IMAGE = 3;

    /**
     * Mode 4 makes every row a dir item. Mode 6 splits folders from images only when currentPath
     * is an image folder or file and the node is not an AppCategory.
     */
    @Override
    public int getItemViewType(int position) {
        AnalysisItems.AnalysisItem item = getItem(position);
        // View modes 4 and 6 get their own item layouts.
        if (viewMode == 4) {
            return TYPE_DIR;
        } else if (viewMode == 6) {
            if (currentPath != null && (PathUtils.isImageFolder(currentPath) || PathUtils.isImageFile(currentPath)) && !(item.file instanceof AppCategory)) {
                if (item.file.getFileType() == FileSystemPath.DIRECTORY) {
                    return TYPE_FOLDER;
                } else {
                    return TYPE_IMAGE;
                }
            }
        }
        return TYPE_DEFAULT;
    }

    /**
     * items starts empty; selectedItems is a sorted concurrent map so its keys stay ordered for
     * getSelectedRange and it can be updated by the background batch operations.
     */
    public SelectableResultAdapter(Context context, int viewMode, String dirPath) {
        this.context = context;
        this.items = new CopyOnWriteArrayList<>();
        this.selectedItems = new ConcurrentSkipListMap<>();
        this.viewMode = viewMode;
        this.dirPath = dirPath;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DIR) {
            View v = LayoutInflater.from(context).inflate(R.layout.analysis_result_dir_grid_item,
                    parent, false);
            return new DirGridViewHolder(v, dirPath);
        } else if (viewType == TYPE_IMAGE) {
            View v = LayoutInflater.from(context).inflate(R.layout.analysis_detail_grid_view_image_file_item,
                    parent, false);
            return new ImageViewHolder(v);
        } else if (viewType == TYPE_FOLDER) {
            // Folders in image view reuse ImageViewHolder with their own layout, so binding treats
            // them like images.
            View v = LayoutInflater.from(context).inflate(R.layout.grid_view_image_folder_item,
                    parent, false);
            return new ImageViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.analysis_result_file_grid_item,
                    parent, false);
            return new FileViewHolder(v, dirPath);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AnalysisItems.AnalysisItem item = getItem(position);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up when clicked, not captured at bind time, so it follows
                // later inserts and removals; it is -1 once the item has left the list.
                final int index = indexOfItem(item);
                toggleSelection(item, index);
            }
        };
        // DirGridViewHolder matches neither branch and only gets the open and long-click listeners
        // below.
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder holder1 = (ImageViewHolder) holder;
            holder1.setItemWidth(itemWidth);
            holder1.setItemHeight(itemHeight);
            holder1.setShowIcons(showIcons);
            holder1.bind(position, item, isEnabled());
            holder1.clickView.setOnClickListener(onClickListener);
        } else if (holder instanceof FileViewHolder) {
            FileViewHolder holder1 = (FileViewHolder) holder;
            holder1.bind(item, isEnabled());
            holder1.clickView.setOnClickListener(onClickListener);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemOpened(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    final int index = indexOfItem(item);
                    longClickListener.onItemLongClick(index, item);
                }
                // Returning false while multiselection is disabled leaves the long press
                // unconsumed, so releasing can also fire the row's click and open the item.
                return isEnabled();
            }
        });
    }

    /**
     * Toggle the selection status of a list element.
     *
     * @param item          the item element to select.
     * @param selectedIndex the selected index.
     */
    public void toggleSelection(AnalysisItems.AnalysisItem item, int selectedIndex) {
        // The flag is flipped first; the map and total then follow its new value.
        item.selected = !item.selected;

        long itemSize = item.file.getSize();
        // Zero or negative sizes count as 0 so they never lower the total.
        if (itemSize <= 0) {
            itemSize = 0;
        }
        if (item.selected) {
            // Keys are list positions, so selectedIndex must be the item's current index for the
            // later remove to find it.
            selectedItems.put(selectedIndex, item);
            totalSize.addAndGet(itemSize);
        } else if (selectedItems.remove(selectedIndex) != null) {
            totalSize.addAndGet(-itemSize);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(totalSize.get());
        }
        notifyItemChanged(selectedIndex);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Get index of an item.
     *
     * @param item the adapter item.
     * @return the index of the item.
     */
    public int indexOfItem(AnalysisItems.AnalysisItem item) {
        return items.indexOf(item);
    }

    /**
     * Get item at a specified position.
     *
     * @param index the index in the items collection.
     * @return the result item in the list of adapter items.
     */
    public AnalysisItems.AnalysisItem getItem(int index) {
        // Out-of-range positions give null instead of throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Add a result item.
     *
     * @param item the result item to add.
     */
    public void addItem(AnalysisItems.AnalysisItem item) {
        this.items.add(item);
    }

    /**
     * Set the list of adapter items.
     *
     * @param nodes the new list of result items.
     */
    public void setItems(List<AnalysisItems.AnalysisItem> nodes) {
        // Null keeps the current list. No notify is issued and selection state is left as is, so
        // callers refresh the view.
        if (nodes != null) {
            this.items.clear();
            this.items.addAll(nodes);
        }
    }

    /**
     * Remove a result item.
     *
     * @param itemToRemove the item to remove.
     * @return the index of the removed item.
     */
    public int removeItem(AnalysisItems.AnalysisItem itemToRemove) {
        // totalSize drops by the item's clamped size when it is in selectedItems; selectedItems and
        // its index keys are not changed here, and callers must notify the view.
        int index = items.indexOf(itemToRemove);
        if (index != -1) {
            items.remove(index);
            long size = itemToRemove.file.getSize();
            if (size <= 0 || !selectedItems.containsValue(itemToRemove)) {
                size = 0;
            }
            totalSize.addAndGet(-size);
        }
        return index;
    }

    /**
     * Remove item at a specific index.
     *
     * @param index the position index.
     */
    public void removeItemAt(int index) {
        // An index of -1, as returned by removeItem for a missing item, is ignored; the total is
        // adjusted the same way as in removeItem.
        if (index != -1 && index < getItemCount()) {
            AnalysisItems.AnalysisItem itemToRemove = items.remove(index);
            long size = itemToRemove.file.getSize();
            if (size <= 0 || !selectedItems.containsValue(itemToRemove)) {
                size = 0;
            }
            totalSize.addAndGet(-size);
        }
    }

    /**
     * Remove the items flagged selected (clearSelection leaves the flags) and clear the selection.
     */
    public void removeSelectedItems() {
        for (AnalysisItems.AnalysisItem item : items) {
            if (item.selected) {
                items.remove(item);
            }
        }
        clearSelection();
        notifyDataSetChanged();
    }

    /**
     * Clear results.
     */
    public void clear() {
        // totalSize is reset here, but no listener or view is notified.
        items.clear();
        selectedItems.clear();
        totalSize.set(0);
    }

    /**
     * Set the selection listener for this adapter.
     *
     * @param selectionListener the selection listener.
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Get the selected items.
     *
     * @return the selected items.
     */
    public Collection<AnalysisItems.AnalysisItem> getSelectedItems() {
        // A live view of the map, ordered by ascending position.
        return selectedItems.values();
    }

    /**
     * Get the size of the collection of selected items.
     *
     * @return the selected items size.
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Clear the selection from items.
     */
    public void clearSelection() {
        // Only the map and total are reset; items keep their selected flags and no rows are
        // rebound.
        selectedItems.clear();

        totalSize.set(0);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(0);
        }
    }

    /**
     * Get the total size of selected items.
     *
     * @return total size of selected items.
     */
    public long getTotalSize() {
        return totalSize.get();
    }

    /**
     * Select all items.
     */
    public void selectAll() {
        // loading blocks a second batch operation while one is running; it is cleared on the main
        // thread after the view is refreshed.
        if (loading) {
            return;
        }
        loading = true;
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                totalSize.set(0);

                selectedItems.clear();

                int idx = 0;
                // items is a CopyOnWriteArrayList, so the loop walks a snapshot even if the list
                // changes meanwhile.
                for (AnalysisItems.AnalysisItem item : items) {
                    item.selected = true;
                    long itemSize = item.file.getSize();
                    if (itemSize <= 0) {
                        itemSize = 0;
                    }
                    // idx follows list order, so keys equal positions at the time of the snapshot.
                    selectedItems.put(idx, item);
                    totalSize.addAndGet(itemSize);
                    idx++;
                }

                // Adapter notifications and listener calls go back to the main thread.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(totalSize.get());
                        }
                        loading = false;
                    }

                });


            }
        });
    }

    /**
     * Deselect all items.
     */
    public void deselectAll() {
        // Same loading guard as selectAll.
        if (loading) {
            return;
        }
        loading = true;

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                selectedItems.clear();
                totalSize.set(0);
                for (AnalysisItems.AnalysisItem item : items) {
                    item.selected = false;
                }
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(totalSize.get());
                        }
                        loading = false;
                    }
                });

            }
        });
    }

    /**
     * Get the range of selected items.
     *
     * @return an array with the first and last selected index.
     */
    public int[] getSelectedRange() {
        // If there is a range of selected items.
        if (selectedItems.size() >= 2) {
            // TreeMap keys are sorted, so these are the lowest and highest selected positions;
            // selected {2, 5, 7} gives [2, 7].
            return new int[]{selectedItems.firstKey(), selectedItems.lastKey()};
        }
        return null;
    }

    /**
     * Select a range of items from first to last selected index.
     */
    public void selectRange() {
        if (loading) {
            return;
        }
        loading = true;

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Everything between the lowest and highest selected position becomes selected,
                // replacing the previous map and total.
                int[] range = getSelectedRange();
                if (range != null) {
                    selectedItems.clear();
                    totalSize.set(0);
                    // Internally within the range everything has to be selected.
                    for (int i = range[0]; i <= range[1]; i++) {
                        AnalysisItems.AnalysisItem item = getItem(i);
                        if (item == null) {
                            break;
                        }
                        item.selected = true;
                        long itemSize = item.file.getSize();
                        if (itemSize <= 0) {
                            itemSize = 0;
                        }
                        selectedItems.put(i, item);
                        totalSize.addAndGet(itemSize);
                    }

                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(totalSize.get());
                            }
                            loading = false;
                        }
                    });
                } else {
                    // With no range there is nothing to refresh, so the guard is released here on
                    // the background thread.
                    loading = false;
                }
            }
        });
    }

    /**
     * Checks if the selection spans a range with unselected items in it.
     *
     * @return true if more than one item is selected and not every item between the
     * first and last selected index is selected, false otherwise.
     */
    public boolean isRangeSelected() {
        // This operation makes sense with selections involving more
        // than 1 item.
        if (selectedItems.size() <= 1) {
            return false;
        }

        // Selected {2, 5, 7}: rangeSize 5 >= 3, so true; {2, 3, 4}: rangeSize 2 < 3, so false.
        int[] range = getSelectedRange();
        if (range != null) {
            // A range has a selection.
            int rangeSize = range[1] - range[0];
            // The range holds rangeSize + 1 items, so there are gaps when fewer
            // items than that are selected.
            return (rangeSize >= selectedItems.size());
        }

        return false;
    }

    /**
     * Checks whether the multi-selection is enabled or not.
     *
     * @return true if it's enabled, false otherwise.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enable or disable the multiselection mode.
     *
     * @param enabled true to enable it, false otherwise.
     */
    public void setEnabled(boolean enabled) {
        // Rows already shown keep their state until rebound; no notify is issued.
        this.enabled = enabled;
    }

    /**
     * Set the long click listener on items.
     *
     * @param longClickListener the long click listener.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Set the display options related to this adapter.
     *
     * @param showIcons  true to show icons, false otherwise.
     * @param itemHeight the item height.
     * @param itemWidth  the item width.
     */
    public void setDisplayOptions(boolean showIcons,
                                  int itemHeight, int itemWidth) {
        // Applied to ImageViewHolder rows at their next bind; no notify is issued.
        this.showIcons = showIcons;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
    }
}
