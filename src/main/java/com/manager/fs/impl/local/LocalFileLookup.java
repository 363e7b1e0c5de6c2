package com.manager.fs.impl.local;

import java.io.File;
import java.nio.file.Files;

/**
 * Lists local folders the way a long directory listing reads: one mode string (type character and
 * nine permission characters), size, modification time in seconds and name per child, handed to
 * LocalFileSystem.addParsedEntry.
 */
public class LocalFileLookup {

    public static void scan(String path, Object state) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        LocalFileSystem fileSystem = LocalFileSystem.getInstance(null);
        for (File child : children) {
            fileSystem.addParsedEntry(modeOf(child), child.length(), (int) (child.lastModified() / 1000), 0,
                    child.getName(), state);
        }
    }

    public static File find(String path) {
        File file = new File(path);
        return file.exists() ? file : null;
    }

    private static String modeOf(File file) {
        char type = Files.isSymbolicLink(file.toPath()) ? (file.isDirectory() ? 'e' : 'l')
                : (file.isDirectory() ? 'd' : '-');
        String owner = (file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-");
        return type + owner + owner + owner;
    }

    /** Opens the system screen that shows what uses the storage. */
    public static void showStorageDetail(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** After a failed write the storage list is read again, as the volume may have gone. */
    public static void refresh(android.app.Activity activity) {
        com.dalnovan.filemanager.util.PathUtils.setMountsChanged(true);
    }
}
