/*
 * A lazily created single shared manager that wraps FileTransferDbHelper. It builds TransferRecord
 * objects from caller values, forwards inserts, deletes and queries to the helper, and holds one
 * listener. Only clearAllRecords and notifyListener invoke that listener.
 */
package managerfile;

import com.dalnovan.filemanager.util.FileTypeUtils;
import com.manager.fs.FileEntry2;

import java.util.List;
import java.util.Map;

public class FileTransferManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile FileTransferManager instance;
    private FileTransferDbHelper dbHelper;
    private TransferListener listener;

    private FileTransferManager() {
        dbHelper = new FileTransferDbHelper();
    }

    public static FileTransferManager getInstance() {
        if (instance == null) {
            synchronized (FileTransferManager.class) {
                if (instance == null) {
                    instance = new FileTransferManager();
                }
            }
        }
        return instance;
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    public Map<String, List<TransferRecord>> getRecords() {
        return dbHelper.getGroupedRecords();
    }

    /**
     * splitName is stored as the record's userName, and user is stored as timesFlag, the key that
     * getRecords groups by.
     */
    public void addRecord(String item, int type, long transferTime, String splitName, int status, String user,String displayName) {
        TransferRecord record = new TransferRecord();
        record.filePath = item;
        record.fileType = type;
        record.transferTime = transferTime;
        record.userName = splitName;
        record.flag = status;
        record.timesFlag = user;
        record.displayName = displayName;
        // The insert's success flag is ignored, and the listener is not notified; callers call
        // notifyListener themselves.
        dbHelper.insertRecord(record);
    }

    /**
     * 通知UI更新
     */
    public void notifyListener() {
        if (listener != null)
            listener.onChanged();
    }

    public void clearAllRecords() {
        dbHelper.clearRecords();
        if (listener != null)
            listener.onChanged();
    }

    /**
     * 移除多条记录数据
     */
    public void removeItems(List<FileEntry2> records) {
        for (FileEntry2 record : records) {
            // Each entry must be a TransferItem, otherwise the cast throws. Each entry costs one
            // delete call, and the listener is not notified.
            dbHelper.deleteRecord(record.getPath(), ((TransferItem) record).transferTime);
        }
    }

    public int getFileCategory(String fileName) {
        // The checks run in order and the first match wins, so a name matching more than one test
        // gets the lowest code. Any name matching none of them gets 5.
        if (FileTypeUtils.isDocumentPath(fileName)) {
            return 1;
        }
        if (FileTypeUtils.isImageFile(fileName)) {
            return 2;
        }
        if (FileTypeUtils.isPackageFile(fileName)) {
            return 3;
        }
        if (FileTypeUtils.isVideo(fileName)) {
            return 4;
        }
        return 5;
    }

    /**
     * Clears the shared instance, so the next getInstance builds a new manager with a new helper
     * and no listener.
     */
    public void reset() {
        listener = null;
        dbHelper = null;
        instance = null;
    }


    /**
     * 按文件分类查询记录
     *
     * @return 记录列表
     */
    public List<TransferRecord> getRecordsByType(int typeId) {
        return dbHelper.queryRecordsByType(typeId);
    }


    /**
     * 各文件分类的记录统计
     */
    public Map<Integer, Integer> countByType(Map<Integer, Long> timeByType) {
        // Each map entry is a type code and its cutoff time; see countRecordsByType for the
        // counting rule.
        return dbHelper.countRecordsByType(timeByType);
    }


    public interface TransferListener {
        /**
         * 记录改变
         */
        void onChanged();
    }
}
