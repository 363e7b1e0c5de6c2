package managerfile;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.manager.fs.FileEntry2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * File icons in image views through the shared Universal Image Loader: the kind's icon first, a
 * preview of the file's content (pictures, videos, apks) when it has one.
 */
public class FileIconLoader {

    public static com.nostra13.universalimageloader.core.ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }

    public static void load(FileEntry2 entry, ImageView view) {
        ImageLoader.loadIcon(entry, view);
    }

    /** The icon of entry, with its preview read from path. */
    public static void load(String path, ImageView view, FileEntry2 entry) {
        loadWithPath(path, view, entry, FileIcons.getIconResId(entry), true);
    }

    /** Shows iconRes, then the preview read from path when the entry has one. */
    public static void loadWithPath(String path, ImageView view, FileEntry2 entry, int iconRes, boolean cache) {
        view.setImageResource(iconRes);
        if (!FileIcons.hasCustomIcon(entry) || !new java.io.File(path).isFile()) {
            getInstance().cancelDisplayTask(view);
            return;
        }
        com.nostra13.universalimageloader.core.DisplayImageOptions options =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                        .showImageOnLoading(iconRes).showImageOnFail(iconRes)
                        .cacheInMemory(cache).considerExifParams(true).build();
        getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), view, options);
    }

    public static void loadResource(int iconRes, ImageView view, FileEntry2 entry) {
        getInstance().cancelDisplayTask(view);
        view.setImageResource(iconRes);
    }

    /** Loads the picture at path into view and hands the bitmap (null on failure) to callback. */
    public static void loadImage(String path, ImageView view, final ImageLoadCallback callback) {
        getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), view, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
                callback.onLoaded(uri, v, bitmap);
            }

            @Override
            public void onLoadingFailed(String uri, View v, FailReason reason) {
                callback.onLoaded(uri, v, null);
            }
        });
    }
}
