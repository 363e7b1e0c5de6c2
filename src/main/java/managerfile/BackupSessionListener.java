package managerfile;

/**
 * Told about one backup type by AutoBackupManager: its status (see AutoBackupManager.getStatus),
 * its progress, and the type being switched on or off.
 */
public interface BackupSessionListener {
    void onAutoBackupStatus(int backupType, int manualStatus, int autoStatus);

    void onBackupProgress(TaskStatus.BackupProgress progress);

    void onBackupStateChanged(boolean on);
}
