package managerfile;

import android.net.Uri;

import com.dalnovan.filemanager.pop.multicopy.MultiThreadCopy;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * Downloads an http(s) or ftp URL into a local folder. The file is named by the "title" param
 * (the URL's last segment unless set). forceNew picks a free name "a(1).apk" when the file
 * exists; resumable continues a file already there from its length, or the segments of a
 * multi-thread download from its cache file. A server that takes ranges gets a multi-thread one.
 * The URL may come percent-decoded ("a b.mp4"); what a URL may not hold is encoded for the request.
 */
public class DownloadTask extends Task {
    /** What a URL holds as it is; the rest of a decoded URL is encoded for the request. */
    static final String URL_CHARS = ":/?#[]@$&+,;=%";
    private final FileSystemManager fileSystem;
    private final String url;
    private final String directory;
    private final boolean cancelable;
    private volatile String filePath;
    public boolean forceNew;
    public boolean resumable;

    public DownloadTask(FileSystemManager fileSystem, String url, String directory) {
        this(fileSystem, url, directory, true, null);
    }

    public DownloadTask(FileSystemManager fileSystem, String url, String directory, boolean cancelable, String mimeType) {
        this.fileSystem = fileSystem;
        this.url = url;
        this.directory = directory;
        this.cancelable = cancelable;
        String name = PathUtils.getFileName(url);
        try {
            String decoded = new File(URLDecoder.decode(name, "UTF-8")).getName();
            if (!decoded.isEmpty() && !".".equals(decoded) && !"..".equals(decoded)) {
                name = decoded;
            }
        } catch (Exception ignored) {
        }
        putParam("title", name);
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    /** The local file, known once the task started. */
    public String getFilePath() {
        return filePath;
    }

    public String getSavePath() {
        return filePath;
    }

    private String pickPath() {
        String name = getParams().optString("title");
        File file = new File(directory, name);
        if (forceNew && !resumable) {
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String ext = dot > 0 ? name.substring(dot) : "";
            for (int i = 1; file.exists(); i++) {
                file = new File(directory, base + "(" + i + ")" + ext);
            }
        }
        return file.getPath();
    }

    @Override
    protected boolean runTask() {
        new File(directory).mkdirs();
        filePath = pickPath();
        boolean resumeSegments = resumable && MultiThreadCopy.getCacheFile(filePath).exists();
        long offset = resumable && !resumeSegments ? Math.max(0, new File(filePath).length()) : 0;
        String url = Uri.encode(this.url, URL_CHARS);
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (offset > 0 && connection instanceof HttpURLConnection) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            connection.connect();
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    offset = 0;
                }
            } else {
                offset = 0;
            }
            long length = connection.getContentLengthLong();
            if (offset == 0 && "bytes".equals(connection.getHeaderField("Accept-Ranges"))
                    && MultiThreadCopy.canSplit(url, length)) {
                ((HttpURLConnection) connection).disconnect();
                progress.totalSize = length;
                progress.determinate = true;
                progress.processedSize = 0;
                if (MultiThreadCopy.copy(this, url, filePath, length, resumeSegments) || isCancelled()) {
                    return !isCancelled();
                }
                throw new IOException("Download stopped: " + url);
            }
            progress.totalSize = length < 0 ? -1 : offset + length;
            progress.determinate = length >= 0;
            progress.processedSize = offset;
            InputStream in = connection.getInputStream();
            OutputStream out;
            try {
                out = fileSystem.openOutputStream(filePath, offset, offset > 0);
            } catch (Exception e) {
                in.close();
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
                throw e;
            }
            try {
                return copyWithProgress(in, out);
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            getResult().detail = new TaskResult.Error(e.toString(), e);
            return false;
        }
    }
}
