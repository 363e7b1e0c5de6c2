package managerfile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.FileTypeUtils;

import java.io.File;

/**
 * The file index the storage analysis reads: one row per folder in "directory" and one per file
 * in a table of its kind (image, audio, video, text, zip, apk, encrypt, generic), each read
 * through a view named &lt;table&gt;view. A file row keeps its folder path with a trailing "/" in
 * "path", its name, size, modified time, whether it is hidden, and pid, the _id of its folder.
 * index(root) walks the disk and replaces what the index held under root.
 */
public class FileDatabase extends SQLiteOpenHelper {
    static final String[] FILE_TABLES = {"image", "audio", "video", "text", "zip", "apk", "encrypt", "generic"};

    public interface CursorCallback {
        void onRow(Cursor cursor);

        void onFinish(Cursor cursor);
    }

    private static FileDatabase instance;
    private int openCount;

    public static synchronized FileDatabase getInstance() {
        if (instance == null) {
            instance = new FileDatabase();
        }
        return instance;
    }

    private FileDatabase() {
        super(FileExplorerApplication.getInstance(), "file_index.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE directory (_id INTEGER PRIMARY KEY AUTOINCREMENT, pid INTEGER, path TEXT UNIQUE, hidden INTEGER)");
        for (String table : FILE_TABLES) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pid INTEGER, path TEXT,"
                    + " name TEXT, filetype INTEGER, size INTEGER, lastmodified INTEGER, hidden INTEGER)");
            db.execSQL("CREATE INDEX " + table + "_path ON " + table + " (path)");
            db.execSQL("CREATE VIEW " + table + "view AS SELECT * FROM " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Readers open and close the shared index in pairs; the last close closes the database. */
    public synchronized void open() {
        openCount++;
    }

    @Override
    public synchronized void close() {
        if (openCount > 0 && --openCount == 0) {
            super.close();
        }
    }

    /** The condition that keeps rows whose path column lies under root (the root folder's own row excluded); bind pathArgs(root). */
    public static String buildPathCondition(String root) {
        return "path>=? AND path<?";
    }

    /** The two values buildPathCondition(root) takes: root with a trailing "/" and the first path after its subtree. */
    public static String[] pathArgs(String root) {
        String dir = root.endsWith("/") ? root : root + "/";
        return new String[]{dir, dir.substring(0, dir.length() - 1) + "0"};
    }

    /** Runs sql, hands each row to callback and returns the row count. */
    public int rawQuery(CursorCallback callback, String sql, String[] args) {
        return read(getReadableDatabase().rawQuery(sql, args), callback);
    }

    public int query(CursorCallback callback, String table, String[] projection, String where, String[] whereArgs,
                     String extraWhere, String order, String limit) {
        String selection = where == null ? extraWhere
                : extraWhere == null ? where : "(" + where + ") AND " + extraWhere;
        return read(getReadableDatabase().query(table, projection, selection, whereArgs, null, null, order, limit), callback);
    }

    private static int read(Cursor cursor, CursorCallback callback) {
        int count = 0;
        try {
            while (cursor.moveToNext()) {
                count++;
                callback.onRow(cursor);
            }
            callback.onFinish(cursor);
        } finally {
            cursor.close();
        }
        return count;
    }

    /** Replaces the index of everything under root with what is on disk now. */
    public synchronized void index(String root) {
        File dir = new File(root);
        SQLiteDatabase db = getWritableDatabase();
        String path = dir.getAbsolutePath();
        db.beginTransaction();
        try {
            String[] args = {path + "/", path + "0"};
            db.delete("directory", "(path>=? AND path<?) OR path=?", new String[]{args[0], args[1], path});
            for (String table : FILE_TABLES) {
                db.delete(table, "path>=? AND path<?", args);
            }
            if (dir.isDirectory()) {
                walk(db, dir, 0, dir.getName().startsWith("."));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void walk(SQLiteDatabase db, File dir, long pid, boolean hidden) {
        ContentValues values = new ContentValues();
        values.put("pid", pid);
        values.put("path", dir.getAbsolutePath());
        values.put("hidden", hidden ? 1 : 0);
        long id = db.insert("directory", null, values);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            boolean childHidden = hidden || child.getName().startsWith(".");
            if (child.isDirectory()) {
                walk(db, child, id, childHidden);
                continue;
            }
            values.clear();
            values.put("pid", id);
            values.put("path", dir.getAbsolutePath() + "/");
            values.put("name", child.getName());
            values.put("filetype", FileTypeUtils.getFileType(child.getName()));
            values.put("size", child.length());
            values.put("lastmodified", child.lastModified());
            values.put("hidden", childHidden ? 1 : 0);
            db.insert(tableOf(child.getName()), null, values);
        }
    }

    static String tableOf(String name) {
        if (FileTypeUtils.isImage(name)) return "image";
        if (FileTypeUtils.isAudio(name)) return "audio";
        if (FileTypeUtils.isVideo(name)) return "video";
        if (FileTypeUtils.isPackageFile(name)) return "apk";
        if (FileTypeUtils.isArchive(name)) return "zip";
        if (FileTypeUtils.isDocumentPath(name)) return "text";
        return "generic";
    }
}
