package managerfile;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.addressbar.AdvancedAddressBar;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The address bar of the main screen. Each folder page carries its own bar row; this controller
 * fills the row of the page shown with the segments of its path, keeps the tab names in step and
 * holds the screen's menu (new window, refresh, sort, view, select all).
 */
public class MainAddressBarController extends BaseAddressBarController {
    public static final int MENU_NEW_WINDOW = 1;
    public static final int MENU_REFRESH = 2;
    public static final int MENU_SORT = 3;
    public static final int MENU_VIEW = 4;
    public static final int MENU_SELECT_ALL = 5;
    public static final int MENU_WINDOWS = 6;
    public static final int MENU_THEME = 7;
    public static final int MENU_GESTURE = 8;
    public static final int MENU_DOC_EXT = 9;
    public static final int MENU_PRIVACY = 10;
    public static final int MENU_WHATS_NEW = 11;
    public static final int MENU_ROOT = 12;
    public static final int MENU_UNLOCK = 13;
    public static final int MENU_SETTINGS = 14;
    public static final int MENU_SEND_FILES = 15;
    public static final int MENU_DOWNLOAD = 16;

    private boolean ready;
    private boolean sortable = true;
    private boolean editable = true;
    private boolean hidden;

    public MainAddressBarController(FileExplorerActivity activity, MainTabController tabController) {
        super(activity);
        this.controller = tabController;
    }

    /**
     * TabLayout.MODE_SCROLLABLE or TabLayout.MODE_FIXED for the tab row above the bar.
     */
    @Override
    public void setLayoutMode(int layoutMode) {
        setViewMode(layoutMode);
    }

    /**
     * Shows the path of the page on screen: segments in its bar row (pages without a row, such as
     * the home page, only name their tab), then the tab row follows.
     */
    @Override
    public void refreshView() {
        FileListView page = activity.getCurrentPage();
        if (page == null) {
            return;
        }
        String path = page.getPath();
        int index = getTabManager().getCurrentIndex();
        View bar = page.getAddressBarLayout();
        if (bar != null && PathHelper.shouldShowAddressBar(page, path)) {
            addressBar = (AdvancedAddressBar) bar.findViewById(R.id.address_bar);
            addressBar.setCurrentPath(path);
            List<String> paths = new ArrayList<>();
            List<String> names = new ArrayList<>();
            PathHelper.buildPaths(activity, page, path, paths, names);
            String last = names.isEmpty() ? path : names.get(names.size() - 1);
            String first = names.size() > 1 ? names.get(0) : null;
            String search = path.startsWith(FileExplorerActivity.SEARCH_SCHEME) ? searchText(path) : null;
            updatePathBar(page, path, new String[]{search != null ? search : last, first}, index);
            if (search != null) {
                setSearchText(search);
            }
            bar.setVisibility(hidden ? View.GONE : View.VISIBLE);
            applyEditable();
        } else {
            if (bar != null) {
                updateAddressBar(page, path);
            }
            TabInfo tab = getTabManager().getTab(index);
            if (tab != null && path != null) {
                tab.setPathNames(Collections.singletonList(PathUtils.isHomePath(path)
                        ? activity.getString(R.string.location_home_page) : path));
            }
        }
        refreshContent();
    }

    @Override
    public View getMainView() {
        FileListView page = activity.getCurrentPage();
        return page != null ? page.getAddressBarLayout() : null;
    }

    /**
     * The main screen has nothing below its pages.
     */
    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return activity.findViewById(R.id.main_tab_bar);
    }

    @Override
    public View getEmptyView() {
        FileListView page = activity.getCurrentPage();
        return page != null ? page.getRootView().findViewById(android.R.id.empty) : null;
    }

    @Override
    public void onReady() {
        ready = true;
        refreshView();
    }

    @Override
    public boolean onMenuItemClicked(MenuItem item) {
        final FileListView page = activity.getCurrentPage();
        switch (item.getItemId()) {
            case MENU_NEW_WINDOW:
                activity.openNewWindow(page != null && page.getPath() != null ? page.getPath() : FileExplorerActivity.HOME_PATH);
                return true;
            case MENU_WINDOWS:
            case MENU_THEME:
            case MENU_GESTURE:
            case MENU_DOC_EXT:
            case MENU_PRIVACY:
                String[] screens = {"ui.navigation.MultiWindowActivity", "ui.theme.ThemeActivity", "pop.app.GestureManageActivity",
                        "pop.app.DocumentExtModifyList", "pop.app.PrivacyActivity"};
                activity.startActivitySafely(new android.content.Intent().setClassName(activity,
                        "com.dalnovan.filemanager." + screens[item.getItemId() - MENU_WINDOWS]));
                return true;
            case MENU_SETTINGS:
                activity.startActivitySafely(new android.content.Intent(activity,
                        com.dalnovan.filemanager.ui.navigation.NaviPanel.usesPhoneLayout(activity)
                                ? com.dalnovan.filemanager.pop.app.PopPreferenceActivity.class
                                : com.dalnovan.filemanager.ui.preference.TabletSettingsActivity.class));
                return true;
            case MENU_SEND_FILES:
                activity.startActivitySafely(new android.content.Intent(activity,
                        com.dalnovan.filemanager.pop.app.filetransfer.TransferFileSelectActivity.class));
                return true;
            case MENU_UNLOCK:
                activity.startActivitySafely(new android.content.Intent(activity, com.dalnovan.filemanager.ui.navigation.ADUnlockActivity.class));
                return true;
            case MENU_WHATS_NEW:
                new com.dalnovan.filemanager.ui.dialog.WhatsNewDialog(activity).showIfNeeded(activity, "menu");
                return true;
            case MENU_ROOT:
                if (com.dalnovan.filemanager.ui.dialog.RootExplorerDialog.tryRoot(activity)) {
                    new com.dalnovan.filemanager.ui.dialog.RootExplorerDialog(activity).show();
                }
                return true;
            case MENU_REFRESH:
                if (page != null) {
                    page.refresh(true);
                }
                return true;
            case MENU_SORT:
                new FileMenuBuilder(activity).showSortDialog();
                return true;
            case MENU_VIEW:
                new FileMenuBuilder(activity).showViewDialog();
                return true;
            case MENU_SELECT_ALL:
                selectAll();
                return true;
            case MENU_DOWNLOAD:
                new DownloadDialog(activity).show();
                return true;
            default:
                return false;
        }
    }

    /**
     * Sort, view and select all only apply to folder pages; a new window needs a free slot.
     */
    @Override
    public boolean prepareMenu(Menu menu) {
        FileListView page = activity.getCurrentPage();
        boolean folder = page != null && PathUtils.isLocalPath(page.getPath());
        setItemEnabled(menu, MENU_NEW_WINDOW, !getTabManager().isFull());
        setItemEnabled(menu, MENU_REFRESH, page != null);
        setItemEnabled(menu, MENU_SORT, folder && sortable);
        setItemEnabled(menu, MENU_VIEW, folder);
        setItemEnabled(menu, MENU_SELECT_ALL, folder && !isEmpty());
        return true;
    }

    private static void setItemEnabled(Menu menu, int id, boolean enabled) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    @Override
    public boolean createMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_NEW_WINDOW, 0, R.string.new_navi_windows);
        menu.add(Menu.NONE, MENU_REFRESH, 1, R.string.action_refresh);
        menu.add(Menu.NONE, MENU_SORT, 2, R.string.action_sort);
        menu.add(Menu.NONE, MENU_VIEW, 3, R.string.action_view);
        menu.add(Menu.NONE, MENU_SELECT_ALL, 4, R.string.action_select_all);
        menu.add(Menu.NONE, MENU_WINDOWS, 5, R.string.multi_window_title);
        menu.add(Menu.NONE, MENU_THEME, 6, R.string.theme_title);
        menu.add(Menu.NONE, MENU_GESTURE, 7, R.string.gesture_title);
        menu.add(Menu.NONE, MENU_DOC_EXT, 8, R.string.document_ext_setttings_title);
        menu.add(Menu.NONE, MENU_PRIVACY, 9, R.string.privacy_statement);
        menu.add(Menu.NONE, MENU_WHATS_NEW, 10, R.string.whats_new_title);
        menu.add(Menu.NONE, MENU_ROOT, 11, R.string.preference_root_settings);
        menu.add(Menu.NONE, MENU_UNLOCK, 12, R.string.navigation_advanced_feature);
        menu.add(Menu.NONE, MENU_SETTINGS, 13, R.string.menu_settings);
        menu.add(Menu.NONE, MENU_SEND_FILES, 14, R.string.sender_send_file_title);
        menu.add(Menu.NONE, MENU_DOWNLOAD, 15, R.string.action_download);
        return true;
    }

    /**
     * Shows list in the current page with the given view mode.
     */
    @Override
    public void setFileList(List<FileEntry2> list, int viewMode) {
        FileListView page = activity.getCurrentPage();
        if (page != null) {
            page.setViewMode(viewMode);
            page.onItemsLoaded(list);
        }
    }

    @Override
    public void showPath(String path) {
        activity.openPath(path);
    }

    /**
     * A bar that is not editable shows the path but its segments do not open anything.
     */
    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        applyEditable();
    }

    private void applyEditable() {
        if (addressBar == null) {
            return;
        }
        for (int i = 0; i < addressBar.getChildCount(); i++) {
            addressBar.getChildAt(i).setEnabled(editable);
        }
    }

    /**
     * The main screen shows one page at a time.
     */
    @Override
    public void setDualPane(boolean dualPane) {
    }

    @Override
    public String getCurrentPath() {
        View bar = getMainView();
        if (addressBar != null && bar != null && bar.findViewById(R.id.address_bar) == addressBar && addressBar.getCurrentPath() != null) {
            return addressBar.getCurrentPath();
        }
        return activity.getCurrentPath();
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        View bar = getMainView();
        if (bar != null) {
            bar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    @Override
    public boolean isEmpty() {
        FileListView page = activity.getCurrentPage();
        return page == null || page.getDataCount() == 0;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        FileListView page = activity.getCurrentPage();
        if (page != null) {
            page.setSelectMode(selectMode);
        }
    }

    @Override
    public void clearSelection() {
        FileListView page = activity.getCurrentPage();
        if (page != null) {
            page.toggleSelection(-2);
        }
    }

    @Override
    public void selectAll() {
        FileListView page = activity.getCurrentPage();
        if (page != null) {
            if (!page.isSelectMode()) {
                page.setSelectMode(true);
            }
            page.toggleSelection(-1);
        }
    }

    @Override
    public boolean isSelectMode() {
        FileListView page = activity.getCurrentPage();
        return page != null && page.isSelectMode();
    }

    /**
     * While searching, the bar shows the search text as its only segment.
     */
    @Override
    public void setSearchText(String text) {
        if (addressBar != null) {
            addressBar.setDisplayPaths(new String[]{text});
        }
    }

    /** What a search page looks for: "Search: report" for the name "report", else the folder searched. */
    private String searchText(String path) {
        Map<String, String> query = FileSystemManager.parseQuery(path.substring(FileExplorerActivity.SEARCH_SCHEME.length()));
        String name = query.get("name");
        return activity.getString(R.string.action_search) + ": "
                + (name != null ? name : PathUtils.getFileName(query.get("searchPath")));
    }

    @Override
    public void onSearchStart() {
        FileListView page = activity.getCurrentPage();
        if (page != null) {
            page.showProgress();
        }
    }

    @Override
    public void onSearchEnd() {
        FileListView page = activity.getCurrentPage();
        if (page != null) {
            page.showContent();
        }
        refreshView();
    }

    @Override
    public void onShow() {
        setHidden(false);
    }

    @Override
    public void onHide() {
        setHidden(true);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        addressBar = null;
        ready = false;
    }

    @Override
    public void updateTitle() {
        if (controller != null) {
            controller.refreshTab(getTabManager().getCurrentIndex());
        }
    }

    @Override
    public void updateToolbar() {
        refreshContent();
    }

    @Override
    public void refreshAddressBar() {
        refreshView();
    }

    @Override
    public void resetState() {
        setSelectMode(false);
        resetTask();
        refreshView();
    }

    /**
     * Moves the tab row with a page scroll: position and the fraction scrolled past it.
     */
    @Override
    public void onScroll(int action, int position, float offset) {
        setScrollOffset(position, offset);
    }
}
