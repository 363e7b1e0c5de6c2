package managerfile;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.TypedMap;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemPath;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The cached listing of a category page (pic://, music://, video://, book://; gallery:// groups the pictures). */
public class CategoryFileCache extends SearchResultCache {
    private static final Map<String, CategoryFileCache> CACHES = new HashMap<>();
    private final String category;

    private CategoryFileCache(String category) {
        this.category = category;
    }

    /** The cache of path's category, null for paths that are no category page. */
    public static synchronized CategoryFileCache of(String path) {
        String scheme = PathUtils.getScheme(path);
        String category = "pic".equals(scheme) || "gallery".equals(scheme) ? "image" : "music".equals(scheme) ? "audio"
                : "video".equals(scheme) ? "video" : "book".equals(scheme) ? "text" : null;
        if (category != null && !CACHES.containsKey(category)) {
            CACHES.put(category, new CategoryFileCache(category));
        }
        return category == null ? null : CACHES.get(category);
    }

    public List<FileEntry2> list(String path, boolean refresh) throws FileSystemException {
        TypedMap args = new TypedMap();
        args.put("refresh", refresh);
        List<FileEntry2> files = loadFiles(new FileEntry2(path), null, args);
        return files == null || !PathUtils.isGalleryPath(path) ? files : albums(path, files);
    }

    /** "gallery://": one folder per album (the pictures' folder name); "gallery://name": the album's pictures. */
    private static List<FileEntry2> albums(String path, List<FileEntry2> pictures) {
        String album = path.substring(path.indexOf("://") + 3).replace("/", "");
        Map<String, FileEntry2> albums = new LinkedHashMap<>();
        List<FileEntry2> inAlbum = new ArrayList<>();
        for (FileEntry2 picture : pictures) {
            String name = new File(picture.getPath()).getParentFile().getName();
            if (!album.isEmpty()) {
                if (name.equals(album)) {
                    inAlbum.add(picture);
                }
            } else if (!albums.containsKey(name)) {
                FileEntry2 entry = new FileEntry2("gallery://" + name);
                entry.setType(FileSystemPath.DIRECTORY);
                albums.put(name, entry);
            }
        }
        return album.isEmpty() ? new ArrayList<>(albums.values()) : inAlbum;
    }

    @Override
    protected boolean isResultViewActive() {
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        FileListView page = activity == null ? null : activity.getFileListView();
        return page != null && of(page.getPath()) == this;
    }

    /** The page shows the cached listing as its load result; it has no refresh indicator of its own. */
    @Override
    protected void setRefreshing(boolean refreshing) {
    }

    @Override
    protected String getCategory() {
        return category;
    }

    @Override
    protected String getCachePath() {
        return new File(FileExplorerApplication.getInstance().getCacheDir(), "category/" + category).getPath();
    }
}
