package managerfile;

import android.app.Activity;

import com.dalnovan.filemanager.ui.dialog.TaskProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives what a peer sends after a MYPOST request was accepted, into item.savePath. Type 1 is
 * one file whose bytes follow; types 2 (folder) and 3 (files) send itemCount entries, each a line
 * "relative/path\tsize" (size -1 for a folder) followed by size bytes.
 */
public class SyncTask extends Task {
    private final Item item;

    public SyncTask(Item item) {
        this.item = item;
    }

    public static void start(Activity activity, Item item, boolean showProgress) {
        SyncTask task = new SyncTask(item);
        if (showProgress) {
            new TaskProgressDialog(activity, item.name, task).show();
        }
        task.execute();
    }

    @Override
    protected boolean runTask() {
        progress.totalSize = item.totalSize;
        progress.determinate = true;
        try {
            receive(item, new Progress() {
                @Override
                public void onBytes(long done) {
                    progress.processedSize = done;
                    publishProgress(progress);
                }
            });
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                item.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads the entries into item.savePath and returns the top-level paths written. */
    public static List<String> receive(Item item, Progress progress) throws IOException {
        List<String> saved = new ArrayList<>();
        File base = new File(item.savePath);
        InputStream in = item.socket.getInputStream();
        long[] done = {0};
        if (item.type == 1) {
            File target = resolve(base, item.name);
            copy(in, target, item.totalSize, done, progress);
            saved.add(target.getPath());
            return saved;
        }
        int count = Math.max(item.itemCount, 1);
        for (int i = 0; i < count; i++) {
            String line = FileReceiveServer.readLine2(in);
            int tab = line.lastIndexOf('\t');
            String rel = line.substring(0, tab);
            long size = Long.parseLong(line.substring(tab + 1));
            File target = resolve(base, rel);
            if (size < 0) {
                target.mkdirs();
            } else {
                copy(in, target, size, done, progress);
            }
            String top = new File(base, rel.split("/")[0]).getPath();
            if (!saved.contains(top)) {
                saved.add(top);
            }
        }
        return saved;
    }

    /** A path sent by the peer must stay inside the save folder. */
    private static File resolve(File base, String rel) throws IOException {
        File target = new File(base, rel);
        if (!target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("Bad path: " + rel);
        }
        return target;
    }

    private static void copy(InputStream in, File target, long size, long[] done, Progress progress) throws IOException {
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[0x4000];
            long left = size;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    throw new IOException("Connection closed");
                }
                out.write(buf, 0, n);
                left -= n;
                done[0] += n;
                progress.onBytes(done[0]);
            }
        } finally {
            out.close();
        }
    }

    public interface Progress {
        void onBytes(long done);
    }

    /** What a MYPOST request offers. */
    public static class Item {
        public String message;
        public String name;
        public String savePath;
        public Socket socket;
        public long totalSize;
        public int type;
        public String url;
        public int thumbWidth;
        public int thumbHeight;
        public byte[] thumbnail;
        public String senderAddress;
        public int fileCount;
        public int itemCount;
        public boolean copyToDestination;

        public Item(String message, String name, String savePath, Socket socket, long totalSize) {
            this.message = message;
            this.name = name;
            this.savePath = savePath;
            this.socket = socket;
            this.totalSize = totalSize;
        }
    }
}
