package managerfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

/**
 * Icons of files by kind. An icon key is a FileSystemPath icon key: a FileTypeUtils type code as
 * text ("262194"), or a kind ("directory", "special_directory", "file"). Each icon is decoded
 * once; every call returns a new drawable from it, so views do not share drawable state.
 */
public class FileIcons {
    private static FileIcons instance;

    private final Context context;
    private final SparseArray<Drawable.ConstantState> icons = new SparseArray<Drawable.ConstantState>();

    private FileIcons(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FileIcons getInstance(Context context) {
        if (instance == null) {
            instance = new FileIcons(context);
        }
        return instance;
    }

    private static FileIcons get() {
        return getInstance(FileExplorerApplication.getInstance());
    }

    public static Drawable getIcon(String iconKey) {
        return get().drawable(getIconResId(iconKey));
    }

    public static Drawable getFileIcon(FileEntry2 entry) {
        return get().drawable(getIconResId(entry));
    }

    public static int getIconResId(FileEntry2 entry) {
        FileSystemPath kind = entry.getFileType();
        if (kind.isDirectory() || kind.hasType()) {
            return getIconResId(kind.getIconKey());
        }
        return getIconResId(String.valueOf(FileTypeUtils.getFileType(entry.getPath())));
    }

    /**
     * Pictures, videos and install packages show a preview of their own content instead.
     */
    public static boolean hasCustomIcon(FileEntry2 entry) {
        if (entry.getFileType().isDirectory()) {
            return false;
        }
        int type = FileTypeUtils.getFileType(entry.getPath());
        return FileTypeUtils.isImage(type) || FileTypeUtils.isVideo(type)
                || FileTypeUtils.isInstallPackage(type);
    }

    private static int getIconResId(String iconKey) {
        if (FileSystemPath.DIRECTORY.getIconKey().equals(iconKey)
                || FileSystemPath.SPECIAL_DIRECTORY.getIconKey().equals(iconKey)) {
            return R.drawable.format_folder;
        }
        int type;
        try {
            type = Integer.parseInt(iconKey);
        } catch (NumberFormatException e) {
            return R.drawable.format_unkown;
        }
        if (FileTypeUtils.isImage(type)) {
            return R.drawable.format_picture;
        } else if (FileTypeUtils.isVideo(type)) {
            return R.drawable.format_video;
        } else if (FileTypeUtils.isAudio(type)) {
            return R.drawable.format_music;
        } else if (FileTypeUtils.isInstallPackage(type)) {
            return R.drawable.format_apk;
        } else if (FileTypeUtils.isArchive(type) || FileTypeUtils.isCompressed(type)
                || FileTypeUtils.isDiskImage(type)) {
            return R.drawable.format_zip;
        } else if (FileTypeUtils.isDocument(type)) {
            return R.drawable.format_text;
        }
        return R.drawable.format_unkown;
    }

    private Drawable drawable(int resId) {
        synchronized (icons) {
            Drawable.ConstantState icon = icons.get(resId);
            if (icon == null) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable == null || drawable.getConstantState() == null) {
                    return drawable;
                }
                icon = drawable.getConstantState();
                icons.put(resId, icon);
            }
            return icon.newDrawable(context.getResources());
        }
    }
}
