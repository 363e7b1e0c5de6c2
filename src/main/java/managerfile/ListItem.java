/*
 * Describes one displayable file or media entry: its path, URI, name, size, dates and type. It
 * also supplies icon and thumbnail bitmaps created at a requested size, with flags for exactness
 * and cache use.
 */
package managerfile;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public interface ListItem {
    Bitmap createThumbnail(int width, int height);

    Bitmap createThumbnail(int width, int height, boolean exact, boolean useCache);

    Bitmap getIcon();

    File getFile();

    int getType();

    Bitmap loadIcon(boolean useCache);

    int getDimension();

    int getRotation();

    long getSize();

    String getDisplayPath();

    long getLastModified();

    String getName();

    String getPath();

    Uri getUri();

    boolean isDirectory();

    boolean isHidden();
}
