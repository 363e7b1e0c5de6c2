package managerfile;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** A connected SMB2 disk share; paths are relative to the share with '\' separators (null: its root). */
class SmbShare {
    private static final Set<SMB2ShareAccess> SHARE_ALL = EnumSet.allOf(SMB2ShareAccess.class);
    private final DiskShare share;

    SmbShare(DiskShare share) {
        this.share = share;
    }

    private static String rel(String path) {
        return path == null ? "" : path;
    }

    static List<SmbFileInfo> toInfos(List<FileIdBothDirectoryInformation> list) {
        List<SmbFileInfo> infos = new ArrayList<SmbFileInfo>(list.size());
        for (FileIdBothDirectoryInformation info : list) {
            if (!".".equals(info.getFileName()) && !"..".equals(info.getFileName())) {
                infos.add(new SmbFileInfo(info));
            }
        }
        return infos;
    }

    List<SmbFileInfo> list(String path) {
        return toInfos(share.list(rel(path)));
    }

    SmbFileInfo getFileInformation(String path) throws IOException {
        return new SmbFileInfo(share.getFileInformation(rel(path)));
    }

    SmbDirectory openDirectory(String path, Set<AccessMask> access, Set<SMB2ShareAccess> shareAccess,
                               SMB2CreateDisposition disposition) throws IOException {
        return new SmbDirectory(share.openDirectory(rel(path), access, null, shareAccess, disposition, null));
    }

    SmbFileHandle openFile(String path, Set<AccessMask> access, SMB2CreateDisposition disposition) throws IOException {
        return new SmbFileHandle(share.openFile(rel(path), access, null, SHARE_ALL, disposition, null));
    }

    boolean folderExists(String path) throws IOException {
        return share.folderExists(rel(path));
    }

    boolean fileExists(String path) throws IOException {
        return share.fileExists(rel(path));
    }

    void mkdir(String path) throws IOException {
        share.mkdir(rel(path));
    }

    void createFile(String path) throws IOException {
        openFile(path, EnumSet.of(AccessMask.GENERIC_WRITE), SMB2CreateDisposition.FILE_CREATE).close();
    }

    void rmdir(String path, boolean recursive) throws IOException {
        share.rmdir(rel(path), recursive);
    }

    void rm(String path) throws IOException {
        share.rm(rel(path));
    }

    void rename(String path, String newPath) throws IOException {
        DiskEntry entry = share.open(rel(path), EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_READ), null,
                SHARE_ALL, SMB2CreateDisposition.FILE_OPEN, null);
        try {
            entry.rename(rel(newPath));
        } finally {
            entry.close();
        }
    }
}
