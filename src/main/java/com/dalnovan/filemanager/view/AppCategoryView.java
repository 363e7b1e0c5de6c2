/*
 * Shows the app-manager page of the file list. Each time a path loads, it maps the path to a tab,
 * a category label and a numeric category code, and logs that code as a statistics event before
 * the base class does the loading. When content is ready it rewires the address bar: it hides the
 * scroll view and shows a category selector and a storage-analysis button. The selector opens a
 * popup list that is built on first use. Picking an entry with a different path updates the label,
 * logs the list position and browses there. loadPath writes to the label that onContentReady
 * binds.
 */
package com.dalnovan.filemanager.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCallback;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.pop.view.utils.TabUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.recycler.CategoryAdapter2;
import com.dalnovan.filemanager.util.TypedMap;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.ViewFinder;

import com.manager.fs.FileEntry2;
import com.manager.fs.FilePointer;

import java.util.List;

import managerfile.DisplayUtils;
import managerfile.LoadResult;
import managerfile.BaseFileComparator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCategoryView extends FileListView {


    public AppCategoryView(Activity context, BaseFileComparator sort, PageListener listener) {
        super(context, sort, listener);
    }


    /**
     * Bound in onContentReady; loadPath and the popup's item handler write the current category
     * label into it.
     */
    private TextView categoryText;
    /**
     * Built on the first selector click and reused for every later click.
     */
    private PopupWindow popup;
    /**
     * Label of the current category, kept so onContentReady can restore it; it stays null until a
     * category path or a popup pick sets it.
     */
    private String categoryName;
    /**
     * Rotated to 180 degrees while the popup is closed and to 0 while it is open.
     */
    private ImageView arrowIcon;

    @Override
    protected void loadPath(FileEntry2 file, TypedMap args) {
        // Starts at 7, the code kept for the app root path; the update branch also uses this 7 as
        // the tab to select before switching the code to 1.
        int cate = 7;
        // Update paths are tested first, so they never reach the other path tests; every other
        // path takes its tab from TabUtils instead.
        if (PathUtils.isAppUpdatePath(file.getPath())) {
            if (getCurrentTab() != 7) {
                selectTab(cate);
            }
            this.categoryName = getString2(R.string.app_manager_category_update);
            categoryText.setText(categoryName);
            cate = 1;
        } else {
            int tab = TabUtils.getTabForPath(context, file.getPath());
            if (getCurrentTab() != tab) {
                selectTab(tab);
            }

            if (PathUtils.isUserAppPath(file.getPath()) || PathUtils.isUserAppRootPath(file.getPath())) {
                this.categoryName = getString2(R.string.app_manager_category_user);
                categoryText.setText(categoryName);
                cate = 2;
            } else if (PathUtils.isApkPath(file.getPath())) {
                this.categoryName = getString2(R.string.app_manager_category_all_apk);
                categoryText.setText(categoryName);
                cate = 3;
            } else if (PathUtils.isSystemAppPath(file.getPath())) {
                this.categoryName = getString2(R.string.app_manager_category_system);
                categoryText.setText(categoryName);
                cate = 4;
            } else if (PathUtils.isAppBackupPath(file.getPath())) {
                // Backup and cache paths get a code but keep whatever label was shown before.
                cate = 5;
            } else if (PathUtils.isAppCachePath(file.getPath())) {
                cate = 6;
            } else if (!PathUtils.isAppRootPath(file.getPath())) {
                cate = 0;
            }
        }

        // Logged before super.loadPath, so the event is sent before any loading starts.
        reportCategoryStat(cate);
        super.loadPath(file, args);
    }

    /**
     * Sends the code under key alpst in an app_lb event; a JSONException from put drops the event
     * silently.
     */
    private void reportCategoryStat(int category) {
        JSONObject eventParam = new JSONObject();
        try {
            eventParam.put("alpst", category);
            StatisticsManager.getInstance().logEvent("app_lb", eventParam);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onResult(LoadResult reason, List<FileEntry2> files) {
        super.onResult(reason, files);

        // Only the update category customises the empty text: a network error takes priority, and
        // the not-found text is set only when there was no network error and the inherited item
        // list is empty.
        if (PathUtils.isAppUpdatePath(currentFolder.getPath())) {
            if (reason.networkError) {
                setEmptyTextRes(R.string.upgrade_net_error);
            } else {
                if (items.size() == 0) {
                    setEmptyTextRes(R.string.app_update_notfound);
                }
            }
        }
    }

    @Override
    public void onItemsLoaded(List<FileEntry2> files) {
        super.onItemsLoaded(files);
        // Pushes a refresh after the base class has taken in the new files.
        notifyDataChanged();
    }


    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void selectTab(int tabId) {
        super.selectTab(tabId);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        View toolbar = getAddressBarLayout();
        // With no address bar, nothing in this block runs.
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            HorizontalScrollView scroll = (HorizontalScrollView) toolbar.findViewById(R.id.scrollView);
            // Hides the address bar's scroll view so the category selector takes its place.
            scroll.setVisibility(View.GONE);
            LinearLayout catgory = (LinearLayout) findView(R.id.ll_app_catgory);
            LinearLayout categoryContentLayout = (LinearLayout) findView(R.id.ll_app_catgory_content);
            categoryText = (TextView) toolbar.findViewById(R.id.tv_app_catgory);
            arrowIcon = (ImageView) findView(R.id.iv_icon_down_arrow);
            // 180 degrees marks the closed popup; showCategoryPopup sets 0, and the dismiss
            // listener sets 180 again.
            ViewCompat.setRotation(arrowIcon, 180.0F);
            catgory.setVisibility(View.VISIBLE);
            categoryContentLayout.setFocusable(true);
            categoryContentLayout.setBackgroundResource(R.drawable.background_content_grid);
            // Restores the label chosen by an earlier loadPath or popup pick, falling back to the
            // user-apps label.
            if (categoryName != null) {
                categoryText.setText(categoryName);
            } else {
                categoryText.setText(context.getString(R.string.app_manager_category_user));
            }
            categoryContentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCategoryPopup(v);
                }
            });

            View toobar_analyse = ViewFinder.findView(toolbar, R.id.addressbar_analyse);
            // Swaps the plain analyse view for the analysis button that shows the storage icon and
            // size.
            toobar_analyse.setVisibility(View.GONE);
            LinearLayout analyse = (LinearLayout) ViewFinder.findView(toolbar, R.id.address_bar_analysis_btn);
            analyse.setVisibility(View.VISIBLE);
            ImageView analyse_icon = (ImageView) ViewFinder.findView(toolbar, R.id.analysis_storage_icon);
            TextView analyse_size = (TextView) ViewFinder.findView(toolbar, R.id.analysis_storage_size);

            // Prefers the hosting activity and otherwise uses the static FileExplorerActivity
            // instance; both branches bind the primary storage path.
            if (context instanceof FileExplorerActivity) {
                ViewFinder.bindStorageInfo((FileExplorerActivity) context, analyse_size, analyse_icon, StorageRoots.getPrimaryStoragePath());
            } else {
                ViewFinder.bindStorageInfo(FileExplorerActivity.getInstance(), analyse_size, analyse_icon, StorageRoots.getPrimaryStoragePath());
            }

            analyse.setFocusable(true);
            analyse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Analyses whatever currentPath holds at click time, with no callback, then
                    // logs the click with category app; any exception from logging is printed and
                    // ignored.
                    AnalysisCtrl.getInstance().startAnalysis(currentPath, (AnalysisCallback) null, "analyze_address_click");
                    try {
                        JSONObject eventParam = new JSONObject();
                        eventParam.put("category", "app");
                        StatisticsManager.getInstance().logEvent("analyze_address_click", eventParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Analysis is hidden on APK paths and shown everywhere else, including when
            // currentPath is null.
            if (currentPath != null && PathUtils.isApkPath(currentPath)) {
                analyse.setVisibility(View.GONE);
            } else {
                analyse.setVisibility(View.VISIBLE);
            }

        }

    }

    private void showCategoryPopup(View root) {
        // The first click builds the popup, and createPopup shows it itself; later clicks only
        // show the existing popup again.
        if (popup == null) {
            createPopup(root);
        } else {
            popup.showAsDropDown(root);
        }
        ViewCompat.setRotation(arrowIcon, 0.0F);
    }

    private void createPopup(View root) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_catgory_pop, null);
        CategoryAdapter2 adapter = new CategoryAdapter2(context);
        ListView lv = (ListView) view.findViewById(R.id.listview);
        lv.setAdapter(adapter);
        // Fixed at 200dp wide, with the height wrapped to the list.
        popup = new PopupWindow(view, DisplayUtils.dpToPx(context, 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

        // The background drawable, together with the outside-touchable and focusable settings,
        // lets a touch outside the popup or the back key close it.
        Drawable background = context.getResources().getDrawable(R.drawable.toolbar_edit_more_bg);
        popup.setBackgroundDrawable(background);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        popup.update();
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(root);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CategoryAdapter2.CategoryItem item = (CategoryAdapter2.CategoryItem) adapterView.getAdapter().getItem(position);
                popup.dismiss();
                // Picking the category already shown only closes the popup: no label change, no
                // event and no navigation.
                if (item.path.equals(currentPath)) {
                    return;
                } else {
                    FileEntry2 file = new FilePointer(item.path);
                    categoryName = item.title;
                    categoryText.setText(categoryName);
                    // Logs the list position, not the code computed in loadPath.
                    reportCategoryClick(position);
                    browseTo(file);
                }
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Resets the arrow on every dismissal, whether from an outside touch or an item
                // pick.
                ViewCompat.setRotation(arrowIcon, 180.0F);
            }
        });


    }

    /**
     * Same app_lb event as reportCategoryStat, but under key alpcp; a JSONException is ignored.
     */
    private void reportCategoryClick(int category) {
        JSONObject eventParam = new JSONObject();
        try {
            eventParam.put("alpcp", category);
            StatisticsManager.getInstance().logEvent("app_lb", eventParam);
        } catch (JSONException e) {
        }
    }

}
