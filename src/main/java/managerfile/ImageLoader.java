package managerfile;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.manager.fs.FileEntry2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Loads pictures into image views through Universal Image Loader: remote images by url, and file
 * icons, where pictures and videos show a preview of their content.
 */
public class ImageLoader {

	/** The shared Universal Image Loader, set up on first use. */
	public static synchronized com.nostra13.universalimageloader.core.ImageLoader getInstance() {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(FileExplorerApplication.getInstance()));
		}
		return loader;
	}

	/** Shows the image at url, with placeholderRes while it loads or when it fails. */
	public static void load(ImageView view, String url, int placeholderRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.showImageOnFail(placeholderRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		getInstance().displayImage(url, view, options);
	}

	/** Shows the icon of the entry's kind, then a preview for pictures and videos. */
	public static void loadIcon(FileEntry2 entry, ImageView view) {
		Drawable icon = FileIcons.getFileIcon(entry);
		com.nostra13.universalimageloader.core.ImageLoader loader = getInstance();
		if (!FileIcons.hasCustomIcon(entry) || !new java.io.File(entry.getPath()).isFile()) {
			loader.cancelDisplayTask(view);
			view.setImageDrawable(icon);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(icon)
				.showImageOnFail(icon)
				.cacheInMemory(true)
				.considerExifParams(true)
				.build();
		loader.displayImage(ImageDownloader.Scheme.FILE.wrap(entry.getPath()), view, options);
	}
}
