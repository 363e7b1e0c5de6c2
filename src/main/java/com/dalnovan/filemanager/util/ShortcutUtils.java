package com.dalnovan.filemanager.util;

import com.dalnovan.filemanager.pop.AppPaths;
import com.dalnovan.filemanager.pop.app.shortcut.ShortcutFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Bookmark shortcut files in AppPaths.bookmarkDir: properties "name" and "target".
 */
public class ShortcutUtils {

    public static File getBookmarkDir() {
        return new File(AppPaths.bookmarkDir);
    }

    public static ShortcutFormat readShortcut(File file) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        ShortcutFormat format = new ShortcutFormat();
        format.shortcutName = props.getProperty("name", file.getName());
        format.targetLocation = props.getProperty("target");
        if (format.targetLocation == null) {
            throw new IOException("Not a shortcut: " + file);
        }
        return format;
    }

    public static void writeShortcut(ShortcutFormat format, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        Properties props = new Properties();
        props.setProperty("name", format.shortcutName);
        props.setProperty("target", format.targetLocation);
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
    }

    /** Writes the bookmark name pointing at targetLocation, replacing one of the same name. */
    public static void createShortcut(String name, String targetLocation) throws IOException {
        ShortcutFormat format = new ShortcutFormat();
        format.shortcutName = name;
        format.targetLocation = targetLocation;
        writeShortcut(format, new File(getBookmarkDir(), name));
    }
}
