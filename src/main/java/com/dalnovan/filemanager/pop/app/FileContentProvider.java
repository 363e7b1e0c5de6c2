/*
 * Exposes local files through content URIs that carry this provider's authority, where the URI
 * path is the absolute file path. The static helpers build such URIs from paths or files (plain
 * file URIs below API 24) and turn them back into paths or File objects. The provider methods go
 * through getPathFromUri, so a URI with another authority is treated as unknown. query answers
 * with a one-row MatrixCursor of file metadata, openFile returns a descriptor whose access flags
 * come from parseOpenMode, and delete removes the file; insert and update always throw.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.dalnovan.filemanager.util.FileTypeUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Content provider that serves local files under its own authority.
 */
public class FileContentProvider extends ContentProvider {

    public FileContentProvider() {
    }

    @Override
    public boolean onCreate() {
        // Nothing to do
        return true;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // The where clause and its arguments are ignored; only the file named by the URI path is
        // deleted, giving 1 on success and 0 on failure or a foreign URI.
        final String path = getPathFromUri(uri);
        if (path == null) {
            return 0;
        }
        return new File(path).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return FileTypeUtils.getMimeType(getPathFromUri(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String path = getPathFromUri(uri);
        // A null or empty projection falls back to the five columns below, and the cursor's
        // columns always follow the projection actually used.
        if (projection == null || projection.length == 0) {
            projection = new String[]{
                    MediaStore.MediaColumns.DATA, // path
                    MediaStore.MediaColumns.MIME_TYPE, // mime type
                    OpenableColumns.DISPLAY_NAME, // display name
                    OpenableColumns.SIZE, // document size
                    MediaStore.MediaColumns.DATE_MODIFIED
            };
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // Foreign URIs, missing files and directories all return the cursor with its columns but
        // no rows.
        if (path == null) {
            return cursor;
        }
        File f = new File(path);
        if (!f.exists() || f.isDirectory()) {
            // Missing files and directories yield an empty cursor.
            return cursor;
        }

        // Start of the last path segment: for "/sdcard/a.txt" lastIndexOf gives 7, so nameIndex is
        // 8; a path ending in the separator leaves nameIndex equal to the length and throws.
        int nameIndex = path.lastIndexOf(File.separatorChar) + 1;
        if (nameIndex >= path.length()) {
            throw new RuntimeException("No file name specified: " + path);
        }

        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        // Values are added in projection order so each lands in its matching column; unrecognised
        // column names get null.
        for (String column : projection) {
            if (column.equals(MediaStore.MediaColumns.DATA)) {
                rowBuilder.add(path);
            } else if (column.equals(MediaStore.MediaColumns.MIME_TYPE)) {
                rowBuilder.add(FileTypeUtils.getMimeType(path));
            } else if (column.equals(OpenableColumns.DISPLAY_NAME)) {
                // nameIndex is 0 only when the path has no separator, and then the whole path is
                // the display name.
                rowBuilder.add(nameIndex > 0 ?
                        path.substring(nameIndex) : path);
            } else if (column.equals(OpenableColumns.SIZE)) {

                long size = f.length();
                // A negative length is reported as an Integer 0 rather than a Long.
                if (size >= 0) {
                    rowBuilder.add(Long.valueOf(size));
                } else {
                    rowBuilder.add(Integer.valueOf(0));
                }
            } else if (column.equals(MediaStore.MediaColumns.DATE_MODIFIED)) {
                final long time = f.lastModified();
                // Non-negative File.lastModified milliseconds are divided by 1000 into seconds
                // (5123 becomes 5); a negative value is passed through unchanged.
                if (time >= 0) {
                    long millis = time / 1000;
                    rowBuilder.add(Long.valueOf(millis));
                } else {
                    rowBuilder.add(Long.valueOf(time));
                }
            } else {
                rowBuilder.add(null);
            }
        }

        return cursor;
    }

    /**
     * Opens a file as defined by the uri string portion.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only URIs of this provider are opened; ParcelFileDescriptor.open itself throws
        // FileNotFoundException when the file cannot be opened in the requested mode.
        final String path = getPathFromUri(uri);
        if (path == null) {
            throw new FileNotFoundException("Failed to find uri: " + uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), parseOpenMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    /**
     * Returns the file path of a uri of this provider, or null for other uris.
     */
    public static String getPathFromUri(Uri uri) {
        if (!isLocalUri(uri)) {
            return null;
        }
        return uri.getPath();
    }

    /**
     * True only for a non-null URI whose authority matches this provider exactly; the scheme is
     * not checked.
     */
    public static boolean isLocalUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        return "com.dalnovan.fileu".equals(uri.getAuthority());
    }

    public static Uri toContentUri(String path) {
        String str;
        try {
            str = "content://com.dalnovan.fileu" +
                    Uri.fromFile(new File(path)).toString().substring(7);
        } catch (Exception e) {
            // If building the file URI throws, the raw path is appended, with a leading separator
            // added when missing so authority and path stay apart.
            if (path.startsWith("/")) {
                str = "content://com.dalnovan.fileu" + path;
            } else {
                str = "content://com.dalnovan.fileu" + "/" + path;
            }
        }
        return Uri.parse(str);
    }

    /**
     * On API 24 and above returns a content uri as defined above, otherwise a file uri.
     */
    public static Uri getUriForPathCompat(String path) {
        // Below API 24 the result is a file URI, which isLocalUri rejects because its authority
        // differs.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileContentProvider.toContentUri(path);
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * On API 24 and above returns a content uri as defined above, otherwise a file uri.
     */
    public static Uri getUriForFile(File file) {
        // Same API split as getUriForPathCompat, but the content URI is made by swapping scheme
        // and authority on the file URI instead of by string concatenation.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileContentProvider.buildContentUri(file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 将FileUri转换为ContentUri
     */
    private static Uri buildContentUri(File file) {
        Uri result;
        try {
            result = Uri.fromFile(file);
            result = result.buildUpon().authority("com.dalnovan.fileu")
                    .scheme(ContentResolver.SCHEME_CONTENT).build();
        } catch (Exception e) {
            // On failure the absolute path is parsed as-is, giving a URI with no scheme rather
            // than a content URI.
            result = Uri.parse(file.getAbsolutePath());
        }
        return result;
    }


    /**
     * Returns the local file of a uri of this provider, or null.
     */
    public static File getFileFromUri(Uri uri) {
        if (!isLocalUri(uri)) {
            return null;
        }
        String path = uri.getPath();
        // A null or empty path yields null instead of a File built from it.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    private static int parseOpenMode(String mode) {
        // Maps ContentResolver mode strings to ParcelFileDescriptor flags: every writing mode
        // creates a missing file, "w", "wt" and "rwt" truncate, "wa" appends, and any other
        // string, including null, throws IllegalArgumentException.
        if ("r".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY
                    | ParcelFileDescriptor.MODE_APPEND
                    | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rw".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        }

        throw new IllegalArgumentException("Invalid mode: " + mode);
    }
}
