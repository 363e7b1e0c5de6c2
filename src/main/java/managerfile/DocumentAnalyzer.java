package managerfile;

import com.dalnovan.filemanager.util.FileTypeUtils;

/** FileAnalyzer that keeps documents only. */
public class DocumentAnalyzer extends FileAnalyzer {
    @Override
    protected boolean accept(String name) {
        return FileTypeUtils.isDocumentPath(name);
    }
}
