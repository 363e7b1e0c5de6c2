package managerfile;

import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;

import java.util.List;

/**
 * What the bottom menu needs to know about the shown folder. mode is 0 for a local folder, 1 for
 * the music or video category and 2 for any other page.
 */
public class FolderState {
    public final String path;
    public final int mode;
    public final boolean hasAudio;
    public final boolean hasVideo;
    public final boolean extraEnabled;
    public final boolean isRootFolder;
    public final boolean allowExtra;
    public final boolean isHidden;

    public FolderState(String path, List<FileEntry2> entries) {
        this.path = path;
        if (PathUtils.isMediaPath(path)) {
            mode = 1;
        } else if (PathUtils.isLocalPath(path)) {
            mode = 0;
        } else {
            mode = 2;
        }
        boolean audio = PathUtils.isMusicPath(path);
        boolean video = PathUtils.isVideoPath(path);
        if (entries != null) {
            for (FileEntry2 entry : entries) {
                if (entry.getFileType().isDirectory()) {
                    continue;
                }
                audio |= FileTypeUtils.isAudio(entry.getPath());
                video |= FileTypeUtils.isVideo(entry.getPath());
            }
        }
        hasAudio = audio;
        hasVideo = video;
        extraEnabled = entries != null && !entries.isEmpty();
        isRootFolder = path == null || "/".equals(path) || PathUtils.isStorageVolume(path);
        allowExtra = path != null && !PathUtils.isSystemPath(path);
        String name = path == null ? "" : new FileEntry2(path).getName();
        isHidden = name != null && name.startsWith(".");
    }
}
