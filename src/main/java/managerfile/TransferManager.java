package managerfile;

import com.dalnovan.filemanager.pop.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Send side of the LAN transfer: knows the hosts that introduced themselves (GET /hostname) and
 * sends files to a receiver with MYPOST, one request per chosen file or folder.
 */
public class TransferManager {
    private static final TransferManager instance = new TransferManager();
    private static final Map<String, String> hosts = new LinkedHashMap<>();
    private final List<TaskStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static TransferManager getInstance() {
        return instance;
    }

    public static void registerHost(byte[] address, String hostname) {
        try {
            synchronized (hosts) {
                hosts.put(InetAddress.getByAddress(address).getHostAddress(), hostname);
            }
        } catch (IOException ignored) {
        }
    }

    /** Address to name of the hosts that introduced themselves. */
    public static Map<String, String> getHosts() {
        synchronized (hosts) {
            return new LinkedHashMap<>(hosts);
        }
    }

    public void addTaskStatusListener(TaskStatusListener listener) {
        listeners.add(listener);
    }

    public void removeTaskStatusListener(TaskStatusListener listener) {
        listeners.remove(listener);
    }

    /** Starts sending the entries ("path" or "path\nname") to the receiver at address:port. */
    public Task send(String address, int port, String peerName, List<String> entries) {
        SendTask task = new SendTask(address, port, peerName, new ArrayList<>(entries));
        for (TaskStatusListener l : listeners) {
            task.addTaskListener(l);
        }
        task.execute();
        return task;
    }

    private static class SendTask extends Task {
        private final String address;
        private final int port;
        private final String peerName;
        private final List<String> entries;

        SendTask(String address, int port, String peerName, List<String> entries) {
            this.address = address;
            this.port = port;
            this.peerName = peerName;
            this.entries = entries;
        }

        @Override
        protected boolean runTask() {
            progress.totalSize = 0;
            progress.determinate = true;
            for (String e : entries) {
                progress.totalSize += size(new File(e.split("\n")[0]));
            }
            long now = System.currentTimeMillis();
            FileTransferManager history = FileTransferManager.getInstance();
            for (String e : entries) {
                if (isCancelled()) {
                    return false;
                }
                String[] parts = e.split("\n");
                File file = new File(parts[0]);
                String name = parts.length > 1 ? parts[1] : file.getName();
                try {
                    sendOne(file, name);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    history.notifyListener();
                    return false;
                }
                history.addRecord(file.getPath(), history.getFileCategory(name), now, peerName, 1,
                        address + "_" + now, name);
            }
            history.notifyListener();
            return true;
        }

        private void sendOne(File file, String name) throws IOException {
            List<File> items = new ArrayList<>();
            if (file.isDirectory()) {
                collect(file, items);
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port), 10000);
                OutputStream os = socket.getOutputStream();
                String type = file.isDirectory() ? "application/folder" : "application/octet-stream";
                String head = "MYPOST /" + name + " HTTP/1.1\r\nHost: " + address + ":" + port
                        + "\r\nContent-Type: " + type + "\r\nContent-Length: " + size(file)
                        + "\r\nfiles-number: 1\r\nitems-number: " + Math.max(items.size(), 1)
                        + "\r\nsender-name: " + AppSettings.getInstance().getAccountName() + "\r\n\r\n";
                os.write(head.getBytes("UTF-8"));
                os.flush();
                String status = FileReceiveServer.readLine2(socket.getInputStream());
                if (!status.contains(" 200 ")) {
                    throw new IOException("Refused: " + status);
                }
                // Set only once accepted: the status line waits for the receiving user's answer.
                socket.setSoTimeout(10000);
                if (!file.isDirectory()) {
                    write(file, os);
                }
                String root = file.getParentFile().getPath() + "/";
                for (File f : items) {
                    String rel = f.getPath().substring(root.length());
                    rel = name + rel.substring(file.getName().length());
                    os.write((rel + "\t" + (f.isDirectory() ? -1 : f.length()) + "\r\n").getBytes("UTF-8"));
                    if (!f.isDirectory()) {
                        write(f, os);
                    }
                }
                os.flush();
                socket.shutdownOutput();
                while (socket.getInputStream().read() >= 0) {
                    // wait until the receiver has read everything and closes
                }
            } finally {
                socket.close();
            }
        }

        private void write(File f, OutputStream os) throws IOException {
            InputStream in = new FileInputStream(f);
            try {
                byte[] buf = new byte[0x4000];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (isCancelled()) {
                        throw new IOException("Cancelled");
                    }
                    os.write(buf, 0, n);
                    progress.processedSize += n;
                    publishProgress(progress);
                }
            } finally {
                in.close();
            }
        }

        private static void collect(File dir, List<File> out) {
            out.add(dir);
            File[] children = dir.listFiles();
            if (children != null) {
                for (File c : children) {
                    if (c.isDirectory()) {
                        collect(c, out);
                    } else {
                        out.add(c);
                    }
                }
            }
        }

        private static long size(File f) {
            if (!f.isDirectory()) {
                return f.length();
            }
            long total = 0;
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    total += size(c);
                }
            }
            return total;
        }
    }
}
