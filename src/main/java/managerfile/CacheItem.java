package managerfile;

import com.manager.fs.FileEntry2;

import java.io.File;

/** A cache folder (or file) of an app; its size is read from disk. */
public class CacheItem extends FileEntry2 {
    public CacheItem(String path) {
        super(path);
    }

    public boolean isValid() {
        return new File(getPath()).exists();
    }

    @Override
    public long getSize() {
        return sizeOf(new File(getPath()));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0L;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
