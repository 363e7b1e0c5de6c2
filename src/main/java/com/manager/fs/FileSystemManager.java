package com.manager.fs;

import android.content.Context;

import com.dalnovan.filemanager.util.TypedMap;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.impl.local.LocalFileSystem;
import com.manager.fs.impl.pcs.PcsFileSystem;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.util.FileSizeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import managerfile.SmbFileSystemRouter;
import managerfile.Task;

/**
 * Entry point for file operations on any path. Local paths ("/..." or "file://...") are served
 * with java.io; a directory the app cannot read is listed through LocalFileSystem. Every path
 * reaches its file system through {@link #localFile}, where schemes other than local are refused
 * with a FileSystemException; smb:// paths go to SmbFileSystemRouter first.
 *
 * While a task runs, each listed entry is posted to it as event 11 (see FolderScanTask), and a
 * cancelled task stops the listing, which then returns null.
 */
public class FileSystemManager {

    private static FileSystemManager instance;

    private Context context;
    private volatile Boolean multithreadCopyEnabled;

    private FileSystemManager(Context context) {
        this.context = context;
    }

    public static FileSystemManager getInstance() {
        return getInstance(null);
    }

    /** One shared instance; it keeps the application context of the first non-null context. */
    public static synchronized FileSystemManager getInstance(Context context) {
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (instance == null) {
            instance = new FileSystemManager(appContext);
        } else if (instance.context == null) {
            instance.context = appContext;
        }
        return instance;
    }

    /** The entry at path, or null when it does not exist or no file system serves the path. */
    public FileEntry2 getFile(String path) {
        if (PathUtils.isSmbPath(path)) {
            return SmbFileSystemRouter.getFileEntry(path);
        }
        try {
            File file = localFile(path);
            return file.exists() ? (PathUtils.isPcsPath(path) ? PcsFileSystem.toEntry(path, file) : new LocalFileEntry(file)) : null;
        } catch (FileSystemException e) {
            return null;
        }
    }

    public boolean exists(String path) throws FileSystemException {
        if (PathUtils.isSmbPath(path)) {
            return smb(() -> SmbFileSystemRouter.exists(path));
        }
        return localFile(path).exists();
    }

    public FileDetails getFileDetails(String path) throws FileSystemException {
        if (PathUtils.isSmbPath(path)) {
            return smb(() -> SmbFileSystemRouter.getFileInfo(path));
        }
        File file = localFile(path);
        if (!file.exists()) {
            throw new FileSystemException("No such file: " + path);
        }
        LocalFileEntry entry = new LocalFileEntry(file);
        FileDetails details = new FileDetails(path);
        details.name = file.getName();
        details.isDirectory = entry.getFileType().isDirectory();
        details.isLink = entry.getFileType().needsConversion();
        details.hidden = file.getName().startsWith(".");
        details.writable = file.canWrite();
        details.readOnly = !details.writable;
        details.modifiedTime = entry.getModifiedTime();
        if (details.isDirectory) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        details.folderCount++;
                    } else {
                        details.fileCount++;
                    }
                }
            }
        } else {
            details.type = "File";
            details.size = entry.getSize();
        }
        return details;
    }

    public List<FileEntry2> listFiles(String path) throws FileSystemException {
        return listFiles(path, false);
    }

    /** refresh asks for a fresh listing; local listings always read the disk. */
    public List<FileEntry2> listFiles(String path, boolean refresh) throws FileSystemException {
        if (com.dalnovan.filemanager.view.ServerListView.isServerList(path)) {
            return managerfile.RemoteSiteLister.list(context, path);
        }
        if (PathUtils.isAppPath(path)) {
            return listApps(path);
        }
        if (PathUtils.isAppFolderPath(path)) {
            return new managerfile.AppFileProvider().listFiles(new FileEntry2(path), null, null);
        }
        if (PathUtils.isApkPath(path)) {
            return listApks();
        }
        if (managerfile.CategoryFileCache.of(path) != null) {
            return managerfile.CategoryFileCache.of(path).list(path, refresh);
        }
        return PathUtils.isSmbPath(path) ? listSmb(path, FileFilter.ALL) : listLocal(path, FileFilter.NONE);
    }

    /** The installed apps of "app://system", or of the user for the other app pages; named by label, sized by apk. */
    private List<FileEntry2> listApps(String path) {
        boolean system = PathUtils.isSystemAppPath(path);
        android.content.pm.PackageManager pm = com.dalnovan.filemanager.pop.FileExplorerApplication.getInstance().getPackageManager();
        List<FileEntry2> apps = new ArrayList<>();
        for (android.content.pm.ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (((app.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) != system) {
                continue;
            }
            FileEntry2 entry = new FileEntry2((system ? "app://system/" : "app://user/") + app.packageName);
            entry.setName(String.valueOf(app.loadLabel(pm)));
            entry.setType(FileSystemPath.FILE);
            if (app.sourceDir != null) {
                entry.setSize(new File(app.sourceDir).length());
            }
            apps.add(entry);
        }
        return apps;
    }

    /** The apk files of every storage root, "apk://". */
    private List<FileEntry2> listApks() throws FileSystemException {
        List<FileEntry2> apks = new ArrayList<>();
        for (String root : PathUtils.getStorageRoots()) {
            if (new File(root).isDirectory()) {
                apks.addAll(search(root, "category=apk&&recursion=true"));
            }
        }
        return apks;
    }

    /** The listing filter of a batch transfer action: 1 upload, 2 archive, 3 move, 4 copy. */
    public FileFilter getFilter(int action) {
        switch (action) {
            case 1: return new managerfile.CloudHelper();
            case 2: return new managerfile.ArchiveHelper();
            case 3: return new managerfile.LocalMoveHelper();
            case 4: return new managerfile.LocalCopyHelper();
            default: return FileFilter.NONE;
        }
    }

    /** The children of directory that filter accepts (all of them for a null filter). */
    public List<FileEntry2> listFiles(FileEntry2 directory, boolean refresh, FileFilter filter) throws FileSystemException {
        if (PathUtils.isSmbPath(directory.getPath())) {
            return listSmb(directory.getPath(), filter == null ? FileFilter.ALL : filter);
        }
        return listLocal(directory.getPath(), filter);
    }

    /**
     * Files under path matching a query of "key=value" pairs joined by "&&": searchPath (replaces
     * path), category (an extension such as "apk", or a MIME top type such as "image"; none or
     * "all" matches every file) and recursion ("true" to descend into subdirectories, but not
     * into linked ones). Directories themselves are not returned.
     */
    public List<FileEntry2> search(String path, String query) throws FileSystemException {
        Map<String, String> params = parseQuery(query);
        String root = params.containsKey("searchPath") ? params.get("searchPath") : path;
        File dir = localFile(root);
        if (!dir.isDirectory()) {
            throw new FileSystemException("No such directory: " + root);
        }
        String category = params.get("category");
        if (category != null && (category.isEmpty() || category.equals("all"))) {
            category = null;
        }
        List<FileEntry2> result = new ArrayList<FileEntry2>();
        searchDirectory(dir, category, "true".equals(params.get("recursion")), result, Task.getCurrent());
        return result;
    }

    /** The "key=value" pairs of a search query joined by "&&", as AdvancedSearchDialog writes it. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    public void mkdirs(String path) throws FileSystemException {
        if (PathUtils.isSmbPath(path)) {
            smb(() -> SmbFileSystemRouter.makeDirs(path));
            return;
        }
        File dir = localFile(path);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new FileSystemException("Cannot create directory: " + path);
        }
    }

    /** Deletes a file, or a directory with everything in it; links are removed, not followed. */
    public void delete(String path) throws FileSystemException {
        if (PathUtils.isSmbPath(path)) {
            if (!smb(() -> SmbFileSystemRouter.deleteFile(context, path))) {
                throw new FileSystemException("No such file: " + path);
            }
            return;
        }
        File file = localFile(path);
        if (!file.exists()) {
            throw new FileSystemException("No such file: " + path);
        }
        deleteTree(new LocalFileEntry(file), file);
    }

    /** Fails when newPath already exists, unless only the letter case differs. */
    public void rename(String path, String newPath) throws FileSystemException {
        if (PathUtils.isSmbPath(path)) {
            smb(() -> SmbFileSystemRouter.renameFile(path, newPath));
            return;
        }
        File from = localFile(path);
        File to = localFile(newPath);
        if (!from.exists()) {
            throw new FileSystemException("No such file: " + path);
        }
        if (to.exists() && !from.getAbsolutePath().equalsIgnoreCase(to.getAbsolutePath())) {
            throw new FileSystemException("Already exists: " + newPath);
        }
        if (!from.renameTo(to)) {
            throw new FileSystemException("Cannot rename " + path + " to " + newPath);
        }
    }

    public InputStream openInputStream(String path) throws FileSystemException {
        return openInputStream(path, 0, null);
    }

    /**
     * Reads from byte offset. options may hold "end_offset", the last byte to read (inclusive):
     * offset 100 with end_offset 199 gives 100 bytes.
     */
    public InputStream openInputStream(String path, long offset, TypedMap options) throws FileSystemException {
        if (PathUtils.isSmbPath(path)) {
            return smb(() -> SmbFileSystemRouter.getInputStream(path, offset));
        }
        Object end = options == null ? null : options.get("end_offset");
        String scheme = PathUtils.getScheme(path);
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return openHttp(path, offset, end);
        }
        File file = localFile(path);
        FileInputStream in;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new FileSystemException(e);
        }
        try {
            if (offset > 0) {
                in.getChannel().position(offset);
            }
        } catch (IOException e) {
            FileSizeFormatter.closeQuietly(in);
            throw new FileSystemException(e);
        }
        if (end instanceof Number) {
            return new RangeInputStream(in, Math.max(0, ((Number) end).longValue() - offset + 1));
        }
        return in;
    }

    /** A range request from offset to the inclusive end; a server that ignores the range fails. */
    private static InputStream openHttp(String url, long offset, Object end) throws FileSystemException {
        try {
            java.net.URLConnection connection = new java.net.URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (offset > 0 || end instanceof Number) {
                if (end instanceof Number && ((Number) end).longValue() < offset) {
                    return new java.io.ByteArrayInputStream(new byte[0]);
                }
                connection.setRequestProperty("Range", "bytes=" + offset + "-" + (end instanceof Number ? end : ""));
                if (connection instanceof java.net.HttpURLConnection
                        && ((java.net.HttpURLConnection) connection).getResponseCode() != 206) {
                    ((java.net.HttpURLConnection) connection).disconnect();
                    throw new IOException("No range " + offset + " of " + url);
                }
            }
            return connection.getInputStream();
        } catch (IOException e) {
            throw new FileSystemException(e);
        }
    }

    /**
     * Writes from byte offset. With keepContent the bytes already in the file stay, so segments of
     * one file can be written separately; without it the file is emptied first.
     */
    public OutputStream openOutputStream(String path, long offset, boolean keepContent) throws FileSystemException {
        if (PathUtils.isSmbPath(path)) {
            return smb(() -> {
                if (!keepContent && offset > 0) {
                    SmbFileSystemRouter.getOutputStream(path).close();
                }
                return keepContent || offset > 0 ? SmbFileSystemRouter.getOutputStreamAt(path, offset)
                        : SmbFileSystemRouter.getOutputStream(path);
            });
        }
        File file = localFile(path);
        RandomAccessFile out;
        try {
            out = new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            throw new FileSystemException(e);
        }
        try {
            if (!keepContent) {
                out.setLength(0);
            }
            out.seek(offset);
        } catch (IOException e) {
            FileSizeFormatter.closeQuietly(out);
            throw new FileSystemException(e);
        }
        return Channels.newOutputStream(out.getChannel());
    }

    public void setMultithreadCopyEnabled(boolean enabled) {
        multithreadCopyEnabled = enabled;
    }

    /** Until set, the "multithread_copy_enabled" setting (on by default). */
    public boolean isMultithreadCopyEnabled() {
        Boolean enabled = multithreadCopyEnabled;
        return enabled != null ? enabled : context != null && android.preference.PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean("multithread_copy_enabled", true);
    }

    /** The file behind a local path; the dispatch point where other schemes are refused. */
    private File localFile(String path) throws FileSystemException {
        if (path != null) {
            if (path.startsWith("/")) {
                return new File(path);
            }
            if (path.startsWith("file://")) {
                return new File(path.substring("file://".length()));
            }
            if (PathUtils.isPcsPath(path)) {
                return PcsFileSystem.toLocalFile(path);
            }
        }
        throw new FileSystemException("No such FileSystem to handle: " + path);
    }

    /** A folder of an SMB share (or the shares of a server); child paths are built on its "/"-ended path. */
    private static List<FileEntry2> listSmb(String path, FileFilter filter) throws FileSystemException {
        String dir = path.endsWith("/") ? path : path + "/";
        return smb(() -> SmbFileSystemRouter.listFiles(dir, filter));
    }

    /** Runs an SmbFileSystemRouter call; its failures come back as FileSystemException. */
    private static <T> T smb(java.util.concurrent.Callable<T> call) throws FileSystemException {
        try {
            return call.call();
        } catch (FileSystemException e) {
            throw e;
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    private List<FileEntry2> listLocal(String path, FileFilter filter) throws FileSystemException {
        if (PathUtils.isPcsPath(path) && localFile(path).isDirectory()) {
            return PcsFileSystem.listFiles(path, filter);
        }
        File dir = localFile(path);
        if (!dir.exists()) {
            throw new FileSystemException("No such directory: " + path);
        }
        if (!dir.isDirectory()) {
            throw new FileSystemException("Not a directory: " + path);
        }
        File[] children = dir.listFiles();
        if (children == null) {
            List<FileEntry2> listed = LocalFileSystem.getInstance(context).listFiles(dir.getPath());
            if (listed == null) {
                throw new FileSystemException("Cannot read directory: " + path);
            }
            List<FileEntry2> result = new ArrayList<FileEntry2>(listed.size());
            for (FileEntry2 entry : listed) {
                if (filter == null || filter.accept(entry)) {
                    result.add(entry);
                }
            }
            return result;
        }
        Task task = Task.getCurrent();
        List<FileEntry2> result = new ArrayList<FileEntry2>(children.length);
        for (File child : children) {
            if (task != null && task.isCancelled()) {
                return null;
            }
            FileEntry2 entry = new LocalFileEntry(child);
            if (filter != null && !filter.accept(entry)) {
                continue;
            }
            if (task != null) {
                task.postEvent(11, entry);
            }
            result.add(entry);
        }
        return result;
    }

    private void searchDirectory(File dir, String category, boolean recursive, List<FileEntry2> result, Task task) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (task != null && task.isCancelled()) {
                return;
            }
            FileEntry2 entry = new LocalFileEntry(child);
            FileSystemPath type = entry.getFileType();
            if (type.isDirectory()) {
                if (recursive && !type.needsConversion()) {
                    searchDirectory(child, category, true, result, task);
                }
            } else if (category == null || category.equalsIgnoreCase(extensionOf(child.getName()))
                    || entry.getMimeType().startsWith(category + "/")
                    || "text".equals(category) && com.dalnovan.filemanager.util.FileTypeUtils.isDocumentPath(child.getName())) {
                result.add(entry);
            }
        }
    }

    private void deleteTree(FileEntry2 entry, File file) throws FileSystemException {
        if (entry.getFileType().isDirectory() && !entry.getFileType().needsConversion()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteTree(new LocalFileEntry(child), child);
                }
            }
        }
        if (!file.delete()) {
            throw new FileSystemException("Cannot delete: " + file.getPath());
        }
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Passes on at most a given number of bytes. */
    private static class RangeInputStream extends FilterInputStream {
        private long remaining;

        RangeInputStream(InputStream in, long length) {
            super(in);
            remaining = length;
        }

        @Override
        public int read() throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            int b = super.read();
            if (b >= 0) {
                remaining--;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int off, int len) throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            int n = super.read(buffer, off, (int) Math.min(len, remaining));
            if (n > 0) {
                remaining -= n;
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = super.skip(Math.min(n, remaining));
            remaining -= skipped;
            return skipped;
        }

        @Override
        public int available() throws IOException {
            return (int) Math.min(super.available(), remaining);
        }
    }
}
