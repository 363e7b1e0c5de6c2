package managerfile;

/** A local file kept in sync with its copy on the cloud account. */
public class SyncItem {
    public String localPath;
    public String remotePath;
}
