package managerfile;

import com.hierynomus.smbj.share.Directory;

import java.util.List;

/** An open SMB2 directory; list() leaves out "." and "..". */
class SmbDirectory {
    private final Directory directory;

    SmbDirectory(Directory directory) {
        this.directory = directory;
    }

    List<SmbFileInfo> list() {
        return SmbShare.toInfos(directory.list());
    }

    void close() {
        directory.close();
    }
}
