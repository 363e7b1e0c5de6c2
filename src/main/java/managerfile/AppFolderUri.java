package managerfile;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

/**
 * A folder that belongs to an installed app; "appfolder://" names the list of all such folders.
 */
public class AppFolderUri extends FileEntry2 {

    public AppFolderUri() {
        setType(FileSystemPath.DIRECTORY);
    }
}
