/*
 * Runs a small HTTP-style server on a fixed TCP port so that other devices on the local network
 * can ask for this device's name and push files to it. A background thread accepts one connection
 * at a time, reads the request line and headers, and answers GET hostname lookups. It turns each
 * MYPOST upload into a SyncTask.Item or a FileReceiveTask.TransferInfo, which is then queued at
 * once or shown in a confirmation dialog on the main thread. Once MYPOST has handed the client
 * socket to a dialog or transfer, the dialog and the later async responses own it. getInstance
 * builds the single instance and registers a broadcast receiver that starts and stops zeroconf
 * advertising as connectivity and screen state change; stop undoes both, and the static state is
 * guarded by one shared lock.
 */
package managerfile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.DeviceInfo;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.app.LocalFileSharingActivity;
import com.dalnovan.filemanager.pop.app.filetransfer.FileReceiveTask;
import com.dalnovan.filemanager.pop.app.filetransfer.FileReceiveTask.TransferInfo;
import com.dalnovan.filemanager.pop.app.filetransfer.FileTransferProcessActivity;
import com.dalnovan.filemanager.pop.app.filetransfer.FileTransferReceiveActivity;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.utils.ActivityOpenUtils;
import com.dalnovan.filemanager.pop.zeroconf.ZeroconfService;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.SpaceNotEnoughDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.ConnectionUtils;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.widget.FileChooserDialog;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.usb.UsbFsException;
import com.manager.fs.impl.usb.UsbFileSystem;
import com.manager.fs.util.FileSizeFormatter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.StringTokenizer;

public class FileReceiveServer {
    private static final String TAG = "akt";
    /**
     * Listening port; the same value is also advertised through zeroconf, so both sides must agree
     * on it.
     */
    public static int port = 42135;
    /**
     * Name sent back to hostname requests and advertised through zeroconf. The constructor
     * overwrites it when given a non-null name, and the accept thread replaces this default
     * literal with the device's own name.
     */
    public static String deviceName = "Sampleuser";
    /**
     * Static, so a non-null value means a server is bound; getInstance refuses to build a second
     * server while it is set, and stop clears it.
     */
    private static ServerSocket serverSocket;
    private static ZeroconfService zeroconfService;
    private static BroadcastReceiver receiver;
    /**
     * Single monitor for creating and tearing down instance, serverSocket, receiver and
     * zeroconfService, shared by getInstance, stop and both zeroconf helpers.
     */
    private static Object lock = new Object();
    private static FileReceiveServer instance = null;
    /**
     * Per-connection state reused by the accept thread for each request; the finally block closes
     * clientSocket unless the MYPOST branch has set it to null after handing the socket off.
     */
    private Socket clientSocket = null;
    private DataInputStream input = null;
    private DataOutputStream output = null;
    /**
     * Default target directory given to new items and transfers; for named senders the transfer
     * path from AppSettings replaces it.
     */
    private String savePath;
    /**
     * Starting directory of the destination chooser; DestinationDialog updates it to the last
     * directory picked, so the next chooser reopens there.
     */
    private String currentPath;

    /**
     * Binds the server socket before starting the thread, so a bind failure (for example, the port
     * already in use) reaches the getInstance caller as an unchecked rethrow and no thread is
     * started.
     */
    private FileReceiveServer(String deviceName) {
        this.savePath = StorageRoots.getPrimaryStoragePath();
        this.currentPath = StorageRoots.getPrimaryStoragePath();
        try {
            if (deviceName != null) {
                FileReceiveServer.deviceName = deviceName;
            }
            // Backlog of 10 pending connections; a null bind address listens on all local
            // interfaces.
            FileReceiveServer.serverSocket = new ServerSocket(port, 10, null);
            new Thread() {
                @Override
                public void run() {
                    // Replace the default placeholder with the device's own name
                    if (FileReceiveServer.deviceName.equals("Sampleuser")) {
                        FileReceiveServer.deviceName = DeviceInfo.getDeviceName();
                    }
                    // Each connection is read, answered and closed (or handed off) before the next
                    // accept, so a slow client delays every other client.
                    while (true) {
                        try {
                            // accept fails once stop closes the server socket, and returning here
                            // is what ends this thread.
                            clientSocket = serverSocket.accept();
                        } catch (Exception e) {
                            return;
                        }
                        try {
                            // A 10-second read timeout keeps a silent peer from blocking the loop;
                            // the timeout exception lands in the catch below and the socket is
                            // closed in finally.
                            clientSocket.setSoTimeout(10000);
                            input = new DataInputStream(clientSocket.getInputStream());
                            output = new DataOutputStream(clientSocket.getOutputStream());
                            Properties pre = new Properties();
                            // The request line, for example "GET /hostname HTTP/1.1"; readLine2
                            // throws if the stream ends before any byte arrives.
                            String requestHeader = readLine2(input);
                            StringTokenizer st = new StringTokenizer(requestHeader);
                            String method = st.nextToken();
                            String uri = null;
                            // Takes the URI by position rather than by token so it may contain
                            // spaces. For "MYPOST /a b.txt HTTP/1.1": start = 0 + 6 + 1 = 7, end =
                            // 16 - 1 = 15, giving "/a b.txt".
                            int start = requestHeader.indexOf(method) + method.length() + 1;
                            int end = requestHeader.indexOf("HTTP/1") - 1;
                            // Falls back to a lower-case version marker when the upper-case one is
                            // absent.
                            if (end < 0) {
                                end = requestHeader.indexOf("http/1") - 1;
                            }
                            if (end > 0) {
                                uri = requestHeader.substring(start, end);
                                // Discards the first space-separated URI token; the substring
                                // above already holds the full URI.
                                st.nextToken();
                            } else {
                                // Without any version marker the URI is only the second token, so
                                // a space would cut it short.
                                uri = st.nextToken();
                            }
                            // Header lines are read until the blank line that readLine2 returns as
                            // an empty string. Names are trimmed and lower-cased, values trimmed,
                            // and lines with no colon are skipped. A repeated name keeps its last
                            // value.
                            while (true) {
                                String line = readLine2(input);
                                if (line.length() == 0) {
                                    break;
                                }
                                int p = line.indexOf(':');
                                if (p >= 0) {
                                    pre.put(line.substring(0, p).trim().toLowerCase(), line
                                            .substring(p + 1).trim());
                                }
                            }
                            // Removes only the first slash, so "/hostname" becomes "hostname" and
                            // "/dir/a.txt" becomes "dir/a.txt".
                            uri = uri.replaceFirst("/", "");
                            if (method.equals("GET")) {
                                if (uri.equals("hostname")) {
                                    // A GET with a body carries the peer's own hostname on its
                                    // first line. This server replies with its name, records the
                                    // peer under its raw IP bytes, and tells the sharing screen on
                                    // the main thread.
                                    if (pre.getProperty("content-length") != null
                                            && Long.parseLong(pre.getProperty("content-length")) > 0) {
                                        // readLine2 reads byte by byte and DataInputStream adds no
                                        // buffering, so a fresh wrapper over the same socket
                                        // stream starts exactly at the body.
                                        DataInputStream dis = new DataInputStream(
                                                clientSocket.getInputStream());
                                        String hostname = dis.readLine();
                                        sendResponse(output, 200, FileReceiveServer.deviceName);
                                        TransferManager.registerHost(clientSocket
                                                .getInetAddress().getAddress(), hostname);
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LocalFileSharingActivity.onHostnameRequested();
                                            }
                                        });
                                    } else {
                                        sendResponse(output, 200, FileReceiveServer.deviceName);
                                    }

                                } else {
                                    sendResponse(output, 404, "Not found");
                                }

                            } else if (method.equals("MYPOST")) {
                                SyncTask.Item item = null;
                                String message = null;
                                String fileAlias = null;
                                String savePath = null;
                                long totalSize = 0;
                                int fileCount = 0;
                                // Guarantees a trailing slash so names can be appended directly,
                                // e.g. "/sdcard" becomes "/sdcard/".
                                savePath = FileReceiveServer.this.savePath.endsWith("/") ? FileReceiveServer.this.savePath
                                        : FileReceiveServer.this.savePath + "/";
                                totalSize = pre.getProperty("content-length") != null ? Long
                                        .parseLong(pre.getProperty("content-length")) : 0;
                                fileCount = pre.getProperty("files-number") != null ? Integer
                                        .parseInt(pre.getProperty("files-number")) : 0;
                                // Marks multi-file sends in the message, e.g. uri "photo.jpg" with
                                // files-number 3 becomes "photo.jpg...".
                                fileAlias = fileCount > 1 ? uri + "..." : uri;
                                int itemCount = pre.getProperty("items-number") != null ? Integer
                                        .parseInt(pre.getProperty("items-number")) : 0;
                                String userId = pre.getProperty("sender-name");

                                // Senders without a sender-name, and every media/realtime request,
                                // go through SyncTask.Item and the confirm dialog; named senders
                                // of other types go through TransferInfo below.
                                if (TextUtils.isEmpty(userId)
                                        || pre.getProperty("content-type").equals(
                                        "media/realtime")) {
                                    String senderAddress = clientSocket.getInetAddress()
                                            .toString();
                                    if (senderAddress.indexOf('/') != -1) {
                                        senderAddress = senderAddress.substring(senderAddress
                                                .indexOf('/') + 1);
                                    }
                                    // A realtime request is not stored. Its item records a URL on
                                    // the sender's host header so the media can be streamed from
                                    // there.
                                    if (pre.getProperty("content-type").equals("media/realtime")) {
                                        message = senderAddress
                                                + String.format(
                                                FileExplorerApplication
                                                        .getInstance()
                                                        .getString(R.string.file_play_notify),
                                                PathUtils.getFileName(uri));
                                        item = new SyncTask.Item(message, PathUtils
                                                .getFileName(uri), savePath, clientSocket,
                                                totalSize);
                                        item.url = "http://" + pre.getProperty("host");
                                        if (!uri.startsWith("/")) {
                                            item.url += "/" + uri;
                                        } else {
                                            item.url += uri;
                                        }
                                    } else if (pre.getProperty("content-type").equals(
                                            "application/folder")) {
                                        message = senderAddress
                                                + String.format(
                                                FileExplorerApplication
                                                        .getInstance().getString(
                                                        R.string.file_recv_notify1),
                                                fileAlias);
                                        item = new SyncTask.Item(message, uri, savePath,
                                                clientSocket, totalSize);
                                        // The type codes chosen here (2 for a folder, 3 for
                                        // several files, 1 for a single file) are what the dialogs
                                        // use to pick an icon.
                                        item.type = 2;
                                    } else if (pre.getProperty("content-type").equals(
                                            "application/files")) {
                                        message = senderAddress
                                                + String.format(
                                                FileExplorerApplication
                                                        .getInstance().getString(
                                                        R.string.file_recv_notify2),
                                                fileAlias);
                                        item = new SyncTask.Item(message, uri, savePath,
                                                clientSocket, totalSize);
                                        item.type = 3;
                                    } else { // single file
                                        // With append-data "thumbnail-image", width × height × 4
                                        // raw pixel bytes follow the headers. They are read now,
                                        // on this thread, because the dialog builds its icon from
                                        // them.
                                        String flag = pre.getProperty("append-data");
                                        if (flag != null && flag.toLowerCase().equals("thumbnail-image")) {
                                            message = senderAddress
                                                    + String.format(
                                                    FileExplorerApplication
                                                            .getInstance().getString(
                                                            R.string.file_recv_notify3),
                                                    fileAlias);
                                            item = new SyncTask.Item(message, uri,
                                                    savePath, clientSocket, totalSize);
                                            item.thumbWidth = Integer.parseInt(pre
                                                    .getProperty("image-width"));
                                            item.thumbHeight = Integer.parseInt(pre
                                                    .getProperty("image-height"));
                                            item.thumbnail = readThumbnail(
                                                    clientSocket.getInputStream(),
                                                    item.thumbWidth, item.thumbHeight);
                                        } else {
                                            message = senderAddress
                                                    + String.format(
                                                    FileExplorerApplication
                                                            .getInstance().getString(
                                                            R.string.file_recv_notify2),
                                                    fileAlias);
                                            item = new SyncTask.Item(message, uri,
                                                    savePath, clientSocket, totalSize);
                                        }
                                        item.type = 1;
                                    }
                                    // showConfirmDialog takes over the socket from here, answering
                                    // and closing it itself.
                                    item.senderAddress = senderAddress;
                                    item.fileCount = fileCount;
                                    item.itemCount = itemCount;
                                    showConfirmDialog(item);
                                } else {
                                    // Named-sender path; it mirrors the branches above but builds
                                    // a TransferInfo for FileReceiveTask.
                                    String senderAddress = clientSocket.getInetAddress()
                                            .toString();
                                    if (senderAddress.indexOf('/') != -1) {
                                        senderAddress = senderAddress.substring(senderAddress
                                                .indexOf('/') + 1);
                                    }
                                    TransferInfo ti = null;
                                    if (pre.getProperty("content-type").equals(
                                            "application/folder")) {
                                        message = senderAddress
                                                + String.format(
                                                FileExplorerApplication
                                                        .getInstance().getString(
                                                        R.string.file_recv_notify1),
                                                fileAlias);
                                        ti = new TransferInfo(message, uri, savePath,
                                                clientSocket, totalSize);
                                        ti.type = 2;
                                    } else if (pre.getProperty("content-type").equals(
                                            "application/files")) {
                                        message = senderAddress
                                                + String.format(
                                                FileExplorerApplication
                                                        .getInstance().getString(
                                                        R.string.file_recv_notify2),
                                                fileAlias);
                                        ti = new TransferInfo(message, uri, savePath,
                                                clientSocket, totalSize);
                                        ti.type = 3;
                                    } else { // single file
                                        String flag = pre.getProperty("append-data");
                                        if (flag != null && flag.toLowerCase().equals("thumbnail-image")) {
                                            message = senderAddress
                                                    + String.format(
                                                    FileExplorerApplication
                                                            .getInstance().getString(
                                                            R.string.file_recv_notify3),
                                                    fileAlias);
                                            ti = new TransferInfo(message, uri,
                                                    savePath, clientSocket, totalSize);
                                            ti.thumbWidth = Integer.parseInt(pre
                                                    .getProperty("image-width"));
                                            ti.thumbHeight = Integer.parseInt(pre
                                                    .getProperty("image-height"));
                                            ti.thumbnail = readThumbnail(
                                                    clientSocket.getInputStream(),
                                                    ti.thumbWidth, ti.thumbHeight);
                                        } else {
                                            message = senderAddress
                                                    + String.format(
                                                    FileExplorerApplication
                                                            .getInstance().getString(
                                                            R.string.file_recv_notify2),
                                                    fileAlias);
                                            ti = new TransferInfo(message, uri,
                                                    savePath, clientSocket, totalSize);
                                        }
                                        ti.type = 1;
                                    }

                                    ti.senderAddress = senderAddress;
                                    ti.fileCount = fileCount;
                                    ti.itemCount = itemCount;
                                    // A named sender with no target set saves into the transfer
                                    // directory from AppSettings, normalised to end in a slash and
                                    // created if missing.
                                    if (!TextUtils.isEmpty(userId) && ti.target == null) {
                                        String path = AppSettings.getInstance()
                                                .getTransferStoragePath();
                                        if (!path.endsWith("/")) {
                                            ti.savePath = path + "/";
                                        } else {
                                            ti.savePath = path;
                                        }
                                        path = ti.savePath;
                                        if (!new File(path).exists()) {
                                            try {
                                                FileSystemManager.getInstance()
                                                        .mkdirs(ti.savePath);
                                            } catch (FileSystemException e) {
                                                // A failed mkdirs is only logged; StatFs on the
                                                // missing directory then fails, so hasEnoughSpace
                                                // sees 0 free bytes and rejects any non-empty
                                                // transfer.
                                                e.printStackTrace();
                                            }
                                        }
                                        // The top activity decides whether to ask. On the receive
                                        // or progress screen the transfer is accepted directly;
                                        // anywhere else a dialog asks first.
                                        Activity aty = BaseActivity.getTopActivity();
                                        // When space runs short the user gets a toast and the
                                        // sender gets "500 FAIL", and an open receive screen is
                                        // closed.
                                        if (!hasEnoughSpace(ti)) {
                                            FileExplorerApplication app = FileExplorerApplication
                                                    .getInstance();
                                            ToastUtils
                                                    .showToast(
                                                            app,
                                                            app.getString(R.string.apk_install_failed_insufficient_storage),
                                                            Toast.LENGTH_LONG);
                                            try {
                                                sendResponse(ti.socket.getOutputStream(),
                                                        500, "FAIL");
                                                if (aty != null
                                                        && aty instanceof FileTransferReceiveActivity) {
                                                    aty.finish();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The connection is closed and the server goes on accepting
                                            continue;
                                        } else {
                                            if (aty != null
                                                    && (aty instanceof FileTransferReceiveActivity || aty instanceof FileTransferProcessActivity)) {
                                                acceptFile(ti, userId);
                                            } else {
                                                showAcceptDialog(ti, userId);
                                            }
                                        }
                                    } else {
                                        showConfirmDialog(ti);
                                    }
                                }
                                // Clearing the reference stops finally from closing a socket that
                                // a dialog or transfer task now owns.
                                clientSocket = null;

                            } else if (method.equals("OFFLINE")) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils
                                                .showToast(
                                                        FileExplorerApplication
                                                                .getInstance(),
                                                        FileExplorerApplication
                                                                .getInstance()
                                                                .getString(
                                                                        R.string.connection_closed),
                                                        Toast.LENGTH_SHORT);
                                    }
                                });

                            } else {
                                // Any other method gets a 404 and the connection is closed.
                                sendResponse(output, 404, "Not found");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (clientSocket != null)
                                    clientSocket.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Creates the server at most once. While a server socket exists but no instance does, it
     * returns null instead of binding again. The receiver is registered only when a new instance
     * is built; zeroconf is not started here but on the first matching broadcast.
     */
    public static FileReceiveServer getInstance(String deviceName) {
        synchronized (lock) {
            if (instance != null) {
                return instance;
            }
            if (serverSocket != null) {
                return null;
            }
            instance = new FileReceiveServer(deviceName);

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A connectivity change starts advertising when connected and stops it
                    // otherwise; a screen-on event only restarts it when connected.
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        if (ConnectionUtils.isConnected()) {
                            startZeroconf();
                        } else {
                            stopZeroconf();
                        }
                    } else if (action.equals(Intent.ACTION_SCREEN_ON)) { // screen
                        // is
                        // on
                        if (ConnectionUtils.isConnected()) {
                            startZeroconf();
                        }
                    } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        // Advertising stops while the screen is off, whatever the network state.
                        stopZeroconf();
                    } else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                        // For the access-point broadcast, only the state value 13, and only while
                        // connected, starts advertising.
                        int state = intent.getIntExtra("wifi_state", 0x0);
                        if (state == 13
                                && ConnectionUtils.isConnected()) {
                            startZeroconf();
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            FileExplorerApplication.getInstance().registerReceiver(receiver, filter);
            return instance;
        }
    }

    /**
     * Closing the server socket ends the accept thread. Both statics are cleared so getInstance
     * can build a fresh server later, and an unregister failure is ignored. stopZeroconf runs
     * outside the lock because its own thread takes the same lock.
     */
    public static void stop() {
        try {
            synchronized (lock) {
                if (instance == null) {
                    return;
                }
                if (serverSocket == null) {
                    return;
                }
                try {
                    serverSocket.close();
                } catch (Error e) {

                }
                serverSocket = null;
                instance = null;
                try {
                    FileExplorerApplication.getInstance()
                            .unregisterReceiver(receiver);
                } catch (Exception e) {

                }
            }
            stopZeroconf();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Registration runs on its own thread so the caller, often the broadcast receiver on the main
     * thread, is not blocked. Under the lock a running service makes it a no-op, and a failed
     * registration closes and clears the partial service so a later event can retry.
     */
    private static void startZeroconf() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (zeroconfService != null) {
                        return;
                    }
                    try {
                        zeroconfService = new ZeroconfService(
                                FileExplorerApplication.getInstance(), 1);
                        zeroconfService.register(ZeroconfService.SERVICE_TYPE, deviceName,
                                port);
                    } catch (Exception e) {
                        if (zeroconfService != null) {
                            zeroconfService.close();
                            zeroconfService = null;
                        }
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Clears the service under the lock on a background thread. Unregistering is attempted only
     * while connected, but close and the reset to null always happen, so the next startZeroconf
     * builds a new service.
     */
    private static void stopZeroconf() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (zeroconfService != null) {
                        if (ConnectionUtils.isConnected()) {
                            zeroconfService.unregister();
                        }
                        zeroconfService.close();
                        zeroconfService = null;
                    }
                }
            }
        }).start();
    }

    /**
     * Reads one line without buffering ahead, so later readers of the same stream see the next
     * byte. A line ends at LF or CRLF, and a CR followed by anything else throws. A blank line
     * returns "", while end of stream with no bytes throws. Bytes become a String in the platform
     * default charset.
     */
    public static String readLine2(InputStream is) {
        try {
            byte[] buf = new byte[0x80];
            int length = buf.length;
            int pos = 0;
            int ch = -1;

            while ((ch = is.read()) != -1) {
                if (ch == '\n') {
                    break;
                }
                if (ch == '\r') {
                    int t = is.read();
                    if (t != '\n' && t != -1) {
                        throw new IOException("Line reading error:no \\n!");
                    }
                    break;
                }

                // length counts free slots. With the 128-byte start it reaches 0 after 128 bytes;
                // byte 129 grows the buffer to 256 and sets length to 256 - 128 - 1 = 127, the
                // slots left after this byte is stored.
                length--;
                if (length < 0) {
                    byte[] newBuf = new byte[buf.length + 0x80];
                    length = newBuf.length - buf.length - 1;
                    System.arraycopy(buf, 0, newBuf, 0, buf.length);
                    buf = newBuf;
                }
                buf[pos++] = (byte) ch;
            }
            // End of stream after some bytes returns the partial line; only an empty read counts
            // as an error.
            if (ch == -1 && pos == 0) {
                throw new IOException(
                        "Line reading error: socket read error!");
            }
            return new String(buf, 0, pos);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Must be given a SyncTask.Item, since it casts at once. With no visible activity the sender
     * gets a 404 and the socket is closed on the calling thread. Otherwise the dialog is built on
     * the main thread, and from then on the dialog answers the sender.
     */
    private void showConfirmDialog(Object object) {
        final SyncTask.Item info = (SyncTask.Item) object;
        if (BaseActivity.getTopActivity() == null) {
            try {
                sendResponse(info.socket.getOutputStream(), 404, "Not found");
            } catch (Exception e) {

            } finally {
                try {
                    info.socket.close();
                } catch (Exception ie) {
                }
            }
            return;
        }

        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ItemAcceptDialog itemDialog = new ItemAcceptDialog(
                        BaseActivity.getTopActivity(), info);
                itemDialog.setTitle(R.string.message_confirm);
                itemDialog.setConfirmButton(FileExplorerApplication
                        .getInstance().getResources()
                        .getString(R.string.confirm_ok), itemDialog);
                itemDialog.setCancelButton(FileExplorerApplication
                        .getInstance().getResources()
                        .getString(R.string.confirm_cancel), itemDialog);
                itemDialog.show();
            }
        });
    }

    /**
     * Confirmation dialog for SyncTask items. The handled flag records whether a click already
     * arranged a reply; if not, dismiss sends the sender a 404.
     */
    private class ItemAcceptDialog extends BaseDialog implements
            DialogInterface.OnClickListener {
        TextView messageView;
        TextView nameView;
        ImageView iconView;
        TextView sizeView;
        CheckBox openModeBox;
        SyncTask.Item info;
        boolean handled = false;

        public ItemAcceptDialog(Context context,
                                SyncTask.Item x) {
            super(context);
            this.info = x;
            final View view = ThemedLayoutInflater
                    .wrap(FileExplorerApplication.getInstance()).inflate(
                    R.layout.dialog_accetp_file_confirm, null);
            setContentView(view);
            this.messageView = (TextView) view
                    .findViewById(android.support.v7.mediarouter.R.id.message);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.sizeView = (TextView) view.findViewById(R.id.size);
            this.iconView = (ImageView) view.findViewById(androidx.work.R.id.icon);
            this.openModeBox = (CheckBox) view.findViewById(R.id.open_mode);

            this.messageView.setText(x.message);
            if (x.fileCount > 1) {
                this.nameView.setText(x.name + "...");
            } else {
                this.nameView.setText(x.name);
            }
            this.sizeView.setText(FileSizeFormatter.formatSize(x.totalSize));
            if (x.thumbnail != null) {
                // The thumbnail holds 4 bytes per pixel in A, R, G, B order, packed into ARGB_8888
                // ints; bytes FF 10 20 30 become 0xFF102030.
                int[] data = new int[x.thumbWidth * x.thumbHeight];
                for (int i = 0; i < data.length; i++) {
                    data[i] = ((x.thumbnail[i * 4] & 0xFF) << 24)
                            | ((x.thumbnail[i * 4 + 1] & 0xFF) << 16)
                            | ((x.thumbnail[i * 4 + 2] & 0xFF) << 8)
                            | (x.thumbnail[i * 4 + 3] & 0xFF);
                }
                Bitmap bitmap = Bitmap.createBitmap(data, x.thumbWidth,
                        x.thumbHeight, Bitmap.Config.ARGB_8888);
                this.iconView.setImageBitmap(bitmap);
            } else if (x.type == 2) {
                this.iconView.setImageResource(R.drawable.format_folder);
            } else if (x.type == 3) {
                this.iconView.setImageResource(R.drawable.multi_files);
            } else {
                this.iconView.setImageDrawable(FileIcons
                        .getIcon(String.valueOf(FileTypeUtils.getFileType(x.name))));
            }
            // The open-mode box is hidden, so isShown is false and copyToDestination below is
            // always false.
            this.openModeBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Only realtime items have a URL. For audio or video the sender's URL is opened in
                // a viewer; either way the sender gets 200 OK and the socket is closed.
                if (info.url != null) {
                    if (FileTypeUtils.isAudio(info.name)
                            || FileTypeUtils.isVideo(info.name)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("oneshot", true);
                        intent.putExtra("configchange", false);
                        intent.setDataAndType(Uri.parse(info.url),
                                FileTypeUtils.getMimeType(
                                        FileTypeUtils.getFileType(info.name)));
                        try {
                            ActivityOpenUtils.openWithIntent(BaseActivity.getTopActivity(), intent, info.url);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    this.handled = true;
                    sendResponseAsync(info.socket, 200, "OK", true);
                } else {
                    info.copyToDestination = this.openModeBox
                            .isShown() && this.openModeBox.isChecked();
                    // Other items go to the destination chooser, which then owns the reply.
                    // handled is set only when an activity exists; without one, dismiss sends the
                    // sender a 404.
                    if (BaseActivity.getTopActivity() != null) {
                        showDestinationDialog(BaseActivity.getTopActivity(),
                                R.drawable.menu_operating,
                                FileExplorerApplication.getInstance().getString(
                                        R.string.action_copy_to), info);
                        this.handled = true;
                    }
                }
            }
            dialog.dismiss();
        }

        /**
         * Every path ends here: the onClick above, the cancel button and back press. The flag
         * prevents a second response after a click already answered.
         */
        @Override
        public void dismiss() {
            if (!this.handled) {
                sendResponseAsync(info.socket, 404, "Not found", true);
            }
            super.dismiss();
        }

    }

    /**
     * The filter lists only directories whose names do not start with a dot. The dialog is both
     * its own positive listener and its own dismiss listener, and the null negative listener just
     * closes it.
     */
    private void showDestinationDialog(Activity context, int iconResId,
                                       String title, SyncTask.Item info) {
        DestinationDialog dialog = new DestinationDialog(context,
                this.currentPath, new FileFilter() {
            @Override
            public boolean accept(FileEntry2 entry) {
                return entry.getFileType().isDirectory()
                        && !entry.getName().startsWith(".");
            }
        }, info);
        dialog.setTitle(title);
        dialog.setNegativeButton(context
                .getString(R.string.confirm_cancel), null);
        dialog.setPositiveButton(context.getString(R.string.confirm_ok),
                dialog);
        dialog.setOnDismissListener(dialog);
        dialog.show();
    }

    /**
     * Directory chooser for a pending item. confirmed records whether a transfer was started, so
     * onDismiss knows which reply to send.
     */
    class DestinationDialog extends FileChooserDialog implements
            DialogInterface.OnClickListener,
            DialogInterface.OnDismissListener {
        SyncTask.Item info;
        boolean confirmed = false;

        public DestinationDialog(Activity context, String initialDir,
                                 FileFilter filter, SyncTask.Item info) {
            super(context, initialDir, filter);
            this.info = info;
            // Keeps the chooser mode value as given; its meaning lies in FileChooserDialog.
            this.setMode(7);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            currentPath = this.getCurrentDirectory().getPath();
            long freeSpace = 0;
            // USB paths ask the USB file system for free space, other paths use StatFs; a failure
            // leaves 0, so any non-empty item is refused.
            if (PathUtils.isUsbPath(currentPath)) {
                try {
                    freeSpace = UsbFileSystem.getSpaceInfo(currentPath)[0];
                } catch (UsbFsException e) {
                }
            } else {
                int blockSize = 0;
                int blocks = 0;
                try {
                    StatFs sf = new StatFs(currentPath);
                    blockSize = sf.getBlockSize();
                    blocks = sf.getAvailableBlocks();
                } catch (Exception e) {
                }
                // Widened to long before multiplying: 4096-byte blocks × 2,000,000 available would
                // overflow an int.
                freeSpace = ((long) blocks) * blockSize;
            }
            // Too large for the chosen directory: the shortage is shown and the dialog dismissed
            // without confirming, which sends a 404.
            if (info.totalSize > freeSpace) {
                if (BaseActivity.getTopActivity() != null) {
                    SpaceNotEnoughDialog xDlg = new SpaceNotEnoughDialog(
                            BaseActivity.getTopActivity(), info.totalSize,
                            freeSpace, "Error!",
                            FileExplorerApplication.getInstance().getString(
                                    R.string.no_enough_space));
                    xDlg.show();
                }
                this.dismiss();
            } else {
                if (!currentPath.endsWith("/")) {
                    info.savePath = currentPath + "/";
                } else {
                    info.savePath = currentPath;
                }
                if (BaseActivity.getTopActivity() != null) {
                    // Starts the sync task with the slash-terminated destination; confirmed makes
                    // onDismiss send 200 OK and leave the socket open for the task.
                    SyncTask.start(BaseActivity.getTopActivity(),
                            info, true);
                    this.confirmed = true;
                }
                this.dismiss();
            }

        }

        /**
         * Runs once the dialog closes by any route: 404 and close if nothing was started,
         * otherwise 200 OK with the socket left open.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!this.confirmed) {
                sendResponseAsync(info.socket, 404, "Not found", true);
            } else {
                sendResponseAsync(info.socket, 200, "OK", false);
            }
            super.dismiss();
        }

    }

    /**
     * Called from the accept thread when no dialog is needed and from FileAcceptDialog on the main
     * thread. The transfer is enqueued and the progress screen opened before 200 OK goes out, so
     * the sender's data is read by FileReceiveTask. On any failure the socket is closed and the
     * sender gets no reply.
     */
    private void acceptFile(TransferInfo ti, String userId) {
        try {
            ti.senderName = userId;
            FileReceiveTask.getInstance(BaseActivity.getTopActivity()).enqueue(ti);
            FileTransferProcessActivity.startTransfer(
                    BaseActivity.getTopActivity(), true,
                    userId, ti.senderAddress);
            sendResponseAsync(ti.socket, 200, "OK", false);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ti.socket.close();
            } catch (Exception ie) {
            }
        }
    }

    /**
     * Same contract as showConfirmDialog, for TransferInfo: with no activity the sender gets a 404
     * and the socket is closed here. Otherwise the dialog owns the reply.
     */
    private void showAcceptDialog(Object object, final String userId) {
        final TransferInfo ti = (TransferInfo) object;
        if (BaseActivity.getTopActivity() == null) {
            try {
                sendResponse(ti.socket.getOutputStream(), 404, "Not found");
            } catch (Exception e) {

            } finally {
                try {
                    ti.socket.close();
                } catch (Exception ie) {
                }
            }
            return;
        }
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FileAcceptDialog dialog = new FileAcceptDialog(
                        BaseActivity.getTopActivity(), ti, userId);
                dialog.setTitle(R.string.message_confirm);
                dialog.setConfirmButton(FileExplorerApplication
                        .getInstance().getResources()
                        .getString(R.string.confirm_ok), dialog);
                dialog.setCancelButton(FileExplorerApplication
                        .getInstance().getResources()
                        .getString(R.string.confirm_cancel), dialog);
                dialog.show();
            }
        });
    }

    /**
     * Accept prompt for named senders. Its savePath field holds the sender name passed in by
     * showAcceptDialog, and it goes back to acceptFile as the user id.
     */
    private class FileAcceptDialog extends BaseDialog implements
            DialogInterface.OnClickListener {
        TextView messageView;
        TextView nameView;
        ImageView iconView;
        TextView sizeView;
        CheckBox openModeBox;
        TransferInfo ti;
        String savePath;
        boolean accepted = false;

        public FileAcceptDialog(Context context, TransferInfo ti,
                                String savePath) {
            super(context);
            this.ti = ti;
            this.savePath = savePath;
            final View view = ThemedLayoutInflater
                    .wrap(FileExplorerApplication.getInstance()).inflate(
                    R.layout.dialog_accetp_file_confirm, null);
            setContentView(view);
            this.messageView = (TextView) view
                    .findViewById(android.support.v7.mediarouter.R.id.message);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.sizeView = (TextView) view.findViewById(R.id.size);
            this.iconView = (ImageView) view.findViewById(androidx.work.R.id.icon);
            this.openModeBox = (CheckBox) view.findViewById(R.id.open_mode);

            this.messageView.setText(ti.message);
            if (ti.fileCount > 1) {
                this.nameView.setText(ti.name + "...");
            } else {
                this.nameView.setText(ti.name);
            }
            this.sizeView.setText(FileSizeFormatter.formatSize(ti.totalSize));
            // Same 4-bytes-per-pixel A, R, G, B unpacking as ItemAcceptDialog.
            if (ti.thumbnail != null) {
                int[] data = new int[ti.thumbWidth * ti.thumbHeight];
                for (int i = 0; i < data.length; i++) {
                    data[i] = ((ti.thumbnail[i * 4] & 0xFF) << 24)
                            | ((ti.thumbnail[i * 4 + 1] & 0xFF) << 16)
                            | ((ti.thumbnail[i * 4 + 2] & 0xFF) << 8)
                            | (ti.thumbnail[i * 4 + 3] & 0xFF);
                }
                Bitmap bitmap = Bitmap.createBitmap(data, ti.thumbWidth,
                        ti.thumbHeight, Bitmap.Config.ARGB_8888);
                this.iconView.setImageBitmap(bitmap);
            } else if (ti.type == 2) {
                this.iconView.setImageResource(R.drawable.format_folder);
            } else if (ti.type == 3) {
                this.iconView.setImageResource(R.drawable.multi_files);
            } else {
                this.iconView.setImageDrawable(FileIcons
                        .getIcon(String.valueOf(FileTypeUtils.getFileType(ti.name))));
            }
            this.openModeBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // accepted is set only when an activity exists to host the transfer; otherwise
                // dismiss answers 404.
                if (BaseActivity.getTopActivity() != null) {
                    acceptFile(ti, this.savePath);
                    this.accepted = true;
                }
            }
            dialog.dismiss();
        }

        /**
         * Reached after any click, cancel or back press; a refused or unhandled prompt gets a 404
         * and the socket is closed.
         */
        @Override
        public void dismiss() {
            if (!this.accepted) {
                sendResponseAsync(ti.socket, 404, "Not found", true);
            }
            super.dismiss();
        }

    }

    /**
     * Writes on a new thread because callers include dialog handlers on the main thread. A null
     * socket is ignored. isClose decides whether the socket closes after a good write, but a
     * failed write always closes it.
     */
    private void sendResponseAsync(final Socket socket, final int code,
                                   final String message, final boolean isClose) {
        if (socket == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    sendResponse(socket.getOutputStream(), code, message);
                    if (isClose) {
                        socket.close();
                    }
                } catch (Exception e) {
                    try {
                        socket.close();
                    } catch (Exception ie) {
                    }
                }
            }
        }.start();
    }

    /**
     * Writes a minimal HTTP/1.1 reply with the message as a text/html body. 200 and 404 use fixed
     * status lines; other codes reuse the message, so 500 with "FAIL" becomes "HTTP/1.1 500 FAIL".
     * Content-Length is the message's byte count in the default charset. The stream is neither
     * flushed nor closed here.
     */
    public void sendResponse(OutputStream os, int code, String message) {
        try {
            String headInfo = code == 200 ? "HTTP/1.1 200 OK\r\n"
                    : code == 404 ? "HTTP/1.1 404 Not Found\r\n" : "HTTP/1.1 " + code + " " + message + "\r\n";
            String entityInfo = "Content-Length: " + message.getBytes().length + "\r\n";
            os.write(headInfo.getBytes());
            os.write("Server: Sample Name Response Server\r\n".getBytes());
            os.write("Content-Type: text/html\r\n".getBytes());
            os.write(entityInfo.getBytes());
            os.write("Connection: close\r\n".getBytes());
            os.write("\r\n".getBytes());
            os.write(message.getBytes());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Reads exactly width × height × 4 bytes. Non-positive sizes and byte counts past
     * Integer.MAX_VALUE are refused, e.g. 30000 × 30000 × 4 = 3,600,000,000. Reads go in 8 KB
     * chunks, so 64 × 64 needs 16,384 bytes in two reads; a short stream throws.
     */
    private static byte[] readThumbnail(InputStream in, int width, int height)
            throws IOException {
        if (width <= 0 || height <= 0
                || (long) width * height * 4 > Integer.MAX_VALUE) {
            throw new IOException("Read data error.");
        }
        int length = width * height * 4;
        // The first buffer is capped at 64 KB so large header values don't allocate the whole size
        // up front.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(length, 0x10000));
        byte[] buf = new byte[0x2000];
        int count = 0;
        while (count < length) {
            int readCount = in.read(buf, 0, Math.min(buf.length, length - count));
            if (readCount <= 0)
                break;
            bos.write(buf, 0, readCount);
            count += readCount;
        }
        if (count < length) {
            throw new IOException("Read data error.");
        }
        return bos.toByteArray();
    }

    /**
     * Free space at ti.savePath via StatFs, widened to long before multiplying; a StatFs failure
     * counts as 0 free bytes. A transfer exactly as large as the free space is allowed.
     */
    private boolean hasEnoughSpace(TransferInfo ti) {
        int blockSize = 0;
        int blocks = 0;
        try {
            StatFs sf = new StatFs(ti.savePath);
            blockSize = sf.getBlockSize();
            blocks = sf.getAvailableBlocks();
        } catch (Exception e) {
        }
        long freeSpace = ((long) blocks) * blockSize;
        return (ti.totalSize <= freeSpace);
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write "throw sneakyThrow(th)" so the
        // compiler sees the path end, yet the method never returns. Because T is erased, the cast
        // does not check anything and the original throwable is rethrown unchanged.
        throw (T) thrown;
    }
}
