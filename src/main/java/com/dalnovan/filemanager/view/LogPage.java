/*
 * Shows a log of recorded files in a RecyclerView driven by a LogListController, with
 * swipe-to-refresh, a short toast counting new entries, and two filter bars for file type and APK
 * source. loadPath reads the page arguments, reports a statistics event for the input source,
 * resets both filters, decides on the settings banner and starts a load. Each filter dialog's
 * confirm callback stores its selection, passes it to the controller with a filter mode, clears
 * the list and forces a reload. When that load finishes, the armed hasFileTypeFilter and
 * hasApkFromFilter flags may let a reminder dialog appear once. initViews must run before
 * loadPath, refresh or resetFilters, because those use the views and the controller it creates.
 */
package com.dalnovan.filemanager.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.biz.cards.cardfactory.CmsCardChangeListener;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.PopPreferenceActivity;
import com.dalnovan.filemanager.pop.app.log.LogChooseFileTypeItem;
import com.dalnovan.filemanager.pop.app.log.LogFileTypeHelper;
import com.dalnovan.filemanager.pop.app.log.LogListController;
import com.dalnovan.filemanager.pop.app.log.PsAppsMonitor;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.dalnovan.filemanager.ui.floatingwindows.FloatingWindowHelper;
import com.dalnovan.filemanager.ui.navigation.NaviPanel;
import com.dalnovan.filemanager.ui.preference.TabletSettingsActivity;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.TypedMap;
import com.dalnovan.filemanager.widget.ApkFromChooseDialog;
import com.dalnovan.filemanager.widget.ApkReminderDialog;
import com.dalnovan.filemanager.widget.FileTypeChooseDialog;
import com.dalnovan.filemanager.widget.FileTypeReminderDialog;
import com.manager.fs.FileEntry2;
import com.manager.fs.FilePointer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import managerfile.BaseFileComparator;
import managerfile.FileSizeTracker;
import managerfile.LogAdapter;
import managerfile.NewFileNotifier;
import managerfile.TransferUtils;

public class LogPage extends FileListView {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private LinearLayout progressView;
    private LogListController logAdapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView toastView;
    private View topBanner;
    private TextView topBannerText;
    private Button closeButton;
    /**
     * Null until loadPath gets arguments, then the "input" value or "" when absent; the statistics
     * events, the banner and the settings shortcut all branch on it.
     */
    private String inputSource = null;
    //file type choose
    private ImageView fileTypeArrow;
    private ImageView apkFromArrow;
    private LinearLayout fileTypeContent;
    private LinearLayout apkFromContent;
    private TextView fileTypeLabel;
    /**
     * Label from the last confirmed file-type dialog; it stays null until a confirm with a
     * non-empty label, and bindFilterViews then shows the "all types" string instead.
     */
    private String fileTypeCategory;
    private String apkFromCategory;
    private TextView apkFromLabel;
    private TextView analyzeButton;

    public LogPage(Activity activity, BaseFileComparator base, PageListener listener) {
        super(activity, base, listener);
    }

    public void setQuery(String query) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.log_page;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.log_lst);
        emptyView = (TextView) findView(R.id.log_emp);
        progressView = (LinearLayout) findView(R.id.log_prg);
        // fastScroller is inherited from FileListView, so the null check covers layouts that omit
        // it.
        fastScroller = (VerticalRecyclerViewFastScroller) findView(R.id.fast_scroller);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.log_refresh_layout);
        toastView = (TextView) findView(R.id.log_toast);
        if (fastScroller != null) {
            fastScroller.setRecyclerView(recyclerView);
            // Before Ice Cream Sandwich the fast scroller is hidden and the platform scrollbar is
            // used; later versions drive it from the list's scroll listener, start it invisible
            // and turn the platform scrollbar off so only one scroll indicator shows.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fastScroller.setVisibility(View.GONE);
                recyclerView.setVerticalScrollBarEnabled(true);
            } else {
                recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
                fastScroller.setVisibility(View.INVISIBLE);
                recyclerView.setVerticalScrollBarEnabled(false);
            }

        }
        topBanner = findView(R.id.log_top);
        topBannerText = (TextView) findView(R.id.tv_first);
        analyzeButton = (TextView) findView(R.id.btn_analyze);
        analyzeButton.setBackgroundResource(R.drawable.btn_60_02_selector);
        closeButton = (Button) findView(R.id.btn_close);
        analyzeButton.setText(R.string.log_top_txt_btn);
        analyzeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click for the source that opened the page, so updateTopBanner stops
                // offering the banner there, then hides it and opens the matching settings screen.
                if (FloatingWindowHelper.INPUT_SOURCE.equals(inputSource)) {
                    AppSettings2.getInstance().markFloatLogTopClicked();
                } else {
                    AppSettings2.getInstance().markNotificationLogTopClicked();
                }
                topBanner.setVisibility(View.GONE);
                openSourceSettings();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the floating-window flag whatever the source, then hides the banner.
                AppSettings2.getInstance().markFloatLogTopClicked();
                topBanner.setVisibility(View.GONE);
            }
        });
        // Needs recyclerView already looked up, because the controller is built on that view.
        setupLogger();
        refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.es_blue));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same clear, force and load sequence as a filter confirm; the spinner is switched
                // off in onLoadFinished, not here.
                logAdapter.clear();
                logAdapter.setForceRefresh(true);
                logAdapter.load(true);
            }
        });
        bindFilterViews();
    }

    /**
     * Creates the controller and maps its load callbacks onto the progress, empty, list and toast
     * views.
     */
    private void setupLogger() {
        logAdapter = new LogListController(context, recyclerView);
        logAdapter.setCallback(new LogListController.Callback() {
            @Override
            public void onLoadStart(boolean show) {
                // Hides the list and empty view on every load start; the centered progress view
                // shows only when show is false.
                if (!show) {
                    progressView.setVisibility(View.VISIBLE);
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFinished(int count, int newCount) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (newCount > 0) {
                    toastView.setText(context.getResources().getQuantityString(R.plurals.log_new_count, newCount, newCount));
                    showNewCountToast();
                }
                finishLoading();
                progressView.setVisibility(View.GONE);
                if (count > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // Checked after every finished load, but each reminder also needs its armed flag,
                // which is cleared when the dialog shows, so a confirm leads to at most one
                // reminder.
                if (fileTypeSelection.size() != 0) {
                    showFileTypeNewFileDialog();
                }
                if (apkFromSelectedItems.size() != 0) {
                    showApkFromNewFileDialog();
                }

            }
        });

        logAdapter.setCardChangeListener(new CmsCardChangeListener() {
        });
    }

    protected void onHide() {

    }

    //--file type choose
    private HashMap<Integer, Integer> fileTypeSelection = new HashMap<>();
    /**
     * Default item list for the file-type dialog; a confirm replaces it with the dialog's list and
     * resetFilters builds a fresh default.
     */
    private List<LogChooseFileTypeItem> fileTypeItems = LogFileTypeHelper.createDefaultItems(context);
    private FileTypeChooseDialog fileTypeDialog;
    /**
     * Passed into the APK-source dialog; true after a confirm and false after resetFilters.
     */
    private boolean apkFromFilterActive;
    private ArrayList<LogChooseFileTypeItem> apkFromSelectedItems = new ArrayList<>();
    private ArrayList<LogChooseFileTypeItem> apkFromItems = new ArrayList<>();
    private ApkFromChooseDialog apkFromDialog;

    /**
     * The arrow turns to 0 while the dialog is open, and the dismiss listener turns it back to
     * 180.
     */
    private void showFileTypeChooser() {
        showFileTypeDialog();
        fileTypeArrow.setRotation(0);
    }

    private void showApkFromChooser() {
        showApkFromDialog();
        apkFromArrow.setRotation(0);
    }

    private void showFileTypeDialog() {

        // A fresh dialog is made on each open and receives the current items, so earlier choices
        // carry over.
        fileTypeDialog = new FileTypeChooseDialog(context, new FileTypeChooseDialog.FileTypeChooseCallback() {
            @Override
            public void onConfirm(String label, HashMap<Integer, Integer> selection, List<LogChooseFileTypeItem> items) {
                if (!TextUtils.isEmpty(label)) {
                    fileTypeCategory = label;
                    fileTypeLabel.setText(fileTypeCategory);
                }
                // Arms the file-type reminder that onLoadFinished checks after the reload below.
                hasFileTypeFilter = true;
                fileTypeSelection = selection;
                fileTypeItems = items;
                logAdapter.setFileTypeFilter(fileTypeSelection);
                // Mode 1 goes with the file-type filter; the APK confirm uses 2 and resetFilters
                // uses 0.
                logAdapter.setFilterMode(1);
                logAdapter.clear();
                logAdapter.setForceRefresh(true);
                logAdapter.load(true);
            }
        }, fileTypeItems);
        fileTypeDialog.show();
        StatisticsManager.getInstance().reportEvent("filetype_select_show", "show");
        fileTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ViewCompat.setRotation(fileTypeArrow, 180);
                // Restores the main window to full opacity when the dialog closes.
                setWindowAlpha(1F);
            }
        });
        fileTypeDialog.setOnKeyListener(fileTypeDialog.keyListener);
    }

    private void showApkFromDialog() {
        apkFromDialog = new ApkFromChooseDialog(context, new ApkFromChooseDialog.ApkFromChooseCallback() {
            @Override
            public void onConfirm(String label, ArrayList<String> selection, List<LogChooseFileTypeItem> selectedItems, List<LogChooseFileTypeItem> items) {
                if (!TextUtils.isEmpty(label)) {
                    apkFromCategory = label;
                    apkFromLabel.setText(apkFromCategory);
                }
                hasApkFromFilter = true;
                apkFromFilterActive = true;
                // The raw casts need the dialog to hand back ArrayList instances, since any other
                // List type would throw ClassCastException here.
                apkFromSelectedItems = (ArrayList) selectedItems;
                apkFromItems = (ArrayList) items;
                logAdapter.setApkSourceFilter(selection);
                logAdapter.setFilterMode(2);
                logAdapter.clear();
                logAdapter.setForceRefresh(true);
                logAdapter.load(true);
            }
        }, apkFromFilterActive, apkFromSelectedItems, apkFromItems);
        apkFromDialog.show();
        StatisticsManager.getInstance().reportEvent("apk_select_show", "show");
        apkFromDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ViewCompat.setRotation(apkFromArrow, 180);
                setWindowAlpha(1F);
            }
        });
        apkFromDialog.setOnKeyListener(apkFromDialog.keyListener);
    }

    /**
     * Changes the opacity of the whole FileExplorerActivity window and does nothing when no
     * instance exists.
     */
    private void setWindowAlpha(float progress) {
        FileExplorerActivity mainActivity = FileExplorerActivity.getInstance();
        if (mainActivity != null) {
            WindowManager.LayoutParams lp = mainActivity.getWindow().getAttributes();
            lp.alpha = progress;
            mainActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Both arrows start at 180, the closed state, and each label shows the stored category or the
     * "all" string.
     */
    private void bindFilterViews() {
        fileTypeContent = (LinearLayout) findView(R.id.ll_file_type_choose_content);
        apkFromContent = (LinearLayout) findView(R.id.ll_apk_from_choose_content);
        fileTypeArrow = (ImageView) findView(R.id.iv_file_name_down_arrow);
        apkFromArrow = (ImageView) findView(R.id.iv_apk_from_icon_down_arrow);
        fileTypeArrow.setRotation(180);
        apkFromArrow.setRotation(180);
        fileTypeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().reportEvent("filetype_select_button_click", "click");
                showFileTypeChooser();
            }
        });
        apkFromContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().reportEvent("apk_select_button_click", "click");
                showApkFromChooser();
            }
        });
        fileTypeLabel = (TextView) findView(R.id.tv_file_name_catgory);
        apkFromLabel = (TextView) findView(R.id.tv_apk_from_catgory);
        if (fileTypeCategory != null) {
            fileTypeLabel.setText(fileTypeCategory);
        } else {
            fileTypeLabel.setText(context.getString(R.string.log_choose_all_file_type));
        }
        if (apkFromCategory != null) {
            apkFromLabel.setText(apkFromCategory);
        } else {
            apkFromLabel.setText(context.getString(R.string.log_choose_all_apks_type));
        }
    }

    /**
     * Hides the toast 1500 ms later if still visible; a second toast within that time is hidden by
     * the first pending callback.
     */
    private void showNewCountToast() {
        toastView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            public void run() {
                if (toastView.getVisibility() == View.VISIBLE) {
                    toastView.setVisibility(View.GONE);
                }
            }
        }, 1500);
    }

    @Override
    protected void loadPath(FileEntry2 path, TypedMap args) {
        boolean showAd = false;
        boolean showSetting = false;
        if (args != null) {
            showAd = args.getBoolean("showAd");
            showSetting = args.getBoolean("showSetting");
            inputSource = args.getString("input", "");
            if (FloatingWindowHelper.INPUT_SOURCE.equals(inputSource)) {
                Logger.e("myUpload", "logger_page_show input from float ");
                StatisticsManager.getInstance().reportEvent("newfile_logger_page_show", "newfile_logger_page_show");
            } else if (NewFileNotifier.notificationbar.equals(inputSource)) {
                StatisticsManager.getInstance().reportEvent("newfilenoti_logger_page_show", "newfilenoti_logger_page_show");
            } else if ("sd_notification".equals(inputSource)) {
                StatisticsManager.getInstance().reportEvent("sdnoti_log_click", "click");
            } else if (FileSizeTracker.appFilesLogTag.equals(inputSource)){
                StatisticsManager.getInstance().reportEvent("logger_appsum_show","show");
            } else if (FileSizeTracker.unknownFilesLogTag.equals(inputSource)){
                StatisticsManager.getInstance().reportEvent("logger_spacesum_show","show");
            } else if(PsAppsMonitor.INPUT_SOURCE.equals(inputSource)){
                StatisticsManager.getInstance().reportEvent("logger_app_ps_show","show");
            }
            // Each page opening with arguments starts at the top with both filters back to their
            // defaults before the load below.
            recyclerView.scrollToPosition(0);
            resetFilters();
        }
        // Ad parameters are set before load so the coming load can use them.
        logAdapter.setAdParams("lib_log", showAd);
        updateTopBanner(showSetting);
        logAdapter.load(true);
    }

    @Override
    public void refresh(boolean force) {
        // Unlike swipe-to-refresh, this does not clear the list; force is passed straight to the
        // controller.
        logAdapter.load(force);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logAdapter != null) {
            RecyclerView.Adapter adapter = logAdapter.getAdapter();
            if (adapter != null && adapter instanceof LogAdapter) {
                ((LogAdapter) adapter).onDestroy();
            }
            logAdapter.release();
        }
        TransferUtils.release(context);
    }

    @Override
    public FileEntry2 getCurrentFolder() {
        if (currentFolder == null) {
            currentFolder = new FilePointer("log://");
        }
        return currentFolder;
    }

    public String getUriScheme() {
        return "log://";
    }

    public void onPageChanged(int pageIndex) {

    }

    /**
     * Only disarms the reminder flags; selections, labels and the controller's filters stay as
     * they were.
     */
    public void onReset() {
        hasFileTypeFilter = false;
        hasApkFromFilter = false;
    }

    public List<FileEntry2> getLogItems() {
        return logAdapter.getItems();
    }

    @Override
    public int getDataCount() {
        if (getLogItems() != null) {
            return getLogItems().size();
        }
        return 0;
    }

    @Override
    public void onSelectedChanged(boolean show) {
        super.onSelectedChanged(show);
        // Only hiding is passed to the controller; showing needs no extra call here.
        if (!show) {
            logAdapter.onHidden();
        }
    }

    public List<FileEntry2> getCheckedItems() {
        // Returns a new list, so callers can change it without touching the controller's checked
        // set.
        return new ArrayList<>(logAdapter.getCheckedItems());
    }

    public void showClearDialog() {
        new BaseDialog.AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.message_alert))
                .setMessage(context.getString(R.string.log_dialog_message))
                .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, clears the stored log records and reloads so the list shows
                        // the emptied log; the negative button has no listener and just closes.
                        dialog.dismiss();
                        AppSettings.getInstance().clearLogRecords();
                        logAdapter.load(true);
                    }
                })
                .setNegativeButton(R.string.confirm_no, null)
                .show();

    }

    // The banner is shown at most twice per source and never after it was clicked
    private void updateTopBanner(boolean showSetting) {
        // Example for the floating source: not clicked and a show count of 1 shows the banner and
        // raises the count to 2, so the next visit, with 2 >= 2, hides it.
        if (!showSetting) {
            topBanner.setVisibility(View.GONE);
            return;
        }
        boolean showTop = true;
        String text = FileExplorerApplication.getInstance().getString(R.string.log_top_txt_msg);
        if (FloatingWindowHelper.INPUT_SOURCE.equals(inputSource)) {
            boolean hasClick = AppSettings2.getInstance().isFloatLogTopClicked();
            int showTimes = AppSettings2.getInstance().getFloatLogTopShowCount();
            if (hasClick) {
                showTop = false;
            } else {
                if (showTimes >= 2) {
                    showTop = false;
                }
            }
        } else if (NewFileNotifier.notificationbar.equals(inputSource)) {
            text = FileExplorerApplication.getInstance().getString(R.string.log_top_txt_msg_notification);
            boolean hasClick = AppSettings2.getInstance().isNotificationLogTopClicked();
            int showTimes = AppSettings2.getInstance().getNotificationLogTopShowCount();
            if (hasClick) {
                showTop = false;
            } else {
                if (showTimes >= 2) {
                    showTop = false;
                }
            }
        } else if ("sd_notification".equals(inputSource) || "hp".equals(inputSource)) {
            showTop = false;
        }
        topBannerText.setText(text);
        if (showTop) {
            topBanner.setVisibility(View.VISIBLE);

            if (FloatingWindowHelper.INPUT_SOURCE.equals(inputSource)) {
                AppSettings2.getInstance().increaseFloatLogTopShowCount();
            } else {
                AppSettings2.getInstance().increaseNotificationLogTopShowCount();
            }
        } else {
            topBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Only the floating-window and notification-bar sources open a settings screen; any other
     * source does nothing.
     */
    private void openSourceSettings() {
        if (FloatingWindowHelper.INPUT_SOURCE.equals(inputSource)) {
            openNewFileSettings();
        } else if (NewFileNotifier.notificationbar.equals(inputSource)) {
            openNotificationSettings();
        }
    }

    /**
     * Picks the phone or tablet settings activity and passes the category that should open first.
     */
    public void openNewFileSettings() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        if (NaviPanel.usesPhoneLayout(context)) {
            intent.setClass(context, PopPreferenceActivity.class);
        } else {
            intent.setClass(context, TabletSettingsActivity.class);
        }
        intent.putExtra("category", "preference_new_file_settings_category");
        context.startActivity(intent);
        // The statistics call is wrapped so a failure there is only printed after the activity has
        // already started.
        try {
            StatisticsManager.getInstance().reportAction("newfile_float", "setting_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openNotificationSettings() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        String category;
        // The category key differs between the phone and tablet settings screens.
        if (NaviPanel.usesPhoneLayout(context)) {
            intent.setClass(context, PopPreferenceActivity.class);
            category = "notification_preference";
        } else {
            intent.setClass(context, TabletSettingsActivity.class);
            category = "preference_notification_settings_category";
        }
        intent.putExtra("category", category);
        context.startActivity(intent);

    }

    public String getInputSource() {
        return inputSource;
    }

    @Override
    public void notifyDataChanged() {
        // Does nothing before the list view or its adapter exists.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fileTypeDialog != null) {
            fileTypeDialog.resizeWindow();
        }
        if (mFileTypeReminderDialog != null) {
            mFileTypeReminderDialog.resizeWindow();
        }
        if (apkFromDialog != null) {
            apkFromDialog.resizeWindow();
        }
        if (apkFromReminderDialog != null) {
            apkFromReminderDialog.resizeWindow();
        }

    }

    //--new file
    private boolean hasApkFromFilter;
    private boolean hasFileTypeFilter;
    private ApkReminderDialog apkFromReminderDialog;
    private FileTypeReminderDialog mFileTypeReminderDialog;

    private void showApkFromNewFileDialog() {
        // The reminder shows only if the user never clicked or closed the new-file feature, has
        // not turned off this reminder, and a confirm armed the flag.
        boolean hasClickNewFile = AppSettings2.getInstance().hasClickedNewFile();
        boolean hasCloseNewFile = AppSettings2.getInstance().hasClosedNewFile();
        boolean hasClickFilterBar = AppSettings2.getInstance().getBoolean("key_log_set_apk_from_reminder_alert", false);
        if (!hasClickNewFile && !hasCloseNewFile && !hasClickFilterBar && hasApkFromFilter) {
            apkFromReminderDialog = new ApkReminderDialog(context, apkFromSelectedItems, apkFromItems);
            apkFromReminderDialog.show();
            StatisticsManager.getInstance().reportEvent("apk_newfile_dialog_show", "show");
            apkFromReminderDialog.setOnKeyListener(apkFromReminderDialog.keyListener);
            hasApkFromFilter = false;
        }
    }

    private void showFileTypeNewFileDialog() {
        // The same gate as the APK reminder, with the file-type reminder preference key and flag.
        boolean hasClickNewFile = AppSettings2.getInstance().hasClickedNewFile();
        boolean hasCloseNewFile = AppSettings2.getInstance().hasClosedNewFile();
        boolean dontAlertNew = AppSettings2.getInstance().getBoolean("key_log_set_new_file_reminder_alert", false);
        if (!hasClickNewFile && !hasCloseNewFile && !dontAlertNew && hasFileTypeFilter) {
            mFileTypeReminderDialog = new FileTypeReminderDialog(context, fileTypeItems);
            mFileTypeReminderDialog.show();
            StatisticsManager.getInstance().reportEvent("filetype_newfile_dialog_show", "show");
            mFileTypeReminderDialog.setOnKeyListener(mFileTypeReminderDialog.keyListener);
            hasFileTypeFilter = false;
        }
    }

    /**
     * Puts labels, selections, flags and the controller's filters back to their defaults but
     * starts no reload, so the caller must load afterwards, as loadPath does.
     */
    public void resetFilters() {
        fileTypeLabel.setText(context.getString(R.string.log_choose_all_file_type));
        apkFromLabel.setText(context.getString(R.string.log_choose_all_apks_type));
        apkFromFilterActive = false;
        hasApkFromFilter = false;
        hasFileTypeFilter = false;
        fileTypeSelection = new HashMap<>();
        fileTypeItems = LogFileTypeHelper.createDefaultItems(context);
        apkFromSelectedItems = new ArrayList<>();
        apkFromItems = new ArrayList<>();
        // The cast picks the ArrayList<String> overload of setApkSourceFilter for the null
        // argument.
        logAdapter.setApkSourceFilter((ArrayList<String>) null);
        logAdapter.setFileTypeFilter(fileTypeSelection);
        logAdapter.setFilterMode(0);
    }
}
