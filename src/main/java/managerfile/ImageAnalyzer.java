package managerfile;

import com.dalnovan.filemanager.util.FileTypeUtils;

/** FileAnalyzer that keeps pictures only. */
public class ImageAnalyzer extends FileAnalyzer {
    @Override
    protected boolean accept(String name) {
        return FileTypeUtils.isImage(name);
    }
}
