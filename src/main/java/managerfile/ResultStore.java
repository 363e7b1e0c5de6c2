package managerfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the files of scanned folders and, when the scan ends, finds the duplicates: files of
 * the same non-zero size whose contents have the same MD5. Groups keep at least two files.
 */
public class ResultStore {
    private final Map<Long, List<String>> bySize = new HashMap<>();
    private final List<List<String>> duplicates = new ArrayList<>();
    private List<String> paths;
    private int type;
    private volatile boolean cancelled;

    public ResultStore(int type) {
        this.type = type;
    }

    public synchronized void begin() {
        bySize.clear();
        duplicates.clear();
        cancelled = false;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public synchronized void add(FileGroup group) {
        for (FileInfo file : group.files) {
            if (file.size <= 0) {
                continue;
            }
            List<String> same = bySize.get(file.size);
            if (same == null) {
                same = new ArrayList<>();
                bySize.put(file.size, same);
            }
            same.add(group.path + file.name);
        }
    }

    /** Compares the contents of the files that share a size. */
    public synchronized void finish() {
        for (List<String> same : bySize.values()) {
            if (cancelled) {
                return;
            }
            if (same.size() < 2) {
                continue;
            }
            Map<String, List<String>> byHash = new LinkedHashMap<>();
            for (String path : same) {
                if (cancelled) {
                    return;
                }
                String hash = md5(path);
                if (hash == null) {
                    continue;
                }
                if (!byHash.containsKey(hash)) {
                    byHash.put(hash, new ArrayList<String>());
                }
                byHash.get(hash).add(path);
            }
            for (List<String> group : byHash.values()) {
                if (group.size() > 1) {
                    duplicates.add(group);
                }
            }
        }
        bySize.clear();
    }

    public void cancel() {
        cancelled = true;
        synchronized (this) {
            bySize.clear();
            duplicates.clear();
        }
    }

    public synchronized List<List<String>> getDuplicates() {
        List<List<String>> copy = new ArrayList<>();
        for (List<String> group : duplicates) {
            copy.add(new ArrayList<>(group));
        }
        return copy;
    }

    /** Takes deleted files out of their groups; a group left with one file is no duplicate any more. */
    public synchronized boolean removeFiles(List<FileItem2> files) {
        boolean removed = false;
        for (FileItem2 file : files) {
            for (Iterator<List<String>> it = duplicates.iterator(); it.hasNext(); ) {
                List<String> group = it.next();
                removed |= group.remove(file.filePath);
                if (group.size() < 2) {
                    it.remove();
                }
            }
        }
        return removed;
    }

    private static String md5(String path) {
        try (InputStream in = new FileInputStream(new File(path))) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
