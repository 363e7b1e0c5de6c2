/*
 * Shows one analysis result as a selectable list and runs delete and move actions on its selected
 * files. loadResultItems fetches the result from AnalysisCtrl, and showResultItems hands it to the
 * SelectableResultAdapter. Each selection change returns through onSelectionChanged to
 * updateToolbarState, which sets the buttons, the bottom bar and the select menu. The delete
 * button gathers the selection off the UI thread and, after confirmation, passes the files to
 * CacheCleaner; the move button gathers it, opens a directory chooser and pastes into the chosen
 * folder. A FileChangeNotifier listener, held between onCreate and onDestroy, reloads and clears
 * the selection when files are cleared.
 */
package managerfile;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisResultDetailActivity;
import com.dalnovan.filemanager.pop.utils.FileOperationUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.HistoryManager;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.widget.FileChooserDialog;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.impl.local.LocalFileTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 基础分析结果页面
 *
 */
public class BaseResultFragment extends AnalysisItems implements SelectableResultAdapter.SelectionListener {

    /**
     * Created in initAdapter; onBackPressed, removeItems and the background collection tasks use
     * it directly, so they rely on initAdapter having run first.
     */
    protected SelectableResultAdapter adapter;

    /**
     * Built by loadResultItems and handed to the adapter by showResultItems; a missing result
     * gives an empty list rather than null.
     */
    protected List<AnalysisItem> items;

    /**
     * Result for the current analysisCategory, analysisType and resultIndex; null when
     * AnalysisCtrl has none.
     */
    protected AnalysisResult analysisResult;

    //保存选中的文件列表, 供移动操作使用
    public final List<FileEntry2> selectedFiles = new ArrayList<FileEntry2>();

    /**
     * Whether the move chooser lists names starting with a dot; startMove resyncs it with
     * AppSettings before each dialog is shown.
     */
    boolean showHiddenFiles = true;

    /**
     * Recreated on every startMove call; the OK listener reads the chosen directory from it.
     */
    private FileChooserDialog moveDialog;

    //全选、全不选和间隔选择菜单按钮
    protected MenuItem2 selectAllItem, selectNoneItem,selectIntervalItem;

    /**
     * Passed to CacheCleaner.clean after a confirmed delete; it declares no overrides of its own.
     */
    protected CacheCleaner.Callback fileOperationCallback = new CacheCleaner.Callback() {
    };

    /**
     * Hook for subclasses, called from the scroll listener added in initViews with the same dx and
     * dy; empty here.
     */
    protected void onScrolled2(int dx, int dy){

    }

    @Override
    protected void initViews(View theView) {
        super.initViews(theView);
        // Forwards every scroll delta to onScrolled2, so subclasses can react to scrolling without
        // adding their own listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                BaseResultFragment.this.onScrolled2(dx, dy);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added here and removed in onDestroy, so the listener lives as long as the fragment.
        FileChangeNotifier.getInstance().addListener(dataChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileChangeNotifier.getInstance().removeListener(dataChangeListener);
    }

    private Handler handler = new Handler();

    /**
     * Only onCleared acts; list and set changes are ignored. On a clear it reloads the result and
     * then drops any selection.
     */
    private FileChangeNotifier.Listener dataChangeListener = new FileChangeNotifier.Listener() {


        @Override
        public void onCleared() {
            reload();
            selectNone();
        }

        @Override
        public void onListChanged(List<FileItem2> filelist) {

        }

        @Override
        public void onSetChanged(Set<FileItem2> set) {

        }
    };


    @Override
    protected void onDeleteClicked() {
        // handleDelete runs startMoveOperation, whose path ends in
        // FileOperationUtils.confirmDelete and CacheCleaner, so this button deletes the selection.
        this.handleDelete(this.getActivity());
        // The delete has already been started, so a statistics failure is caught and printed
        // without affecting it.
        try{
            StatisticsManager.getInstance().onEvent("Analysis_delete");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onMoveClicked() {
        // deleteSelected runs startDeleteOperation, which opens the move-to directory chooser;
        // this is the move button's path.
        deleteSelected();
    }


    @Override
    protected void initAdapter() {
        // Built from displayMode and analysisType; registering this fragment as selection listener
        // routes every change to onSelectionChanged and onItemOpened.
        adapter = new SelectableResultAdapter(getActivity(), displayMode, analysisType);
        recyclerView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        adapter.notifyDataSetChanged();

        // analysisType must be non-null here. Only the "largefile" and "newcreate" types show the
        // notice bar, each with its own text; other types leave it untouched.
        if (analysisType.equals("largefile")) {
            noticeBar.setVisible(true);
            showNotice(R.string.analysis_result_detail_big_file_notice_text);
        } else if (analysisType.equals("newcreate")) {
            noticeBar.setVisible(true);
            showNotice(R.string.analysis_result_detail_new_file_notice_text);
        }
    }


    @Override
    public void onSelectionChanged(long total) {
        updateToolbarState(total);
    }

    @Override
    public void onItemOpened(AnalysisItem item) {
        openItem(item, false);
    }

    /**
     * Refreshes the delete and move buttons, the bottom bar and the three select menu items from
     * the adapter's current selection. The buttons get white-tinted icons and take clicks when at
     * least one item is selected; otherwise they get the plain icons and stop taking clicks. The
     * decision reads adapter.getSelectedCount.
     */
    protected void updateToolbarState(long total) {
        // The resource and view calls below need a live activity, so nothing is updated once it is
        // gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // 更新Toolbar状态
        final boolean enabled;
        Drawable drawableBottom;
        Drawable drawableTop;
        if (adapter != null && adapter.getSelectedCount() != 0 ) {
            enabled = true;
            drawableTop = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_moveto, R.color.white);
            drawableBottom = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_delete, R.color.white);
            // setCompoundDrawables draws nothing without bounds, so each icon is sized to its
            // intrinsic dimensions first.
            drawableTop.setBounds(0,0,drawableTop.getIntrinsicWidth(),drawableTop.getIntrinsicHeight());
            drawableBottom.setBounds(0,0,drawableBottom.getIntrinsicWidth(),drawableBottom.getIntrinsicHeight());
            deleteButton.setCompoundDrawables(null,drawableBottom,null,null);
            moveButton.setCompoundDrawables(null,drawableTop,null,null);

            deleteButton.setClickable(true);
            moveButton.setClickable(true);

        } else {
            drawableTop = getResources().getDrawable(R.drawable.toolbar_moveto);
            drawableTop.setBounds(0,0,drawableTop.getIntrinsicWidth(),drawableTop.getIntrinsicHeight());
            drawableBottom = getResources().getDrawable(R.drawable.toolbar_delete);
            drawableBottom.setBounds(0,0,drawableBottom.getIntrinsicWidth(),drawableBottom.getIntrinsicHeight());
            deleteButton.setCompoundDrawables(null,drawableBottom,null,null);
            moveButton.setCompoundDrawables(null,drawableTop,null,null);
            deleteButton.setClickable(false);
            moveButton.setClickable(false);
            enabled = false;
        }
        // Runs before the menu step; updateEmptyView may disable the select items, and the step
        // below then sets them again from the counts whenever the list has items.
        updateEmptyView();

        // 更新Menu状态
        if (supportsSelection() && adapter != null && adapter.getItemCount() != 0) {
            // Example: with 5 items and 2 selected, select all is on (5 != 2), select none is on
            // and select interval follows isRangeSelected; with 5 of 5 selected, select all turns
            // off.
            updateMenuItems(adapter.getItemCount() != adapter.getSelectedCount(),
                    enabled,
                    adapter.isRangeSelected());
        } else {
            // With no items, or with selection unsupported, all three select entries are disabled.
            disableMenuItems();
        }

    }

    /**
     * 有结果且可用时显示底部操作栏, 否则隐藏并禁用菜单
     */
    protected void updateEmptyView() {
        // The bottom bar is shown only when the adapter has items, is enabled and displayMode is
        // not 3; every other case hides it and, when supportsSelection holds, also disables the
        // select menu.
        if (adapter != null && adapter.getItemCount() != 0 && adapter.isEnabled()) {
            getResultActivity();
            if (displayMode != 3) {
                bottomBar.setVisibility(View.VISIBLE);
                contentLayout.invalidate();
                return;
            }
        }
        bottomBar.setVisibility(View.GONE);
        if (supportsSelection()) {
            disableMenuItems();
        }

        contentLayout.invalidate();
    }

    /**
     * Collects the selection off the UI thread, then asks for delete confirmation through
     * showPasteDialog on the UI thread. When a selected path is one that PathUtils.isRemovablePath
     * accepts, the dialog waits until LocalFileTask.requestAccess runs its callback for that path.
     */
    protected void startMoveOperation() {

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // The same collection is later passed to removeItems, so the rows removed are the
                // ones gathered here.
                final Collection<AnalysisItem> selected = adapter.getSelectedItems();
                long total = adapter.getTotalSize();
                final List<FileEntry2> list = new ArrayList<FileEntry2>();
                boolean hasLocal = false;
                String localPath = null;

                for (AnalysisItem i : selected) {
                    list.add(i.file);
                    // Only the first path accepted by PathUtils.isRemovablePath is kept, so access is
                    // requested at most once per operation.
                    if (!hasLocal) {
                        String path = i.file.getPath();
                        if (PathUtils.isRemovablePath(path)) {
                            hasLocal = true;
                            localPath = path;
                        }
                    }
                }

                // The adapter's total size is added to operatedSize here, before any confirmation
                // is given.
                operatedSize.addAndGet(total);

                // With no path accepted by PathUtils.isRemovablePath, the dialog opens directly.
                // Otherwise it opens only from the callback of LocalFileTask.requestAccess.
                if (TextUtils.isEmpty(localPath)) {
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPasteDialog(selected, list);
                        }
                    });
                } else {
                    // Copied into a final local so the nested Runnables can capture it.
                    final String finalLocalPath = localPath;
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LocalFileTask.requestAccess("s3", getActivity(), finalLocalPath, new Runnable() {
                                @Override
                                public void run() {
                                    showPasteDialog(selected, list);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks for delete confirmation of list. On confirm, CacheCleaner cleans the confirmed list and
     * the selected items gathered earlier are removed from the adapter. GroupedResultFragment
     * overrides this for the "duplicate" type.
     */
    protected void showPasteDialog(final Collection<AnalysisItem> selected, final List<FileEntry2> list) {
        // The host activity must be a SceneHost; the cast throws ClassCastException otherwise.
        FileOperationUtils.confirmDelete((SceneHost) getActivity(), list, null,
                new FileOperationUtils.Callback() {

                    @Override
                    public void onConfirmed(List<FileEntry2> list) {
                        // removeItems receives the selection gathered before the dialog, not the
                        // list passed to this callback.
                        CacheCleaner.getInstance().clean(list, fileOperationCallback);
                        removeItems(selected);
                    }
                });
    }

    /**
     * 在后台收集选中的文件, 然后打开目标目录选择器
     */
    protected void startDeleteOperation() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Collection<AnalysisItem> selected = adapter.getSelectedItems();
                final long total = adapter.getTotalSize();

                final ArrayList<FileEntry2> list = new ArrayList<FileEntry2>();

                for (AnalysisItem i : selected){
                    list.add(i.file);
                }

                // The adapter's total size is counted into operatedSize before the chooser opens.
                operatedSize.addAndGet(total);

                CommonUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        // startMove creates and shows a dialog, so it is posted back to the UI
                        // thread.
                        startMove(list);
                    }
                });
            }
        });
    }

    /**
     * With an empty list, only a toast is shown. Otherwise it builds a fresh chooser rooted at the
     * primary storage path. On OK, it clears the selection, records the chosen directory in
     * history, copies list into selectedFiles and pastes there with isCopyMove true.
     */
    private void startMove(ArrayList<FileEntry2> list) {
        if (list.size() == 0) {
            ToastUtils.showToast(getContext(), R.string.grid_item_not_selected, Toast.LENGTH_SHORT);
            return;
        }

        final FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(FileEntry2 fileEntry) {
                // Reads showHiddenFiles on every call, so the resync below, done before show,
                // takes effect. Example: with hidden files off, ".nomedia" is rejected and "a.txt"
                // is kept.
                if (!fileEntry.getName().startsWith(".") || showHiddenFiles) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        final String initPath = StorageRoots.getPrimaryStoragePath();
        // Mode is -1 by default and -2 when AppConfig2.altChooserMode is set; it is passed to the
        // constructor and set again before showing.
        int mode = -1;
        if (AppConfig2.altChooserMode)
            mode = -2;

        moveDialog = new FileChooserDialog(getActivity(), initPath, fileFilter, mode);
        moveDialog.setCancelable(false);
        moveDialog.setNegativeButton(getString(R.string.confirm_cancel), null);

        DialogInterface.OnClickListener onMoveDialogOkClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // list was captured before the dialog opened, so clearing the adapter selection
                // here does not change which files are pasted.
                adapter.clearSelection();

                HistoryManager.getInstance().addRecord(moveDialog.getCurrentDirectory(), true);
                selectedFiles.clear();
                selectedFiles.addAll(list);//保存一份文件列表, 以便结果页面对此执行移动操作
                pasteTo(moveDialog.getCurrentDirectory(), true);

                moveDialog.dismiss();
            }
        };

        //根据当前设置决定是否显示隐藏文件
        if (showHiddenFiles != AppSettings.getInstance().isShowHiddenFiles()) {
            showHiddenFiles = AppSettings.getInstance().isShowHiddenFiles();
            moveDialog.setRefreshOnShow(true);
            moveDialog.setCurrentPath(initPath);
        } else {
            moveDialog.setRefreshOnShow(true);
        }
        moveDialog.setMode(mode);
        moveDialog.setTitle(getActivity().getString(R.string.action_move_to));
        moveDialog.setPositiveButton(getString(R.string.confirm_ok), onMoveDialogOkClickListener);

        moveDialog.show();

    }


    /**
     * 将保存的文件列表粘贴到指定目录
     * @param entry  目标目录
     */
    public void pasteTo(FileEntry2 entry, final boolean isCopyMove) {
        // selectedFiles must already hold the files, as startMove's OK handler fills it. A null
        // target, or one rejected by isPasteAllowed, shows a toast and pastes nothing.
        if (entry == null || !isPasteAllowed(entry.getPath())) {
            ToastUtils.showToast(getContext(), R.string.paste_not_allow_msg, Toast.LENGTH_SHORT);
            return;
        }

        FileOperationUtils.paste(getActivity(), selectedFiles, entry, false, isCopyMove);
    }

    /**
     * 判断路径是否可以作为粘贴目标
     * @param path
     * @return
     */
    public boolean isPasteAllowed(String path) {
        if(path == null)
            return false;

        return !"apk://".equalsIgnoreCase(path)
                && !"book://".equalsIgnoreCase(path)
                && !"pic://".equalsIgnoreCase(path)
                && !"music://".equalsIgnoreCase(path)
                && !"video://".equalsIgnoreCase(path)
                && !"#home_page#".equals(path)
                && !"remote://".equals(path)
                && !PathUtils.isAppPath(path)
                && !PathUtils.isAppFolderPath(path)
                && !PathUtils.isGalleryPath(path)
                && !PathUtils.isSearchPath(path)
                && !PathUtils.isLogPath(path)
                && !PathUtils.isAnalysisPath(path)
                && !PathUtils.isCleanPath(path)
                && !PathUtils.isFinderPath(path)
                && !PathUtils.isDlnaDevicePath(path)
                && !PathUtils.isFileSendPath(path)
                && !PathUtils.isEncryptPath(path)
                && !PathUtils.isCompressedPath(path)
                && !PathUtils.isNetPath(path)
                && !PathUtils.isNetDiskPath(path)
                && !PathUtils.isBtPath(path)
                && !PathUtils.isSmbServerListPath(path)
                && !PathUtils.isFtpServerListPath(path)
                && !PathUtils.isSftpServerListPath(path)
                && !PathUtils.isWebDavServerListPath(path)
                && !PathUtils.isAdbServerListPath(path)
                && !PathUtils.isRecycleBinPath(path)
                && !PathUtils.isArchiveScheme(path)
                && !PathUtils.isEmptyFilePath(path)
                && !PathUtils.isEmptyFolderPath(path)
                && !PathUtils.isTmpPath(path);
    }


    @Override
    protected void reload() {
        // reload delegates to refresh, which defers to the parent class.
        refresh();
    }

    @Override
    protected void refresh() {
        super.refresh();
    }

    @Override
    protected void loadResultItems() {

        // Returns with an empty list when AnalysisCtrl has no result, and onFilesLoaded is skipped
        // in that case. Otherwise each file becomes an unselected AnalysisItem in result order,
        // and onFilesLoaded receives the raw list, which may be null.
        analysisResult = AnalysisCtrl.getResult(analysisCategory, analysisType, resultIndex);

        if (analysisResult == null) {
            items = new ArrayList<AnalysisItem>();
            return;
        }

        List<FileEntry2> list = analysisResult.getFiles();
        List<AnalysisItem> resultItems = new ArrayList<AnalysisItem>();
                if (list != null) {
                    for (FileEntry2 f : list) {
                        AnalysisItem item = new AnalysisItem();
                        item.selected = false;
                        item.file = f;
                        resultItems.add(item);
        }
                } else {
                    resultItems = new ArrayList<AnalysisItem>();
        }
        items = resultItems;

        onFilesLoaded(list);
    }


    @Override
    protected void showResultItems() {
        // setItems must come before updateToolbarState and setHasItems, which read their counts
        // from the adapter.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        updateToolbarState(0);
        setHasItems(adapter.getItemCount() != 0);
    }

    protected void handleDelete(Context context) {
        // Runs startMoveOperation, the delete-confirmation path.
        startMoveOperation();
    }

    protected void deleteSelected() {
        // Runs startDeleteOperation, the move-to chooser path.
        startDeleteOperation();
    }

    @Override
    protected AnalysisResultDetailActivity getResultActivity() {
        // The host must be an AnalysisResultDetailActivity; getActivity gives null while the
        // fragment is detached.
        return (AnalysisResultDetailActivity) getActivity();
    }

    @Override
    public void selectAll() {
        // Each select action does nothing without an adapter or when supportsSelection is false.
        if (supportsSelection() && adapter != null) {
            adapter.selectAll();
        }
    }

    @Override
    public void selectNone() {
        if (supportsSelection() && adapter != null) {
            adapter.deselectAll();
        }
    }

    @Override
    public void selectInterval() {
        if (supportsSelection() && adapter != null) {
            adapter.selectRange();
        }
    }

    /**
     * Announces the removal of each item still present, then drops the selected items from the
     * adapter, so items is expected to match the current selection. Afterwards it updates the
     * bottom bar, the has-items flag and onItemsRemoved.
     */
    public void removeItems(Collection<AnalysisItem> items) {
        for (AnalysisItem item : items) {
            int index = adapter.indexOfItem(item);
            if (index != -1) {
                adapter.notifyItemRemoved(index);
            }
        }
        adapter.removeSelectedItems();//删除已选文件后，需要清空选择内容

        updateEmptyView();
        setHasItems(adapter.getItemCount() != 0);
        onItemsRemoved();
    }

    @Override
    public boolean onBackPressed() {
        // Back first clears an active selection and consumes the event; the parent handles it only
        // when nothing is selected.
        if (adapter.getSelectedCount() > 0) {
            adapter.deselectAll();
            return true;
        }

        return super.onBackPressed();
    }

    /**
     * Subclasses may override this; returning false keeps the select menu disabled and makes the
     * select actions do nothing.
     */
    public boolean supportsSelection() {
        return true;
    }

    @Override
    public void addMenuItems(List<MenuItem2> list) {

        // All three entries start disabled; updateToolbarState enables them once the list has
        // items. Each click handler returns false, so the click is not reported as consumed.
        selectAllItem = new MenuItem2(getToolbarIcon(R.drawable.toolbar_check_none), getLocalizedString(R.string.action_select_all)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BaseResultFragment.this.selectAll();
                return false;
            }
        }).setEnabled(false);

        selectNoneItem = new MenuItem2(getToolbarIcon(R.drawable.toolbar_checkall), getLocalizedString(R.string.action_select_none)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BaseResultFragment.this.selectNone();
                return false;
            }
        }).setEnabled(false);

        selectIntervalItem = new MenuItem2(getToolbarIcon(R.drawable.toolbar_check_interval), getLocalizedString(R.string.action_select_interval)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BaseResultFragment.this.selectInterval();
                return false;
            }
        }).setEnabled(false);

        list.add(selectAllItem);
        list.add(selectNoneItem);
        list.add(selectIntervalItem);

    }

    private Drawable getToolbarIcon(int resId) {
        return ThemeManager.getInstance().getToolbarIconDrawable(resId);
    }

    private String getLocalizedString(int resId) {
        return FileExplorerApplication.getInstance().getString(resId);
    }

    /**
     * 更新Menu按钮及其菜单项的开启或关闭状态
     *
     * @param selectAllEnabled 全选按钮
     * @param selectNoneEnable 全不选按钮
     * @param selectIntervalEnabled 间隔选择按钮
     */
    public void updateMenuItems(boolean selectAllEnabled, boolean selectNoneEnable,boolean selectIntervalEnabled) {

        // When selection is unsupported, the flags are ignored and all three entries stay
        // disabled. The result activity's menu is then rebuilt, if an activity is attached.
        if (!supportsSelection()) {
            selectAllItem.setEnabled(false);
            selectNoneItem.setEnabled(false);
            selectIntervalItem.setEnabled(false);
        } else {
            selectAllItem.setEnabled(selectAllEnabled);
            selectNoneItem.setEnabled(selectNoneEnable);
            selectIntervalItem.setEnabled(selectIntervalEnabled);
        }

        // 更新结果页菜单
        if (getResultActivity() != null) {
            getResultActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Disables all three entries and invalidates the menu on the result activity directly, so an
     * attached AnalysisResultDetailActivity is expected.
     */
    public void disableMenuItems() {
        selectAllItem.setEnabled(false);
        selectNoneItem.setEnabled(false);
        selectIntervalItem.setEnabled(false);

        // 更新结果页菜单
        getResultActivity().invalidateOptionsMenu();
    }

}
