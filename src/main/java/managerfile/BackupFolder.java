package managerfile;

/**
 * A folder chosen for auto-backup; type is the backup type (1 images, 2 videos, 3 music, 4 files).
 */
public class BackupFolder {
    public String path;
    public int type;
}
