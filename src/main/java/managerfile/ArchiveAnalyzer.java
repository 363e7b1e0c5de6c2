package managerfile;

import com.dalnovan.filemanager.util.FileTypeUtils;

/** FileAnalyzer that keeps archives only. */
public class ArchiveAnalyzer extends FileAnalyzer {
    @Override
    protected boolean accept(String name) {
        return FileTypeUtils.isArchive(name);
    }
}
