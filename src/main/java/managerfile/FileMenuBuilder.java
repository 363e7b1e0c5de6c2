package managerfile;

import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.ui.dialog.CategoryViewDialog;
import com.dalnovan.filemanager.ui.dialog.FileNameDialog;
import com.dalnovan.filemanager.ui.dialog.SortDialog2;
import com.dalnovan.filemanager.ui.dialog.ViewDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Items of the folder bottom menu, by name, acting on the activity's current page. "extra" lists
 * the names that did not fit on the bar.
 */
public class FileMenuBuilder {
    private final FileExplorerActivity activity;
    private final Map<String, MenuItem2> items = new LinkedHashMap<String, MenuItem2>();
    private String path;
    private List<FileEntry2> entries;
    private String[] overflow = new String[0];

    public FileMenuBuilder(FileExplorerActivity activity) {
        this.activity = activity;
    }

    public void init() {
        items.clear();
        add("new", R.drawable.toolbar_new, R.string.action_new, new Runnable() {
            public void run() {
                createFolder();
            }
        });
        add("search", R.drawable.toolbar_search, R.string.action_search, new Runnable() {
            public void run() {
                activity.openSearch();
            }
        });
        add("finder", R.drawable.toolbar_search_sp, R.string.action_filter, new Runnable() {
            public void run() {
                String current = activity.getCurrentPath();
                if (PathUtils.isFinderPath(current)) {
                    FinderManager.getInstance().show(activity);
                } else {
                    FinderManager.getInstance().showForPath(activity, current);
                }
            }
        });
        add("refresh", R.drawable.toolbar_refresh, R.string.action_refresh, new Runnable() {
            public void run() {
                activity.refresh();
            }
        });
        add("sort", R.drawable.toolbar_sort_name_ascending, R.string.action_sort, new Runnable() {
            public void run() {
                showSortDialog();
            }
        });
        add("view", R.drawable.toolbar_show, R.string.action_view, new Runnable() {
            public void run() {
                showViewDialog();
            }
        });
        add("play", R.drawable.toolbar_play, R.string.action_start, new Runnable() {
            public void run() {
                playFirstMedia();
            }
        });
        add("cast", R.drawable.toolbar_chromecast, R.string.action_remote_play_to, new Runnable() {
            public void run() {
                new com.dalnovan.filemanager.ui.dlna.dialog.ChooseDevicesDialog(activity, findFirstMedia(), null).show();
            }
        });
        add("extra", R.drawable.toolbar_more, R.string.menu_more, new Runnable() {
            public void run() {
                showOverflow();
            }
        });
    }

    private void add(String name, int icon, int title, final Runnable action) {
        MenuItem2 item = new MenuItem2(icon, title);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                action.run();
                return true;
            }
        });
        items.put(name, item);
    }

    public Map<String, MenuItem2> getItems() {
        return items;
    }

    public void reset() {
        path = null;
        entries = null;
        overflow = new String[0];
        for (MenuItem2 item : items.values()) {
            item.setEnabled(true);
        }
    }

    public void load(String path, List<FileEntry2> entries) {
        this.path = path;
        this.entries = entries;
        items.get("play").setEnabled(findFirstMedia() != null);
        items.get("cast").setEnabled(findFirstMedia() != null);
    }

    /**
     * Local folders get new/search/refresh/sort/view/finder (and play with media in them), the music
     * and video categories play/search/refresh/sort, the finder page finder/refresh, other pages
     * search/refresh. Names past the fourth
     * are remembered for "extra".
     */
    public String[] buildNames(FolderState state) {
        List<String> names = new ArrayList<String>();
        if (state.mode == 0) {
            names.addAll(Arrays.asList("new", "search", "refresh", "sort", "view", "finder"));
            if (state.hasAudio || state.hasVideo) {
                names.add("play");
                names.add("cast");
            }
        } else if (state.mode == 1) {
            names.addAll(Arrays.asList("play", "search", "refresh", "sort", "cast"));
        } else {
            names.addAll(Arrays.asList(PathUtils.isSmbPath(state.path) ? "new" : PathUtils.isFinderPath(state.path) ? "finder" : "search", "refresh"));
            if (PathUtils.isImageFolder(state.path)) {
                names.add("view");
            }
        }
        overflow = names.size() > 5 ? names.subList(4, names.size()).toArray(new String[0]) : new String[0];
        return names.toArray(new String[0]);
    }

    private void showOverflow() {
        if (overflow.length == 0) {
            return;
        }
        List<MenuItem2> list = new ArrayList<MenuItem2>();
        for (String name : overflow) {
            list.add(items.get(name));
        }
        // The names from the fifth on; two columns when the screen is wide.
        final PopupWindow[] popup = new PopupWindow[1];
        MenuPanel.ItemsListener menu = ScreenUtils.isLandscape(activity)
                ? new DoubleColumnMenu(activity, 4) {
                    public void onItemSelected(int position, MenuItem2 item) {
                        popup[0].dismiss();
                    }
                } : new SingleColumnMenu(activity, 4) {
                    public void onItemClick(int position, MenuItem2 item) {
                        popup[0].dismiss();
                    }
                };
        menu.setItems(list);
        FullScreenPopView view = new FullScreenPopView(activity, true);
        view.addFullScreen(menu.getView());
        popup[0] = new PopupWindow(view.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup[0].setOutsideTouchable(true);
        popup[0].showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** Asks the name of a new folder ("New folder", or "New folder (n)" when taken) in the current local folder or SMB share. */
    private void createFolder() {
        final String dir = path != null ? path : activity.getCurrentPath();
        final String base = activity.getString(R.string.new_folder_name);
        if (dir == null || !(dir.startsWith("/") || PathUtils.isSmbPath(dir))) {
            return;
        }
        String name = base;
        for (int n = 2; !PathUtils.isSmbPath(dir) && new File(dir, name).exists(); n++) {
            name = base + " (" + n + ")";
        }
        FileNameDialog dialog = new FileNameDialog(activity, activity.getString(R.string.action_new), name);
        dialog.setValidator(new FileNameDialog.NameValidator() {
            @Override
            public boolean validate(String name) {
                if (PathUtils.isSmbPath(dir)) {
                    createRemoteFolder(dir.endsWith("/") ? dir : dir + "/", name);
                } else if (new File(dir, name).mkdirs()) {
                    activity.refresh();
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.operation_failed), Toast.LENGTH_SHORT);
                    return false;
                }
                return true;
            }
        });
        dialog.show();
    }

    /** The same on a share (a taken name fails); the server is asked off the main thread. */
    private void createRemoteFolder(final String dir, final String name) {
        com.dalnovan.filemanager.util.BackgroundExecutor.execute(new Runnable() {
            public void run() {
                boolean made;
                try {
                    com.manager.fs.FileSystemManager fs = com.manager.fs.FileSystemManager.getInstance();
                    made = !fs.exists(dir + name);
                    if (made) {
                        fs.mkdirs(dir + name);
                    }
                } catch (Exception e) {
                    made = false;
                }
                final boolean ok = made;
                com.dalnovan.filemanager.util.BackgroundExecutor.post(new Runnable() {
                    public void run() {
                        if (ok) {
                            activity.refresh();
                        } else {
                            ToastUtils.showToast(activity, activity.getString(R.string.operation_failed), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    void showSortDialog() {
        final SortDialog2 dialog = new SortDialog2(activity);
        dialog.setOnSortChangeListener(new SortDialog2.SortChangeListener() {
            @Override
            public void onSortChanged(int newSort) {
                dialog.dismiss();
                for (FileListView view : activity.fileListViews) {
                    view.setComparator(FileListView.createComparator(newSort));
                }
            }
        });
        dialog.show();
    }

    void showViewDialog() {
        final boolean pictures = PathUtils.isImageFolder(activity.getCurrentPath());
        final ViewDialog dialog = pictures ? new CategoryViewDialog(activity) : new ViewDialog(activity);
        dialog.setViewListener(new ViewDialog.ViewClickListener() {
            @Override
            public void onViewSelected(int viewType) {
                dialog.dismiss();
                FileListView page = activity.getCurrentFileListView();
                if (pictures) {
                    activity.openPath(viewType == 0 ? "gallery://" : "pic://");
                } else if (page != null) {
                    page.setViewMode(viewType);
                }
            }
        });
        dialog.setSortListener(new ViewDialog.SortClickListener() {
            @Override
            public void onSortSelected(int position) {
                dialog.dismiss();
                int mode = com.dalnovan.filemanager.ui.adapter.SortGridAdapter.toSortMode(position);
                AppSettings.getInstance().setSortMode(mode);
                for (FileListView view : activity.fileListViews) {
                    view.setComparator(FileListView.createComparator(mode));
                }
            }
        });
        dialog.show();
    }

    private FileEntry2 findFirstMedia() {
        if (entries == null) {
            return null;
        }
        for (FileEntry2 entry : entries) {
            if (!entry.getFileType().isDirectory()
                    && (FileTypeUtils.isAudio(entry.getPath()) || FileTypeUtils.isVideo(entry.getPath()))) {
                return entry;
            }
        }
        return null;
    }

    private void playFirstMedia() {
        FileEntry2 media = findFirstMedia();
        if (media != null) {
            activity.openFile(media.getName(), media.getPath());
        }
    }
}
