package managerfile;

import com.manager.fs.FileEntry2;

import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Packs files and folders into a new zip, or 7z when the target name ends in ".7z", with the
 * commons-compress writers. Entries are named relative to the folder of each source. An
 * existing target fails the task (code 10000); a cancelled one leaves no partial archive.
 */
public class ArchiveCreateTask extends Task {

    private final List<FileEntry2> sources;
    private final String targetPath;

    public ArchiveCreateTask(List<FileEntry2> sources, String targetPath) {
        this.sources = new ArrayList<FileEntry2>(sources);
        this.targetPath = targetPath;
        putParam("target", targetPath);
        if (!sources.isEmpty()) {
            putParam("source", sources.get(0).getParentPath());
        }
    }

    public String getTargetPath() {
        return targetPath;
    }

    @Override
    protected boolean runTask() {
        File target = new File(targetPath);
        if (target.exists()) {
            postEvent(10000, new TaskResult.Error("Already exists: " + targetPath, null));
            return false;
        }
        List<File[]> files = new ArrayList<File[]>();
        progress.stage = 1;
        progress.totalSize = 0;
        progress.totalCount = 0;
        progress.processedSize = 0;
        progress.processedCount = 0;
        for (FileEntry2 source : sources) {
            File file = new File(source.getPath());
            collect(file, file.getParentFile(), files);
        }
        progress.stage = 2;
        progress.determinate = true;
        publishProgress(progress);
        boolean ok = false;
        try {
            if (targetPath.toLowerCase().endsWith(".7z")) {
                try (SevenZOutputFile out = new SevenZOutputFile(target)) {
                    for (File[] pair : files) {
                        SevenZArchiveEntry entry = out.createArchiveEntry(pair[0], relative(pair));
                        out.putArchiveEntry(entry);
                        if (pair[0].isFile() && !copy(pair[0], out, null)) {
                            return false;
                        }
                        out.closeArchiveEntry();
                        done();
                    }
                }
            } else {
                try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(target)) {
                    for (File[] pair : files) {
                        org.apache.commons.compress.archivers.zip.ZipArchiveEntry entry = out.createArchiveEntry(pair[0], relative(pair));
                        out.putArchiveEntry(entry);
                        if (pair[0].isFile() && !copy(pair[0], null, out)) {
                            out.closeArchiveEntry();
                            return false;
                        }
                        out.closeArchiveEntry();
                        done();
                    }
                }
            }
            ok = true;
            return true;
        } catch (IOException e) {
            postEvent(10000, new TaskResult.Error(e.getMessage(), e));
            return false;
        } finally {
            if (!ok) {
                target.delete();
            }
        }
    }

    private void collect(File file, File base, List<File[]> out) {
        out.add(new File[]{file, base});
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, base, out);
                }
            }
        } else {
            progress.totalSize += file.length();
        }
        progress.totalCount++;
    }

    private static String relative(File[] pair) {
        String base = pair[1] == null ? "" : pair[1].getAbsolutePath();
        String name = pair[0].getAbsolutePath().substring(base.length());
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return pair[0].isDirectory() ? name + "/" : name;
    }

    private boolean copy(File file, SevenZOutputFile sevenZ, ArchiveOutputStream<?> zip) throws IOException {
        progress.currentPath = file.getPath();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (isCancelled()) {
                    return false;
                }
                if (sevenZ != null) {
                    sevenZ.write(buffer, 0, n);
                } else {
                    zip.write(buffer, 0, n);
                }
                progress.processedSize += n;
                publishProgress(progress);
            }
        }
        return true;
    }

    private void done() {
        progress.processedCount++;
        publishProgress(progress);
    }
}
