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

    /** The mounts of /proc/mounts as triples: mount point, device, mode ("ro" or "rw"); null when unreadable. */
    public static String[] getMounts() {
        java.util.List<String> result = new java.util.ArrayList<>();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length >= 4) {
                    result.add(fields[1]);
                    result.add(fields[0]);
                    result.add(fields[3].split(",")[0]);
                }
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return result.toArray(new String[0]);
    }

    /** The triples of getMounts as one setting value, one mount per line. */
    public static String joinMounts(String[] mounts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 2 < mounts.length; i += 3) {
            sb.append(mounts[i]).append(' ').append(mounts[i + 1]).append(' ').append(mounts[i + 2]).append('\n');
        }
        return sb.toString();
    }

    /** Remounts each triple (mount point, device, mode) with its mode as root. */
    public static void remount(String[] mounts) throws java.io.IOException, InterruptedException {
        for (int i = 0; i + 2 < mounts.length; i += 3) {
            if (runAsRoot("mount -o remount," + mounts[i + 2] + " " + mounts[i + 1] + " " + mounts[i]) != 0) {
                throw new java.io.IOException("remount failed: " + mounts[i]);
            }
        }
    }

    /** Whether su grants root; when not and tell is set, a toast says so. */
    public static boolean requestRoot(android.content.Context context, boolean tell) {
        boolean rooted;
        try {
            rooted = runAsRoot("id") == 0;
        } catch (java.io.IOException | InterruptedException e) {
            rooted = false;
        }
        if (!rooted && tell) {
            android.widget.Toast.makeText(context, com.ex.file.explorer.file.manager.fileexplorer.R.string.root_not_available,
                    android.widget.Toast.LENGTH_SHORT).show();
        }
        return rooted;
    }

    private static int runAsRoot(String command) throws java.io.IOException, InterruptedException {
        return new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start().waitFor();
    }
}
