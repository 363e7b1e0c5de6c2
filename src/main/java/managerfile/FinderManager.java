/*
 * Process-wide singleton that owns the filter popup and the filter state behind it. showForPath
 * shows the popup and starts a LoadGroupsTask, which builds or refreshes pendingGroups under the
 * manager's lock on a background thread, then hands the groups to the popup on the UI thread and
 * records the path. Edits in the popup act on pendingGroups items. applyFilter promotes
 * pendingGroups to groups, marks each item's checked state as applied and notifies the listener.
 * buildFilterParams turns the groups' selected items into a FilterParams.
 */
package managerfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.finder.data.FinderGroupData;
import com.dalnovan.filemanager.pop.app.finder.data.FinderGroupData.GroupType;
import com.dalnovan.filemanager.pop.app.finder.data.FinderItemData;
import com.dalnovan.filemanager.pop.app.finder.data.FinderItemData.AdditionalType;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileFilter;
import com.manager.fs.FilterSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FinderManager {
    /**
     * Created lazily by the first getInstance call.
     */
    private static FinderManager instance = null;
    private Activity activity;
    private View drawerLayout;
    private FinderPopupWindow popupWindow;
    /**
     * The path whose groups were last handed to the popup. It is set only in applyGroups, so it
     * keeps its old value if the popup closed before loading finished.
     */
    private String currentPath;
    /**
     * groups is the confirmed state read by buildFilterParams and updateMediaTypeItems;
     * pendingGroups is the map the popup shows and edits. They refer to the same map after the
     * first load, after applyFilter, and when a task reuses groups.
     */
    private Map<FinderGroupData.GroupType, FinderGroupData> groups;
    private Map<FinderGroupData.GroupType, FinderGroupData> pendingGroups;
    private OnFilterChangeListener listener;

    private FinderManager() {
    }

    public static FinderManager getInstance() {
        if (instance == null) {
            instance = new FinderManager();
        }
        return instance;
    }

    public void show(Activity activity) {
        // With nothing loaded yet, currentPath is null, which showForPath treats as a new path
        // that needs a full reload.
        showForPath(activity, currentPath);
    }

    /**
     * Rebuilds the popup when there is none yet, it was built for another activity, or the
     * activity it was built for is finishing.
     * This keeps a finished activity's window from being reused.
     */
    public void showForPath(Activity activity, String path) {
        if (popupWindow == null || drawerLayout == null || this.activity != activity ||
            this.activity == null || this.activity.isFinishing()) {
            this.activity = activity;
            drawerLayout = activity.findViewById(R.id.drawer_layout);
            popupWindow = new FinderPopupWindow(activity);
            // A new window starts with an empty list until the load task delivers groups.
            popupWindow.setGroups(Collections.<FinderGroupData>emptyList());
        }

        // Example: currentPath "/a" and path "/a" give reloadAll false, so the popup shows with
        // its animation style and the task only restores checks to their applied state. A
        // different or null path forces a fresh map and shows without the custom animation.
        boolean reloadAll = true;
        if (currentPath != null && currentPath.equals(path)) {
            reloadAll = false;
        }

        popupWindow.setAnimationEnabled(!reloadAll);
        popupWindow.show(drawerLayout);

        new LoadGroupsTask(path, reloadAll).start();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void reload() {
        if (popupWindow != null) {
            // This is the reset button's action: forceReload builds a fresh map for the current
            // path and discards choices that were not confirmed. groups keeps the previously
            // applied map until OK.
            new LoadGroupsTask(currentPath, true).start();
        }
    }

    public synchronized void applyFilter() {
        // From here on, edits change groups directly, until a later task gives pendingGroups a new
        // map.
        groups = pendingGroups;
        Iterator<FinderGroupData> iter = groups.values().iterator();
        while(iter.hasNext()) {
            FinderGroupData group = iter.next();
            Iterator<FinderItemData> itemIter = group.getItems().iterator();
            while(itemIter.hasNext()) {
                FinderItemData item = itemIter.next();
                // Recording checked as applied is what lets refreshSelection bring back this exact
                // choice when the popup is reopened on the same path.
                item.setApplied(item.isChecked());
            }
        }

        // The listener is read once into a local, so a concurrent setListener cannot change it
        // between the null check and the call.
        OnFilterChangeListener l = listener;
        if (l != null) {
            l.onFilterChanged();
        }
    }

    public synchronized Collection<FinderGroupData> getGroups() {
        // Returns the map's live values view, so callers see later changes to groups.
        return groups.values();
    }

    public void setListener(OnFilterChangeListener l) {
        listener = l;
    }

    public synchronized void updateMediaTypeItems() {
        FinderGroupData groupData = groups.get(FinderGroupData.GroupType.Additional);
        FinderGroupData typeGroup = groups.get(FinderGroupData.GroupType.Type);
        if (typeGroup == null || groupData == null) {
            return;
        }

        // Example: on an sdcard or folder path with "only media files" unchecked, both the apk and
        // book items are enabled; checking that option disables both.
        boolean isMediaPath = PathUtils.isSdcardPath(currentPath) 
                ||  PathUtils.isFolderPath(currentPath);
        boolean isApkPath = isMediaPath|| PathUtils.isApkPath(currentPath);
        boolean isBookPath = isMediaPath|| PathUtils.isDocumentPath(currentPath);

        FinderItemData onlyMediaFiles = groupData.findItem(R.string.finder_display_only_media_files);
        FinderItemData apkFiles = typeGroup.findItem(R.string.category_apk);
        if (apkFiles != null) {
            apkFiles.setEnabled(isApkPath && !onlyMediaFiles.isChecked());
        }

        FinderItemData bookFiles = typeGroup.findItem(R.string.category_book);
        if (bookFiles != null) {
            bookFiles.setEnabled(isBookPath && !onlyMediaFiles.isChecked());
        }
    }

    public synchronized FilterParams buildFilterParams() {
        FilterParams params = new FilterParams();
        // Before any load, groups is null and empty params are returned.
        Collection<FinderGroupData> groups = this.groups == null ? null : getGroups();
        if (groups == null) {
            return params;
        }

        List<String> extensions = new ArrayList<String>();
        List<AdditionalType> additionalTypes = new ArrayList<AdditionalType>();
        List<String> appNames = new ArrayList<String>();

        Iterator<FinderGroupData> iter = groups.iterator();
        while (iter.hasNext()) {
            FinderGroupData g = iter.next();
            List<FinderItemData> items = g.getSelectedItems();
            if (items == null || items.size() < 1) {
                continue;
            }

            Iterator<FinderItemData> itemIter = null;
            // Size and Time use only the first selected item; the other group types collect every
            // selected item.
            switch (g.type) {
                case Additional:
                    itemIter = items.iterator();
                    while (itemIter.hasNext()) {
                        FinderItemData item = itemIter.next();
                        additionalTypes.add(item.getAdditionalType());
                    }
                    break;
                case Size:
                    params.setSizeRange(items.get(0).getMinSize(), items.get(0).getMaxSize());
                    break;
                case Time:
                    params.setTimeRange(items.get(0).getStartTime(), items.get(0).getEndTime());
                    break;
                case Type:
                    itemIter = items.iterator();
                    while (itemIter.hasNext()) {
                        FinderItemData item = itemIter.next();
                        extensions.add(item.getCategory());
                    }
                    break;
                case AppCreated:
                    itemIter = items.iterator();
                    while (itemIter.hasNext()) {
                        FinderItemData item = itemIter.next();
                        appNames.add(item.getAppName());
                    }
                    break;
            }
        }

        // default extension types
        if (extensions.size() < 1) {
            FinderGroupData g = this.groups.get(FinderGroupData.GroupType.Type);
            Iterator<FinderItemData> iter2 = g.getItems().iterator();
            while (iter2.hasNext()) {
                FinderItemData item = iter2.next();
                extensions.add(item.getCategory());
            }
        }

        params.setExtensions(extensions);
        params.setAppNames(appNames);
        params.setAdditionalTypes(additionalTypes);
        return params;
    }

    public synchronized void reset() {
        currentPath = null;
        groups = null;
        pendingGroups = null;
    }

    public static class FilterParams extends FilterSet {
        private List<String> extensions;
        private List<AdditionalType> additionalTypes;
        private List<String> appNames;
        /**
         * Starts from the app setting; setAdditionalTypes can only turn it on, never off.
         */
        private boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();

        public FilterParams() {
            this(null);
        }

        public FilterParams(FileFilter fileFilter) {
            super(fileFilter);
        }

        public void setSizeRange(long from, long to) {
            // A filter is added unless both bounds are negative. For example "<1M" gives (-1,
            // 1048576), which is added, while (-1, -1) adds nothing.
            if (from >= 0 || to >= 0) {
                addFilter(new FileFilters.SizeRange(from, to));
            }
        }

        public void setTimeRange(long from, long to) {
            if (from >= 0 || to >= 0) {
                addFilter(new FileFilters.DateRange(from, to));
            }
        }

        public void setExtensions(List<String> exts) {
            extensions = exts;
        }

        public List<String> getExtensions() {
            return extensions;
        }

        public void setAdditionalTypes(List<AdditionalType> types) {
            // The list is kept, and each entry may also change the filter set: Hidden_file turns
            // on showHidden, while System_file and Media_file each add one filter.
            additionalTypes = types;
            if (types == null) {
                return;
            }

            Iterator<AdditionalType> it = types.iterator();
            while (it.hasNext()) {
                AdditionalType type = it.next();
                if (type == AdditionalType.Hidden_file) {
                    setShowHidden(true);
                } else if (type == AdditionalType.System_file) {
                    addFilter(new com.dalnovan.filemanager.pop.app.finder.data.SystemFileFilter());
                } else if (type == AdditionalType.Media_file) {
                    addFilter(new com.dalnovan.filemanager.pop.app.finder.data.MediaFileFilter());
                }
            }
        }

        public void setAppNames(List<String> names) {
            appNames = names;
        }

        public boolean isShowHidden() {
            return showHidden;
        }

        public void setShowHidden(boolean showHidden) {
            this.showHidden = showHidden;
        }
    }

    public interface OnFilterChangeListener {
        public void onFilterChanged();
    }

    private class LoadGroupsTask extends AsyncTask<Void, Void, List<FinderGroupData>> {
        private String path;
        private boolean forceReload = false;

        public LoadGroupsTask(String path, boolean forceReload) {
            this.path = path;
            this.forceReload = forceReload;
        }

        @Override
        protected List<FinderGroupData> doInBackground(Void[] params) {
            // The whole body holds the manager's lock, so it cannot interleave with applyFilter,
            // buildFilterParams or another task running in the pool.
            synchronized (FinderManager.this) {
            if (groups != null && !forceReload) {
                // A different path without forcing refills the existing map in place;
                // getOrCreateGroup keeps the same group objects.
                if (currentPath == null || !currentPath.equals(path)) {
                    pendingGroups = groups;
                    fillGroups(pendingGroups, path);
                } else {
                    // Same path: every item's checked state is reset to its applied state, which
                    // drops selections that were made but never confirmed.
                    pendingGroups = groups;
                    refreshSelection(pendingGroups);
                }
            } else {
                // A forced or first load builds a fresh map. groups adopts it only when there was
                // none, so a reset changes nothing confirmed until OK.
                pendingGroups = new LinkedHashMap<GroupType, FinderGroupData>();
                fillGroups(pendingGroups, path);
                if (groups == null) {
                    groups = pendingGroups;
                }
            }

            // The group list is copied into a new list before it crosses to the UI thread.
            List<FinderGroupData> result = new CopyOnWriteArrayList<FinderGroupData>();
            Iterator<FinderGroupData> iter = pendingGroups.values().iterator();
            while(iter.hasNext()) {
                FinderGroupData group = iter.next();
                result.add(group);
            }

            return result;
            }
        }

        @Override
        protected void onPostExecute(List<FinderGroupData> result) {
            applyGroups(result);
        }

        protected void applyGroups(List<FinderGroupData> groups) {
            // Results are dropped if the popup closed meanwhile; currentPath then keeps its old
            // value.
            if (popupWindow == null || !popupWindow.isShowing()) {
                return;
            }
            currentPath = path;
            popupWindow.setGroups(groups);
        }

        @SuppressLint("InlinedApi")
        protected void start() {
            // On Honeycomb and later, plain execute runs tasks one at a time, so
            // THREAD_POOL_EXECUTOR is used to let them run at once. The lock in doInBackground
            // still serializes the group building.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                super.execute();
            }
        }

        private void refreshSelection(Map<GroupType, FinderGroupData> groupMap) {
            Iterator<FinderGroupData> iter = groupMap.values().iterator();
            while(iter.hasNext()) {
                FinderGroupData g = iter.next();
                Iterator<FinderItemData> itemIter = g.getItems().iterator();
                while(itemIter.hasNext()) {
                    FinderItemData item = itemIter.next();
                    item.setChecked(item.isApplied());
                }
            }
        }

        /**
         * For a new LinkedHashMap this call order sets the row order in the popup: Additional,
         * Size, Time, Type. A reused map keeps its original order.
         */
        private void fillGroups(Map<GroupType, FinderGroupData> groupMap,
                String path) {
            fillAdditionalGroup(groupMap, path);
            fillSizeGroup(groupMap, path);
            fillTimeGroup(groupMap, path);
            fillTypeGroup(groupMap, path);
        }

        private FinderGroupData getOrCreateGroup(Map<GroupType, FinderGroupData> groupMap,
                GroupType type) {
            FinderGroupData group = null;
            if (groupMap.containsKey(type)) {
                group = groupMap.get(type);
            } else {
                group = FinderGroupData.create(type);
                groupMap.put(type, group);
            }

            return group;
        }

        private void fillAdditionalGroup(Map<GroupType, FinderGroupData> groupMap, String path) {
            FinderGroupData group = getOrCreateGroup(groupMap, GroupType.Additional);
            // One column. Showing hidden files is disabled on apk paths; "only media files" is
            // disabled on both apk and document paths.
            group.columnCount = 1;
            group.addItem(R.string.finder_exclude_system_files)
                    .setAdditionalType(AdditionalType.System_file);
            group.addItem(R.string.finder_show_hidden_files)
                    .setAdditionalType(AdditionalType.Hidden_file)
                    .setEnabled(!PathUtils.isApkPath(path));
            group.addItem(R.string.finder_display_only_media_files)
                    .setAdditionalType(AdditionalType.Media_file)
                    .setEnabled(!PathUtils.isApkPath(path) && !PathUtils.isDocumentPath(path));
        }

        private void fillSizeGroup(Map<GroupType, FinderGroupData> groupMap, String path) {
            FinderGroupData group = getOrCreateGroup(groupMap, GroupType.Size);
            group.columnCount = 3;
            // Sizes are in bytes: 1024 * 1024 = 1,048,576 and 100 * 1024 * 1024 = 104,857,600. A
            // bound of -1 leaves that end open, and setSizeRange still adds the filter because the
            // other bound is non-negative.
            group.addLabeledItem("<1M")
                    .setMinSize(-1)
                    .setMaxSize(1024 * 1024);
            group.addLabeledItem("1-10M")
                    .setMinSize(1024 * 1024)
                    .setMaxSize(10 * 1024 * 1024);
            group.addLabeledItem("10-100M")
                    .setMinSize(10 * 1024 * 1024)
                    .setMaxSize(100 * 1024 * 1024);
            group.addLabeledItem(">100M")
                    .setMinSize(100 * 1024 * 1024)
                    .setMaxSize(-1);
        }

        private void fillTimeGroup(Map<GroupType, FinderGroupData> groupMap, String path) {
            // now is read once, so every start time is measured from the same instant.
            long now = System.currentTimeMillis();
            FinderGroupData group = getOrCreateGroup(groupMap, GroupType.Time);
            group.columnCount = 3;
            group.addItem(R.string.finder_last_day)
                    .setStartTime(now - 24 * 60 * 60 * 1000)
                    .setEndTime(-1);
            group.addItem(R.string.finder_three_day)
                    .setStartTime(now - 3 * 24 * 60 * 60 * 1000)
                    .setEndTime(-1);
            group.addItem(R.string.finder_week)
                    .setStartTime(now - 7 * 24 * 60 * 60 * 1000)
                    .setEndTime(-1);
            // Thirty days is 2,592,000,000 ms, which exceeds the int maximum of 2,147,483,647, so
            // the l suffix makes this product long. Seven days (604,800,000) still fits in int.
            group.addItem(R.string.finder_month)
                    .setStartTime(now - 30 * 24 * 60 * 60 * 1000l)
                    .setEndTime(-1);
            group.addItem(R.string.finder_half_year)
                    .setStartTime(now - 6 * 30 * 24 * 60 * 60 * 1000l)
                    .setEndTime(-1);
        }

        private void fillTypeGroup(Map<GroupType, FinderGroupData> groupMap, String path) {
            // Category items are enabled only on sdcard or folder paths.
            boolean isMediaPath = PathUtils.isSdcardPath(path) 
                    ||  PathUtils.isFolderPath(path);
            FinderGroupData group = getOrCreateGroup(groupMap, GroupType.Type);
            group.columnCount = 3;
            FinderItemData base;
            boolean param1, param2, param3 , paramx, param4;
            base = group.addItem(R.string.category_book).setCategory("book://").setEnabled(isMediaPath);
            // An item is checked if it was already checked on a media path, or if the path belongs
            // to that category. The applied state is set to match, so on a document path that is
            // not a media path, book is checked and applied while disabled.
            param1      = isMediaPath && base.isChecked() || PathUtils.isDocumentPath(path);
            base.setChecked(param1);
            base.setApplied(base.isChecked());

            base = group.addItem(R.string.category_music).setCategory("music://").setEnabled(isMediaPath);
            param2      =isMediaPath && base.isChecked() || PathUtils.isMusicPath(path);
            base.setChecked(param2);
            base.setApplied(base.isChecked());

            base = group.addItem(R.string.category_movie).setCategory("video://").setEnabled(isMediaPath);
            param3      = isMediaPath && base.isChecked() || PathUtils.isVideoPath(path);
            base.setChecked(param3);
            base.setApplied(base.isChecked());

            base = group.addItem(R.string.category_picture).setCategory("pic://").setEnabled(isMediaPath);
            paramx      = isMediaPath && base.isChecked() || PathUtils.isImagePath(path);
            // Pictures are also pre-checked on album paths.
            param4      = paramx || PathUtils.isAlbumPath(path);
            base.setChecked(param4);
            base.setApplied(base.isChecked());
        }
    };
}
