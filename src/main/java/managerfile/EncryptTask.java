package managerfile;

import com.manager.fs.FileEntry2;
import com.manager.fs.util.EncryptException;
import com.manager.fs.util.FileDecryptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Encrypts the given files (and the files in given folders) into .eslock files with a password
 * asked through the callback (TaskCallback.EncryptState); the plain files are removed. With
 * encryptFilename the .eslock file gets a neutral name and the real one is kept inside.
 */
public class EncryptTask extends Task {

    private final List<FileEntry2> files;
    private final List<String> outputPaths = new ArrayList<String>();

    public EncryptTask(List<FileEntry2> files) {
        this.files = new ArrayList<FileEntry2>(files);
        progress.sizeVisible = false;
        progress.speedVisible = false;
    }

    public List<String> getOutputPaths() {
        return outputPaths;
    }

    @Override
    protected boolean runTask() {
        List<File> plain = new ArrayList<File>();
        for (FileEntry2 file : files) {
            collect(new File(file.getPath()), plain);
        }
        progress.stage = 2;
        progress.totalCount = plain.size();
        progress.processedCount = 0;
        publishProgress(progress);
        TaskCallback.EncryptState state = requestInput(new TaskCallback.EncryptState());
        if (state.password == null || state.result == 3) {
            cancel();
            return false;
        }
        try {
            for (File source : plain) {
                if (isCancelled()) {
                    return false;
                }
                progress.currentPath = source.getPath();
                File target = new File(source.getParentFile(), (state.encryptFilename
                        ? Integer.toHexString(source.getName().hashCode()) + "_" + System.nanoTime()
                        : source.getName()) + FileDecryptor.SUFFIX);
                FileDecryptor.encrypt(source, target, state.password);
                source.delete();
                outputPaths.add(target.getPath());
                progress.processedCount++;
                publishProgress(progress);
            }
        } catch (EncryptException e) {
            postEvent(10000, new TaskResult.Error(e.getMessage(), e));
            return false;
        }
        return true;
    }

    private static void collect(File file, List<File> out) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, out);
            }
        } else if (file.isFile() && !file.getName().endsWith(FileDecryptor.SUFFIX)) {
            out.add(file);
        }
    }
}
