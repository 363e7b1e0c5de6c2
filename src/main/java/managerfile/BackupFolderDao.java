package managerfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-backup folders per type, and the records of files already sent into a target folder.
 */
public class BackupFolderDao extends SQLiteOpenHelper {
    private static BackupFolderDao instance;

    private BackupFolderDao(Context context) {
        super(context, "auto_backup.db", null, 1);
    }

    public static synchronized BackupFolderDao getInstance(Context context) {
        if (instance == null) {
            instance = new BackupFolderDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE folders (path TEXT NOT NULL, type INTEGER NOT NULL, PRIMARY KEY (path, type))");
        db.execSQL("CREATE TABLE records (parent TEXT NOT NULL, path TEXT NOT NULL, time INTEGER NOT NULL, PRIMARY KEY (path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<BackupFolder> getFolders(int type) {
        List<BackupFolder> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("folders", new String[]{"path"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "path")) {
            while (c.moveToNext()) {
                BackupFolder folder = new BackupFolder();
                folder.path = c.getString(0);
                folder.type = type;
                result.add(folder);
            }
        }
        return result;
    }

    public void insertAll(List<BackupFolder> folders) {
        SQLiteDatabase db = getWritableDatabase();
        for (BackupFolder folder : folders) {
            ContentValues values = new ContentValues();
            values.put("path", folder.path);
            values.put("type", folder.type);
            db.insertWithOnConflict("folders", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public void delete(BackupFolder folder) {
        getWritableDatabase().delete("folders", "path = ? AND type = ?", new String[]{folder.path, String.valueOf(folder.type)});
    }

    /** Records source path as sent into target folder parent, with the source's time. */
    public void addRecord(String parent, String path, long time) {
        ContentValues values = new ContentValues();
        values.put("parent", parent);
        values.put("path", path);
        values.put("time", time);
        getWritableDatabase().insertWithOnConflict("records", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The records of the files in target folder parent ("/" at the end). */
    public ArrayList<PathRecord> getRecords(String parent) {
        ArrayList<PathRecord> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("records", new String[]{"path", "time"}, "parent = ?",
                new String[]{parent}, null, null, null)) {
            while (c.moveToNext()) {
                PathRecord record = new PathRecord();
                record.path = c.getString(0);
                record.time = c.getLong(1);
                result.add(record);
            }
        }
        return result;
    }
}
