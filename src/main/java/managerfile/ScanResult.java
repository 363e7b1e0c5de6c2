package managerfile;

import com.dalnovan.filemanager.util.FileTypeUtils;

import java.io.File;

/**
 * A file FileScanManager saw appear or change: its path, size, log type (1 image, 2 audio,
 * 3 video, 4 document, 5 archive, 6 APK, 7 other) and its source, the folder under the storage
 * root it came to ("DCIM/Camera", "Download", "Android/data/com.app/files").
 */
public class ScanResult {
    private final String path;
    private final String source;
    private final long size;
    private final int type;

    public ScanResult(File file, String source) {
        this.path = file.getAbsolutePath();
        this.source = source;
        this.size = file.length();
        this.type = getLogType(file.getName());
    }

    /** The log type of a file name, as described above. */
    public static int getLogType(String name) {
        int code = FileTypeUtils.getFileType(name);
        if (FileTypeUtils.isImage(code)) {
            return 1;
        } else if (FileTypeUtils.isAudio(code)) {
            return 2;
        } else if (FileTypeUtils.isVideo(code)) {
            return 3;
        } else if (FileTypeUtils.isInstallPackage(code)) {
            return 6;
        } else if (FileTypeUtils.isArchive(name)) {
            return 5;
        } else if (FileTypeUtils.isDocument(code)) {
            return 4;
        }
        return 7;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }

    public String getDirectory() {
        return new File(path).getParent();
    }

    public String getGroupName() {
        return new File(getDirectory()).getName();
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public int getFileType() {
        return type;
    }

    public int getCategory() {
        return FileTypeUtils.getCategory(path);
    }

    public String getSource() {
        return source;
    }

    /** The app owning the folder, for files under Android/data or Android/media; else null. */
    public String getPackageName() {
        String[] parts = source == null ? new String[0] : source.split("/");
        if (parts.length > 2 && "Android".equals(parts[0]) && ("data".equals(parts[1]) || "media".equals(parts[1]))) {
            return parts[2];
        }
        return null;
    }

    /** Files of watched folders all go to the new-file log. */
    public boolean isLogPath() {
        return true;
    }

    public String getDescription() {
        return path + " (" + size + " bytes, type " + type + ", from " + source + ")";
    }
}
