package managerfile;

import android.content.Context;

import com.manager.fs.FileDetails;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemPath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbRandomAccessFile;

/** SMB1 hosts over jcifs: the same calls as SmbFileSystem, on smb:// paths with their credentials. */
class DefaultFileSystem {

    /** jcifs names folders, shares and servers with a trailing '/'; a path given without it is kept. */
    static String toSmbUrl(String url) {
        return url;
    }

    private static SmbFile open(String path) throws IOException {
        SmbBootstrap.init();
        SmbFile file = new SmbFile(toSmbUrl(path));
        if (!path.endsWith("/") && file.getShare() != null && file.isDirectory()) {
            file = new SmbFile(path + "/");
        }
        return file;
    }

    private static FileEntry2 toEntry(SmbFile file) throws IOException {
        FileEntry2 entry = new FileEntry2(file.getCanonicalPath());
        String name = file.getName();
        boolean dir = name.endsWith("/");
        entry.setName(dir ? name.substring(0, name.length() - 1) : name);
        entry.setType(dir ? FileSystemPath.DIRECTORY : FileSystemPath.FILE);
        if (!dir) {
            entry.setSize(file.length());
        }
        entry.setModified(file.getType() == SmbFile.TYPE_FILESYSTEM ? file.lastModified() : 0);
        return entry;
    }

    static List<FileEntry2> listFiles(String path, FileFilter filter) throws IOException {
        SmbFile dir = open(path);
        List<FileEntry2> result = new ArrayList<FileEntry2>();
        Task task = Task.getCurrent();
        for (SmbFile file : dir.listFiles()) {
            if (task != null && task.isCancelled()) {
                return null;
            }
            int type = file.getType();
            // the share list holds disk shares only (no IPC$ or printers)
            if (type != SmbFile.TYPE_FILESYSTEM && type != SmbFile.TYPE_SHARE) {
                continue;
            }
            FileEntry2 entry = toEntry(file);
            if (filter == null || filter.accept(entry)) {
                result.add(entry);
            }
        }
        return result;
    }

    static boolean createFile(String path, boolean dir) throws IOException {
        SmbFile file = open(path);
        if (file.exists()) {
            return false;
        }
        if (dir) {
            file.mkdir();
        } else {
            file.createNewFile();
        }
        return true;
    }

    static boolean exists(String path) throws IOException {
        return open(path).exists();
    }

    static boolean deleteFile(Context context, String path) throws IOException {
        SmbFile file = open(path);
        if (!file.exists()) {
            return false;
        }
        file.delete();
        return true;
    }

    static boolean renameFile(String path, String newPath) throws IOException {
        SmbFile file = open(path);
        file.renameTo(new SmbFile(toSmbUrl(file.isDirectory() && !newPath.endsWith("/") ? newPath + "/" : newPath)));
        return true;
    }

    static boolean moveFile(String source, String target) throws IOException {
        return renameFile(source, target);
    }

    static boolean makeDirs(String path) throws IOException {
        SmbFile file = open(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return true;
    }

    static long getFileLength(String path) throws IOException {
        SmbFile file = open(path);
        return file.isDirectory() ? 0 : file.length();
    }

    static boolean isDirectory(String path) throws IOException {
        return open(path).isDirectory();
    }

    static FileDetails getFileInfo(String path) throws IOException {
        SmbFile file = open(path);
        FileDetails details = new FileDetails(path);
        details.name = toEntry(file).getName();
        details.isDirectory = file.isDirectory();
        details.hidden = file.isHidden();
        details.writable = file.canWrite();
        details.readOnly = !details.writable;
        details.modifiedTime = file.lastModified();
        details.createdTime = file.createTime();
        if (details.isDirectory) {
            for (SmbFile child : file.listFiles()) {
                if (child.isDirectory()) {
                    details.folderCount++;
                } else {
                    details.fileCount++;
                }
            }
        } else {
            details.type = "File";
            details.size = file.length();
        }
        return details;
    }

    static InputStream getInputStream(String path, long offset) throws IOException {
        SmbRandomAccessFile raf = new SmbRandomAccessFile(open(path), "r");
        if (offset > 0) {
            raf.seek(offset);
        }
        return new SmbInputStream(raf, 0);
    }

    static OutputStream getOutputStreamAt(String path, long offset) throws IOException {
        return new SmbOutputStream2(open(path), offset);
    }

    /** Replaces the file's content. */
    static OutputStream getOutputStream(String path) throws IOException {
        return new SmbFileOutputStream(open(path));
    }

    static FileEntry2 getFileEntry(String path) {
        try {
            SmbFile file = open(path);
            return file.exists() ? toEntry(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Gives the copied file the modification time of its source. */
    static void adjustDestFileProperties(String path, FileEntry2 source) throws IOException {
        if (source != null && source.getModifiedTime() > 0) {
            open(path).setLastModified(source.getModifiedTime());
        }
    }
}
