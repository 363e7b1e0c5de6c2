package managerfile;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;

import java.util.List;

/**
 * Moves files and folders into a target folder: a CopyTask that removes each source after it.
 */
public class MoveTask extends CopyTask {

    public MoveTask(FileSystemManager manager, List<FileEntry2> sources, FileEntry2 target) {
        super(manager, sources, target, true);
    }
}
