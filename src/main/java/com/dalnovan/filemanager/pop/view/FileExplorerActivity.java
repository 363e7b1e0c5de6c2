package com.dalnovan.filemanager.pop.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.app.FileContentProvider;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.view.utils.ActivityOpenUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.adapter.GestureActionAdapter;
import com.dalnovan.filemanager.ui.guesture.GestureConfig;
import com.dalnovan.filemanager.ui.topclassify.ClassifyManager;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.TypedMap;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import managerfile.AdvancedSearchDialog;
import managerfile.DisplayUtils;
import managerfile.HomeCardPage;
import managerfile.HomeDeviceManager;
import managerfile.MainAddressBarController;
import managerfile.MainTabController;
import managerfile.TabInfo;
import managerfile.TabList;

/**
 * The main screen: a row of windows (tabs), each showing one page, and the address bar of the
 * page on screen. The first window is the home page and stays open; further windows come from the
 * default window setting, from the new window button and from openNewWindow.
 */
public class FileExplorerActivity extends BaseActivity {
    public static final String HOME_PATH = "#home_page#";
    public static final String SEARCH_SCHEME = "search://";

    /**
     * Told when a location is picked, and whether it should open in a new window.
     */
    public interface PathChangeListener {
        void onPathChanged(String path, boolean newWindow);
    }

    private managerfile.FileMenuPage menuPage;
    private static FileExplorerActivity instance;
    private static boolean needRefresh;
    private static boolean launchedFromMonitor;

    /** Holds the page on screen. */
    public ViewGroup contentLayout;
    /** The page of each window, in window order; lock on the list to read it off the UI thread. */
    public final List<FileListView> fileListViews = new ArrayList<>();

    private final TabList tabList = new TabList();
    private MainTabController tabController;
    private MainAddressBarController addressBar;
    private ClassifyManager classifyManager;
    private FileListView shownPage;
    private HomeDeviceManager.PathListener pathListener;
    private BroadcastReceiver storageReceiver;
    private int defaultStatusBarColor;

    public static FileExplorerActivity getInstance() {
        return instance;
    }

    /**
     * The instance while it is not finishing, so it can still host a dialog; else null.
     */
    public static FileExplorerActivity getCurrentActivity() {
        FileExplorerActivity activity = instance;
        return activity != null && !activity.isFinishing() ? activity : null;
    }

    /**
     * The current page reloads when the screen next resumes.
     */
    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    /**
     * Marks that the uninstall monitor started the app; the next start of this screen is
     * reported as coming from the monitor.
     */
    public static void setLaunchedFromMonitor(boolean launched) {
        launchedFromMonitor = launched;
    }

    /**
     * Storage came or went: the pages showing storage (the home pages) reload.
     */
    public static void refreshDrawer(boolean force) {
        FileExplorerActivity activity = instance;
        if (activity != null) {
            activity.refreshStoragePages(force);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without runtime permissions BaseActivity has sent the user to grant them and recreates
        // this screen afterwards.
        if (!isPermissionGranted()) {
            return;
        }
        instance = this;
        com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl.getInstance().setOpener((path, args) -> openPath(path, args));
        managerfile.SmbFileSystemRouter.restoreHosts();
        StatisticsManager.getInstance().reportEvent("main_start", launchedFromMonitor ? "monitor" : "launcher");
        launchedFromMonitor = false;

        setContentView(R.layout.activity_file_explorer);
        dragController = new com.dalnovan.filemanager.ui.drag.DragController(this);
        dragController.setOnDragEndListener(() -> findViewById(R.id.drag_window_panel).setVisibility(View.GONE));
        ((com.dalnovan.filemanager.ui.drag.DragLayer) findViewById(R.id.drag_layer)).setDragController(dragController);
        if (!PathUtils.isUsableDir(StorageRoots.getPrimaryStoragePath())) {
            // The app cannot work without its primary storage: the dialog quits it or opens feedback.
            new com.dalnovan.filemanager.ui.dialog.SdcardErrorDialog(this).show();
        }
        // The folder's bottom menu (FileMenuBuilder's items), filled each time a folder loads.
        android.widget.LinearLayout bottomMenu = (android.widget.LinearLayout) findViewById(R.id.main_bottom_menu);
        menuPage = new managerfile.FileMenuPage(this, false, bottomMenu, false);
        bottomMenu.addView(menuPage.getView());
        contentLayout = (ViewGroup) findViewById(R.id.main_content_layout);
        ((GestureOverlayView) contentLayout).addOnGesturePerformedListener((overlay, gesture) -> runGestureAction(GestureConfig.recognize(gesture)));
        classifyManager = new ClassifyManager(this);
        defaultStatusBarColor = getWindow().getStatusBarColor();

        tabList.add(new TabInfo(HOME_PATH, HOME_PATH));
        for (String path : AppSettings.getInstance().getWindowPaths()) {
            if (!tabList.isFull() && !PathUtils.isHomePath(path) && pageClass(path) != null) {
                tabList.add(new TabInfo(path));
            }
        }
        tabController = new MainTabController(this) {
            @Override
            public void onTabChanged(int position) {
                switchToWindow(position);
            }

            @Override
            public void onTabClosed(int position) {
                closeWindow(position);
            }
        };
        addressBar = new MainAddressBarController(this, tabController);
        // A path given by the intent opens in the first window instead of the home page.
        String startPath = getIntentPath(getIntent());
        boolean startInFirst = startPath != null && pageClass(startPath) != null;
        for (int i = 0; i < tabList.getCount(); i++) {
            TabInfo tab = tabList.getTab(i);
            String path = i == 0 && startInFirst ? startPath : tab.getPath();
            fileListViews.add(createPage(pageClass(path), tab));
        }
        switchToWindow(0);
        for (int i = 0; i < tabList.getCount(); i++) {
            if (i == 0 && startInFirst) {
                fileListViews.get(0).navigateTo(startPath, getIntentArgs(getIntent()));
            } else {
                fileListViews.get(i).navigateTo(tabList.getTab(i).getPath(), null);
            }
        }
        addressBar.onReady();
        com.zalvarex.filemanager.FileManagerAds.start(this, getPackageName());
        com.dalnovan.filemanager.pop.app.unlock.UnlockManager.getInstance().init();

        findViewById(R.id.main_tab_new_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewWindow(HOME_PATH);
            }
        });
        findViewById(R.id.main_tab_new_btn).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleMultiWindowPanel();
                return true;
            }
        });
        findViewById(R.id.main_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
        registerStorageReceiver();
        if (startPath != null && !startInFirst) {
            // No page shows it: openPath says so.
            openPath(startPath);
        }
        openIntentScreen(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (isPermissionGranted() && tabController != null) {
            handleIntent(intent);
        }
    }

    /**
     * A data uri opens in the current window, with the extras as the page's arguments.
     */
    private void handleIntent(Intent intent) {
        String path = getIntentPath(intent);
        if (path != null) {
            openPath(path, getIntentArgs(intent));
        }
        openIntentScreen(intent);
    }

    /**
     * The daily report, asked for where no activity could start it, opens over the main screen;
     * its "analyse now" analyses the primary storage here.
     */
    private void openIntentScreen(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if ("show_disk_daily_report".equals(action)) {
            startActivity(new Intent(this, com.dalnovan.filemanager.pop.app.analysis.daily.NewFileDailyActivity.class));
        } else if ("com.dalnovan.filemanager.pop.app.analysis.AnalysisSceneDialog".equals(action)) {
            com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl.getInstance().startAnalysis(
                    com.dalnovan.filemanager.pop.StorageRoots.getPrimaryStoragePath(), null, "daily_report");
        } else if ("com.dalnovan.filemanager.pop.action.OPEN_DLNA_DEVICE_PAGE".equals(action)) {
            openPath("dlna_device://");
        } else if ("com.creativemobile.nnt.action.USB_DEVICE_ATTACHED".equals(action)) {
            // The attached USB drive's storage root, when the system has mounted it.
            PathUtils.setMountsChanged(true);
            for (String root : PathUtils.getStorageRoots()) {
                if (PathUtils.isUsbStoragePath(root)) {
                    openPath(root);
                    break;
                }
            }
        }
    }

    /**
     * The path of the intent's data: a file uri by its path, anything else (e.g. "clean://") as
     * it is; null without data.
     */
    private static String getIntentPath(Intent intent) {
        if (intent != null && "show_file_log".equals(intent.getStringExtra("action"))) {
            return "log://";
        }
        if (intent == null || intent.getData() == null) {
            return null;
        }
        Uri data = intent.getData();
        return "file".equals(data.getScheme()) ? data.getPath() : data.toString();
    }

    private static TypedMap getIntentArgs(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        TypedMap args = new TypedMap();
        for (String key : extras.keySet()) {
            args.put(key, extras.get(key));
        }
        return args;
    }

    /**
     * The kind of page that shows path, or null when none can. The page of every new scheme
     * (analysis://, log://, archive://, smb://, ...) is added here.
     */
    private static Class<? extends FileListView> pageClass(String path) {
        if (path == null) {
            return null;
        }
        if (PathUtils.isHomePath(path)) {
            return HomeCardPage.class;
        }
        if (PathUtils.isArchivePath(path)) {
            return com.dalnovan.filemanager.view.ArchiveBrowserView.class;
        }
        if (com.dalnovan.filemanager.view.ServerListView.isServerList(path)) {
            return com.dalnovan.filemanager.view.ServerListView.class;
        }
        if (PathUtils.isLocalPath(path) || path.startsWith(SEARCH_SCHEME) || PathUtils.isFinderPath(path) || PathUtils.isSmbPath(path) || PathUtils.isPcsPath(path)) {
            return FileListView.class;
        }
        if (path.startsWith("analysis://")) {
            return com.dalnovan.filemanager.view.AnalysisView.class;
        }
        if (path.startsWith("log://")) {
            return com.dalnovan.filemanager.view.LogPage.class;
        }
        if (PathUtils.isAppPath(path) || PathUtils.isApkPath(path)) {
            return com.dalnovan.filemanager.view.AppCategoryView.class;
        }
        if (PathUtils.isAppFolderPath(path)) {
            return com.dalnovan.filemanager.view.AppFileView.class;
        }
        if (managerfile.CategoryFileCache.of(path) != null) {
            return com.dalnovan.filemanager.view.CategoryListView.class;
        }
        return null;
    }

    private FileListView createPage(Class<? extends FileListView> type, TabInfo tab) {
        FileListView.PageListener listener = new TabPageListener(tab);
        // Every page takes (its activity or context, a comparator, the page listener).
        for (java.lang.reflect.Constructor<?> c : type.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 3 && p[0].isInstance(this) && p[2] == FileListView.PageListener.class) {
                try {
                    return (FileListView) c.newInstance(this, null, listener);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    public void openPath(String path) {
        openPath(path, null);
    }

    /**
     * Shows path in the current window, replacing its page when path needs another kind of page.
     * A path no page can show only raises a toast.
     */
    public void openPath(String path, TypedMap args) {
        if (TextUtils.isEmpty(path) || tabController == null) {
            return;
        }
        if (PathUtils.isDlnaDevicePath(path)) {
            // The DLNA device list is the home page's device card (DlnaDeviceListFragment).
            path = HOME_PATH;
        }
        Class<? extends FileListView> type = pageClass(path);
        if (type == null) {
            ToastUtils.showToast(this, R.string.operation_not_supported_message, Toast.LENGTH_SHORT);
            return;
        }
        int index = tabList.getCurrentIndex();
        FileListView page = fileListViews.get(index);
        if (page.getClass() != type) {
            page = replacePage(index, createPage(type, tabList.getTab(index)));
        }
        page.navigateTo(path, args);
    }

    private FileListView replacePage(int index, FileListView page) {
        FileListView old;
        synchronized (fileListViews) {
            old = fileListViews.set(index, page);
        }
        if (old == shownPage) {
            shownPage = null;
            contentLayout.removeView(old.getRootView());
            showPage(page);
        }
        old.onDestroy();
        return page;
    }

    /**
     * Opens path whatever it is: a local file with an app, anything else as a page.
     */
    public void open(String path) {
        if (path != null && PathUtils.isLocalPath(path) && new File(path).isFile()) {
            openFile(new File(path).getName(), path);
        } else {
            openPath(path);
        }
    }

    public void openFolder(String path) {
        openPath(path);
    }

    /**
     * Opens the folder holding path when path is a file, else path itself.
     */
    public void openLocation(String path) {
        if (path != null && PathUtils.isLocalPath(path) && new File(path).isFile()) {
            openPath(new File(path).getParent());
        } else {
            openPath(path);
        }
    }

    public void openRemotePath(String path) {
        openPath(path);
    }

    /**
     * A folder opens as a page; a file goes to the app the system picks for its type.
     */
    public void openFile(String name, String path) {
        if (path == null) {
            return;
        }
        if (PathUtils.isLocalPath(path) && new File(path).isDirectory()) {
            openPath(path);
            return;
        }
        if (PathUtils.isLocalPath(path) && com.dalnovan.filemanager.util.FileTypeUtils.isArchive(com.dalnovan.filemanager.util.FileTypeUtils.getFileType(path))) {
            openPath("archive://" + path);
            return;
        }
        if (PathUtils.isAppPath(path) || PathUtils.isLocalPath(path) && path.endsWith(".apk")) {
            showApkProperties(name, PathUtils.isAppPath(path) ? managerfile.AssociateManager.getInstance().getAssociatedPath(PathUtils.getFileName(path)) : path);
            return;
        }
        FileEntry2 entry = new FileEntry2(path);
        entry.setName(name);
        ActivityOpenUtils.openFile(this, entry.getMimeType(), path);
    }

    /** The apk's (an app's: its installed apk's) properties, install and store buttons. */
    private void showApkProperties(String name, String apk) {
        if (apk != null) {
            managerfile.ApkFileEntry entry = new managerfile.ApkFileEntry(apk);
            entry.setName(name);
            entry.setSize(new File(apk).length());
            new com.dalnovan.filemanager.ui.dialog.AppPropertyDialog(this, entry).show();
        }
    }

    /**
     * Asks for search conditions; the results open in the current window. The search runs under
     * the current folder, or under the primary storage from other pages.
     */
    public void openSearch() {
        String current = getCurrentPath();
        String where = current != null && PathUtils.isLocalPath(current) ? current : StorageRoots.getPrimaryStoragePath();
        Intent intent = new Intent();
        intent.putExtra("CURRENT_WORKING_PATH", where);
        intent.putExtra("SEARCH_TABID", tabList.getCurrentIndex());
        new AdvancedSearchDialog(this, intent).setOnResultListener(new AdvancedSearchDialog.OnResultListener() {
            @Override
            public void onResult(Intent result) {
                String pattern = result.getStringExtra("SEARCH_PATTERN");
                if (pattern != null) {
                    openPath(SEARCH_SCHEME + pattern);
                }
            }
        }).show();
    }

    /**
     * Runs the action of a recognised gesture (GestureActionAdapter's names); null does nothing.
     */
    private void runGestureAction(String action) {
        if (action == null) {
            return;
        }
        if (action.startsWith(GestureActionAdapter.OPEN_FOLDER)) {
            openPath(action.substring(GestureActionAdapter.OPEN_FOLDER.length()));
        } else if ("home".equals(action)) {
            openPath(HOME_PATH);
        } else if ("new_window".equals(action)) {
            openNewWindow(HOME_PATH);
        } else if ("refresh".equals(action)) {
            reload();
        } else if ("search".equals(action)) {
            openSearch();
        } else if ("disk_analysis".equals(action)) {
            openPath("analysis://");
        } else if ("exit".equals(action)) {
            finish();
        }
    }

    public void openWindow(String path) {
        openNewWindow(path);
    }

    /**
     * Adds a window showing path and switches to it. At most TabList.MAX_COUNT windows are open.
     */
    public void openNewWindow(String path) {
        if (tabController == null) {
            return;
        }
        Class<? extends FileListView> type = pageClass(path);
        if (type == null) {
            ToastUtils.showToast(this, R.string.operation_not_supported_message, Toast.LENGTH_SHORT);
            return;
        }
        if (tabList.isFull()) {
            ToastUtils.showToast(this, R.string.toast_max_window_count, Toast.LENGTH_SHORT);
            return;
        }
        TabInfo tab = new TabInfo(path);
        int index = tabList.add(tab);
        FileListView page = createPage(type, tab);
        synchronized (fileListViews) {
            fileListViews.add(page);
        }
        tabController.addTab(tab);
        page.navigateTo(path, null);
        switchToWindow(index);
    }

    /**
     * Shows the window at position; the tab row follows.
     */
    public void switchToWindow(int position) {
        // The tab row reports its first selection while it is still being built, before the pages.
        if (position < 0 || position >= fileListViews.size()) {
            return;
        }
        FileListView page = fileListViews.get(position);
        tabList.setCurrentIndex(position);
        if (page == shownPage) {
            return;
        }
        if (shownPage != null) {
            shownPage.onSelectedChanged(false);
            contentLayout.removeView(shownPage.getRootView());
            shownPage = null;
        }
        showPage(page);
        page.onSelectedChanged(true);
        tabController.setSelectedTab(position);
        addressBar.refreshView();
        updateHomeState(page instanceof HomeCardPage);
    }

    private void showPage(FileListView page) {
        shownPage = page;
        View root = page.getRootView();
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        contentLayout.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Closes the window at position. The first home window and the last window stay open.
     */
    public void closeWindow(int position) {
        TabInfo tab = tabList.getTab(position);
        if (tab == null || tabList.getCount() <= 1 || HOME_PATH.equals(tab.getId())) {
            return;
        }
        FileListView page;
        synchronized (fileListViews) {
            page = fileListViews.remove(position);
        }
        if (page == shownPage) {
            contentLayout.removeView(page.getRootView());
            shownPage = null;
        }
        page.onDestroy();
        tabList.remove(position);
        tabController.removeTab(position);
        switchToWindow(tabList.getCurrentIndex());
        tabController.setSelectedTab(tabList.getCurrentIndex());
    }

    /**
     * Closes the window of page, or shows the home page in it when that window has to stay open.
     */
    public void removeView(FileListView page) {
        int index = fileListViews.indexOf(page);
        if (index < 0) {
            return;
        }
        TabInfo tab = tabList.getTab(index);
        if (tabList.getCount() > 1 && !HOME_PATH.equals(tab.getId())) {
            closeWindow(index);
        } else {
            replacePage(index, createPage(HomeCardPage.class, tab)).navigateTo(HOME_PATH, null);
        }
    }

    public TabList getTabList() {
        return tabList;
    }

    public FileListView getCurrentPage() {
        int index = tabList.getCurrentIndex();
        return index >= 0 && index < fileListViews.size() ? fileListViews.get(index) : null;
    }

    public FileListView getCurrentListView() {
        return getCurrentPage();
    }

    public FileListView getCurrentFileListView() {
        return getCurrentPage();
    }

    public FileListView getFileListView() {
        return getCurrentPage();
    }

    public String getCurrentPath() {
        FileListView page = getCurrentPage();
        if (page != null && page.getPath() != null) {
            return page.getPath();
        }
        TabInfo tab = tabList.getCurrentTab();
        return tab != null ? tab.getPath() : null;
    }

    public FileEntry2 getCurrentDirectory() {
        FileListView page = getCurrentPage();
        return page != null ? page.getCurrentFolder() : null;
    }

    /**
     * Where the user is, for statistics: the current path.
     */
    public String getCurrentSource() {
        return getCurrentPath();
    }

    public void refreshCurrentView() {
        FileListView page = getCurrentPage();
        if (page != null) {
            page.refresh(false);
        }
    }

    public void refresh() {
        refreshCurrentView();
    }

    /**
     * Reloads the current page from the top.
     */
    public void reload() {
        FileListView page = getCurrentPage();
        if (page != null) {
            page.refresh(true);
        }
    }

    /**
     * A picture of the window at position as it was last drawn, or null.
     */
    public Bitmap getThumbnail(int position) {
        if (position < 0 || position >= fileListViews.size()) {
            return null;
        }
        View root = fileListViews.get(position).getRootView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        return DisplayUtils.captureView(root);
    }

    private com.dalnovan.filemanager.ui.drag.DragController dragController;

    /**
     * Drags files of page from grid; while the finger is down a panel shows every window, and a
     * drop on one copies the files there (DragWindowView).
     */
    public boolean startDrag(com.dalnovan.filemanager.ui.drag.DragGrid grid, FileListView page, List<FileEntry2> files) {
        ViewGroup panel = (ViewGroup) findViewById(R.id.drag_window_panel);
        panel.removeAllViews();
        for (int i = 0; i < tabList.getCount(); i++) {
            com.dalnovan.filemanager.ui.drag.DragWindowView window = new com.dalnovan.filemanager.ui.drag.DragWindowView(this, null);
            window.setPosition(i);
            window.setActivity(this);
            window.updateDragInfo();
            panel.addView(window);
            dragController.addDropTarget(window);
        }
        if (!dragController.startDrag(grid, page, files)) {
            return false;
        }
        panel.setVisibility(View.VISIBLE);
        return true;
    }

    public View getMultiWindowRoot() {
        return findViewById(R.id.multi_window_root);
    }

    private com.dalnovan.filemanager.ui.navigation.MultiWindowController multiWindowController;

    /** Shows or hides the window panel under the page (long press on the new window button). */
    public void toggleMultiWindowPanel() {
        View root = getMultiWindowRoot();
        if (root.getVisibility() == View.VISIBLE) {
            root.setVisibility(View.GONE);
            return;
        }
        if (multiWindowController == null) {
            multiWindowController = new com.dalnovan.filemanager.ui.navigation.MultiWindowController(this, new android.os.Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    if (msg.what == 1) {
                        switchToWindow(msg.arg1);
                        getMultiWindowRoot().setVisibility(View.GONE);
                    } else if (msg.what == 2) {
                        closeWindow(msg.arg1);
                        multiWindowController.refreshGrids();
                    }
                }
            });
        }
        multiWindowController.refreshGrids();
        root.setVisibility(View.VISIBLE);
    }

    public ClassifyManager getClassifyManager() {
        return classifyManager;
    }

    /**
     * Leaves selection and any search state so a following openPath starts clean.
     */
    public void resetNavigation() {
        if (addressBar != null) {
            addressBar.resetState();
        }
    }

    /**
     * Starts this screen again, e.g. after a setting that is only read at start changed.
     */
    public void restart() {
        Intent intent = new Intent(this, FileExplorerActivity.class);
        finish();
        startActivity(intent);
    }

    /**
     * Closes every screen of the app and starts it again on a new task.
     */
    public void restartApp() {
        BaseActivity.finishAllActivities();
        Intent intent = new Intent(this, FileExplorerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * A missing or refused target only shows a toast.
     */
    public void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.showToast(this, R.string.app_type_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * true colours the status bar like the home page header, false gives back the theme's colour.
     */
    public void updateStatusBar(boolean homeStyle) {
        int color = homeStyle ? ThemeManager.getInstance().getThemeColor(R.color.c_es_actionbar_bg) : defaultStatusBarColor;
        getWindow().setStatusBarColor(color);
    }

    /**
     * Whether the home page is on screen: status bar, search and premium buttons follow.
     */
    public void updateHomeState(boolean home) {
        updateStatusBar(home);
        if (tabController != null) {
            tabController.updatePremiumVisibility(getCurrentPath());
            tabController.showSearchButton();
        }
    }

    /**
     * Hears of storage mounted and removed.
     */
    public void setPathListener(HomeDeviceManager.PathListener listener) {
        pathListener = listener;
    }

    /**
     * Shares the files selected in the current page. type ("image", "music", "video", "apk",
     * "document" or "all") picks the MIME type, title becomes the subject.
     */
    public void shareFiles(String type, String title) {
        FileListView page = getCurrentPage();
        if (page == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileEntry2 entry : page.getSelectedItems()) {
            uris.add(FileContentProvider.getUriForPathCompat(entry.getPath()));
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(shareMimeType(type));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivitySafely(Intent.createChooser(intent, getString(R.string.action_share_via)));
    }

    private static String shareMimeType(String type) {
        if ("image".equals(type)) {
            return "image/*";
        } else if ("music".equals(type)) {
            return "audio/*";
        } else if ("video".equals(type)) {
            return "video/*";
        } else if ("apk".equals(type)) {
            return "application/vnd.android.package-archive";
        }
        return "*/*";
    }

    private void refreshStoragePages(boolean force) {
        for (FileListView page : new ArrayList<>(fileListViews)) {
            if (page instanceof HomeCardPage) {
                if (page == shownPage || force) {
                    page.refresh(false);
                } else {
                    page.markStale(true);
                }
            }
        }
    }

    private void showMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        addressBar.createMenu(menu.getMenu());
        addressBar.prepareMenu(menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return addressBar.onMenuItemClicked(item);
            }
        });
        menu.show();
    }

    private void registerStorageReceiver() {
        storageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getData() == null) {
                    return;
                }
                ArrayList<String> paths = new ArrayList<>();
                paths.add(intent.getData().getPath());
                if (pathListener != null) {
                    if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                        pathListener.onPathsAdded(paths, true);
                    } else {
                        pathListener.onPathsRemoved(paths);
                    }
                }
                PathUtils.setMountsChanged(true);
                refreshDrawer(true);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(storageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(storageReceiver, filter);
        }
    }

    @Override
    public void onBackPressed() {
        if (shownPage != null && shownPage.onBackPressed()) {
            return;
        }
        if (shownPage != null && !(shownPage instanceof HomeCardPage)) {
            openPath(HOME_PATH);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contentLayout != null) {
            // Drawn gestures are recognised only while gestures are on, against the saved ones
            // (the gesture settings may have changed them while this screen was behind).
            GestureConfig.enabled = AppSettings.getInstance().isGestureEnabled();
            GestureConfig.load();
            contentLayout.setEnabled(GestureConfig.enabled);
            // Colours of the theme's navigation (tab row, behind the pages), as edited in the theme screens.
            findViewById(R.id.main_tab_bar).setBackgroundColor(ThemeManager.getInstance().getNaviTabColor());
            int content = ThemeManager.getInstance().getNaviContentColor();
            if (content != Integer.MIN_VALUE) {
                contentLayout.setBackgroundColor(content);
            }
        }
        if (shownPage == null) {
            return;
        }
        if (needRefresh) {
            needRefresh = false;
            shownPage.refresh(false);
        }
        shownPage.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shownPage != null) {
            shownPage.onPause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (shownPage != null) {
            shownPage.onActiveChanged(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (FileListView page : fileListViews) {
            page.onConfigurationChanged(newConfig);
        }
        if (addressBar != null) {
            addressBar.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        if (storageReceiver != null) {
            unregisterReceiver(storageReceiver);
            storageReceiver = null;
        }
        for (FileListView page : fileListViews) {
            page.onDestroy();
        }
        if (addressBar != null) {
            addressBar.onDestroy();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps one window's tab and address bar in step with its page.
     */
    private class TabPageListener implements FileListView.PageListener {
        private final TabInfo tab;

        TabPageListener(TabInfo tab) {
            this.tab = tab;
        }

        @Override
        public void onPageChanged(String path, boolean updateAddressBar) {
            tab.setPath(path);
            int index = tabList.indexOf(tab);
            if (index < 0) {
                return;
            }
            if (index == tabList.getCurrentIndex() && fileListViews.get(index) == shownPage) {
                if (updateAddressBar) {
                    addressBar.refreshView();
                }
                updateHomeState(shownPage instanceof HomeCardPage);
            } else {
                tabController.refreshTab(index);
            }
        }

        @Override
        public void onPageLoaded(FileListView page, boolean success) {
            if (page == shownPage) {
                addressBar.refreshView();
                boolean folder = PathUtils.isLocalPath(page.getPath());
                boolean category = page instanceof com.dalnovan.filemanager.view.CategoryListView
                        || (page.getClass() == FileListView.class && PathUtils.isSmbPath(page.getPath()));
                menuPage.getView().setVisibility(folder || category ? View.VISIBLE : View.GONE);
                if (folder || category) {
                    menuPage.loadFolder(page.getPath(), page.getFileList());
                }
                if (folder) {
                    managerfile.AutoBackupBanner.showBanner(page);
                }
            }
        }
    }
}
