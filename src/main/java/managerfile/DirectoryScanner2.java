/*
 * Walks a directory tree depth-first, adding each non-hidden file modified at or after a time in
 * seconds to a shared map and tagging it with the scanner's mode as its file type. A directory's
 * files are handled before its subdirectories are entered, and the map is only ever added to, so
 * one map can gather several scans.
 */
package managerfile;

import com.manager.fs.FileEntry2;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DirectoryScanner2 {
    int mode = -1;
    boolean recursive = true;
    String path;

    public DirectoryScanner2(String path, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public DirectoryScanner2(String path, int mode, boolean recursive) {
        this.path = path;
        this.mode = mode;
        this.recursive = recursive;
    }

    public void scan(HashMap<Long, FileEntry2> cache, long scanTime) {
        File root = new File(this.path);
        // A missing root or a plain file scans nothing and leaves the map unchanged.
        if (root.exists() && root.isDirectory()) {
            this.scanDir(root, cache, scanTime);
        }
    }

    public void scanDir(File dir, HashMap<Long, FileEntry2> cache, long scanTime) {
        File[] files = dir.listFiles();
        // Unreadable directories list as null and are skipped.
        if (files == null) {
            return;
        }
        ArrayList subDirs = null;
        File[] entries = files;
        int count = files.length;
        for(int index = 0; index < count; ++index) {
            File file = entries[index];
            if (file.isDirectory()) {
                // Directories are queued regardless of a leading dot, so hidden folders are still
                // searched; with recursive false only the root's own files are kept.
                if (this.recursive) {
                    if (subDirs == null) {
                        subDirs = new ArrayList();
                    }
                    subDirs.add(file);
                }
            } else if (!file.getName().startsWith(".") && file.lastModified() / 1000L >= scanTime) {
                // keep only visible files modified since scanTime (seconds), keyed by lower-cased path hash
                FileEntry2 entry = new LocalFileEntry(file);
                entry.setFileType(this.mode);
                long key = (long)entry.getPath().toLowerCase().hashCode();
                // If two paths share this hash, or differ only in case, the first one seen keeps
                // the slot and later ones are dropped.
                if (!cache.containsKey(key)) {
                    cache.put(key, entry);
                }
            }
        }
        if (subDirs != null) {
            Iterator iterator = subDirs.iterator();
            while(iterator.hasNext()) {
                File subDir = (File)iterator.next();
                this.scanDir(subDir, cache, scanTime);
            }
        }
    }
}
