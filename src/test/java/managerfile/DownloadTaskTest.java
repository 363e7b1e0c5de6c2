package managerfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import com.dalnovan.filemanager.pop.multicopy.MultiThreadCopy;
import com.manager.fs.FileSystemManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** "Download now": DownloadTask fetches http and ftp links from servers the test runs on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer http;
    private ServerSocket ftp;
    private final byte[] data = new byte[100_000];

    {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
    }

    @After
    public void stop() throws Exception {
        if (http != null) {
            http.stop(0);
        }
        if (ftp != null) {
            ftp.close();
        }
    }

    private DownloadTask task(String url, File dir) {
        return new DownloadTask(FileSystemManager.getInstance(RuntimeEnvironment.getApplication()), url, dir.getPath());
    }

    @Test
    public void httpLinkIsSavedInTheDownloadFolderUnderAFreeName() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/files/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/files/app%20v2.apk")
                    || exchange.getRequestURI().getPath().equals("/files/app v2.apk");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? data.length : -1);
            if (found) {
                exchange.getResponseBody().write(data);
            }
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/files/";
        File dir = tmp.newFolder("Download");
        Files.write(new File(dir, "app v2.apk").toPath(), new byte[]{1});

        DownloadTask task = task(base + "app%20v2.apk", dir);
        task.forceNew = true;
        assertEquals(4, task.executeSync());
        assertEquals(new File(dir, "app v2(1).apk").getPath(), task.getFilePath());
        assertArrayEquals(data, Files.readAllBytes(new File(task.getFilePath()).toPath()));
        assertEquals(data.length, task.progress.processedSize);

        DownloadTask missing = task(base + "none.apk", dir);
        assertEquals(5, missing.executeSync());
        assertTrue(missing.getResult().detail instanceof TaskResult.Error);
    }

    @Test
    @Config(application = FileExplorerApplication.class)
    public void mainMenuDownloadNowSavesTheLinkInTheDownloadFolder() throws Exception {
        serve("/song.mp3");
        TestStorage.grantAllFilesAccess();
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();

        activity.findViewById(R.id.main_menu_btn).performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(MainAddressBarController.MENU_DOWNLOAD, 0));
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.download_location)).setText("http://127.0.0.1:" + http.getAddress().getPort() + "/song.mp3");
        ((EditText) dialog.findViewById(R.id.download_name)).setText("mine.mp3");
        dialog.getConfirmButton().performClick();

        assertDownloaded("mine.mp3");
    }

    @Test
    @Config(application = FileExplorerApplication.class)
    public void linkOpenedFromABrowserIsDownloadedThroughTheDownloader() throws Exception {
        serve("/holiday clip.mp4");
        TestStorage.grantAllFilesAccess();
        downloadNow("/holiday%20clip.mp4");

        assertDownloaded("holiday clip.mp4");
    }

    /** Opens the served path as a browser link: the chooser offers both downloads, and "Download now" is picked. */
    private void downloadNow(String path) {
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("http://127.0.0.1:" + http.getAddress().getPort() + path));
        Robolectric.buildActivity(com.dalnovan.filemanager.pop.app.DownloaderActivity.class, view).setup();
        android.widget.ListView choices = com.dalnovan.filemanager.TestViews.dialogItems();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_now), choices.getAdapter().getItem(0).toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_pcs), choices.getAdapter().getItem(1).toString());
        choices.performItemClick(null, 0, 0);
    }

    private void serve(String path) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        http.start();
    }

    /** Waits for the download folder's file to hold the served data, then for the task to end. */
    private void assertDownloaded(String name) throws Exception {
        File saved = new File(AppSettings.getInstance().getDownloadDirectory(), name);
        for (int i = 0; i < 3000 && saved.length() < data.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    @Config(application = FileExplorerApplication.class)
    public void serverTakingRangesGetsAMultiThreadDownload() throws Exception {
        byte[] big = bigData();
        List<String> ranges = serveRanges("/big.iso", big, false);
        TestStorage.grantAllFilesAccess();
        downloadNow("/big.iso");

        File saved = new File(AppSettings.getInstance().getDownloadDirectory(), "big.iso");
        File cache = MultiThreadCopy.getCacheFile(saved.getPath());
        for (int i = 0; i < 3000 && (saved.length() < big.length || Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("Task-"))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(cache.exists());
        assertArrayEquals(big, Files.readAllBytes(saved.toPath()));
        assertEquals(4, ranges.size());
    }

    @Test
    public void cutSegmentFailsTheDownloadAndAResumeFetchesOnlyWhatIsMissing() throws Exception {
        byte[] big = bigData();
        List<String> ranges = serveRanges("/big.iso", big, true);
        File dir = tmp.newFolder("Download");
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/big.iso";
        FileSystemManager.getInstance(RuntimeEnvironment.getApplication()).setMultithreadCopyEnabled(true);

        DownloadTask first = task(url, dir);
        first.resumable = true;
        assertEquals(5, first.executeSync());
        File cache = MultiThreadCopy.getCacheFile(first.getFilePath());
        assertTrue(cache.exists());

        ranges.clear();
        DownloadTask again = task(url, dir);
        again.resumable = true;
        assertEquals(4, again.executeSync());
        assertArrayEquals(big, Files.readAllBytes(new File(again.getFilePath()).toPath()));
        assertFalse(cache.exists());
        assertEquals(big.length, again.progress.processedSize);
        assertEquals(1, ranges.size());
        assertTrue(ranges.get(0).startsWith("bytes=" + (big.length / 4 + 1000) + "-"));
    }

    private static byte[] bigData() {
        byte[] big = new byte[3 << 20];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 7 + (i >> 10));
        }
        return big;
    }

    /**
     * Serves body with "Accept-Ranges: bytes"; a request without a range gets only the headers.
     * With cut, the range from a quarter of body on breaks off once after 1000 bytes.
     */
    private List<String> serveRanges(String path, byte[] body, boolean cut) throws Exception {
        List<String> ranges = new CopyOnWriteArrayList<String>();
        AtomicBoolean cutLeft = new AtomicBoolean(cut);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            String range = exchange.getRequestHeaders().getFirst("Range");
            try {
                if (range == null) {
                    exchange.sendResponseHeaders(200, body.length);
                } else {
                    ranges.add(range);
                    String[] ends = range.substring("bytes=".length()).split("-");
                    int start = Integer.parseInt(ends[0]);
                    int end = Integer.parseInt(ends[1]);
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
                    exchange.sendResponseHeaders(206, end - start + 1);
                    boolean cutNow = start == body.length / 4 && cutLeft.getAndSet(false);
                    exchange.getResponseBody().write(body, start, cutNow ? 1000 : end - start + 1);
                }
            } finally {
                try {
                    exchange.close();
                } catch (Exception ignored) {
                }
            }
        });
        http.start();
        return ranges;
    }

    @Test
    public void ftpLinkIsSavedInTheDownloadFolder() throws Exception {
        ftp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread server = new Thread(this::serveFtp);
        server.setDaemon(true);
        server.start();
        File dir = tmp.newFolder("Download");

        DownloadTask task = task("ftp://127.0.0.1:" + ftp.getLocalPort() + "/pub/data.bin", dir);
        assertEquals(4, task.executeSync());
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "data.bin").toPath()));
        assertFalse(new File(dir, "data(1).bin").exists());
    }

    /** Just enough FTP for one anonymous passive RETR of /pub/data.bin. */
    private void serveFtp() {
        try (Socket control = ftp.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(control.getOutputStream(), true);
            ServerSocket passive = null;
            out.print("220 test\r\n");
            out.flush();
            for (String line; (line = in.readLine()) != null; ) {
                String cmd = line.split(" ")[0].toUpperCase();
                String arg = line.length() > cmd.length() ? line.substring(cmd.length() + 1) : "";
                if (cmd.equals("USER")) {
                    out.print("331 password\r\n");
                } else if (cmd.equals("PASS") || cmd.equals("TYPE") || cmd.equals("MODE")) {
                    out.print("230 ok\r\n");
                } else if (cmd.equals("CWD")) {
                    out.print(arg.equals("pub") || arg.equals("/pub") ? "250 ok\r\n" : "550 no\r\n");
                } else if (cmd.equals("PWD")) {
                    out.print("257 \"/pub\"\r\n");
                } else if (cmd.equals("EPSV") || cmd.equals("PASV")) {
                    passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    int p = passive.getLocalPort();
                    out.print(cmd.equals("EPSV") ? "229 Entering Extended Passive Mode (|||" + p + "|)\r\n"
                            : "227 Entering Passive Mode (127,0,0,1," + (p >> 8) + "," + (p & 255) + ")\r\n");
                } else if (cmd.equals("SIZE")) {
                    out.print("213 " + data.length + "\r\n");
                } else if (cmd.equals("RETR") && passive != null && arg.endsWith("data.bin")) {
                    out.print("150 Opening BINARY mode data connection (" + data.length + " bytes)\r\n");
                    out.flush();
                    try (Socket d = passive.accept()) {
                        OutputStream o = d.getOutputStream();
                        o.write(data);
                    }
                    passive.close();
                    out.print("226 done\r\n");
                } else if (cmd.equals("QUIT")) {
                    out.print("221 bye\r\n");
                    out.flush();
                    return;
                } else {
                    out.print("502 not here\r\n");
                }
                out.flush();
            }
        } catch (Exception ignored) {
        }
    }
}
