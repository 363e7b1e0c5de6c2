/*
 * Drives the main screen's tab bar: one custom tab view is built for each entry of the activity's
 * tab list, and the selected tab gets a different look (wider left padding, a larger icon, its
 * title and a close button) from the others. Subclasses learn of changes and closes through
 * onTabChanged and onTabClosed. Any TabLayout selection is routed into the tab item's own click
 * listener with performClick, so taps, programmatic selects and reselects all run one path that
 * records currentTab. Each TabViewHolder stores itself as its tab's tag, and onTabUnselected and
 * activateTab read it back. The same class wires the toolbar's search, disk analyzer and premium
 * buttons, and on TV devices it polls tab focus every second.
 */
package managerfile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.ui.dialog.DiskAnalyzerLauncher;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.CrownView;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.ViewFinder;
import com.dalnovan.filemanager.view.AnalysisView;
import com.dalnovan.filemanager.view.FileListView;

/**
 * 主页面多标签控制类
 * 用于标签的初始化、创建和关闭
 */
public abstract class MainTabController implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private Activity activity;
    /**
     * Index of the tab last selected or tapped; -1 until setSelectedTab, restoreSelectedTab or a
     * tab click sets it. onTabClosed, refresh and setIconSize all act on this index.
     */
    private int currentTab = -1;
    /**
     * Created on the constructing thread; the TV focus poll is posted to it and re-posts itself
     * here.
     */
    private Handler handler = new Handler();

    private View rightContainer;
    private View searchButton;
    private ImageView searchIcon;
    private View analyzerButton;
    private ImageView analyzerIcon;
    private final View premiumButton;
    private final CrownView premiumIcon;
    /**
     * Counts the times the premium button went from hidden to visible: the first time plays the
     * intro animation, later times only reset the crown.
     */
    private int showCount = 0;
    private int selectedPadding;
    private int unselectedPadding;
    /** Width and height of the active tab's icon, in pixels. */
    private int activeIconSize;

    public MainTabController(Activity activity) {
        this.activity = activity;
        tabLayout = (TabLayout) activity.findViewById(R.id.main_tabLayout);

        rightContainer = activity.findViewById(R.id.main_tab_right_btn_parent_ll);

        premiumButton = activity.findViewById(R.id.main_tab_premium_btn);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a FileExplorerActivity has a current path; a home path and a local path
                // start premium with different arguments and route labels, and any other path does
                // nothing.
                if (MainTabController.this.activity instanceof FileExplorerActivity) {
                    String path = ((FileExplorerActivity) MainTabController.this.activity).getCurrentPath();
                    if (PathUtils.isHomePath(path)) {
                        PremiumLauncher.startPremium(MainTabController.this.activity, 7, TraceRoute.create("Home"));
                    } else if (PathUtils.isLocalPath(path)) {
                        PremiumLauncher.startPremium(MainTabController.this.activity, 10, TraceRoute.create("Local"));
                    }
                }
            }
        });

        premiumIcon = (CrownView) activity.findViewById(R.id.main_tab_premium_icon_iv);

        searchButton = activity.findViewById(R.id.main_tab_search_btn);
        searchIcon = (ImageView) activity.findViewById(R.id.main_tab_search_icon_iv);
        searchIcon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_search, R.color.tint_color_menu_white));

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainTabController.this.activity instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) MainTabController.this.activity).openSearch();
                    // Search opens on any page, but the home search statistic is reported only
                    // when the current page is a HomeCardPage.
                    if (((FileExplorerActivity) MainTabController.this.activity).getCurrentPage() instanceof HomeCardPage) {
                        StatisticsReporter.reportHomeSearchClick(MainTabController.this.activity);
                    }
                }
            }
        });

        // 系统分析图标
        analyzerButton = activity.findViewById(R.id.main_tab_analyzer_btn);
        analyzerIcon = (ImageView) activity.findViewById(R.id.main_tab_analyzer_icon_iv);
        // The analyzer icon stays highlighted until the button is clicked once; the click saves
        // the visited flag, so later launches start with the normal icon.
        if (AppSettings.getInstance().isAnalyzerVisited()) {
            analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_nomal);
        } else {
            analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_highlight);
        }
        analyzerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance().setAnalyzerVisited(true);

                analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_nomal);

                // The disk analyzer is opened only when the current page is an AnalysisView; on
                // other pages the click just clears the highlight.
                if (MainTabController.this.activity instanceof FileExplorerActivity) {
                    if (((FileExplorerActivity) MainTabController.this.activity).getCurrentPage() instanceof AnalysisView) {
                        new DiskAnalyzerLauncher().openDiskAnalyzer(MainTabController.this.activity);
                    }
                }
            }
        });

        // Must be registered before initTabs: tabs are added unselected, and only the select in
        // setSelectedTab fires onTabSelected, which activates the first active tab and calls
        // onTabChanged.
        tabLayout.setOnTabSelectedListener(this);
        initTabs();

        if (CommonUtils.isTvDevice()) {
            // TV版：每秒为获取焦点的标签设置背景
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The runnable re-posts itself only while the activity is alive and not
                        // finishing, so the poll ends with the activity; an exception also ends
                        // it, because postDelayed is then skipped.
                        if (MainTabController.this.activity != null && (!MainTabController.this.activity.isFinishing()) && tabLayout != null) {
                            View view = tabLayout.findFocus();
                            View childFocuesView = tabLayout.getFocusedChild();
                            // The background is set only when the deepest focused view has the
                            // same id as tabLayout's direct focused child.
                            if (childFocuesView != null && view != null && childFocuesView.getId() == view.getId()) {
                                view.setBackgroundResource(R.drawable.background_content_grid);
                            }
                            handler.postDelayed(this, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public void resetCrown() {
        premiumIcon.resetCrownAnimation(-1);
    }

    public void startCrown() {
        premiumIcon.startCrownAnimation();
    }

    /**
     * The button shows only on a home or local path, and only while billing is available and the
     * user is not premium; every other case ends at the GONE below. For example, the first call on
     * a home path shows it and raises showCount from 0 to 1 with the intro animation; leaving for
     * another path hides it; coming back shows it again with only a crown reset.
     */
    public void updatePremiumVisibility(String contentLocation) {
        if (PathUtils.isHomePath(contentLocation) || PathUtils.isLocalPath(contentLocation)) {
            if (PurchaseManager.getInstance().isBillingAvailable() && !PurchaseManager.getInstance().isPremium()) {
                if (premiumButton.getVisibility() != View.VISIBLE) {
                    premiumButton.setVisibility(View.VISIBLE);
                    if (showCount++ == 0) {
                        // Posted so the intro animation starts after the newly visible icon has
                        // been laid out.
                        premiumIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                premiumIcon.playIntroAnimation();
                            }
                        });
                    } else {
                        premiumIcon.resetCrownAnimation(-1);
                    }
                }
                return;
            }
        }

        premiumButton.setVisibility(View.GONE);
    }

    /**
     * 初始化标签栏
     */
    protected void initTabs() {
        // Read on every initTabs call, so reset() also picks up the current dimension values.
        selectedPadding = activity.getResources().getDimensionPixelOffset(R.dimen.dp_18);
        unselectedPadding = activity.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        activeIconSize = activity.getResources().getDimensionPixelOffset(R.dimen.dp_20);

        // The active index is read before the tabs are added, and only selected after every tab
        // exists.
        int active = getTabList().getCurrentIndex();
        for (int i = 0; i < getPageCount(); i++) {
            addTab(getTabList().getTab(i));
        }

        setSelectedTab(active);
    }

    public void onLayoutReady() {
    }

    protected int getPageCount() {
        return getTabList().getCount();
    }

    public void restoreSelectedTab() {
        currentTab = getTabList().getCurrentIndex();
        setSelectedTab(currentTab);
    }

    public void removeTab(int tabIndex) {
        if (tabIndex < tabLayout.getTabCount() && tabLayout.getTabCount() > 0) {
            tabLayout.removeTabAt(tabIndex);
        }
    }

    /**
     * 添加标签
     */
    public void addTab(TabInfo tab) {
        TabLayout.Tab newTab = tabLayout.newTab();
        newTab.setCustomView(R.layout.main_tab_item_layout);
        TabViewHolder viewHolder = new TabViewHolder(newTab, tab);
        viewHolder.bind();

        tabLayout.addTab(newTab, false);
    }

    public void addTabAt(TabInfo tab, int position) {
        TabLayout.Tab newTab = tabLayout.newTab();
        newTab.setCustomView(R.layout.main_tab_item_layout);
        TabViewHolder viewHolder = new TabViewHolder(newTab, tab);
        viewHolder.bind();

        tabLayout.addTab(newTab, position, false);
    }

    /**
     * Moves only the indicator to follow the pager's scroll; no tab is selected, so no callbacks
     * fire.
     */
    public void onPageScrolled(int position, float positionOffset) {
        if (position < tabLayout.getTabCount()) {
            tabLayout.setScrollPosition(position, positionOffset, false);
        }
    }

    public void setSelectedTab(int position) {
        // A tab that is already selected is not selected again; that avoids onTabReselected and a
        // second onTabChanged for the same position.
        if (position < tabLayout.getTabCount() && tabLayout.getTabCount() > 0) {
            currentTab = position;
            TabLayout.Tab tabItem = tabLayout.getTabAt(currentTab);
            if (!tabItem.isSelected()) {
                tabLayout.getTabAt(currentTab).select();
            }
        }
    }

    public abstract void onTabChanged(int position);

    public abstract void onTabClosed(int position);

    /**
     * Builds a fresh holder over the tab's existing custom view, which replaces the tab's tag and
     * click listeners; bind leaves the tab in the dim inactive look, so refresh follows it with
     * activateTab.
     */
    public void refreshTab(int position) {
        if (position >= 0 && position < tabLayout.getTabCount() && tabLayout.getTabCount() > 0) {
            TabInfo tab = getTabList().getTab(position);
            TabViewHolder viewHolder = new TabViewHolder(tabLayout.getTabAt(position), tab);
            viewHolder.bind();
        }
    }

    public TabList getTabList() {
        // Any other activity gets a new TabList, and the tabs are then built from that list.
        if (activity instanceof FileExplorerActivity) {
            return ((FileExplorerActivity) activity).getTabList();
        }

        return new TabList();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // The custom view is the view the holder gave its click listener. So selection and
        // reselection both run the same path as a direct tap.
        if (tab.getCustomView() != null) {
            tab.getCustomView().performClick();
        }
    }

    /**
     * performClick runs the item listener set in TabViewHolder: activate, record currentTab, then
     * onTabChanged.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            tab.getCustomView().performClick();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // The tag is read back as the TabViewHolder that the holder's constructor set on the tab.
        if (tab.getTag() != null) {
            ((TabViewHolder) tab.getTag()).deactivate();
        }
    }

    /**
     * Moves the indicator and scroll to the tab without changing the selection; called after
     * layout, once activate has resized the tab.
     */
    private void scrollToTab(TabLayout.Tab tabItem) {
        tabLayout.setScrollPosition(tabItem.getPosition(), 0, false);
    }

    public void showRightContainer() {
        if (rightContainer != null) {
            rightContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightContainer() {
        if (rightContainer != null) {
            rightContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void showSearchButton() {
        if (rightContainer != null) {
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSearchButton() {
        if (searchButton != null) {
            searchButton.setVisibility(View.INVISIBLE);
        }
    }

    public void hideAnalyzerButton() {
        if (analyzerButton != null) {
            analyzerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the page now shown: its tab is redrawn and the premium button set for its path.
     */
    public void refresh(FileListView page) {
        // A null page or path leaves the premium button as it is; the current tab is still redrawn
        // and made active again.
        if (page != null && page.getPath() != null) {
            updatePremiumVisibility(page.getPath());
        }
        refreshTab(currentTab);
        activateTab(currentTab);
    }

    /**
     * Gives the tab at position the active look again, e.g. after refreshTab rebound it.
     */
    private void activateTab(int position) {
        // Out-of-range positions, including the initial -1, do nothing.
        if (position >= 0 && position < tabLayout.getTabCount()) {
            Object holder = tabLayout.getTabAt(position).getTag();
            if (holder != null) {
                ((TabViewHolder) holder).activate();
            }
        }
    }

    public void hide() {
        tabLayout.setVisibility(View.GONE);
        hideRightContainer();
    }

    public void show() {
        tabLayout.setVisibility(View.VISIBLE);
        showRightContainer();
    }

    /**
     * Redraws every tab from the tab list.
     */
    public void update() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            refreshTab(i);
        }
    }

    /**
     * Rebuilds the tabs from the tab list.
     */
    public void reset() {
        // All tab views are dropped and rebuilt from the list, and the list's current index is
        // selected again through setSelectedTab.
        tabLayout.removeAllTabs();
        initTabs();
    }

    public void updateTab(TabInfo tab) {
        // A tab not found in the list (index -1) is ignored.
        int position = getTabList().indexOf(tab);
        if (position >= 0) {
            refreshTab(position);
        }
    }

    /**
     * Shows tab in the tab view at position, which keeps its place in the bar.
     */
    public void setTabAt(TabInfo tab, int position) {
        if (position >= 0 && position < tabLayout.getTabCount()) {
            // Only binds, which gives the dim inactive look; activateTab is not called here.
            new TabViewHolder(tabLayout.getTabAt(position), tab).bind();
        }
    }

    /**
     * TabLayout.MODE_SCROLLABLE or TabLayout.MODE_FIXED.
     */
    public void setViewMode(int mode) {
        tabLayout.setTabMode(mode);
    }

    /**
     * Size in pixels of the active tab's icon, applied to the active tab now.
     */
    public void setIconSize(int iconSize) {
        // Stored for later activate calls as well; inactive tabs keep the fixed dp_18 size set in
        // deactivate.
        activeIconSize = iconSize;
        activateTab(currentTab);
    }

    public void setSelectedIndex(int index) {
        setSelectedTab(index);
    }

    /**
     * Scrolls the bar so the tab at index is in view, without selecting it.
     */
    public void setPageIndex(int index) {
        // Out-of-range indexes are ignored, and the offset is 0, so the indicator sits exactly on
        // the tab.
        if (index >= 0 && index < tabLayout.getTabCount()) {
            tabLayout.setScrollPosition(index, 0, false);
        }
    }

    public void setScrollOffset(int position, float offset) {
        onPageScrolled(position, offset);
    }

    /**
     * Holds one tab item's views and the TabInfo shown in them, and switches the item between its
     * active and inactive looks. A new holder is made for each bind over the same custom view, and
     * the newest one stays as the tab's tag.
     */
    class TabViewHolder {
        public View rootView;
        public ImageView iconView;
        public ImageView closeView;
        public TextView titleView;

        private TabInfo tab;

        public TabViewHolder(final TabLayout.Tab tabItem, TabInfo tab) {
            this.tab = tab;
            // The custom view must already be set on tabItem, as addTab and addTabAt do before
            // constructing the holder.
            View itemView = tabItem.getCustomView();
            rootView = ViewFinder.findView(itemView, R.id.main_tab_item_root_rl);
            iconView = (ImageView) ViewFinder.findView(itemView, R.id.main_tab_item_icon_iv);
            titleView = (TextView) ViewFinder.findView(itemView, R.id.main_tab_item_title_tv);
            closeView = (ImageView) ViewFinder.findView(itemView, R.id.main_tab_item_close_iv);

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button reports currentTab, not the position this holder was built
                    // for.
                    onTabClosed(currentTab);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // activate runs at once; the alpha and scroll are posted so they run after the
                    // new padding and icon size have been laid out, letting scrollToTab use the
                    // tab's new width.
                    activate();
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewCompat.setAlpha(iconView, 1);
                            scrollToTab(tabItem);
                        }
                    });

                    // The position is read at click time, so it stays right after tabs before this
                    // one are added or removed.
                    currentTab = tabItem.getPosition();
                    onTabChanged(currentTab);
                }
            });

            tabItem.setTag(this);
        }

        public void bind() {
            Drawable tabIcon = tab.getIcon(activity);
            String tabTitle = tab.getTitle(activity);

            iconView.setImageDrawable(tabIcon);
            // Every bound tab starts dim (alpha 0.3) and unselected; activate and the click
            // listener restore the active look.
            ViewCompat.setAlpha(iconView, 0.3f);
            iconView.setSelected(false);
            rootView.setFocusable(false);

            titleView.setText(tabTitle);

            // The tab whose id is "#home_page#" never shows a usable close button.
            if (tab.getId().equals("#home_page#")) {
                closeView.setClickable(false);
                closeView.setFocusable(false);
                closeView.setVisibility(View.GONE);

            }
            // The close icon is tinted on every bind, including the home tab, whose close view
            // stays hidden.
            Drawable originCloseDrawable = activity.getResources().getDrawable(R.drawable.icon_close24);
            closeView.setImageDrawable(DisplayUtils.tintDrawable(originCloseDrawable, activity.getResources().getColor(R.color.c_4cffffff)));
        }

        public void activate() {
            // The home tab never gets a close button; other tabs show it and link D-pad focus
            // between the tab root and its close icon.
            if (tab.getId().equals("#home_page#")) {
                closeView.setVisibility(View.GONE);
                closeView.setClickable(false);
                closeView.setFocusable(false);
            } else {
                closeView.setVisibility(View.VISIBLE);
                closeView.setClickable(true);
                closeView.setFocusable(true);
                rootView.setNextFocusRightId(R.id.main_tab_item_close_iv);
                closeView.setNextFocusLeftId(R.id.main_tab_item_root_rl);
            }

            titleView.setVisibility(View.VISIBLE);

            rootView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.homepage_currenttab_selector));

            // Active tabs get left padding only; inactive tabs use the same smaller padding on
            // both sides.
            rootView.setPadding(selectedPadding, 0, 0, 0);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            // Width and height both come from activeIconSize, which setIconSize can change.
            layoutParams.width = layoutParams.height = activeIconSize;
            iconView.setLayoutParams(layoutParams);
            iconView.setSelected(true);
            rootView.setFocusable(true);
        }

        public void deactivate() {
            titleView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            closeView.setClickable(false);
            closeView.setFocusable(false);

            rootView.setBackgroundResource(android.R.color.transparent);

            rootView.setPadding(unselectedPadding, 0, unselectedPadding, 0);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            // Inactive icons always use the dp_18 size, whatever activeIconSize is.
            layoutParams.width = layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.dp_18);
            iconView.setLayoutParams(layoutParams);
            iconView.setSelected(false);
            rootView.setFocusable(false);
            // Posted so the icon takes focus after the new size and padding are laid out.
            iconView.post(new Runnable() {
                @Override
                public void run() {
                    iconView.setFocusable(true);
                    iconView.requestFocus();
                }
            });
            // Matches the dim alpha that bind sets, so unselected tabs look the same whether they
            // were rebound or unselected.
            ViewCompat.setAlpha(iconView, 0.3f);
        }
    }
}
