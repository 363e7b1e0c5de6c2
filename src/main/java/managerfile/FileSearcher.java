package managerfile;

import android.database.Cursor;

import com.dalnovan.filemanager.pop.StorageRoots;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the file index (FileDatabase): the files a FileQuery names, or how many files are new
 * since a time. Hidden files count only when asked for.
 */
public class FileSearcher {
    private static final Map<Integer, String> VIEWS = new HashMap<>();
    private static FileSearcher instance;

    static {
        VIEWS.put(1, "imageview");
        VIEWS.put(2, "audioview");
        VIEWS.put(3, "videoview");
        VIEWS.put(4, "textview");
        VIEWS.put(5, "zipview");
        VIEWS.put(6, "apkview");
        VIEWS.put(7, "encryptview");
        VIEWS.put(100, "genericview");
    }

    public static synchronized FileSearcher getInstance() {
        if (instance == null) {
            instance = new FileSearcher();
        }
        return instance;
    }

    /** The indexed files that match the query and are still on disk; source is their folder under the primary storage. */
    public List<ScanResult> query(FileQuery query) {
        final List<ScanResult> results = new ArrayList<>();
        final String root = StorageRoots.getPrimaryStoragePath() + "/";
        for (int type : query.getTypes()) {
            String view = VIEWS.get(type);
            if (view == null) {
                continue;
            }
            FileDatabase.getInstance().query(new FileDatabase.CursorCallback() {
                @Override
                public void onRow(Cursor cursor) {
                    File file = new File(cursor.getString(0) + cursor.getString(1));
                    if (file.exists()) {
                        String dir = cursor.getString(0);
                        String source = dir.startsWith(root)
                                ? (dir.length() > root.length() ? dir.substring(root.length(), dir.length() - 1) : "")
                                : file.getParent();
                        results.add(new ScanResult(file, source));
                    }
                }

                @Override
                public void onFinish(Cursor cursor) {
                }
            }, view, new String[]{"path", "name"}, query.getSelection(), query.getSelectionArgs(),
                    query.getExtraSelection(), query.getOrderBy(), null);
        }
        return results;
    }

    /** For each key, the number of indexed files modified since the time it maps to. */
    public Map<Integer, Integer> query(Map<Integer, Long> since, boolean includeHidden) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (Map.Entry<Integer, Long> entry : since.entrySet()) {
            FileQuery query = new FileQuery();
            for (int type : VIEWS.keySet()) {
                query.addType(type);
            }
            query.setTimeRange(entry.getValue(), null);
            query.setIncludeHidden(includeHidden);
            counts.put(entry.getKey(), query(query).size());
        }
        return counts;
    }
}
