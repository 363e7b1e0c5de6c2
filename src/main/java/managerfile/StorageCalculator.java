package managerfile;

import android.database.Cursor;
import android.os.StatFs;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * File counts and sizes per kind, summed from the file index, and the space used on a volume.
 * Category codes: 1 all files, 2 pictures, 3 videos, 4 music, 6 documents.
 */
public class StorageCalculator {
    private static final String[][] KINDS = {
            {"pic://", "image"}, {"video://", "video"}, {"music://", "audio"}, {"book://", "text"},
            {"apk://", "apk"}, {"cmpn://", "zip"}, {"encrypt://", "encrypt"}, {"file://", "generic"}};

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public Pair<Integer, Long> getCategoryStats(int category) {
        switch (category) {
            case 2:
                return sum(null, null, "image");
            case 3:
                return sum(null, null, "video");
            case 4:
                return sum(null, null, "audio");
            case 6:
                return sum(null, null, "text");
            default:
                return sum(null, null, FileDatabase.FILE_TABLES);
        }
    }

    /** Everything that is not a picture, video, music or document. */
    public Pair<Integer, Long> getOtherStats() {
        return sum(null, null, "zip", "apk", "encrypt", "generic");
    }

    /** Count and size per category scheme, for the rows matching where (null: all). */
    public Map<String, Pair<Integer, Long>> getOccupancyMap(String where) {
        Map<String, Pair<Integer, Long>> map = new HashMap<>();
        for (String[] kind : KINDS) {
            if (cancelled) {
                break;
            }
            map.put(kind[0], sum(where, null, kind[1]));
        }
        return map;
    }

    /**
     * Sizes and counts of the indexed files under root for the disk usage dialog: pictures, music,
     * videos, documents, apks, other, and the total at index 6.
     */
    public long[][] getUsageByKind(String root) {
        String[][] kinds = {{"image"}, {"audio"}, {"video"}, {"text"}, {"apk"}, {"zip", "encrypt", "generic"}};
        long[] sizes = new long[7];
        long[] counts = new long[7];
        for (int i = 0; i < kinds.length; i++) {
            Pair<Integer, Long> kind = sum(FileDatabase.buildPathCondition(root), FileDatabase.pathArgs(root), kinds[i]);
            counts[i] = kind.first;
            sizes[i] = kind.second;
            counts[6] += kind.first;
            sizes[6] += kind.second;
        }
        return new long[][]{sizes, counts};
    }

    /** Bytes in use on the volume holding path, 0 when it cannot be read. */
    public static long getOccupancy(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getTotalBytes() - stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    private Pair<Integer, Long> sum(String where, String[] args, String... tables) {
        final int[] count = {0};
        final long[] size = {0L};
        FileDatabase db = FileDatabase.getInstance();
        for (String table : tables) {
            if (cancelled) {
                break;
            }
            db.query(new FileDatabase.CursorCallback() {
                @Override
                public void onRow(Cursor cursor) {
                    count[0] += cursor.getInt(0);
                    size[0] += cursor.getLong(1);
                }

                @Override
                public void onFinish(Cursor cursor) {
                }
            }, table + "view", new String[]{"count(*)", "ifnull(sum(size),0)"}, where, args, null, null, null);
        }
        return new Pair<>(count[0], size[0]);
    }
}
