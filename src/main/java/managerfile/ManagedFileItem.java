package managerfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dalnovan.filemanager.pop.utils.PathEncoder;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;

import java.io.File;

/**
 * A picture of a FileItemList, backed by its file entry.
 */
public class ManagedFileItem implements ListItem {
    private final FileItemList list;
    private final FileSystemManager fileSystem;
    private final FileEntry2 entry;
    private String encodedPath;

    public ManagedFileItem(FileItemList list, FileSystemManager fileSystem, FileEntry2 entry) {
        this.list = list;
        this.fileSystem = fileSystem;
        this.entry = entry;
    }

    public FileEntry2 getEntry() {
        return entry;
    }

    public void setEncodedPath(String encodedPath) {
        this.encodedPath = encodedPath;
    }

    /** Decoded no larger than needed for width by height (at least half of it). */
    static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public Bitmap createThumbnail(int width, int height) {
        return decode(getPath(), width, height);
    }

    @Override
    public Bitmap createThumbnail(int width, int height, boolean exact, boolean useCache) {
        Bitmap bitmap = createThumbnail(width, height);
        return exact && bitmap != null ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
    }

    @Override
    public Bitmap getIcon() {
        return loadIcon(true);
    }

    @Override
    public File getFile() {
        return new File(getPath());
    }

    @Override
    public int getType() {
        return FileTypeUtils.getFileType(getPath());
    }

    @Override
    public Bitmap loadIcon(boolean useCache) {
        return createThumbnail(96, 96);
    }

    /** The longer side of the picture, 0 when it cannot be read. */
    @Override
    public int getDimension() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getPath(), options);
        return Math.max(0, Math.max(options.outWidth, options.outHeight));
    }

    @Override
    public int getRotation() {
        return PathEncoder.getRotation(getPath());
    }

    @Override
    public long getSize() {
        return entry.getSize();
    }

    @Override
    public String getDisplayPath() {
        return getPath();
    }

    @Override
    public long getLastModified() {
        return entry.getModifiedTime();
    }

    @Override
    public String getName() {
        return entry.getName();
    }

    @Override
    public String getPath() {
        return entry.getPath();
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(getFile());
    }

    @Override
    public boolean isDirectory() {
        return entry.getFileType().isDirectory();
    }

    @Override
    public boolean isHidden() {
        return getName() != null && getName().startsWith(".");
    }
}
