package com.dalnovan.filemanager.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.pop.view.SearchFilter;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.TypedMap;
import com.manager.fs.FileEntry2;
import com.manager.fs.FilePointer;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import managerfile.BaseFileComparator;
import managerfile.FileIcons;
import managerfile.FileNameComparator;

/**
 * A page of the main screen. As it stands it shows one local folder: the entries listed through
 * FileSystemManager, sorted by the page's comparator, as a list (view modes 3 and up) or an icon
 * grid (0 to 2), with selection and going up. Other pages (home, log, analysis, archive...) extend
 * it and replace the layout, the views and loadPath.
 */
public class FileListView extends FeaturedGridViewWrapper<FileEntry2> implements com.dalnovan.filemanager.ui.drag.DragSource {

    public static final int VIEW_MODE_LIST = 3;

    /**
     * Told about one page: the path it moved to, and the end of each load.
     */
    public interface PageListener {
        void onPageChanged(String path, boolean updateAddressBar);

        void onPageLoaded(FileListView page, boolean success);
    }

    public interface OnFileSelectListener {
        void onFileSelected(FileEntry2 file);
    }

    // Set in layoutId(), which BaseView's constructor calls before initViews runs, so these
    // fields carry no initializer (one would reset them after the super constructor).
    protected Activity activity;
    protected Context pageContext;
    private View addressBarLayout;

    protected BaseFileComparator comparator;
    protected PageListener pageListener;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /** Path shown, as given to navigateTo. */
    protected String currentPath;
    /** Entry of the path shown. */
    protected FileEntry2 currentFolder;
    protected int currentTab;
    /** Entries of the last load, in shown order. */
    protected List<FileEntry2> items = new ArrayList<>();

    private OnFileSelectListener fileSelectListener;
    private boolean busy;
    private boolean stale;
    private int loadToken;

    public FileListView(Context context, BaseFileComparator comparator, PageListener listener) {
        this(context, comparator, listener, true);
    }

    /**
     * openItemsOnClick installs the folder click handling: a folder opens in this page, a file
     * goes to the file select listener or, inside FileExplorerActivity, to openFile. Pages that
     * handle clicks themselves pass false.
     */
    public FileListView(Context context, BaseFileComparator comparator, PageListener listener, boolean openItemsOnClick) {
        super(context);
        this.comparator = comparator != null ? comparator : createComparator(AppSettings.getInstance().getSortMode());
        this.pageListener = listener;
        if (openItemsOnClick) {
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position) {
                    openItem(getItem(position));
                }
            });
        }
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, int position, boolean fromMenu, boolean enterSelect) {
                // A long press on a selected item drags the selection onto a window.
                if (isSelectMode() && isSelected(position) && activity instanceof FileExplorerActivity
                        && view instanceof com.dalnovan.filemanager.ui.drag.DragGrid
                        && ((FileExplorerActivity) activity).startDrag((com.dalnovan.filemanager.ui.drag.DragGrid) view, FileListView.this, getSelectedItems())) {
                    return true;
                }
                if (!isSelectMode() && enterSelect) {
                    setSelectMode(true);
                }
                if (isSelectMode() && !isSelected(position)) {
                    toggleSelection(position);
                    notifyDataChanged();
                }
                if (activity instanceof FileExplorerActivity) {
                    managerfile.FileOperationMenu.show((FileExplorerActivity) activity, FileListView.this);
                }
                return true;
            }
        });
    }

    /**
     * Sort modes as AppSettings keeps them: 0/1 name, 2/3 type, 4/5 size, 6/7 date, odd ones descending.
     * Folders always come first.
     */
    public static BaseFileComparator createComparator(int sortMode) {
        boolean ascending = sortMode % 2 == 0;
        switch (sortMode / 2) {
            case 1:
                return new FileNameComparator(ascending);
            case 2:
                return new SizeComparator(ascending);
            case 3:
                return new DateComparator(ascending);
            default:
                return new NameComparator(ascending);
        }
    }

    @Override
    protected final int layoutId() {
        pageContext = context;
        activity = context instanceof Activity ? (Activity) context : null;
        return getLayoutId();
    }

    protected int getLayoutId() {
        return R.layout.file_list_page;
    }

    /**
     * Runs at the end of the base initViews, inside the constructor.
     */
    @Override
    protected void onContentReady() {
        addressBarLayout = findView(R.id.address_bar_layout);
        setItemBinder(new EntryBinder());
        setViewMode(VIEW_MODE_LIST);
    }

    public View getAddressBarLayout() {
        return addressBarLayout;
    }

    /**
     * Hook for pages whose layout depends on the address bar row; the folder page needs nothing.
     */
    public void onAddressBarHidden() {
    }

    /**
     * The frame banners and overlays are added to.
     */
    public ViewGroup getContainerView() {
        View container = findView(R.id.file_list_container);
        return (ViewGroup) (container != null ? container : rootView);
    }

    public Context getHostContext() {
        return activity != null ? activity : pageContext;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public CharSequence getText(int resId) {
        return context.getText(resId);
    }

    public String getPath() {
        return currentPath;
    }

    public FileEntry2 getCurrentFolder() {
        return currentFolder;
    }

    public BaseFileComparator getComparator() {
        return comparator;
    }

    /**
     * Re-sorts what is shown; the next loads use the new order as well.
     */
    public void setComparator(BaseFileComparator comparator) {
        this.comparator = comparator;
        if (!items.isEmpty()) {
            fillList(new ArrayList<>(items));
        }
    }

    public void setOnFileSelectListener(OnFileSelectListener listener) {
        this.fileSelectListener = listener;
    }

    /**
     * Opens path through the main screen, which picks the kind of page for it; outside
     * FileExplorerActivity the path is shown in this page.
     */
    public void openPath(String path) {
        if (activity instanceof FileExplorerActivity) {
            ((FileExplorerActivity) activity).openPath(path);
        } else {
            navigateTo(path, null);
        }
    }

    public void browseTo(FileEntry2 entry) {
        navigateTo(entry.getPath(), null);
    }

    /**
     * Shows path in this page: the listener hears of the new path first, then the old content is
     * cleared and loadPath starts.
     */
    public void navigateTo(String path, TypedMap args) {
        if (isSelectMode()) {
            setSelectMode(false);
        }
        currentPath = path;
        currentFolder = new FilePointer(path);
        stale = false;
        if (pageListener != null) {
            pageListener.onPageChanged(path, true);
        }
        clear();
        loadPath(currentFolder, args);
    }

    /**
     * Moves to the parent folder and returns its entry, or null when there is none (a storage
     * root, "/", or a page that is not a folder).
     */
    public FileEntry2 navigateUp() {
        boolean local = PathUtils.isLocalPath(currentPath);
        if (currentPath == null || !(local || PathUtils.isSmbPath(currentPath) || PathUtils.isPcsPath(currentPath))
                || PathUtils.isRootPath(currentPath)
                || (local && PathUtils.isSamePath(PathUtils.getStorageRootPath(currentPath), currentPath))) {
            return null;
        }
        String parent = PathUtils.getParentPath(currentPath);
        if (parent == null) {
            return null;
        }
        navigateTo(parent, null);
        return currentFolder;
    }

    /**
     * Leaves select mode first; otherwise goes up. False when there was nothing to do.
     */
    public boolean onBackPressed() {
        if (isSelectMode()) {
            setSelectMode(false);
            return true;
        }
        return navigateUp() != null;
    }

    protected void clear() {
        loadToken++;
        items = new ArrayList<>();
        clearSelection();
        if (adapter != null) {
            setData(new ArrayList<FileEntry2>());
        }
    }

    /**
     * Lists the folder on a background thread. Only the latest load is shown: a result that comes
     * back after another navigation is dropped.
     */
    protected void loadPath(final FileEntry2 folder, TypedMap args) {
        final int token = ++loadToken;
        busy = true;
        showProgressMessage(getString(R.string.progress_loading));
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<FileEntry2> listed;
                boolean success = true;
                boolean finder = PathUtils.isFinderPath(folder.getPath());
                try {
                    String path = folder.getPath();
                    if (path.startsWith(FileExplorerActivity.SEARCH_SCHEME)) {
                        listed = search(path.substring(FileExplorerActivity.SEARCH_SCHEME.length()));
                    } else if (finder) {
                        listed = find();
                    } else {
                        listed = FileSystemManager.getInstance().listFiles(path);
                    }
                } catch (FileSystemException e) {
                    listed = new ArrayList<>();
                    success = false;
                }
                final List<FileEntry2> entries = finder ? listed : filterHidden(listed);
                final boolean ok = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token == loadToken) {
                            onItemsLoaded(entries);
                            finishLoading();
                            if (!ok) {
                                setEmptyTextRes(R.string.access_failed);
                                askLogin(folder.getPath());
                            }
                            onResult(new managerfile.LoadResult(false), entries);
                            if (pageListener != null) {
                                pageListener.onPageLoaded(FileListView.this, ok);
                            }
                        }
                    }
                });
            }
        });
    }

    /** An SMB server that refused the listing asks for a user and password and opens again with them. */
    private void askLogin(String path) {
        if (!(activity instanceof FileExplorerActivity) || !PathUtils.isSmbPath(path) || PathUtils.getHost(path).isEmpty()) {
            return;
        }
        managerfile.ConnectionDialog dialog = new managerfile.ConnectionDialog(activity, path);
        dialog.setResultListener((user, password, url) -> openPath(PathUtils.buildUrl(PathUtils.getDisplayName((String) url), user, password)));
        dialog.show();
    }

    /**
     * Runs a search pattern as AdvancedSearchDialog writes it ("searchPath=/sdcard&&name=report
     * &&minSize=1024&&maxDate=...&&recursion=true") and keeps the files whose names hold the name,
     * within its size and date bounds.
     */
    private static List<FileEntry2> search(String pattern) throws FileSystemException {
        Map<String, String> query = FileSystemManager.parseQuery(pattern);
        SearchFilter filter = new SearchFilter();
        filter.setKeyword(query.get("name"));
        filter.setSizeRange(bound(query, "minSize"), bound(query, "maxSize"));
        filter.setDateRange(bound(query, "minDate"), bound(query, "maxDate"));
        List<FileEntry2> found = new ArrayList<>();
        for (FileEntry2 entry : FileSystemManager.getInstance().search(null, pattern)) {
            if (filter.accept(entry)) {
                found.add(entry);
            }
        }
        return found;
    }

    /** The query's number under key, or -1 (no bound) when it has none. */
    private static long bound(Map<String, String> query, String key) {
        try {
            return Long.parseLong(query.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The files below the folder the finder was opened on that its applied groups accept: one of
     * the chosen types, size, date, system and media files, hidden ones only when asked for.
     */
    private static List<FileEntry2> find() throws FileSystemException {
        managerfile.FinderManager finder = managerfile.FinderManager.getInstance();
        String root = finder.getCurrentPath();
        if (root == null) {
            throw new FileSystemException("No finder folder");
        }
        managerfile.FinderManager.FilterParams params = finder.buildFilterParams();
        List<String> types = params.getExtensions();
        List<FileEntry2> found = new ArrayList<>();
        for (FileEntry2 entry : FileSystemManager.getInstance().search(root, "recursion=true")) {
            String path = entry.getPath();
            boolean typed = types.contains("pic://") && FileTypeUtils.isImage(path)
                    || types.contains("music://") && FileTypeUtils.isAudio(path)
                    || types.contains("video://") && FileTypeUtils.isVideo(path)
                    || types.contains("book://") && FileTypeUtils.isDocumentPath(path);
            if (typed && params.accept(entry) && (params.isShowHidden() || path.indexOf("/.", root.length() - 1) < 0
                    && !com.dalnovan.filemanager.pop.utils.HiddenPathStore.isHidden(path))) {
                found.add(entry);
            }
        }
        return found;
    }

    private static List<FileEntry2> filterHidden(List<FileEntry2> entries) {
        List<FileEntry2> result = new ArrayList<>();
        if (entries == null) {
            return result;
        }
        boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();
        for (FileEntry2 entry : entries) {
            String name = entry.getName();
            if ((showHidden || name == null || !name.startsWith("."))
                    && !com.dalnovan.filemanager.pop.utils.HiddenPathStore.isHidden(entry.getPath())) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Called on the UI thread with the entries of a finished load.
     */
    public void onItemsLoaded(List<FileEntry2> files) {
        fillList(files);
    }

    /**
     * Sorts files with the page's comparator and shows them.
     */
    protected void fillList(List<FileEntry2> files) {
        List<FileEntry2> sorted = new ArrayList<>(files);
        if (comparator != null) {
            Collections.sort(sorted, comparator);
        }
        items = sorted;
        setEmptyTextRes(R.string.folder_empty);
        setData(new ArrayList<>(sorted));
    }

    protected void finishLoading() {
        busy = false;
        // Pages with their own layout (the home page) have no progress view to hide.
        if (progressView != null) {
            showContent();
        }
        // The empty view is decided by the adapter observer only once showContent has run.
        notifyDataChanged();
    }

    /**
     * Called on the UI thread once a finished load is shown; pages add their own messages.
     */
    protected void onResult(managerfile.LoadResult reason, List<FileEntry2> files) {
    }

    /** The category tab shown by a category page (the app pages use 7 for the app manager). */
    public void selectTab(int tabId) {
        currentTab = tabId;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * true shows the busy state and reloads the page; false ends a busy state.
     */
    public void setBusy(boolean busy) {
        if (busy) {
            showBusyState();
            refresh(true);
        } else {
            finishLoading();
        }
    }

    public void refresh() {
        refresh(false);
    }

    /**
     * Lists the current path again, keeping the scroll position unless scrollToTop.
     */
    public void refresh(boolean scrollToTop) {
        if (currentFolder == null) {
            return;
        }
        stale = false;
        loadPath(currentFolder, null);
        if (scrollToTop && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void reload() {
        refresh(false);
    }

    /**
     * A stale page reloads the next time it is resumed or selected.
     */
    public void markStale(boolean stale) {
        this.stale = stale;
    }

    public List<FileEntry2> getFileList() {
        return new ArrayList<>(items);
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        setTouchListener(touchListener);
    }

    public void setThemeColor(int color) {
        if (addressBarLayout != null) {
            addressBarLayout.setBackgroundColor(color);
        }
    }

    public void onResume() {
        if (stale) {
            reload();
        }
    }

    public void onPause() {
    }

    /**
     * The tab of this page was selected (true) or left (false).
     */
    public void onSelectedChanged(boolean selected) {
        if (!selected && isSelectMode()) {
            setSelectMode(false);
        }
        if (selected && stale) {
            reload();
        }
    }

    /**
     * The window holding this page gained (true) or lost (false) focus.
     */
    public void onActiveChanged(boolean active) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Pages that build their own views have no grid to re-measure.
        if (gridLayoutManager != null) {
            setViewMode(viewMode);
        }
    }

    public void onDestroy() {
        loadToken++;
        handler.removeCallbacksAndMessages(null);
        updateDragItems(true);
    }

    @Override
    public void setViewMode(int viewMode) {
        super.setViewMode(viewMode);
        if (recyclerView != null) {
            // Holders of the other mode have another layout, so none may be reused.
            recyclerView.getRecycledViewPool().clear();
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public boolean isListMode() {
        return viewMode >= VIEW_MODE_LIST;
    }

    private void openItem(FileEntry2 entry) {
        if (entry == null) {
            return;
        }
        if (entry.getFileType().isDirectory()) {
            navigateTo(entry.getPath(), null);
        } else if (fileSelectListener != null) {
            fileSelectListener.onFileSelected(entry);
        } else if (activity instanceof FileExplorerActivity) {
            ((FileExplorerActivity) activity).openFile(entry.getName(), entry.getPath());
        }
    }

    private class EntryBinder implements ItemBinder {
        @Override
        public View createItemView() {
            int layout = isListMode() ? R.layout.file_list_item : R.layout.file_grid_item;
            return inflater.inflate(layout, recyclerView, false);
        }

        @Override
        public ContentViewHolder createItemHolder(View itemView) {
            ContentViewHolder holder = new ContentViewHolder(itemView);
            holder.gridItem = itemView;
            holder.iconView = (ImageView) itemView.findViewById(R.id.file_item_icon);
            holder.nameView = (TextView) itemView.findViewById(R.id.file_item_name);
            holder.checkBox = (CheckBox) itemView.findViewById(R.id.file_item_check);
            return holder;
        }

        @Override
        public void bindItemView(ContentViewHolder holder, int position) {
            FileEntry2 entry = getItem(position);
            if (entry == null) {
                return;
            }
            holder.nameView.setText(entry.getName());
            holder.nameView.setTextColor(com.dalnovan.filemanager.ui.theme.ThemeManager.getInstance().getMainTextColor());
            holder.iconView.setImageResource(FileIcons.getIconResId(entry));
            TextView info = (TextView) holder.itemView.findViewById(R.id.file_item_info);
            if (info != null) {
                String date = DateFormat.getDateFormat(context).format(entry.getModifiedTime());
                info.setText(entry.getFileType().isDirectory() ? date
                        : date + "  " + FileSizeFormatter.formatSize(entry.getSize()));
            }
            holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(isSelected(position));
        }
    }

    private static class NameComparator extends BaseFileComparator {
        NameComparator(boolean ascending) {
            super(ascending);
        }

        @Override
        public int compare(Object o1, Object o2) {
            FileEntry2 f1 = (FileEntry2) o1;
            FileEntry2 f2 = (FileEntry2) o2;
            boolean dir1 = isDirectory(f1);
            boolean dir2 = isDirectory(f2);
            if (dir1 != dir2) {
                return dir1 ? -1 : 1;
            }
            return compareNames(getName(f1), getName(f2));
        }
    }

    /** Folders first, then by a number of the file (its size), then by name; folders by name. */
    private static class SizeComparator extends BaseFileComparator {
        SizeComparator(boolean ascending) {
            super(ascending);
        }

        protected long value(FileEntry2 file) {
            return file.getSize();
        }

        protected boolean foldersByName() {
            return true;
        }

        @Override
        public int compare(Object o1, Object o2) {
            FileEntry2 f1 = (FileEntry2) o1;
            FileEntry2 f2 = (FileEntry2) o2;
            boolean dir1 = isDirectory(f1);
            boolean dir2 = isDirectory(f2);
            if (dir1 != dir2) {
                return dir1 ? -1 : 1;
            }
            if (dir1 && foldersByName() || value(f1) == value(f2)) {
                return compareNames(getName(f1), getName(f2));
            }
            return (value(f1) < value(f2) ? -1 : 1) * order;
        }
    }

    /** By modified time, folders too. */
    private static class DateComparator extends SizeComparator {
        DateComparator(boolean ascending) {
            super(ascending);
        }

        @Override
        protected long value(FileEntry2 file) {
            return file.getModifiedTime();
        }

        @Override
        protected boolean foldersByName() {
            return false;
        }
    }
}
