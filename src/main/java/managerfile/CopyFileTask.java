package managerfile;

import com.manager.fs.ContentFileResolver;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * Copies files into a folder, where the sources may also be streams shared by other apps
 * (content: entries of ContentFileResolver).
 */
public class CopyFileTask extends CopyTask {

    public CopyFileTask(FileSystemManager manager, List<FileEntry2> sources, FileEntry2 target) {
        super(manager, sources, target, false);
    }

    @Override
    protected InputStream openSource(FileEntry2 src) throws FileSystemException {
        if (src instanceof ContentFileResolver.ContentEntry) {
            try {
                return ((ContentFileResolver.ContentEntry) src).openStream();
            } catch (FileNotFoundException e) {
                throw new FileSystemException(e);
            }
        }
        return super.openSource(src);
    }
}
