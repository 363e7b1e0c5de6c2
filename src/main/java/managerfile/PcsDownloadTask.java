package managerfile;

import android.net.Uri;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.ui.pcs.PcsTokenHelper;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.pcs.PcsFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A PCS download under the account of token: a drive file ("pcs://user@pcs/...") goes to the
 * download folder; a web URL is fetched into the drive's root (the drive's offline download).
 * file is where the download is written. Result codes: 3 source not found, 5 failed (also for a
 * token that names no account).
 */
public class PcsDownloadTask extends Task {
    public final FileEntry2 file;
    public boolean dismissed;

    private final FileSystemManager manager;
    private final String token;
    private final String source;

    public PcsDownloadTask(FileSystemManager manager, String token, PcsFile pcsFile) {
        this(manager, token, pcsFile.getPath(), null);
    }

    public PcsDownloadTask(FileSystemManager manager, String token, String url) {
        this(manager, token, url, null);
    }

    public PcsDownloadTask(FileSystemManager manager, String token, String url, String name) {
        this.manager = manager;
        this.token = token;
        this.source = url;
        if (TextUtils.isEmpty(name)) {
            name = PathUtils.getFileName(url);
        }
        String user = PcsTokenHelper.getUser(token);
        if (PathUtils.isPcsPath(url) || user == null) {
            file = new FileEntry2(AppSettings.getInstance().getDownloadDirectory() + "/" + name);
        } else {
            file = new FileEntry2(PathUtils.buildPath("pcs", user, "pcs", "/") + name);
        }
        putParam("title", name);
    }

    @Override
    protected boolean runTask() {
        if (PcsTokenHelper.getUser(token) == null || TextUtils.isEmpty(source)) {
            onEvent(5, (Object) null);
            return false;
        }
        try {
            manager.mkdirs(PathUtils.getParentPath(file.getPath()));
            try (InputStream in = open(); OutputStream out = manager.openOutputStream(file.getPath(), 0, false)) {
                return copyWithProgress(in, out);
            }
        } catch (FileNotFoundException e) {
            onEvent(3, new TaskResult.Error(e.toString(), e));
        } catch (IOException | FileSystemException e) {
            onEvent(5, new TaskResult.Error(e.toString(), e));
        }
        return false;
    }

    private InputStream open() throws IOException, FileSystemException {
        if (PathUtils.isPcsPath(source)) {
            if (!manager.exists(source)) {
                throw new FileNotFoundException(source);
            }
            progress.totalSize = manager.getFile(source).getSize();
            return manager.openInputStream(source);
        }
        URLConnection connection = new URL(Uri.encode(source, DownloadTask.URL_CHARS)).openConnection();
        progress.totalSize = connection.getContentLength();
        return connection.getInputStream();
    }
}
