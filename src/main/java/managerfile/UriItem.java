package managerfile;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.dalnovan.filemanager.pop.utils.PathEncoder;
import com.dalnovan.filemanager.util.FileTypeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A picture of a list given by uri: a file:// uri is read from the disk, a content:// one
 * through the content resolver.
 */
public class UriItem implements ListItem {
    private final ItemList list;
    private final ContentResolver resolver;
    private final Uri uri;
    private final long lastModified;

    public UriItem(ItemList list, ContentResolver resolver, Uri uri) {
        this(list, resolver, uri, isFile(uri) ? new File(uri.getPath()).lastModified() : 0);
    }

    public UriItem(ItemList list, ContentResolver resolver, Uri uri, long lastModified) {
        this.list = list;
        this.resolver = resolver;
        this.uri = uri;
        this.lastModified = lastModified;
    }

    private static boolean isFile(Uri uri) {
        return uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    private InputStream open() throws IOException {
        if (isFile(uri)) {
            return new java.io.FileInputStream(uri.getPath());
        }
        InputStream in = resolver == null ? null : resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    /** Decoded no larger than needed for width by height (at least half of it). */
    @Override
    public Bitmap createThumbnail(int width, int height) {
        if (isFile(uri)) {
            return ManagedFileItem.decode(uri.getPath(), width, height);
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open()) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            try (InputStream in = open()) {
                return BitmapFactory.decodeStream(in, null, decode);
            }
        } catch (IOException e) {
            return null;
        }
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
        return isFile(uri) ? new File(uri.getPath()) : null;
    }

    @Override
    public int getType() {
        return FileTypeUtils.getFileType(getName());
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
        try (InputStream in = open()) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return 0;
        }
        return Math.max(0, Math.max(options.outWidth, options.outHeight));
    }

    @Override
    public int getRotation() {
        try (InputStream in = open()) {
            return PathEncoder.getRotation(new ExifInterface(in));
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public long getSize() {
        if (isFile(uri)) {
            return new File(uri.getPath()).length();
        }
        String size = query(OpenableColumns.SIZE);
        return size == null ? -1 : Long.parseLong(size);
    }

    @Override
    public String getDisplayPath() {
        return getPath();
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public String getName() {
        if (isFile(uri)) {
            return new File(uri.getPath()).getName();
        }
        String name = query(OpenableColumns.DISPLAY_NAME);
        return name != null ? name : uri.getLastPathSegment();
    }

    @Override
    public String getPath() {
        return isFile(uri) ? uri.getPath() : uri.toString();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean isDirectory() {
        return isFile(uri) && new File(uri.getPath()).isDirectory();
    }

    @Override
    public boolean isHidden() {
        String name = getName();
        return name != null && name.startsWith(".");
    }

    private String query(String column) {
        if (resolver == null) {
            return null;
        }
        try (Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
