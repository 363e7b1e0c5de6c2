package managerfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The cleaner's choices kept across scans: the files left unselected (path to size). */
public class CleanConfig {
    private final Map<String, Long> unselected = new ConcurrentHashMap<>();

    public void setSelected(String path, long size, boolean selected) {
        if (selected) {
            unselected.remove(path);
        } else {
            unselected.put(path, size);
        }
    }

    public boolean isSelected(String path) {
        return !unselected.containsKey(path);
    }
}
