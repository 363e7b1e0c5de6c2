package managerfile;

import android.util.Pair;

import com.dalnovan.filemanager.pop.StorageRoots;

/** The overview of a whole volume: files in the index and bytes in use on the primary storage. */
public class DeviceStats {
    public static Pair<Integer, Long> getStats() {
        Pair<Integer, Long> indexed = new StorageCalculator().getCategoryStats(1);
        return new Pair<>(indexed.first, StorageCalculator.getOccupancy(StorageRoots.getPrimaryStoragePath()));
    }
}
