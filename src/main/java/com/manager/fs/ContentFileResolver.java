package com.manager.fs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Turns a content: URI handed over by another app into a file entry whose bytes are read
 * through the ContentResolver.
 */
public class ContentFileResolver {

    /** A shared stream: name and size as the provider reports them. */
    public static class ContentEntry extends FileEntry2 {
        private final ContentResolver resolver;
        private final Uri uri;

        ContentEntry(ContentResolver resolver, Uri uri) {
            super(uri.toString());
            this.resolver = resolver;
            this.uri = uri;
            setType(FileSystemPath.FILE);
        }

        public InputStream openStream() throws FileNotFoundException {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return in;
        }
    }

    /** The entry for uri, or null when the provider does not know it. */
    public static FileEntry2 fromContentUri(ContentResolver resolver, Uri uri) {
        ContentEntry entry = new ContentEntry(resolver, uri);
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String name = cursor.getString(0);
            entry.setName(name != null ? name : uri.getLastPathSegment());
            entry.setSize(cursor.isNull(1) ? -1 : cursor.getLong(1));
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }
}
