/*
 * Stores file-transfer records in one SQLite table and reads them back in three ways: grouped by
 * the times_flag text, filtered by file type with repeated paths dropped, or counted per type
 * after a cutoff time. Every public method is synchronized on the helper, opens the writable
 * database, does its work and closes the database in a finally block, so each call opens the
 * database again. Exceptions are printed and swallowed. Callers therefore get false, an empty
 * result or a partly filled result rather than an exception.
 */
package managerfile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件互传数据DB操作
 */

public class FileTransferDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fileTransfer.db";
    private static final String TABLE_NAME = "file_transfer_lists";

    /**
     * Version 2 is the schema that has the file_display_name column; a database still at version 1
     * is brought up to this version through onUpgrade.
     */
    private static final int DB_VER = 2;
    private static final String FILE_PATH = "file_path";
    private static final String FILE_TYPE = "file_type";
    private static final String FILE_DISPLAY_NAME = "file_display_name";
    private static final String FILE_TRANSFER_TIME = "file_transfer_time";
    private static final String TRANSFER_USER_NAME = "transfer_user_name";
    private static final String TRANSFER_FLAG = "transfer_flag";
    private static final String TIMES_FLAG = "times_flag";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The times_flag value stored here is the key that getGroupedRecords groups by. The
        // transfer time is declared LONG, which gives the column numeric affinity in SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS file_transfer_lists (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "file_path TEXT NOT NULL," +
                "file_type INTEGER NOT NULL," +
                "transfer_user_name TEXT NOT NULL," +
                "file_transfer_time LONG NOT NULL," +
                "transfer_flag INTEGER DEFAULT 0," +
                "times_flag TEXT NOT NULL," +
                "file_display_name TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from 1 to 2 is handled; any other version pair leaves the table
        // unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            //添加字段file_display_name
            db.execSQL("ALTER TABLE file_transfer_lists ADD COLUMN file_display_name TEXT;");
        }
    }

    public FileTransferDbHelper() {
        // Uses the application-wide context, so the helper can be built without a caller-supplied
        // context.
        super(FileExplorerApplication.getAppContext(), DB_NAME, null, DB_VER);
    }

    /**
     * 插入一条记录
     *
     * @param fileRecord 记录
     * @return 是否成功
     */
    public synchronized boolean insertRecord(TransferRecord fileRecord) {
        boolean success = false;
        // Each call opens and then closes the database, so rows are written one transaction at a
        // time.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FILE_PATH, fileRecord.filePath);
        values.put(FILE_TYPE, fileRecord.fileType);
        values.put(TRANSFER_USER_NAME, fileRecord.userName);
        values.put(FILE_TRANSFER_TIME, fileRecord.transferTime);
        values.put(TRANSFER_FLAG, fileRecord.flag);
        values.put(TIMES_FLAG, fileRecord.timesFlag);
        values.put(FILE_DISPLAY_NAME, fileRecord.displayName);
        try {
            db.beginTransaction();
            // The values carry no _id, and the schema declares no other unique key, so replace
            // adds a new row. It returns -1 when the write fails, which leaves success false and
            // the transaction unmarked.
            long id = db.replace(TABLE_NAME, null, values);
            if (id >= 0) {
                db.setTransactionSuccessful();
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // endTransaction commits only if setTransactionSuccessful ran; otherwise the
                // insert is rolled back.
                db.endTransaction();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }


    public synchronized void clearRecords() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // A null where clause deletes every row in the table.
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void deleteRecord(String path, long time) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // A row is removed only when both the path and the transfer time match. The time is
            // bound as text, and the column's numeric affinity converts it to a number before the
            // comparison.
            db.delete(TABLE_NAME, FILE_PATH + " =  ? AND " + FILE_TRANSFER_TIME + " = ?",
                    new String[]{path, String.valueOf(time)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取所有文件记录，按时间分组，最新传输时间的组排第一
     *
     * @return 分组记录 Map
     */
    public synchronized Map<String, List<TransferRecord>> getGroupedRecords() {
        // Insertion order is kept. Rows arrive newest first, so groups are ordered by their newest
        // record, and records inside a group are also newest first.
        Map<String, List<TransferRecord>> groupMaps = new LinkedHashMap<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            // The distinct flag collapses rows that are identical in all seven selected columns.
            cursor = db.query(true, TABLE_NAME, new String[]{
                            FILE_PATH,
                            FILE_TYPE,
                            TRANSFER_USER_NAME,
                            FILE_TRANSFER_TIME,
                            TRANSFER_FLAG,
                            TIMES_FLAG,
                            FILE_DISPLAY_NAME,
                    },
                    null, null, null, null,
                    FILE_TRANSFER_TIME + " DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex(FILE_PATH));
                    String device = cursor.getString(cursor.getColumnIndex(TRANSFER_USER_NAME));
                    String groupName = cursor.getString(cursor.getColumnIndex(TIMES_FLAG));
                    int fileType = cursor.getInt(cursor.getColumnIndex(FILE_TYPE));
                    int status = cursor.getInt(cursor.getColumnIndex(TRANSFER_FLAG));
                    long time = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFER_TIME));
                    String displayName = cursor.getString(cursor.getColumnIndex(FILE_DISPLAY_NAME));
                    TransferRecord record = new TransferRecord();
                    record.filePath = filePath;
                    record.userName = device;
                    record.fileType = fileType;
                    record.flag = status;
                    record.transferTime = time;
                    record.timesFlag = groupName;
                    record.displayName = displayName;
                    // Example: rows (time 300, flag A), (200, B), (100, A) produce A: [300, 100]
                    // and then B: [200].
                    List<TransferRecord> list = groupMaps.get(groupName);
                    if (list == null) {
                        list = new ArrayList<>();
                        groupMaps.put(groupName, list);
                    }
                    list.add(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The map is empty if the query failed or the table has no rows.
        return groupMaps;
    }


    /**
     * 获取某一文件分类的记录
     *
     * @return 记录列表
     */
    public synchronized List<TransferRecord> queryRecordsByType(int typeId) {
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        List<TransferRecord> dataList = new ArrayList<TransferRecord>();
        List<String> tempList = new ArrayList<String>();

        try {
            // Only rows whose transfer_flag is 1 are returned, newest first.
            cursor = db.query(true, TABLE_NAME, new String[]{
                            FILE_PATH,
                            FILE_TYPE,
                            TRANSFER_USER_NAME,
                            FILE_TRANSFER_TIME,
                            TRANSFER_FLAG,
                            TIMES_FLAG,
                            FILE_DISPLAY_NAME,
                    },
                    "file_type=? and transfer_flag=?", new String[]{String.valueOf(typeId), String.valueOf(1)}, null, null,
                    FILE_TRANSFER_TIME + " DESC", null);

            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex(FILE_PATH));
                //去掉重复的文件路径
                if (tempList.contains(filePath)) {
                    continue;
                }
                // Because rows come newest first, the first row seen for a path is the newest one,
                // and later rows with that path are skipped. The contains check is a linear scan
                // of the paths seen so far.
                tempList.add(filePath);
                String device = cursor.getString(cursor.getColumnIndex(TRANSFER_USER_NAME));
                String groupName = cursor.getString(cursor.getColumnIndex(TIMES_FLAG));
                int fileType = cursor.getInt(cursor.getColumnIndex(FILE_TYPE));
                int status = cursor.getInt(cursor.getColumnIndex(TRANSFER_FLAG));
                long time = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFER_TIME));
                String displayName = cursor.getString(cursor.getColumnIndex(FILE_DISPLAY_NAME));
                TransferRecord record = new TransferRecord();
                record.filePath = filePath;
                record.userName = device;
                record.fileType = fileType;
                record.flag = status;
                record.transferTime = time;
                record.timesFlag = groupName;
                record.displayName = displayName;
                dataList.add(record);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tempList.clear();
        return dataList;
    }

    /*统计每种文件类型在给定时间之后、transfer_flag 为 1 的记录数*/
    public synchronized Map<Integer, Integer> countRecordsByType(Map<Integer, Long> timeByType) {

        SQLiteDatabase db = getWritableDatabase();
        Map<Integer, Integer> typeCountMap = new HashMap<>();
        Cursor cursor = null;
        String countStr = "count(*)";
        try {
            // Each type is counted with its own query. If an exception occurs part way through,
            // the types already handled stay in the returned map and the rest are missing.
            for (Map.Entry<Integer, Long> entry : timeByType.entrySet()) {
                int type = entry.getKey();
                long timeFlag = entry.getValue();
                String[] columns = new String[]{
                        countStr,
                };
                // The condition is strictly greater than the cutoff. Example: for type 2 with
                // cutoff 1000, rows at times 900, 1000 and 1500 that all have flag 1 give a count
                // of 1.
                String selectStr = FILE_TYPE + "=" + type + " AND " + TRANSFER_FLAG + "=1" + " AND " + FILE_TRANSFER_TIME + ">" + timeFlag;
                // 关闭上一轮的 cursor
                if (cursor != null) {
                    // The previous type's cursor is closed before it is replaced, so only the last
                    // cursor is left for the finally block to close.
                    cursor.close();
                }
                cursor = db.query(true, TABLE_NAME, columns,
                        selectStr,
                        null, null, null, null, null);

                if (cursor == null) {
                    typeCountMap.put(type, 0);
                } else {
                    // A count(*) query returns a single row, so getCount is the number of result
                    // rows and not the count itself; the actual number is read from column 0.
                    int count = cursor.getCount();
                    if (count == 0) {
                        typeCountMap.put(type, 0);
                    } else {
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(0);
                        }
                        typeCountMap.put(type, count);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Types that were counted map to their count, including 0; a null or empty argument yields
        // an empty map.
        return typeCountMap;
    }
}
