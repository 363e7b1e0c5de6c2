/*
 * Builds the home screen's storage tiles. It keeps one SdcardBlock per storage root in
 * itemsByPath, in the order of storagePaths with the primary storage first, and lays them out as
 * two-column rows in a LinearLayout. bindContainer must run before show. show splits the blocks
 * into a pinned group, which ends with an analysis footer, and a regular group, then builds the
 * rows and binds blocks to cells in order. A background StorageSizeTask measures used and total
 * space and posts the results to the UI thread. Path add and remove callbacks edit the maps,
 * cancel that task and call notifyChanged, which clears the views so the adapter can rebind;
 * HomeSdcardViewHolder.bind then calls show again.
 */
package managerfile;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.impl.usb.UsbFileSystem;
import com.manager.fs.impl.usb.UsbFsException;
import com.manager.fs.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeDeviceManager {

    private FileExplorerActivity activity;
    private LinearLayout container;

    /**
     * Local, non-removable roots plus the analysis footer appended last, laid out first;
     * partitionItems rebuilds it.
     */
    private List<HomeBlock> pinnedItems;

    /**
     * Every other root, placed after a divider; a SdcardBlock here that is neither highlighted nor
     * showing progress is left out.
     */
    private List<HomeBlock> regularItems;

    /**
     * Row views for pinnedItems; cell j of row i binds pinnedItems[i * 2 + j].
     */
    private List<View> firstRowViews;

    /**
     * Row views for regularItems, indexed the same way as firstRowViews.
     */
    private List<View> secondRowViews;

    /**
     * One block per path; addPath skips paths already present, and the values are what a size task
     * measures.
     */
    private Map<String, HomeBlock> itemsByPath;

    private AnalysisBlock footerItem;

    private HomeAdapter adapter;

    /**
     * Set by notifyChanged and cleared by show, so further change notifications before the next
     * show do not clear and refresh again.
     */
    private boolean hidden;

    /**
     * Filled lazily and edited in place by addPath and removePath; its order decides tile order.
     * Being copy-on-write, iterating it while it changes never throws
     * ConcurrentModificationException.
     */
    private List<String> storagePaths = null;

    /**
     * The pass in flight, or null; read and written only under taskLock so that at most one is
     * started at a time.
     */
    private StorageSizeTask sizeTask = null;

    private final Object taskLock = new Object();

    private StorageUsageListener usageListener;

    /**
     * Measures each block's storage on a background thread and posts one StorageUsage per block to
     * the UI thread. It works on a snapshot of the blocks taken when it is created, so later
     * changes to the map do not change a running pass.
     */
    private class StorageSizeTask implements Runnable {
        private volatile boolean cancelled = false;
        private ArrayList<HomeBlock> items;

        public StorageSizeTask(Collection<HomeBlock> blocks) {
            this.items = new ArrayList<>(blocks);
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            try {
                final String iFiles = StorageRoots.getPrimaryStoragePath();
                for (int i = 0; i < items.size(); i++) {
                    // addPath is the only place blocks enter the map and it always creates
                    // SdcardBlocks, so this cast holds for every item.
                    final String path = ((SdcardBlock) items.get(i)).getPath();
                    final StorageUsage usage = new StorageUsage();
                    usage.path = path;
                    if (PathUtils.isUsbPath(path)) {
                        // Fallback kept when the USB query fails with an error other than
                        // unsupported type, so used and total both end up 0.
                        long[] result = new long[]{0L, 0L};
                        try {
                            result = UsbFileSystem.getSpaceInfo(path);
                        } catch (UsbFsException e) {
                            // For an unsupported USB filesystem, the block becomes clickable,
                            // takes its configured or device name and hides its progress bar, and
                            // the layout is rebuilt. The pass then ends without measuring the
                            // remaining blocks.
                            if (e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED) {
                                CommonUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdcardBlock block = (SdcardBlock) itemsByPath.get(usage.path);
                                        if (block == null) return;
                                        String p = usage.path;
                                        block.setClickable(true);
                                        String text = AppConfig2.getStorageName(p);
                                        if (TextUtils.isEmpty(text) && PathUtils.isUsbPath(p) &&
                                                UsbFileSystem.getDevice(p) != null) {
                                            text = UsbFileSystem.getDevice(p).getDisplayName();
                                        }
                                        block.updateLabel(text);

                                        block.setProgressUsage(0,0);
                                        block.setShowProgress(false);
                                        notifyChanged();
                                    }
                                });
                                // Clears the shared slot only if it still holds this task, so a
                                // newer task started meanwhile is not lost.
                                synchronized (taskLock) {
                                    if (sizeTask == this) {
                                        sizeTask = null;
                                    }
                                }
                                return;
                            }
                            // Init failure and missing permission fall through with the zero
                            // fallback.
                            if (e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_INIT_FAIL
                                    || e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_MISSING_PERMISSION) {
                                //do naught
                            }
                        }

                        // The result is read as {free, total}: for example {30, 100} gives used 70
                        // and total 100.
                        usage.used = result[1] - result[0];
                        usage.total = result[1];
                    } else {
                        // Read as {block count, free block count, block size}: for example {1000,
                        // 250, 4096} gives used 750 * 4096 = 3,072,000 and total 4,096,000.
                        long[] data = FileSizeFormatter.getStorageBlocks(path);
                        usage.used = (data[0] - data[1]) * data[2];
                        usage.total = data[0] * data[2];
                    }

                    // Checked after the slow measurement, so a cancelled pass finishes at most the
                    // current path but posts nothing more.
                    if (cancelled) {
                        return;
                    }

                    // Compared with the primary path captured at the start of the pass; the flag
                    // tells the listener whether this usage belongs to that storage.
                    final boolean isCur = PathUtils.isSamePath(path, iFiles);
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applyUsage(usage);
                            if (usageListener != null) {
                                usageListener.onUsageUpdated(isCur, usage);
                            }
                        }
                    });
                }

                synchronized (taskLock) {
                    if (sizeTask == this) {
                        sizeTask = null;
                    }
                }
            } catch (Exception e) {
                synchronized (taskLock) {
                    if (sizeTask == this) {
                        sizeTask = null;
                    }
                }
            }
        }
    }

    /**
     * Called on the UI thread once for each block the pass posts.
     */
    public interface StorageUsageListener {
        void onUsageUpdated(boolean current, StorageUsage usage);
    }

    /**
     * Sets up collections only; bindContainer must follow before show, since show uses the
     * container.
     */
    public HomeDeviceManager(FileExplorerActivity activity, HomeAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
        initCollections();
    }

    /**
     * Creates blocks for the known roots and subscribes to path changes; an exception leaves the
     * manager partly set up with no report.
     */
    public void bindContainer(LinearLayout container) {
        try {
            this.container = container;
            loadPaths();
            registerListener();
        } catch (Exception e) {
            // ignore runtime exception
        }
    }

    /**
     * Order matters: partitionItems fills the lists that buildRows sizes its rows from, and the
     * bind steps index those lists by row and column. refreshUsage starts a new size pass only if
     * none is running.
     */
    public void show() {
        try {
            hidden = false;
            container.setVisibility(View.VISIBLE);

            partitionItems();
            buildRows();
            bindFirstRows();
            bindSecondRows();

            refreshUsage();
        } catch (Exception e) {
            // ignore runtime exception
        }
    }

    /**
     * Only the first call after a show clears the tiles and refreshes the adapter; later calls
     * return until show resets hidden.
     */
    public void notifyChanged() {
        if (hidden) {
            return;
        }

        hidden = true;
        clearViews();
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts a size pass if none is running and refreshes the footer, the same as refreshUsage.
     */
    public void resume() {
        startSizeTask();
        refreshFooter();
    }

    public void clearViews() {
        container.removeAllViews();
        firstRowViews.clear();
        secondRowViews.clear();
        adapter.onDestroy();
    }

    private void initCollections() {
        firstRowViews = new ArrayList<>();
        secondRowViews = new ArrayList<>();
        itemsByPath = new HashMap<>();
    }

    /**
     * Moves the primary storage root to index 0 of the cached list so its block is laid out first,
     * then creates a block for each root.
     */
    private void loadPaths() {
        List<String> storagePaths = this.getStoragePaths();
        String current = StorageRoots.getPrimaryStoragePath();
        if (storagePaths.remove(current)) {
            storagePaths.add(0, current);
        }
        this.addPaths(storagePaths);
    }

    /**
     * Fills the list once; later calls return the same instance.
     */
    private List<String> getStoragePaths() {
        if (storagePaths == null) {
            storagePaths = new CopyOnWriteArrayList<>();
            storagePaths.addAll(fetchStoragePaths());
        }
        return storagePaths;
    }

    /**
     * The primary root goes to the front only if the root list contains it.
     */
    private List<String> fetchStoragePaths() {
        List<String> storagePaths = PathUtils.getStorageRoots();
        String current = StorageRoots.getPrimaryStoragePath();
        if (storagePaths.remove(current)) {
            storagePaths.add(0, current);
        }
        return storagePaths;
    }

    private void addPaths(List<String> paths) {
        for (String path : paths) {
            this.addPath(path);
        }
    }

    /**
     * Creates and registers a block for a new path; a null activity or an already known path is
     * ignored. A USB root with no configured name but a known device shows a loading label and is
     * not clickable until its size is measured.
     */
    private void addPath(final String path) {
        if (activity == null) {
            return;
        }

        if (itemsByPath.get(path) != null) {
            return;
        }

        final SdcardBlock block = new SdcardBlock(activity);
        String text = AppConfig2.getStorageName(path);
        if (TextUtils.isEmpty(text) && PathUtils.isUsbPath(path) &&
                UsbFileSystem.getDevice(path) != null) {
            text = activity.getString(R.string.progress_loading);
            block.setClickable(false);
        }
        block.setLabel(text);
        block.setProgressUsage(0, 0);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unhighlighted block only shows the unsupported-type toast; a highlighted one
                // logs the click and opens the path.
                if (!block.isHighlighted()) {
                    String notSupport = activity.getResources().getString(R.string.usb_type_not_supported);
                    ToastUtils.showToast(activity, notSupport, Toast.LENGTH_SHORT);
                } else {
                    AnalyticsTracker.getInstance().trackEvent("sdcard_pos", "home", true);
                    activity.openPath(path);
                    // 点击统计
                    StatisticsReporter.reportStorageClick(activity, path);
                }
            }
        };
        block.setClickListener(listener);
        block.setPath(path);
        // Keeps storagePaths in step with the map, because partitionItems walks storagePaths to
        // find blocks.
        if (!storagePaths.contains(path)) {
            storagePaths.add(path);
        }
        itemsByPath.put(path, block);
    }

    /**
     * Walks storagePaths in order and sorts each block into the pinned or regular group; paths
     * with no block are skipped. Because the footer is appended at the end, the pinned group
     * always has at least one entry.
     */
    private void partitionItems() {
        if (pinnedItems == null) {
            pinnedItems = new ArrayList<>();
        } else {
            pinnedItems.clear();
        }
        if (regularItems == null) {
            regularItems = new ArrayList<>();
        } else {
            regularItems.clear();
        }
        for (String path : storagePaths) {
            HomeBlock block = itemsByPath.get(path);
            if (block == null) {
                continue;
            }

            if (PathUtils.isLocalPath(path) && !PathUtils.isRemovablePath(path)) {
                pinnedItems.add(block);
            } else {
                regularItems.add(block);
                if (block instanceof SdcardBlock) {
                    SdcardBlock sdBlock = (SdcardBlock) block;
                    // Such a block stays in itemsByPath and is only left out of this layout.
                    if (!sdBlock.isHighlighted() && !sdBlock.isShowProgress()) {
                        regularItems.remove(block);
                    }
                }
            }
        }

        addFooterItem();
    }

    /**
     * A new AnalysisBlock is created on each partition; refreshFooter acts on whichever is
     * current.
     */
    private void addFooterItem() {
        footerItem = new AnalysisBlock(activity);
        pinnedItems.add(footerItem);
    }

    private void buildRows() {
        buildFirstRows();
        buildSecondRows();
    }

    /**
     * rowCount is the pinned count halved and rounded up: for example 3 pinned items give 2 rows.
     * The last row gets the dp_20 bottom margin and the others get dp_10.
     */
    private void buildFirstRows() {
        LinearLayout firstRow = null;
        List<HomeBlock> blocks = pinnedItems;
        if (blocks == null) {
            return;
        }
        int rowCount = 0;
        if (pinnedItems.size() % 2 == 0) {
            rowCount = pinnedItems.size() / 2;
        } else {
            rowCount = pinnedItems.size() / 2 + 1;
        }
        for (int i = 0; i < rowCount; ++i) {
            // Stops once the list holds rowCount rows, so a second show without clearViews adds no
            // duplicate rows.
            if (firstRowViews.size() >= rowCount) {
                break;
            }
            firstRow = createRow(i, rowCount, true);
            firstRowViews.add(firstRow);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (i == rowCount - 1) {
                params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_20);
            } else {
                params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            }
            container.addView(firstRow, params);
        }
    }

    /**
     * Does nothing for an empty group. Otherwise it adds a one-dp divider and then the rows: for
     * example 3 regular items give 2 rows, and the second row's right cell is an invisible
     * placeholder.
     */
    private void buildSecondRows() {
        LinearLayout rowView = null;
        List<HomeBlock> blocks = regularItems;
        if (blocks == null || regularItems.size() <= 0) {
            return;
        }
        int rowCount = 0;
        if (regularItems.size() % 2 == 0) {
            rowCount = regularItems.size() / 2;
        } else {
            rowCount = regularItems.size() / 2 + 1;
        }
        if (secondRowViews.size() >= rowCount) {
            return;
        }
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity, 1.0F));
        dividerParams.bottomMargin = activity.getResources()
                .getDimensionPixelSize(R.dimen.dp_20);
        View divider = createDivider();
        container.addView(divider, dividerParams);
        for (int i = 0; i < rowCount; ++i) {
            // isLast is true only for the final row of an odd-sized group; with the pinned flag
            // false, that row's last cell becomes a placeholder.
            rowView = createRowOfItems(2, rowCount == i + 1 && regularItems.size() % 2 != 0, false);
            secondRowViews.add(rowView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (i == rowCount - 1) {
                params.bottomMargin = activity.getResources()
                        .getDimensionPixelSize(R.dimen.dp_20);
            } else {
                params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            }
            container.addView(rowView, params);
        }
    }

    /**
     * Rows before the last get two device cells. Because the footer is always last among the
     * pinned items, it lands in the final row. With an even count, that row holds a device cell
     * and a small analysis cell; for example, primary plus footer gives one such row. With an odd
     * count, the footer gets a full-width analysis row of its own.
     */
    private LinearLayout createRow(int index, int rowCount, boolean pinnedRow) {
        if (rowCount != index + 1) {
            return createRowOfItems(2, false, false);
        }

        if (pinnedItems.size() % 2 == 0) {
            return createRowOfItems(2, true, pinnedRow);
        }

        if (pinnedRow) {
            LinearLayout row = new LinearLayout(FileExplorerApplication.getInstance());
            row.setGravity(Gravity.LEFT);
            row.setOrientation(LinearLayout.HORIZONTAL);
            View itemView = ThemedLayoutInflater.wrap(
                    FileExplorerApplication.getInstance())
                    .inflate(R.layout.block_item_analysis, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = activity.getResources()
                    .getDimensionPixelSize(R.dimen.dp_10);
            params.rightMargin = activity.getResources()
                    .getDimensionPixelSize(R.dimen.dp_10);
            row.addView(itemView, params);
            return row;
        }
        return createRowOfItems(2, true, pinnedRow);
    }

    /**
     * Each cell has zero width and weight 1, so the cells split the row evenly; outer edges get
     * dp_10 margins and inner edges get dp_5. In a last row, the final cell becomes the small
     * analysis layout when flag is set, and otherwise a placeholder.
     */
    private LinearLayout createRowOfItems(int count, boolean isLast, boolean flag) {
        LinearLayout row = new LinearLayout(FileExplorerApplication.getInstance());
        row.setGravity(Gravity.LEFT);
        row.setOrientation(LinearLayout.HORIZONTAL);

        View itemView;
        for (int i = 0; i < count; ++i) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);
            if (i == 0) {
                params.leftMargin = activity.getResources()
                        .getDimensionPixelSize(R.dimen.dp_10);
                params.rightMargin = activity.getResources()
                        .getDimensionPixelSize(R.dimen.dp_5);
            } else {
                params.leftMargin = activity.getResources()
                        .getDimensionPixelSize(R.dimen.dp_5);
                params.rightMargin = activity.getResources()
                        .getDimensionPixelSize(R.dimen.dp_10);
            }

            int layout = getItemLayoutRes();
            if (isLast && i == count - 1) {
                if (flag) {
                    layout = R.layout.block_item_analysis_small;
                } else {
                    layout = -1;
                }
            }

            // -1 marks the placeholder; an invisible view still takes its space, so a lone item in
            // the row keeps half the width.
            if (layout == -1) {
                itemView = new TextView(FileExplorerApplication.getInstance());
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView = ThemedLayoutInflater.wrap(FileExplorerApplication.getInstance())
                        .inflate(layout, null);
            }
            row.addView(itemView, params);
        }
        return row;
    }

    /**
     * Cell j of row i binds pinnedItems[i * 2 + j]: with 3 pinned items, row 0 binds 0 and 1, and
     * the full-width row 1 binds only 2, the footer.
     */
    private void bindFirstRows() {
        if (firstRowViews == null) {
            return;
        }

        for (int i = 0; i < firstRowViews.size(); i++) {
            LinearLayout row = (LinearLayout) firstRowViews.get(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View itemView = row.getChildAt(j);
                pinnedItems.get(i * 2 + j).bind(itemView);
                itemView.requestFocus();
            }
        }
    }

    /**
     * Placeholder TextViews are skipped, since no block belongs to them.
     */
    private void bindSecondRows() {
        if (secondRowViews == null) {
            return;
        }

        for (int i = 0; i < secondRowViews.size(); i++) {
            LinearLayout row = (LinearLayout) secondRowViews.get(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View itemView = row.getChildAt(j);
                if (itemView instanceof TextView) {
                    continue;
                }
                regularItems.get(i * 2 + j).bind(itemView);
            }
        }
    }

    /**
     * Both callbacks update the path set, cancel any running size pass so it posts no more
     * results, and rebuild through notifyChanged.
     */
    private void registerListener() {
        activity.setPathListener(new PathListener() {
            @Override
            public void onPathsRemoved(ArrayList<String> paths) {
                if (paths == null || paths.size() <= 0 || itemsByPath == null || activity == null) {
                    return;
                }

                if (storagePaths == null) {
                    getStoragePaths();
                }

                boolean dirty = false;
                for (String path : paths) {
                    if (removePath(path)) {
                        dirty = true;
                    }
                }

                // No known path was removed, so the layout stays as it is.
                if (!dirty) {
                    return;
                }

                synchronized (taskLock) {
                    if (sizeTask != null) {
                        sizeTask.cancel();
                        sizeTask = null;
                    }
                }

                notifyChanged();
            }

            @Override
            public void onPathsAdded(ArrayList<String> paths, boolean hasReady) {
                if (paths == null || paths.size() <= 0 || itemsByPath == null || activity == null) {
                    return;
                }

                if (storagePaths == null) {
                    getStoragePaths();
                }

                for (String path : paths) {
                    addPath(path);
                }

                // When hasReady is set, every USB block is marked highlighted, so a click on it
                // opens the path instead of showing the unsupported-type toast.
                if (hasReady && itemsByPath != null) {
                    Set<String> keys = itemsByPath.keySet();
                    Iterator<String> it = keys.iterator();
                    while (it.hasNext()) {
                        String p = it.next();
                        if (PathUtils.isUsbPath(p)) {
                            HomeBlock b = itemsByPath.get(p);
                            if (b instanceof SdcardBlock) {
                                SdcardBlock sd = (SdcardBlock) b;
                                if (!sd.isHighlighted()) {
                                    sd.setHighlighted(true);
                                }
                            }
                        }
                    }
                }

                synchronized (taskLock) {
                    if (sizeTask != null) {
                        sizeTask.cancel();
                        sizeTask = null;
                    }
                }

                notifyChanged();
            }
        });
    }

    /**
     * Returns true if the path was in either the map or the list.
     */
    private boolean removePath(String path) {
        boolean flag = false;
        if (itemsByPath != null) {
            if (itemsByPath.containsKey(path)) {
                itemsByPath.remove(path);
                flag = true;
            }
        }

        if (storagePaths != null) {
            if (storagePaths.contains(path)) {
                storagePaths.remove(path);
                flag = true;
            }
        }

        return flag;
    }

    public void refreshUsage() {
        startSizeTask();
        refreshFooter();
    }

    /**
     * Starts a pass over a snapshot of the current blocks only when the slot is empty; otherwise
     * the running pass is left alone.
     */
    private void startSizeTask() {
        synchronized (taskLock) {
            if (sizeTask == null) {
                sizeTask = new StorageSizeTask(itemsByPath.values());
                BackgroundExecutor.execute(sizeTask);
            }
        }
    }

    /**
     * Runs on the UI thread and ignores paths removed since measuring. For a USB root with a
     * positive total, the block becomes clickable and its label is updated to the configured or
     * device name.
     */
    private void applyUsage(StorageUsage usage) {
        String u = usage.path;
        SdcardBlock block = (SdcardBlock) itemsByPath.get(u);
        if (block == null) {
            return;
        }
        if (PathUtils.isUsbPath(u) && usage.total > 0) {
            block.setClickable(true);
            String text = AppConfig2.getStorageName(u);
            if (TextUtils.isEmpty(text) && PathUtils.isUsbPath(u) &&
                    UsbFileSystem.getDevice(u) != null) {
                text = UsbFileSystem.getDevice(u).getDisplayName();
            }
            block.updateLabel(text);
        }

        block.setProgressUsage(usage.used, usage.total);
        block.setUsage(usage.used, usage.total);
    }

    private View createDivider() {
        View divider = new View(activity);
        divider.setBackgroundColor(activity.getResources()
                .getColor(R.color.c_4cffffff));
        return divider;
    }

    private int getItemLayoutRes() {
        return R.layout.block_item_device;
    }

    /**
     * Posted to the UI thread and skipped once the activity is null or finishing.
     */
    private void refreshFooter() {
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (footerItem != null) {
                    footerItem.refresh();
                }
            }
        });
    }

    /**
     * Recolours only the primary storage's progress bar; nothing happens if that root has no
     * block.
     */
    public void updateCurrentProgress(int color) {
        String curPath = StorageRoots.getPrimaryStoragePath();
        SdcardBlock block = (SdcardBlock) itemsByPath.get(curPath);
        if (block != null) {
            block.setProgressColor(color);
        }
    }

    /**
     * One measurement; used and total share whatever unit their source produced.
     */
    public static class StorageUsage {
        String path;
        public long used;
        public long total;
    }

    public void setListener(StorageUsageListener listener) {
        this.usageListener = listener;
    }

    /**
     * Implemented in registerListener; hasReady controls whether USB blocks get highlighted.
     */
    public interface PathListener {
        void onPathsAdded(ArrayList<String> paths, boolean hasReady);

        void onPathsRemoved(ArrayList<String> paths);
    }
}
