package managerfile;

import com.hierynomus.msfscc.fileinformation.FileAllInformation;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;

/** Name, attributes, size and times of one SMB2 entry, from a listing or a query. */
class SmbFileInfo {
    private final String fileName;
    private final long attributes;
    private final long size;
    private final long lastWriteTime;
    private final long creationTime;

    SmbFileInfo(FileIdBothDirectoryInformation info) {
        fileName = info.getFileName();
        attributes = info.getFileAttributes();
        size = info.getEndOfFile();
        lastWriteTime = info.getLastWriteTime().toEpochMillis();
        creationTime = info.getCreationTime().toEpochMillis();
    }

    SmbFileInfo(FileAllInformation info) {
        String n = info.getNameInformation();
        fileName = n.substring(n.lastIndexOf('\\') + 1);
        attributes = info.getBasicInformation().getFileAttributes();
        size = info.getStandardInformation().getEndOfFile();
        lastWriteTime = info.getBasicInformation().getLastWriteTime().toEpochMillis();
        creationTime = info.getBasicInformation().getCreationTime().toEpochMillis();
    }

    String getFileName() {
        return fileName;
    }

    long getFileAttributes() {
        return attributes;
    }

    long getFileSize() {
        return size;
    }

    long getLastWriteTime() {
        return lastWriteTime;
    }

    long getCreationTime() {
        return creationTime;
    }
}
