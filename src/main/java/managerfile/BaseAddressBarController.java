/*
 * Holds the shared state and behaviour behind every address bar controller: the activity, a themed
 * inflater, a handler, the app settings and two orientation flags set up in the constructor. Most
 * content and tab calls are forwarded to an optional MainTabController and become no-ops while
 * none is set. updatePathBar turns a name pair into path segments, stores them on the tab at the
 * given position and shows them in the addressBar field. updateAddressBar then sets up the address
 * bar inside a FileListView: whether it shows, which action button it offers for the path's kind,
 * its style, and its clickable breadcrumb. updatePathBar needs addressBar assigned first, and
 * updateAddressBar needs a non-null list view.
 */
package managerfile;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCallback;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.esclasses.ESHorizontalScrollView;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.DeviceUtils;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.addressbar.AdvancedAddressBar;
import com.dalnovan.filemanager.ui.addressbar.style.AddressBarStyle;
import com.dalnovan.filemanager.ui.dialog.CloudDriveChooserDialog;
import com.dalnovan.filemanager.ui.dialog.NewServerDialog;
import com.dalnovan.filemanager.ui.dialog.SmbServerDialog;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.ViewFinder;
import com.dalnovan.filemanager.view.AddableFileView;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 所有模式下addressbar的基类
 */
public abstract class BaseAddressBarController {


    /**
     * Set in the constructor by wrapping the activity with ThemedLayoutInflater, so subclasses
     * that inflate through it get themed views.
     */
    protected LayoutInflater inflater;

    protected FileExplorerActivity activity;

    /**
     * Never assigned in this class, so every forwarding method below checks it for null and
     * silently does nothing until a subclass provides one.
     */
    protected MainTabController controller;

    protected int position;
    protected int lastPosition;
    /**
     * Assigned by subclasses; setCurrentPath tolerates it being null, but updatePathBar
     * dereferences it directly.
     */
    protected AdvancedAddressBar addressBar;
    protected View.OnKeyListener keyListener;
    protected AppSettings appConfig;
    /**
     * The orientation that layout decisions should follow; it differs from portrait only when
     * forcePortrait pins it to true.
     */
    protected boolean effectivePortrait = true;
    protected boolean forcePortrait = false;
    /**
     * Cached popup reference that resetTask drops back to null.
     */
    protected SearchCategoryPopup searchCategoryPopup = null;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * built this controller.
     */
    protected Handler handler;

    /**
     * Queues the runnable on that handler's thread instead of running it at once, so it executes
     * after the current message finishes.
     */
    protected void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * effectivePortrait follows the real orientation unless forcePortrait is set, in which case it
     * stays true. If reading the configuration throws, effectivePortrait keeps its default true and
     * portrait stays false.
     */
    public BaseAddressBarController(FileExplorerActivity activity) {
        this.activity = activity;
        try {
            this.effectivePortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            this.portrait = this.effectivePortrait;
            this.forcePortrait = ScreenUtils.shouldForcePortrait(activity);
            if (this.forcePortrait) {
                this.effectivePortrait = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs whether or not the orientation block above threw, so settings, inflater and handler
        // are always initialised.
        this.appConfig = AppSettings.getInstance();
        this.inflater = ThemedLayoutInflater.wrap(activity);
        this.handler = new Handler();
    }

    protected String getStringRes(int id) {
        return activity.getString(id);
    }

    protected Drawable getDrawableRes(int id) {
        // Uses the theme-less getDrawable(int) on the activity's resources.
        return activity.getResources().getDrawable(id);
    }

    public void refreshContent() {
        if (controller != null) {
            // Passes the activity's current page so the controller refreshes that page rather than
            // a fixed one.
            controller.refresh(activity.getCurrentPage());
        }
    }

    public void hideContent() {
        if (controller != null) {
            controller.hide();
        }
    }

    public void showContent() {
        if (controller != null) {
            controller.show();
        }
    }

    public void updateContent() {
        if (controller != null) {
            controller.update();
        }
    }

    public void resetTask() {
        // The popup reference is cleared even when no controller exists; only the controller reset
        // depends on the null check.
        searchCategoryPopup = null;
        if (controller != null) {
            controller.reset();
        }
    }


    /**
     * Tracks the real device orientation; unlike effectivePortrait it is never overridden by
     * forcePortrait.
     */
    protected boolean portrait;

    /**
     * portrait always tracks the new orientation, but effectivePortrait only follows it when the
     * screen is not forced to portrait.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        this.portrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        if (!this.forcePortrait)
            this.effectivePortrait = this.portrait;
    }

    /**
     * Empty hook; subclasses that need refresh handling override it.
     */
    public void onRefresh() {

    }

    public void updateTab(TabInfo tabInfo) {
        if (controller != null) {
            controller.updateTab(tabInfo);
        }
    }


    /**
     * Forwards to the controller's setTabAt; the position parameter shadows the field of the same
     * name.
     */
    public void setItemAt(TabInfo tabInfo, int position) {
        if (controller != null) {
            controller.setTabAt(tabInfo, position);
        }
    }

    public void setViewMode(int mode) {
        if (controller != null) {
            controller.setViewMode(mode);
        }
    }

    public void setIconSize(int iconSize) {
        if (controller != null) {
            controller.setIconSize(iconSize);
        }
    }

    public void setPageIndex(int index) {
        if (controller != null) {
            controller.setPageIndex(index);
        }
    }

    public void setSelectedIndex(int index) {
        if (controller != null) {
            controller.setSelectedIndex(index);
        }
    }

    public abstract void setLayoutMode(int layoutMode);

    public void setScrollOffset(int position, float offset) {
        if (controller != null) {
            controller.setScrollOffset(position, offset);
        }
    }


    public abstract void refreshView();

    public abstract View getMainView();

    public abstract View getFooterView();

    public abstract View getHeaderView();

    public abstract View getEmptyView();

    public abstract void onReady();

    public abstract boolean onMenuItemClicked(MenuItem item);

    public abstract boolean prepareMenu(Menu menu);

    public abstract boolean createMenu(Menu menu);

    public abstract void setFileList(List<FileEntry2> list, int viewMode);

    public abstract void showPath(String path);

    public abstract void setEditable(boolean editable);

    public abstract void setDualPane(boolean dualPane);

    public abstract String getCurrentPath();

    /**
     * Ignored while addressBar has not been assigned yet.
     */
    public void setCurrentPath(String path) {
        if (addressBar != null) {
            addressBar.setCurrentPath(path);
        }
    }

    public abstract void setHidden(boolean hidden);

    public abstract void setSortable(boolean sortable);

    public abstract boolean isEmpty();

    public abstract boolean isReady();

    public abstract void onBack();

    public abstract void setSelectMode(boolean selectMode);

    public abstract void clearSelection();

    public abstract void selectAll();

    public abstract boolean isSelectMode();

    public abstract void setSearchText(String text);

    public abstract void onSearchStart();

    public abstract void onSearchEnd();

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onDestroy();

    public abstract void updateTitle();

    public abstract void updateToolbar();

    public abstract void refreshAddressBar();

    public abstract void resetState();

    /**
     * Reads the tab list from the activity on each call rather than caching it.
     */
    public TabList getTabManager() {
        return this.activity.getTabList();
    }

    public abstract void onScroll(int action, int position, float offset);

    /**
     * names must have at least two elements. Element 1, when not null, is put in
     * front of element 0, so {"Docs", "Phone"} gives the segments ["Phone", "Docs"].
     */
    public void updatePathBar(FileListView fileListView, String path, String[] names, int position) {
        String currentName = names[0];
        String rootName = names[1];
        ArrayList<String> pathList = new ArrayList<>();
        // A null current name on a local path shows as the root "/", the "#home_page#" marker is
        // replaced by the localized home page label, and any other null becomes an empty segment.
        if (currentName == null && PathUtils.isLocalPath(path)) {
            pathList.add("/");
        } else if (currentName != null && currentName.equals("#home_page#")) {
            pathList.add(this.activity.getString(R.string.location_home_page));
        } else {
            pathList.add((currentName == null) ? "" : currentName);
        }
        if (rootName != null) {
            pathList.add(0, rootName);
        }
        // Uses the position argument, not the position field; when no tab exists there, the
        // segments are still displayed but not stored on any tab.
        TabInfo tabInfo = getTabManager().getTab(position);
        if (tabInfo != null) {
            tabInfo.setPathNames(pathList);
        }
        // Copies the segment list into an exactly sized array for the address bar, so later
        // changes to pathList do not affect what is shown.
        String[] displayPaths = new String[pathList.size()];
        pathList.toArray(displayPaths);
        // Uses the addressBar field without a null check, so this must only run after addressBar
        // has been assigned.
        this.addressBar.setIsScreenSwitching(false);
        this.addressBar.setDisplayPaths(displayPaths);
        // With a null list view only the top path bar changes, and the list's own address bar
        // layout is left as it was.
        if (fileListView != null) {
            updateAddressBar(fileListView, path);
        }
    }


    public void updateAddressBar(final FileListView fileListView, final String path) {
        // fileListView is dereferenced at once, so callers must pass a non-null view; a list
        // without an address bar layout makes the whole method return without changes.
        View addressBarControlLayout = fileListView.getAddressBarLayout();
        if (addressBarControlLayout == null) {
            return;
        }
        // PathHelper decides visibility; when it refuses, the else branch at the end hides the
        // layout and tells the list view.
        if (PathHelper.shouldShowAddressBar(fileListView, path)) {
            addressBarControlLayout.setVisibility(View.VISIBLE);
            AdvancedAddressBar advancedAddressBar = (AdvancedAddressBar) addressBarControlLayout.findViewById(R.id.address_bar);
            AddressBarStyle addressBarStyle = new AddressBarStyle();
            TextView textView = (TextView) ViewFinder.findView(addressBarControlLayout, R.id.addressbar_analyse);
            textView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.access_text));
            textView.setFocusable(true);
            // The path kinds are computed once and kept final so the click listeners below can
            // capture them.
            final boolean isSdcard = PathUtils.isSdcardPath(path);
            final boolean other = PathUtils.isOtherPath(path);
            final boolean isPhoto = PathUtils.isPhotoPath(path) ||  PathUtils.isImagePath(path) ;
            final boolean isDoc = PathUtils.isDocumentPath(path);
            final boolean isVideo = PathUtils.isVideoPath(path);
            final boolean isMusic = PathUtils.isMusicPath(path);
            // The branches are tried in order and the first match wins: recycle bin, then storage
            // and media paths, then addable, then network, SMB or cloud paths. A recycle bin path
            // that is also addable therefore gets the clear-all button.
            if (PathUtils.isRecycleBinPath(path) || PathUtils.isRecycleBinItemPath(path)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(getStringRes(R.string.action_clear_all));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the bin of the activity's current directory rather than the
                        // captured path, then refreshes the view so the emptied list appears.
                        RecycleBinHelper.clearAll(activity, activity.getCurrentDirectory());
                        activity.refreshCurrentView();
                        StatisticsManager.getInstance().reportEvent("recycle_lb", "rlcac");

                    }
                });
            } else if (isSdcard && !other || isPhoto || isDoc || isVideo || isMusic) {

                // Reached for an sdcard path that is not an "other" path, or for any photo, image,
                // document, video or music path; && binds tighter than ||, so !other only
                // qualifies isSdcard. The text button is hidden and the analysis button shown in
                // its place.
                ViewFinder.findView(addressBarControlLayout, R.id.addressbar_analyse).setVisibility(View.GONE);
                LinearLayout analysisBtn = (LinearLayout) ViewFinder.findView(addressBarControlLayout, R.id.address_bar_analysis_btn);
                analysisBtn.setVisibility(View.VISIBLE);
                ImageView iconIv = (ImageView) ViewFinder.findView(addressBarControlLayout, R.id.analysis_storage_icon);
                TextView sizeTv = (TextView) ViewFinder.findView(addressBarControlLayout, R.id.analysis_storage_size);
                String storageRoot = "";
                // An sdcard path shows the usage of its own storage root, while media category
                // paths show the general root path.
                if (isSdcard) {
                    storageRoot = PathUtils.getStorageRootPath(path);
                } else {
                    storageRoot = PathUtils.getRootPath();
                }
                ViewFinder.bindStorageInfo(activity, sizeTv, iconIv, storageRoot);
                analysisBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.getInstance().trackEvent("analysis_pos", "address", true);
                        // Analysis starts before the statistics block, so a failure while building
                        // the JSON cannot stop it.
                        AnalysisCtrl.getInstance().startAnalysis(path, (AnalysisCallback) null, "analyze_address_click");
                        try {
                            // Categories are checked in a fixed order, so a path that is both
                            // sdcard and photo reports "sdcard"; a path matching none reports an
                            // empty category.
                            String category = "";
                            if (isSdcard) {
                                category = "sdcard";
                            } else if (isPhoto) {
                                category = "photo";
                            } else if (isDoc) {
                                category = "doc";
                            } else if (isVideo) {
                                category = "video";
                            } else if (isMusic) {
                                category = "music";
                            }
                            JSONObject json = new JSONObject();
                            json.put("category", category);
                            StatisticsManager.getInstance().reportEvent("analyze_address_click", json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (PathUtils.isAddablePath(path)) {
                // The New button only acts when the list view implements AddableFileView; on any
                // other list view the click does nothing.
                textView.setVisibility(View.VISIBLE);
                textView.setText(getStringRes(R.string.action_new));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fileListView instanceof AddableFileView) {
                            ((AddableFileView) fileListView).createNew();
                        }
                    }
                });
            } else if (PathUtils.isNetworkPath(path) || PathUtils.isSmbPath(path) || PathUtils.isCloudPath(path) && DeviceUtils.isCloudSupported()) {

                // Because && binds tighter than ||, the cloud support check applies only to cloud
                // paths; network and SMB paths always qualify.
                textView.setVisibility(View.VISIBLE);
                textView.setText(getStringRes(R.string.action_new));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is picked in the same order as the checks here: cloud first,
                        // then network paths that are not SMB, then SMB. A path that is both
                        // network and SMB opens the SMB dialog, because the second branch excludes
                        // SMB.
                        if (PathUtils.isCloudPath(path) && DeviceUtils.isCloudSupported()) {
                            CloudDriveChooserDialog cloudDriveChooserDialog = new CloudDriveChooserDialog(activity);
                            cloudDriveChooserDialog.show();
                            AnalyticsTracker.getInstance().trackPathEvent(path, "create", false);

                        } else if (PathUtils.isNetworkPath(path) && !PathUtils.isSmbPath(path)) {
                            NewServerDialog newServerDialog = new NewServerDialog(activity);
                            newServerDialog.show();
                        } else if (PathUtils.isSmbPath(path)) {
                            StatisticsManager.getInstance().reportEvent("ensmbnc");
                            SmbServerDialog smbServerDialog = new SmbServerDialog(activity);
                            smbServerDialog.show();
                        }
                    }
                });
            } else {
                // Paths of any other kind get no text button at all.
                textView.setVisibility(View.GONE);
            }
            // The style is rebuilt on every call with a transparent background, a pressed-state
            // drawable and a gray arrow, and no icon.
            addressBarStyle.background = this.activity.getResources().getDrawable(R.color.transparent);
            addressBarStyle.pressedBackground = this.activity.getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
            addressBarStyle.textColorRes = R.color.window_addressbar_text;
            addressBarStyle.showIcon = false;
            addressBarStyle.iconRes = 0;
            addressBarStyle.arrow = this.activity.getResources().getDrawable(R.drawable.arrow_gray);
            advancedAddressBar.setDrawableRes(addressBarStyle);
            // Broad mode is always switched on for this list-level bar.
            advancedAddressBar.setIsBroadMode(true);
            // buildPaths fills pathList with the real paths and displayList with their labels, and
            // the click listener treats the index of a shown segment as an index into pathList.
            final ArrayList<String> pathList = new ArrayList<>();
            ArrayList<String> displayList = new ArrayList<>();
            PathHelper.buildPaths(activity, fileListView, path, pathList, displayList);
            advancedAddressBar.setDisplayPaths(displayList.toArray(new String[displayList.size()]));
            final ESHorizontalScrollView horizontalScrollView = (ESHorizontalScrollView) addressBarControlLayout.findViewById(com.facebook.stetho.R.id.scrollView);
            // A fresh handler posts the scroll so it runs after the current message, once the new
            // segments are set; scrolling fully right keeps the deepest segment visible.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });

            advancedAddressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
                @Override
                public void onAddressBarClick(View view, int index, int length) {
                    // the last segment is the current location, so it is not opened again
                    if (index < length - 1) {
                        // For example, with three segments (length 3), clicks on index 0 or 1 open
                        // those paths, while a click on index 2 is ignored.
                        fileListView.openPath(pathList.get(index));
                    }
                }
            });
            // Long clicks get an empty listener, so they trigger no action here.
            advancedAddressBar.setOnAddressBarLongClickListener(new AdvancedAddressBar.OnAddressBarLongClickListener() {
                @Override
                public void onAddressBarLongClick(View view, int index, int length) {

                }
            });

        } else {
            addressBarControlLayout.setVisibility(View.GONE);
            // Lets the list view react to its address bar being hidden, for example after moving
            // to a path that PathHelper rejects.
            fileListView.onAddressBarHidden();
        }
    }


}
