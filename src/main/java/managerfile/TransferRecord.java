package managerfile;

/** One row of the transfer history (fileTransfer.db). */
public class TransferRecord {
    public String filePath;
    public int fileType;
    public long transferTime;
    /** Peer the file went to or came from. */
    public String userName;
    /** 0 received, 1 sent. */
    public int flag;
    /** Group key: one transfer session. */
    public String timesFlag;
    public String displayName;
}
