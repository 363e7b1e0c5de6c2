package managerfile;

import com.manager.fs.FileEntry2;

/** An entry for an installable package file (.apk). */
public class ApkFileEntry extends FileEntry2 {

    public ApkFileEntry(String path) {
        super(path);
    }
}
