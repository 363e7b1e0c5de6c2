package managerfile;

import com.manager.fs.FileEntry2;

/** A history file shown in the transfer lists; transferTime identifies its row. */
public class TransferItem extends FileEntry2 {
    public long transferTime;

    public TransferItem(TransferRecord record) {
        super(record.filePath);
        this.transferTime = record.transferTime;
        java.io.File file = new java.io.File(record.filePath);
        setName(record.displayName != null ? record.displayName : file.getName());
        setType(file.isDirectory() ? com.manager.fs.FileSystemPath.DIRECTORY : com.manager.fs.FileSystemPath.FILE);
        setSize(file.length());
        setModified(record.transferTime);
    }
}
