package managerfile;

import com.manager.fs.FilePointer;
import com.manager.fs.FileSystemPath;

/**
 * A remote file (smb://, ftp://, cloud) in the new-file log; its card opens it through the
 * remote path.
 */
public class NetLogEntry extends FilePointer {
    public NetLogEntry(String path) {
        super(path);
        setType(FileSystemPath.FILE);
    }
}
