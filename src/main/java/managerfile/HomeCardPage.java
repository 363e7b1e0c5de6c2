/*
 * Home page of the file list: initViews sets a HomeAdapter on the RecyclerView and gives the same
 * RecyclerView to a LogHelper that loads the "home_page_feed" cards. The "show_home_log" setting
 * holds whether the log is shown; the adapter's visibility listener writes it and calls refresh.
 * refresh reloads the log and refreshes the adapter's storage and category data. The page path is
 * the fixed "#home_page#", and getFileList returns a copy of the log helper's files.
 */
package managerfile;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.dalnovan.filemanager.biz.cards.cardfactory.CardAdapter;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory2;
import com.dalnovan.filemanager.biz.cards.cardfactory.CmsCardChangeListener;
import com.dalnovan.filemanager.pop.GlobalSettings;
import com.dalnovan.filemanager.pop.app.log.LogHelper;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.dalnovan.filemanager.util.TypedMap;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;
import com.manager.fs.FilePointer;

import java.util.ArrayList;
import java.util.List;

public class HomeCardPage extends FileListView {
    private LogHelper logHelper;
    private RecyclerView recyclerView;
    private HomeAdapter homeAdapter;
    /**
     * True until the first settled downward scroll is reported, then false for the rest of this
     * page's life.
     */
    private boolean scrollPending = true;

    public HomeCardPage(Activity activity, BaseFileComparator comparator, FileListView.PageListener pageListener) {
        super(activity, comparator, pageListener);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(com.ex.file.explorer.file.manager.fileexplorer.R.id.homePageContentView);

        boolean isShowLog = GlobalSettings.getInstance().getBoolean("show_home_log", true);
        if (isShowLog) {
            // The feed is preloaded only while the log is shown; the logHelper.load further down
            // runs in both cases.
            CardFactory2.getInstance().load("home_page_feed");
        }
        homeAdapter = new HomeAdapter(activity, recyclerView);
        recyclerView.setAdapter(homeAdapter);
        homeAdapter.setLogVisibilityListener(new HomeLogHeader.HiddenStateListener() {
            @Override
            public void onHiddenChanged(boolean isShow) {
                if (isShow) {
                    // Only showing the log again brings a toast; hiding stores false and refreshes
                    // without one.
                    Toast.makeText(activity, getString(com.ex.file.explorer.file.manager.fileexplorer.R.string.home_log_show_toast_notice), Toast.LENGTH_SHORT).show();
                }
                GlobalSettings.getInstance().putBoolean("show_home_log", isShow);
                refresh(true);
            }
        });
        logHelper = new LogHelper(activity, recyclerView);
        logHelper.setCallback(new LogHelper.Callback() {
            // Set in onLoadStart and read in onLoadFinished; the duration is reported in whole
            // seconds, so a 2500 ms load reports 2.
            long startTime;

            @Override
            public void onLoadStart(boolean active) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onLoadFinished(int i, int num) {
                finishLoading();
                long endTime = System.currentTimeMillis();
                StatisticsReporter.reportLogDuration(getHostContext(), (endTime - startTime) / 1000);
                // A positive first count from the helper also reports that the log was scrolled.
                if (i > 0) {
                    StatisticsReporter.reportLogScrolled(getHostContext());
                }
                AnalyticsTracker.getInstance().trackEvent("log_pos", "home_scroll", true);
            }

        });
        logHelper.setCardChangeListener(new CmsCardChangeListener() {
        });
        logHelper.load("home_page_feed", true);

        StatisticsReporter.onPageShown(activity);
        StatisticsReporter.setPageName("home");
        new HomeGuidePopup().showGuide(activity);

        recyclerView.setOnScrollListener(new HomeScrollListener() {
            @Override
            void onScrollSettled() {
                if (getScrollPending()) {
                    AnalyticsTracker.getInstance().trackEvent("home", "scroll", true);
                    setScrollPending(false);
                }
            }
        });
    }


    @Override
    protected void loadPath(com.manager.fs.FileEntry2 path, com.dalnovan.filemanager.util.TypedMap extras) {
        // Any path just refreshes the log scrolled to the top and reports the page as loaded; path
        // and extras go unused.
        logHelper.refresh(true);
        if (pageListener != null) {
            pageListener.onPageLoaded(this, true);
        }
    }


    @Override
    protected void clear() {
    }

    @Override
    public void refresh(boolean scrollToTop) {
        if (logHelper != null) {
            logHelper.refresh(scrollToTop);
        }
        if (homeAdapter != null) {
            // The adapter's onPause refreshes storage usage and categories; it does not pause
            // anything.
            homeAdapter.onPause();
        }
    }

    @Override
    public void notifyDataChanged() {
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Teardown order: the adapter first, then the base page, then the log's card adapter and
        // the helper itself.
        if (homeAdapter != null) {
            homeAdapter.onDestroy();
        }
        super.onDestroy();
        if (logHelper != null) {
            RecyclerView.Adapter adapter = logHelper.getAdapter();
            if (adapter != null && adapter instanceof CardAdapter) {
                ((CardAdapter) adapter).destroy();
            }
            logHelper.release();
        }
    }

    @Override
    public FileEntry2 getCurrentFolder() {
        if (currentFolder == null) {
            // Created on the first call and returned on every later one.
            currentFolder = new FilePointer("#home_page#");
        }
        return currentFolder;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        recyclerView.setOnTouchListener(touchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeAdapter != null) {
            homeAdapter.onResume();
        }
        StatisticsReporter.onPageShown(activity);
        StatisticsReporter.setPageName("home");
    }

    @Override
    public void onActiveChanged(boolean isLight) {
        super.onActiveChanged(isLight);
        if (!isLight) {
            // Going inactive pauses the log helper; nothing here resumes it when the page becomes
            // active again.
            logHelper.pause();
        }
    }

    @Override
    public java.util.List<com.manager.fs.FileEntry2> getFileList() {
        List<FileEntry2> entries = new ArrayList<>(logHelper.getFiles());
        return entries;
    }

    @Override
    public void setThemeColor(int color) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding every row lets the cards pick up the new configuration.
        homeAdapter.notifyDataSetChanged();
    }


    @Override
    public String getPath() {
        return "#home_page#";
    }

    public boolean getScrollPending() {
        return scrollPending;
    }

    public void setScrollPending(boolean scrollPending) {
        this.scrollPending = scrollPending;
    }

    @Override
    public void onSelectedChanged(boolean isLight) {
        super.onSelectedChanged(isLight);
        if (!isLight) {
            // On deselection a FileExplorerActivity host is told that the home state is off.
            Activity activity = getActivity();
            if (activity != null
                    && activity instanceof FileExplorerActivity) {
                FileExplorerActivity ftpActivity = (FileExplorerActivity) activity;
                ftpActivity.updateHomeState(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return com.ex.file.explorer.file.manager.fileexplorer.R.layout.home_page;
    }

    abstract class HomeScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Holds the dy of the most recent onScrolled call; a positive value means the last
         * movement was downward.
         */
        private int lastY;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastY = dy;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Only a scroll that comes to rest with its last delta downward calls onScrollSettled;
            // an upward scroll does not.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastY > 0) {
                onScrollSettled();
            }
        }

        abstract void onScrollSettled();
    }
}
